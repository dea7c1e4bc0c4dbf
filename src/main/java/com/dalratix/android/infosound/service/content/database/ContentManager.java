/*
 * Stores and reloads content records in a main content store, a history store and one side store
 * per message type (URL info, coupon, stamp rally, prefetch, cache import, preview, relation), all
 * keyed by a content key plus media type. addContents saves each record, sends its resolved
 * payload to the side store picked by the resolveData.extraInfo type string, and writes a history
 * entry. getContents does the reverse: it puts side-store data back onto the loaded record and
 * appends any linked stamp, mounter or relation records. The delete methods start from history
 * entries and go through deleteRelated, which removes the content, side-store rows and referenced
 * records before the history rows. Every public method is synchronized on the instance, so calls
 * on one manager run one at a time.
 */
package com.dalratix.android.infosound.service.content.database;

import android.content.Context;
import android.text.TextUtils;

import com.dalratix.android.infosound.service.ContentRequest;
import com.dalratix.android.infosound.service.data.AssociationData;
import com.dalratix.android.infosound.service.data.CacheEntryData;
import com.dalratix.android.infosound.service.data.DataItem;
import com.dalratix.android.infosound.service.data.DefaultDataItem;
import com.dalratix.android.infosound.service.data.ExtensionInfo;
import com.dalratix.android.infosound.service.data.GiftData;
import com.dalratix.android.infosound.service.data.ImageInfo;
import com.dalratix.android.infosound.service.data.MounterStampData;
import com.dalratix.android.infosound.service.data.ReferenceItem;
import com.dalratix.android.infosound.service.data.ReferenceRequest;
import com.dalratix.android.infosound.service.data.StampData;
import com.dalratix.android.infosound.service.data.StampInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * コンテンツ管理（永続データ）
 *
 */
public final class ContentManager {
	/**
	 * Set once by the constructor; every method passes it to getInstance to reach the database
	 * objects.
	 */
	private Context context = null;

	/**
	 * コンストラクタ
	 * @param context Context
	 */
	public ContentManager(final Context context)
	{
		this.context = context;
	}

	// 該当するレコードの ID を返します. なければ新規に登録します.
	private int ensureRecord(final ContentRequest contentRequest, final String name)
	{
		final ContentDatabase contentDatabase = ContentDatabase.getInstance(context);
		// Lookup uses the service-level request's name and code; on a hit the existing sequenceId
		// comes back and no history entry is written, so repeating the call for the same pair adds
		// nothing.
		final com.dalratix.android.infosound.service.data.ContentRequest oldRequest =
			contentDatabase.getContent(contentRequest.getName(), contentRequest.getCode());
		if (oldRequest != null) {
			// 既に同一 ID のレコードがあります.
			return oldRequest.sequenceId;
		}

		// Copies the service request into a data-layer record: isSecure goes to cacheEnabled,
		// isEncrypted to completed, and getCipherMode to retryCount.
		final com.dalratix.android.infosound.service.data.ContentRequest newRequest =
			new com.dalratix.android.infosound.service.data.ContentRequest();
		newRequest.contentKey = contentRequest.getName();
		newRequest.mediaType = contentRequest.getCode();
		newRequest.payload = contentRequest.getData();
		newRequest.cacheEnabled = contentRequest.isSecure();
		newRequest.completed = contentRequest.isEncrypted();
		newRequest.retryCount = contentRequest.getCipherMode();

		// The id returned here is what callers store as referenceSeqId or touchPlayPostQuerySeqId,
		// and it also becomes the new history entry's sequenceId.
		final int key = contentDatabase.saveContent(newRequest);

		// 新規に追加されたレコードです.

		final DataItem dataItem = new DataItem();
		dataItem.sequenceId = key;
		dataItem.name = newRequest.contentKey;
		// description holds the group name that addContents was given, which getIdsByGroup later
		// queries on.
		dataItem.description = name;
		dataItem.enabled = newRequest.cacheEnabled;
		// History entries pair name with mediaType as content key and media type. deleteRelated
		// looks content up by that pair.
		dataItem.mediaType = newRequest.mediaType;
		// A history entry is written for the new record because deleteRelated starts from history
		// entries and would not otherwise reach it.
		final HistoryDatabaseHelper historyDatabaseHelper = HistoryDatabaseHelper.getInstance(context);
		historyDatabaseHelper.saveEntry(dataItem);

		return key;
	}

	/**
	 * 関連したコンテンツを削除する.
	 * @param dataItem DefaultDataItem
	 * @return int 削除したレコードの数.
	 */
	private int deleteRelated(final DefaultDataItem dataItem)
	{
		// The callers fill a single field of the example item (sequenceId, description or name),
		// and queryEntries is asked for the history entries that match it.
		final HistoryDatabaseHelper historyDatabaseHelper = HistoryDatabaseHelper.getInstance(context);

		final DataItem[] dataItems = historyDatabaseHelper.queryEntries(dataItem);
		// With no matching history, nothing in any store is touched and 0 is returned.
		if (dataItems == null || dataItems.length <= 0) {
			return 0;
		}

		// Every side store is fetched once before the loop, because any entry may need any of
		// them.
		final ContentDatabase contentDatabase = ContentDatabase.getInstance(context);
		final ContentInfoDatabase contentInfoDatabase = ContentInfoDatabase.getInstance(context);
		final CouponDatabase couponDatabase = CouponDatabase.getInstance(context);
		final StampRallyDatabase stampRallyDatabase = StampRallyDatabase.getInstance(context);
		final PrefetchDatabase prefetchDatabase = PrefetchDatabase.getInstance(context);
		final CacheImportDatabase cacheImportDatabase = CacheImportDatabase.getInstance(context);
		final PreviewDatabase previewDatabase = PreviewDatabase.getInstance(context);
		final RelationDatabase relationDatabase = RelationDatabase.getInstance(context);

		for (int i = 0; i < dataItems.length; i++) {
			final com.dalratix.android.infosound.service.data.ContentRequest record =
				contentDatabase.getContent(dataItems[i].name, dataItems[i].mediaType);
			// An entry with no content record skips its prefetch and relation cleanup; its history
			// row is still removed by the final deleteEntries.
			if (record == null) {
				continue;
			}

			// The record was read before this delete so that its resolveData type is still there
			// to pick the side store.
			contentDatabase.deleteContent(dataItems[i].name, dataItems[i].mediaType);

			// The type string is the same extraInfo value that addContents used when saving; an
			// unknown type removes only the main content row.
			if (record.resolveData != null && record.resolveData.extraInfo != null) {
				final String type = record.resolveData.extraInfo;
				if (type.equals("URLMessage")) {
					contentInfoDatabase.deleteContent(dataItems[i].name, dataItems[i].mediaType);
				} else if (type.equals("GiftMessage")) {
					couponDatabase.delete(dataItems[i].name, dataItems[i].mediaType);
				} else if (type.equals("StampMessage") ||
					type.equals("StampBookMessage")) {
					// The stamp rally record is read before it is deleted, because its StampInfo
					// names the stamp and mounter ids that are removed along with it.
					final StampRallyRecord stampRallyRecord = stampRallyDatabase.findRecord
						(dataItems[i].name, dataItems[i].mediaType);

					stampRallyDatabase.deleteRecord(dataItems[i].name, dataItems[i].mediaType);

					// STAMP に関連した data items を削除します.

					if (stampRallyRecord != null && stampRallyRecord.data != null) {
						final StampInfo stampInfo = (StampInfo) stampRallyRecord.data;

						// A non-null single stampId takes precedence; the stampIdList is walked
						// only when stampId is null.
						if (stampInfo.stampId != null) {
							// 該当の STAMP を削除します.

							stampRallyDatabase.deleteRecord(stampInfo.stampId, stampInfo.requestType);
							contentDatabase.deleteContent(stampInfo.stampId, stampInfo.requestType);
						} else if (stampInfo.stampIdList.size() != 0) {
							for (String stampId : (List<String>) stampInfo.stampIdList) {
								// 複数の STAMP を削除します.

								stampRallyDatabase.deleteRecord(stampId, stampInfo.requestType);
								contentDatabase.deleteContent(stampId, stampInfo.requestType);
							}
						}
						// The mounter's stamp rally row and content row are removed only when
						// isOrphanMounter returns true for its id and request type.
						if (stampInfo.mounterId != null &&
							stampRallyDatabase.isOrphanMounter(stampInfo.mounterId, stampInfo.requestType)) {
							// MounterStamp を削除します.
							stampRallyDatabase.deleteRecord(stampInfo.mounterId, stampInfo.requestType);
							contentDatabase.deleteContent(stampInfo.mounterId, stampInfo.requestType);
						}
					}
				} else if (type.equals("PrefetchMessage")) {
					prefetchDatabase.deletePrefetch(dataItems[i].name, dataItems[i].mediaType);
				} else if (type.equals("CacheImportMessage")) {
					cacheImportDatabase.delete(dataItems[i].name, dataItems[i].mediaType);
				} else if (type.equals("PreviewMessage")) {
					previewDatabase.deletePreview(dataItems[i].name, dataItems[i].mediaType);
				} else if (type.equals("RelationMessage")) {
					relationDatabase.deleteRelation(dataItems[i].name, dataItems[i].mediaType);
				}
			}

			// PrefetchMessage と RelationMessage が参照するコンテンツを削除します.

			final List<ReferenceRequest> references = prefetchDatabase.popBySeqId
				(dataItems[i].sequenceId);
			for (ReferenceRequest reference : references) {
				contentDatabase.deleteContent(reference.id, reference.requestType);

				final DefaultDataItem delete = new DefaultDataItem();
				delete.name = reference.id;
				delete.mediaType = reference.requestType;
				historyDatabaseHelper.deleteEntries(delete);
			}

			// The same is done for relation rows extracted by this entry's name and media type:
			// their referenced content and history entries go too.
			final List<ReferenceItem> relations = relationDatabase.extractByReference
				(dataItems[i].name, dataItems[i].mediaType);

			for (ReferenceItem relation : relations) {
				contentDatabase.deleteContent(relation.id, relation.requestType);

				final DefaultDataItem delete = new DefaultDataItem();
				delete.name = relation.id;
				delete.mediaType = relation.requestType;
				historyDatabaseHelper.deleteEntries(delete);
			}
		}

		// The history entries matched by the original example are deleted last, and that count is
		// returned; the public callers compare it with their own query length.
		return historyDatabaseHelper.deleteEntries(dataItem);
	}

	//--------------------------------------------------------------------------------
	// 以下、外部インターフェース
	//--------------------------------------------------------------------------------

	/**
	 * コンテンツを一括で保存します.
	 *
	 * @param contentRequestList List（ContentRequest が格納されている）
	 * @param name String
	 * @param download boolean
	 * @return int 成功なら positive value, 失敗なら negative value が返されます.
	 */
	public synchronized int addContents(final List contentRequestList, final String name, final boolean download)
	{
		// A null or empty list returns -2 and writes nothing; any other list ends with 1 from the
		// return below.
		if (contentRequestList == null || contentRequestList.size() == 0) {
			return -2;
		}

		// A single timestamp is taken for the whole batch, so in download mode every record gets
		// the same value; otherwise each record keeps the timestamp it came with.
		final long timeStamp = System.currentTimeMillis();
		final ContentDatabase contentDatabase = ContentDatabase.getInstance(context);

		for (int i = 0; i < contentRequestList.size(); i++) {
			// Elements must be the data-layer ContentRequest, not the service one; the cast fails
			// for any other type.
			final com.dalratix.android.infosound.service.data.ContentRequest contentRequest =
				(com.dalratix.android.infosound.service.data.ContentRequest) contentRequestList.get(i);

			if (download) {
				contentRequest.timestamp = timeStamp;
			}
			// The main record is saved before dispatching by type; its returned id is later used
			// for a new history entry.
			final int sequenceId = contentDatabase.saveContent(contentRequest);

			String type = null;
			if (contentRequest.resolveData != null) {
				type = contentRequest.resolveData.extraInfo;
			}

			// Without a type string, only the main record and the history entry are written.
			if (type != null) {
				if (type.equals("URLMessage")) {
					final ContentInfoDatabase contentInfoDatabase =
						ContentInfoDatabase.getInstance(context);

					// UrlInfoParser sets this extensionType when the JSON carries a
					// BroadcastersExtension key; the same contentData object is then saved through
					// saveBroadcaster as AssociationData instead of as ExtensionInfo.
					if ("BroadcastersExtension".equals(
							((ExtensionInfo)contentRequest.resolveData.contentData).extensionType)){
						// BroadcastersExtension の場合は、AssociationDataを永続化します.
						contentInfoDatabase.saveBroadcaster(
								(AssociationData)contentRequest.resolveData.contentData);
					}else{
						contentInfoDatabase.saveContentInfo((ExtensionInfo) contentRequest.resolveData.contentData);
					}
				} else if (type.equals("GiftMessage")) {
					final CouponDatabase couponDatabase =
						CouponDatabase.getInstance(context);

					couponDatabase.save((GiftData) contentRequest.resolveData.contentData);
				} else if (type.equals("StampMessage") ||
					type.equals("StampBookMessage")) {
					final StampRallyDatabase stampRallyDatabase =
						StampRallyDatabase.getInstance(context);

					stampRallyDatabase.saveStampMessage((StampInfo) contentRequest.resolveData.contentData);
				} else if (type.equals("StampElement")) {
					final StampData data = (StampData) contentRequest.resolveData.contentData;

					// When a post query id is present, a content record for it is ensured under
					// this record's media type, and its id is written back into data before
					// saveStampElement, so the saved element carries the link.
					if (!TextUtils.isEmpty(data.touchPlayPostQueryId)) {
						final ContentRequest postQueryReq = new ContentRequest(
							contentRequest.mediaType, data.touchPlayPostQueryId, null, null, false);

						data.touchPlayPostQuerySeqId = ensureRecord(postQueryReq, name);
					}

					final StampRallyDatabase stampRallyDatabase =
						StampRallyDatabase.getInstance(context);

					stampRallyDatabase.saveStampElement((StampData) contentRequest.resolveData.contentData);
				} else if (type.equals("MounterElement")) {
					final StampRallyDatabase stampRallyDatabase =
						StampRallyDatabase.getInstance(context);

					stampRallyDatabase.saveMounterElement((MounterStampData) contentRequest.resolveData.contentData);
				} else if (type.equals("PrefetchMessage")) {
					final ReferenceRequest prefetch = (ReferenceRequest) contentRequest.resolveData.contentData;

					// The referenced record is ensured first so that referenceSeqId is set before
					// savePrefetch stores the prefetch.
					final ContentRequest referenceReq = new ContentRequest(
						prefetch.referenceRawId, null, null, false);

					prefetch.referenceSeqId = ensureRecord(referenceReq, name);

					final PrefetchDatabase prefetchDatabase =
						PrefetchDatabase.getInstance(context);

					prefetchDatabase.savePrefetch(prefetch);
				} else if (type.equals("CacheImportMessage")) {
					final CacheImportDatabase cacheImportDatabase =
						CacheImportDatabase.getInstance(context);

					cacheImportDatabase.save((CacheEntryData) contentRequest.resolveData.contentData);
				} else if (type.equals("PreviewMessage")) {
					final PreviewDatabase previewDatabase =
						PreviewDatabase.getInstance(context);

					previewDatabase.savePreview((ImageInfo) contentRequest.resolveData.contentData);
				} else if (type.equals("RelationMessage")) {
					final RelationDatabase relationDatabase =
						RelationDatabase.getInstance(context);

					relationDatabase.saveRelation((ReferenceItem) contentRequest.resolveData.contentData);
				}
			}

			// Stamp and mounter elements get no history entry of their own; getContents reaches
			// them through their parent stamp message.
			if (type != null &&
				(type.equals("StampElement") ||
				 type.equals("MounterElement"))) {
				continue;
			}

			final DefaultDataItem exampleDataItem = new DefaultDataItem();
			exampleDataItem.name = contentRequest.contentKey;
			exampleDataItem.mediaType = contentRequest.mediaType;

			final HistoryDatabaseHelper historyDatabaseHelper =
				HistoryDatabaseHelper.getInstance(context);

			// An existing history entry is reused only when exactly one matches the key and media
			// type; zero or several matches lead to a new DataItem.
			final DataItem[] dataItems = historyDatabaseHelper.queryEntries(exampleDataItem);
			DataItem dataItem = null;

			if (dataItems != null && dataItems.length == 1) {
				// 既にエントリが存在します.

				dataItem = dataItems[0];
			} else {
				dataItem = new DataItem();
			}

			// A reused entry keeps its own non-negative sequenceId; a negative one is replaced by
			// the saved content's id, but only if that id is non-negative.
			if (dataItem.sequenceId < 0 && sequenceId >= 0) {
				dataItem.sequenceId = sequenceId;
			}
			dataItem.name = contentRequest.contentKey;
			dataItem.value = type;
			dataItem.description = name;
			dataItem.timestamp = contentRequest.timestamp;
			dataItem.enabled = contentRequest.cacheEnabled;
			dataItem.mediaType = contentRequest.mediaType;

			// If no non-negative id is known, for example because saveContent returned a negative
			// value for a new item, no history entry is saved.
			if (dataItem.sequenceId >= 0) {
				historyDatabaseHelper.saveEntry(dataItem);
			}
		}

		return 1;
	}

	/**
	 * 履歴IDをキーとして関連したデータを削除します.
	 * @param sequenceId int
	 * @return List
	 */
	public synchronized List getIdsByHistoryId(final int sequenceId)
	{
		// The history entries are read before deleteRelated removes them, so that their ids can
		// still be returned.
		final DefaultDataItem dataItem = new DefaultDataItem();
		dataItem.sequenceId = sequenceId;
		final HistoryDatabaseHelper historyDatabaseHelper =
			HistoryDatabaseHelper.getInstance(context);
		final DataItem[] dataItems = historyDatabaseHelper.queryEntries(dataItem);

		final int i = deleteRelated(dataItem);
		// Returns null unless deleteRelated removed exactly as many history rows as were queried;
		// for example, 1 queried and 0 removed gives null even though content rows may already be
		// gone.
		if (dataItems == null || dataItems.length != i) {
			return null;
		}

		// List に、削除した ID を詰めます.

		final List intList = new ArrayList();
		for (int j = 0; j < dataItems.length; j++) {
			intList.add(Integer.valueOf(dataItems[j].sequenceId));
		}
		return intList;
	}

	/**
	 * グループ名をキーとして関連したデータを削除します.
	 * @param name String
	 * @return List
	 */
	public synchronized List getIdsByGroup(final String name)
	{
		final DefaultDataItem dataItem = new DefaultDataItem();
		// The group name matches the description that addContents and ensureRecord write into
		// history entries.
		dataItem.description = name;
		final HistoryDatabaseHelper historyDatabaseHelper =
			HistoryDatabaseHelper.getInstance(context);
		final DataItem[] dataItems = historyDatabaseHelper.queryEntries(dataItem);

		final int j = deleteRelated(dataItem);
		if (dataItems == null || dataItems.length != j) {
			return null;
		}

		final List intList = new ArrayList();
		for (int i = 0; i < dataItems.length; i++) {
			intList.add(Integer.valueOf(dataItems[i].sequenceId));

			// After the group delete, each entry's name is run through deleteRelated again with an
			// example holding only the name, to remove the remaining history entries for that
			// name.
			final DefaultDataItem one = new DefaultDataItem();
			one.name = dataItems[i].name;

			deleteRelated(one);
		}
		return intList;
	}

	/**
	 * リソースIDとコードをキーとしてコンテンツと関連データのリストを返します.
	 * @param uniqueId String
	 * @param code int
	 * @return List
	 */
	public synchronized List getContents(final String uniqueId, final int code)
	{
		final ContentDatabase contentDatabase = ContentDatabase.getInstance(context);
		// When the main record is missing the result is null; otherwise the main record is always
		// element 0.
		final com.dalratix.android.infosound.service.data.ContentRequest request =
			contentDatabase.getContent(uniqueId, code);
		if (request == null) {
			return null;
		}

		final List contentRequestList = new ArrayList();

		String type = null;
		if (request.resolveData != null) {
			type = request.resolveData.extraInfo;
		}

		if (type == null) {
			contentRequestList.add(request);
		} else if (type.equals("URLMessage")) {
			final ContentInfoDatabase contentInfoDatabase =
				ContentInfoDatabase.getInstance(context);
			final ExtensionInfo info =
				contentInfoDatabase.loadContentInfo(uniqueId, code);

			// If no info is stored, contentData stays as the content store loaded it.
			if (info != null) {
				if ("BroadcastersExtension".equals(info.extensionType)) {
					final AssociationData data =
						contentInfoDatabase.loadBroadcaster(uniqueId, code);
					if (data != null) {
						request.resolveData.contentData = data;
					}else{
						// AssociationData を取得できなかったため、
						// ExtensionInfo のままにします.

						request.resolveData.contentData = info;
					}
				} else {
					request.resolveData.contentData = info;
				}
			}
			contentRequestList.add(request);
		} else if (type.equals("GiftMessage")) {
			final CouponDatabase couponDatabase =
				CouponDatabase.getInstance(context);
			final GiftData couponData =
				couponDatabase.find(uniqueId, code);
			if (couponData != null) {
				request.resolveData.contentData = couponData;
			}
			contentRequestList.add(request);
		} else if (type.equals("StampMessage") ||
			type.equals("StampBookMessage") ||
			 type.equals("StampElement") ||
			 type.equals("MounterElement")) {
			final StampRallyDatabase stampRallyDatabase =
				StampRallyDatabase.getInstance(context);

			final StampRallyRecord stampRallyRecord =
				stampRallyDatabase.findRecord(uniqueId, code);

			// The stamp rally record's own type, not the content's type, decides how its data is
			// cast and attached.
			if (stampRallyRecord != null) {
				if (stampRallyRecord.type.equals("StampMessage") ||
					stampRallyRecord.type.equals("StampBookMessage")) {
					request.resolveData.contentData =
						(StampInfo)stampRallyRecord.data;
				}
				else if (stampRallyRecord.type.equals("StampElement")) {
					request.resolveData.contentData =
						(StampData)stampRallyRecord.data;
				}else if (stampRallyRecord.type.equals("MounterElement")) {
					request.resolveData.contentData =
						(MounterStampData)stampRallyRecord.data;
				}
			}

			contentRequestList.add(request);
			// For a StampMessage the list becomes [message, its stamp, its mounter]; each linked
			// item is appended only if its content record, resolveData and stamp rally record all
			// exist.
			if (stampRallyRecord != null && type.equals("StampMessage")) {
				// STAMP のときは、関連した stamp を取り出します.
				final com.dalratix.android.infosound.service.data.ContentRequest stampRequest =
					contentDatabase.getContent(((StampInfo) stampRallyRecord.data).stampId,
											   ((StampInfo) stampRallyRecord.data).requestType);
				final StampRallyRecord stampRallyRecord2 =
					stampRallyDatabase.findRecord(((StampInfo) stampRallyRecord.data).stampId,
												 ((StampInfo) stampRallyRecord.data).requestType);

				if (stampRequest != null && stampRequest.resolveData != null &&
					stampRallyRecord2 != null) {
					stampRequest.resolveData.contentData = (StampData)stampRallyRecord2.data;
					contentRequestList.add(stampRequest);
				}

				final com.dalratix.android.infosound.service.data.ContentRequest mounterRequest =
					contentDatabase.getContent(((StampInfo) stampRallyRecord.data).mounterId,
											   ((StampInfo) stampRallyRecord.data).requestType);
				final StampRallyRecord stampRallyRecord3 =
					stampRallyDatabase.findRecord(((StampInfo) stampRallyRecord.data).mounterId,
												 ((StampInfo) stampRallyRecord.data).requestType);

				if (mounterRequest != null && mounterRequest.resolveData != null &&
					stampRallyRecord3 != null) {
					mounterRequest.resolveData.contentData = (MounterStampData)stampRallyRecord3.data;
					contentRequestList.add(mounterRequest);
				}
			} else if (stampRallyRecord != null && type.equals("StampBookMessage")) {
				// STAMP_BOOK のときは、関連した stamp のリストを取り出します.

				for (String stamp : (List<String>) ((StampInfo) stampRallyRecord.data).stampIdList) {
					final com.dalratix.android.infosound.service.data.ContentRequest stampRequest =
						contentDatabase.getContent(stamp, ((StampInfo) stampRallyRecord.data).requestType);
					final StampRallyRecord stampRallyRecord2 =
						stampRallyDatabase.findRecord(stamp, ((StampInfo) stampRallyRecord.data).requestType);

					if (stampRequest != null && stampRequest.resolveData != null &&
						stampRallyRecord2 != null) {
						stampRequest.resolveData.contentData = (StampData)stampRallyRecord2.data;
						contentRequestList.add(stampRequest);
					}
				}

				final com.dalratix.android.infosound.service.data.ContentRequest stampRequest =
					contentDatabase.getContent(((StampInfo) stampRallyRecord.data).mounterId,
											   ((StampInfo) stampRallyRecord.data).requestType);
				final StampRallyRecord stampRallyRecord2 =
					stampRallyDatabase.findRecord(((StampInfo) stampRallyRecord.data).mounterId,
												 ((StampInfo) stampRallyRecord.data).requestType);

				if (stampRequest != null && stampRequest.resolveData != null &&
					stampRallyRecord2 != null) {
					stampRequest.resolveData.contentData = (MounterStampData)stampRallyRecord2.data;
					contentRequestList.add(stampRequest);
				}
			}
		} else if (type.equals("PrefetchMessage")) {
			final PrefetchDatabase prefetchDatabase =
				PrefetchDatabase.getInstance(context);
			final ReferenceRequest prefetch =
				prefetchDatabase.loadPrefetch(uniqueId, code);
			if (prefetch != null) {
				request.resolveData.contentData = prefetch;
			}
			contentRequestList.add(request);
		} else if (type.equals("CacheImportMessage")) {
			final CacheImportDatabase cacheImportDatabase =
				CacheImportDatabase.getInstance(context);
			final CacheEntryData entry =
				cacheImportDatabase.find(uniqueId, code);
			if (entry != null) {
				request.resolveData.contentData = entry;
			}
			contentRequestList.add(request);
		} else if (type.equals("PreviewMessage")) {
			final PreviewDatabase previewDatabase =
				PreviewDatabase.getInstance(context);
			final ImageInfo imageInfo =
				previewDatabase.loadPreview(uniqueId, code);
			if (imageInfo != null) {
				request.resolveData.contentData = imageInfo;
			}
			contentRequestList.add(request);
		} else if (type.equals("RelationMessage")) {
			final RelationDatabase relationDatabase =
				RelationDatabase.getInstance(context);
			final ReferenceItem relationItem =
				relationDatabase.findRelation(uniqueId, code);
			if (relationItem != null) {
				request.resolveData.contentData = relationItem;
			}
			contentRequestList.add(request);

			if (relationItem != null) {
				// The relation is followed by a recursive call that uses referenceName and
				// referenceSeqId as the key and code; the referenced list, with any relations it
				// follows in turn, is appended after the relation message.
				final List intList = getContents(relationItem.referenceName, relationItem.referenceSeqId);
				if (intList != null && !intList.isEmpty()) {
					contentRequestList.addAll(intList);
				}
			}
		} else {
			contentRequestList.add(request);
		}

		return contentRequestList;
	}

	/**
	 * コンテンツIDをキーとして媒体種別と合わせてDBに存在するコンテンツデータを取得します。
	 *
	 * 返値が複数に渡っても０番目にContentRequestが、その後のインデックスにコンテンツ
	 * に沿った関連データが入っています.
	 * @param contentKey (コンテンツ系属性紐付け時に使われるi識別ID)
	 * @param mediaType (媒体種別)
	 * @return List &lt;ContentRequest&gt;
	 */
	public synchronized List getContentsByUniqueId(final String contentKey, final String mediaType)
	{
		new StringBuilder("getContentFilteredUniqueId():").append(contentKey).append(" / ").append(mediaType);

		// The string key and media type are looked up through getByUniqueIdAndCode; the record's
		// own key and int media type are then passed to getContents, so the result has the same
		// layout as that method's.
		final ContentDatabase contentDatabase = ContentDatabase.getInstance(context);

		final com.dalratix.android.infosound.service.data.ContentRequest request =
			contentDatabase.getByUniqueIdAndCode(contentKey, mediaType);

		if (request != null) {
			return getContents(request.contentKey, request.mediaType);
		}
		return null;
	}

	/**
	 * パッケージIDをキーとして、履歴IDのリストを返します.
	 * @param packageName String
	 * @param period List
	 * @return List of Integer
	 */
	public synchronized List getHistoryIds(final String packageName, final List period)
	{
		new StringBuilder("getHistoryIDList():").append(packageName).append(" / ").append(period);

		final HistoryDatabaseHelper historyDatabaseHelper =
			HistoryDatabaseHelper.getInstance(context);
		final DataItem[] dataItems =
			historyDatabaseHelper.queryEntriesByPackage(packageName, period);

		// Returns an empty list, not null, when the package has no matching history.
		final List intList = new ArrayList();
		if (dataItems == null || dataItems.length <= 0) {
			return intList;
		}

		for (int i = 0; i < dataItems.length; i++) {
			// Stamp and mounter elements are left out whatever their enabled flag; all other
			// entries are included only when enabled.
			if ("StampElement".equals(dataItems[i].value) ||
				"MounterElement".equals(dataItems[i].value)) {
				// intList には含めません.
			} else if (dataItems[i].enabled) {
				// レコードの有効、無効に従います.

				intList.add(Integer.valueOf(dataItems[i].sequenceId));
			}
		}

		return intList;
	}

	//--------------------------------------------------------------------------------
	// 更新関連
	//--------------------------------------------------------------------------------

	/**
	 * コンテンツのバイナリーを更新します.
	 *
	 * 引数とDBに保存されているIDに一致するものがあればIDを元にリクエストで更新し
	 * 該当するものがなければ更新できないこととなりfalseが返されます。
	 * @param contentRequest ContentRequest
	 * @return boolean 失敗なら false
	 */
	public synchronized boolean updateContent(final ContentRequest contentRequest)
	{
		// A null request or an empty encrypted name returns false before any store is read.
		if (contentRequest == null ||
			TextUtils.isEmpty(contentRequest.getEncryptedName())) {
			return false;
		}

		// The encrypted name, paired with getCode, is the key for both the content lookup and the
		// history lookup.
		final String rawId = contentRequest.getEncryptedName();
		final long timeStamp = System.currentTimeMillis();
		final ContentDatabase contentDatabase = ContentDatabase.getInstance(context);

		final com.dalratix.android.infosound.service.data.ContentRequest exist =
			contentDatabase.getContent(rawId, contentRequest.getCode());
		if (exist == null) {
			return false;
		}

		final HistoryDatabaseHelper historyDatabaseHelper =
			HistoryDatabaseHelper.getInstance(context);
		// Both the content record and its history entry must exist; if either is missing the
		// method returns false and saves nothing.
		final DataItem dataItem = historyDatabaseHelper.findEntry(rawId, contentRequest.getCode());
		if (dataItem == null) {
			return false;
		}

		exist.timestamp = timeStamp;

		// A stored payload of null takes the new payload and code; a different payload is replaced
		// along with completed and retryCount; an equal payload leaves only the timestamps
		// changed.
		if (exist.payload == null) {
			exist.payload = contentRequest.getData();
			exist.mediaType = contentRequest.getCode();
		} else if (!Arrays.equals(exist.payload, contentRequest.getData())) {
			exist.payload = contentRequest.getData();
			exist.completed = contentRequest.isEncrypted();
			exist.retryCount = contentRequest.getCipherMode();
		}

		// The content record and the history entry get the same timestamp.
		dataItem.timestamp = timeStamp;

		contentDatabase.saveContent(exist);
		historyDatabaseHelper.saveEntry(dataItem);

		return true;
	}

	/**
	 * 履歴IDをキーとして履歴データをまとめて構造体にして返します.
	 * @param sequenceId int
	 * @return DataItem
	 */
	public synchronized DataItem getHistoryById(final int sequenceId)
	{
		final DefaultDataItem defaultDataItem = new DefaultDataItem();
		defaultDataItem.sequenceId = sequenceId;

		final HistoryDatabaseHelper historyDatabaseHelper =
			HistoryDatabaseHelper.getInstance(context);
		final DataItem[] dataItems = historyDatabaseHelper.queryEntries(defaultDataItem);

		// Returns null unless exactly one history entry matches the id.
		if (dataItems == null || dataItems.length != 1) {
			return null;
		}
		return dataItems[0];
	}

	/**
	 * コンテンツIDをキーとして媒体種別と合わせてDBに存在する履歴データを取得します。
	 *
	 * 履歴IDの取得にはこのメソッドを利用してください。
	 * @param contentKey (コンテンツ系属性紐付け時に使われるi識別ID)
	 * @param mediaType (媒体種別)
	 * @return DataItem
	 */
	public synchronized DataItem getHistory(final String contentKey, final int mediaType)
	{
		final HistoryDatabaseHelper historyDatabaseHelper =
			HistoryDatabaseHelper.getInstance(context);
		return historyDatabaseHelper.findEntry(contentKey, mediaType);
	}

	/**
	 * 履歴IDで特定し履歴IDをキーとしてＤＢに存在するコンテンツデータをListで返します.
	 * @param index (履歴ID)
	 * @return List <ContentRequest>
	 */
	public synchronized List getContentsByHistoryId(final int index)
	{
		final DefaultDataItem dataItem = new DefaultDataItem();
		dataItem.sequenceId = index;

		final HistoryDatabaseHelper historyDatabaseHelper =
			HistoryDatabaseHelper.getInstance(context);
		final DataItem[] dataItems = historyDatabaseHelper.queryEntries(dataItem);

		// The history id is turned into a name and media type, which getContents then loads; no
		// match or several matches give null.
		if (dataItems != null && dataItems.length == 1) {
			return getContents(dataItems[0].name, dataItems[0].mediaType);
		}
		return null;
	}

	/**
	 * ContentKeyとmediaTypeを元に現在のコンテンツか否かを判定します
	 * @param contentKey String (コンテンツ系属性紐付け時に使われるi識別ID）
	 * @param mediaType int (媒体種別）
	 * @return boolean 現在のコンテンツかどうか
	 */
	public synchronized boolean isCurrentContent(final String contentKey, final int mediaType)
	{
		final ContentDatabase contentDatabase = ContentDatabase.getInstance(context);
		// Only the latest public content counts as current; both the key and the media type must
		// equal the arguments.
		final com.dalratix.android.infosound.service.data.ContentRequest request =
			contentDatabase.getLatestPublicContent();

		if (request != null && request.contentKey.equals(contentKey) &&
			request.mediaType == mediaType) {
			// 該当のコンテンツが見つかりました.
			return true;
		}
		return false;
	}
}

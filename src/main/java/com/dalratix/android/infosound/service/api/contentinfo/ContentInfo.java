/*
 * Holds one piece of content's metadata (id, title, provider, thumbnail data, security levels)
 * plus a ContentInfoDetail that carries the type-specific part. The constructors form a chain:
 * each longer one calls the next shorter one and then sets only the fields it adds, so every path
 * ends in the five-argument constructor. Fields that the chosen constructor does not take keep
 * Java defaults (0, false, null). The object is Serializable, so the detail object and any Date it
 * holds are written with it. After construction the fields are only read.
 */
package com.dalratix.android.infosound.service.api.contentinfo;

import java.io.Serializable;
import java.util.Date;

public class ContentInfo implements Serializable {

	private static final long serialVersionUID = -4604313349220296164L;

	private int mId;
	private String mTitle;
	/**
	 * Numeric update time, kept apart from mLastUpdate; different constructors set the two, and
	 * nothing here keeps them in step.
	 */
	private long mLastUpdatedTime;
	private String mProvider;
	private String mThumbnailURL;
	private int mThumbnailWidth;
	private int mThumbnailHeight;
	private int mThumbnailSize;
	private String mUniqueId;
	private Date mLastUpdate;
	private String mCode;
	private int mScrambleType;
	private boolean mTimeShift;
	private int mServiceInfoSecurity;
	private int mContentInfoSecurity;
	private ContentInfoDetail mContentInfoDetail;
	/**
	 * Stored separately from the detail object's own isCashedData value; nothing here checks that
	 * the two agree.
	 */
	private boolean mIsCashedData;

	/**
	 * Base of the constructor chain: sets the five fields every path needs. It leaves thumbnail
	 * width, height, size and scramble type at 0, time shift at false, and provider, thumbnail
	 * URL, unique id, date and code at null.
	 */
	public ContentInfo(int id, String title, long lastUpdatedTime,
			boolean isCashedData, ContentInfoDetail contentInfoDetail) {

		mId = id;
		mTitle = title;
		mLastUpdatedTime = lastUpdatedTime;
		mIsCashedData = isCashedData;
		mContentInfoDetail = contentInfoDetail;
	}

	public ContentInfo(int id, String title, long lastUpdatedTime,
			boolean isCashedData, String provider, String thumbnailURL,
			int thumbnailWidth, int thumbnailHeight, int thumbnailSize,
			ContentInfoDetail contentInfoDetail) {

		this(id, title, lastUpdatedTime, isCashedData, contentInfoDetail);

		mProvider = provider;
		mThumbnailURL = thumbnailURL;
		mThumbnailWidth = thumbnailWidth;
		mThumbnailHeight = thumbnailHeight;
		mThumbnailSize = thumbnailSize;
	}

	public ContentInfo(int id, String title, long lastUpdatedTime,
			boolean isCashedData, String provider, String thumbnailURL,
			int thumbnailWidth, int thumbnailHeight, int thumbnailSize,
			String uniqueId, ContentInfoDetail contentInfoDetail) {

		this(id, title, lastUpdatedTime, isCashedData, provider, thumbnailURL,
				thumbnailWidth, thumbnailHeight, thumbnailSize,
				contentInfoDetail);

		mUniqueId = uniqueId;
	}

	public ContentInfo(int id, String title, long lastUpdatedTime,
			boolean isCashedData, String provider, String thumbnailURL,
			int thumbnailWidth, int thumbnailHeight, int thumbnailSize,
			String uniqueId, Date lastUpdate, ContentInfoDetail contentInfoDetail) {

		this(id, title, lastUpdatedTime, isCashedData, provider, thumbnailURL,
				thumbnailWidth, thumbnailHeight, thumbnailSize, uniqueId,
				contentInfoDetail);

		mLastUpdate = lastUpdate;
	}

	public ContentInfo(int id, String title, long lastUpdatedTime,
			boolean isCashedData, String provider, String thumbnailURL,
			int thumbnailWidth, int thumbnailHeight, int thumbnailSize,
			String uniqueId, Date lastUpdate, String code,
			ContentInfoDetail contentInfoDetail) {

		this(id, title, lastUpdatedTime, isCashedData, provider, thumbnailURL,
				thumbnailWidth, thumbnailHeight, thumbnailSize, uniqueId,
				lastUpdate, contentInfoDetail);

		mCode = code;
	}

	/**
	 * Adds the scramble type on top of the sixteen-argument form. scrambleType sits after
	 * contentInfoSecurity and before the detail argument, and the chain runs 17, 16, 13, 12, 11,
	 * 10, then 5 arguments.
	 */
	public ContentInfo(int id, String title, long lastUpdatedTime,
			boolean isCashedData, String provider, String thumbnailURL,
			int thumbnailWidth, int thumbnailHeight, int thumbnailSize,
			String uniqueId, Date lastUpdate, String code, boolean timeShift,
			int serviceInfoSecurity, int contentInfoSecurity,
			int scrambleType, ContentInfoDetail contentInfoDetail) {

		this(id, title, lastUpdatedTime, isCashedData, provider, thumbnailURL,
				thumbnailWidth, thumbnailHeight, thumbnailSize, uniqueId,
				lastUpdate, code, timeShift, serviceInfoSecurity,
				contentInfoSecurity, contentInfoDetail);

		mScrambleType = scrambleType;
	}

	/**
	 * Sets time shift and both security levels; scramble type stays 0 unless the
	 * seventeen-argument form is used.
	 */
	public ContentInfo(int id, String title, long lastUpdatedTime,
			boolean isCashedData, String provider, String thumbnailURL,
			int thumbnailWidth, int thumbnailHeight, int thumbnailSize,
			String uniqueId, Date lastUpdate, String code, boolean timeShift,
			int serviceInfoSecurity, int contentInfoSecurity,
			ContentInfoDetail contentInfoDetail) {

		this(id, title, lastUpdatedTime, isCashedData, provider, thumbnailURL,
				thumbnailWidth, thumbnailHeight, thumbnailSize, uniqueId,
				lastUpdate, code, contentInfoDetail);

		mTimeShift = timeShift;
		mServiceInfoSecurity = serviceInfoSecurity;
		mContentInfoSecurity = contentInfoSecurity;
	}

	public String getCode() {
		return mCode;
	}

	public ContentInfoDetail getContentInfoDetail() {
		return mContentInfoDetail;
	}

	public int getContentInfoSecurityLevel() {
		return mContentInfoSecurity;
	}

	public int getId() {
		return mId;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing it changes this object's state.
	 */
	public Date getLastUpdate() {
		return mLastUpdate;
	}

	public long getLastUpdatedTime() {
		return mLastUpdatedTime;
	}

	public String getProvider() {
		return mProvider;
	}

	/**
	 * Is 0 for objects built by any constructor other than the seventeen-argument one.
	 */
	public int getScrambleType() {
		return mScrambleType;
	}

	public int getServiceInfoSecurityLevel() {
		return mServiceInfoSecurity;
	}

	public int getThumbnailHeight() {
		return mThumbnailHeight;
	}

	public int getThumbnailSize() {
		return mThumbnailSize;
	}

	public String getThumbnailURL() {
		return mThumbnailURL;
	}

	public int getThumbnailWidth() {
		return mThumbnailWidth;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUniqueId() {
		return mUniqueId;
	}

	public boolean isCashedData() {
		return mIsCashedData;
	}

	public boolean isTimeShift() {
		return mTimeShift;
	}

	/**
	 * Lists every field after Object's class-and-hash text, in an order that differs from
	 * declaration order: scramble type comes after the two security levels. The detail is appended
	 * through its own toString, so a relation detail that refers to another ContentInfo is
	 * expanded in place.
	 */
	@Override
	public String toString() {
		StringBuilder description = new StringBuilder(super.toString());
		description.append(" { ");
		description.append(mId);
		description.append(" / ");
		description.append(mTitle);
		description.append(" / ");
		description.append(mLastUpdatedTime);
		description.append(" / ");
		description.append(mProvider);
		description.append(" / ");
		description.append(mThumbnailURL);
		description.append(" / ");
		description.append(mThumbnailWidth);
		description.append(" / ");
		description.append(mThumbnailHeight);
		description.append(" / ");
		description.append(mThumbnailSize);
		description.append(" / ");
		description.append(mUniqueId);
		description.append(" / ");
		description.append(mLastUpdate);
		description.append(" / ");
		description.append(mCode);
		description.append(" / ");
		description.append(mTimeShift);
		description.append(" / ");
		description.append(mServiceInfoSecurity);
		description.append(" / ");
		description.append(mContentInfoSecurity);
		description.append(" / ");
		description.append(mScrambleType);
		description.append(" / ");
		description.append(mIsCashedData);
		description.append(" / ");
		description.append(mContentInfoDetail);
		description.append(" } ");

		return description.toString();
	}

}

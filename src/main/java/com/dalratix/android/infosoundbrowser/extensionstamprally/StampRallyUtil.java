/*
 * Builds the mounter and stamp lists for the stamp rally screen from history entries.
 * collectStamps yields one StampRallyInfo per group. Negative history ids are resolved through the
 * compatibility and stamp rally databases and grouped by group name. Non-negative ids are read
 * from StampMessage payloads that carry a mounter element and are deduplicated by mounter id.
 * getStampList dispatches on the group id: below -1 it filters database stamps by group name, -1
 * gives null, and any other id gathers the stamps whose mounter has that id.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.Context;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.db.CompatibilityData;
import com.dalratix.android.infosoundbrowser.db.CompatibilityDatabase;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class StampRallyUtil {

    public static ArrayList collectStamps(final Context context, final List historyInfos) {
        final ArrayList<StampRallyInfo> mountHistoryList = new ArrayList<StampRallyInfo>();

        // A null history list yields an empty list, not null.
        if (historyInfos != null) {
            final StampRallyDatabase rallyDatabase = StampRallyDatabase.getInstance(context);
            final CompatibilityDatabase compatibilityDatabase = CompatibilityDatabase
                    .getInstance(context);
            // group names already added
            final ArrayList<String> groupNameCheckList = new ArrayList<String>();

            StampRallyInfo mounter;
            for (int i = 0; i < historyInfos.size(); i++) {
                if (((HistoryInfo) historyInfos.get(i)).historyId < 0) {
                    // negative ids come from the stamp rally database and are grouped by group name

                    final HistoryInfo stampRallyHi = (HistoryInfo) historyInfos.get(i);

                    final CompatibilityData data;
                    data = compatibilityDatabase.readById(stampRallyHi.historyId);
                    // The compatibility record maps the history id to a query id and query type.
                    // These two values locate the stamp rally record that carries the group name.
                    final StampRallyEntry entry = rallyDatabase.getStamp(data.getQueryId(),
                            data.getQueryType());

                    final ArrayList<String> groupNames = groupNameCheckList;
                    boolean isSameGroup = false;

                    // Only the first history entry seen for a group name creates a mounter. For
                    // example, three entries in group A produce one StampRallyInfo, built from the
                    // first of them.
                    for (String name : groupNames) {
                        if (name.equals(entry.getGroupName())) {
                            isSameGroup = true;
                        }
                    }

                    if (!isSameGroup) {
                        groupNames.add(entry.getGroupName());
                        // GroupNameSearch
                        final CompatibilityData groupData;
                        // The mounter id is the id of the compatibility record whose query id
                        // equals the group name. getStampList later reads that record by id to get
                        // the group name back.
                        groupData = compatibilityDatabase.readByQueryId(entry.getGroupName());

                        mounter = new StampRallyInfo(groupData.getId(), stampRallyHi, entry);
                        mountHistoryList.add(mounter);
                    }
                } else {
                    // Entries that are not StampMessage, or whose payload lacks a mounter element,
                    // give null and are skipped.
                    mounter = getMounterAt(historyInfos, i);
                    if (mounter == null) {
                        continue;
                    }

                    // A mounter whose id is already in the result is dropped, so the list keeps
                    // the order of first appearance.
                    boolean isNewGroup = true;
                    for (int k = 0; k < mountHistoryList.size(); k++) {
                        if (mounter.id == mountHistoryList.get(k).id) {
                            isNewGroup = false;
                        }
                    }
                    if (isNewGroup) {
                        mountHistoryList.add(mounter);
                    }
                }
            }
        }

        return mountHistoryList;
    }

    public static ArrayList getStampList(final Context context, final List historyInfos, final int groupId) {
        LogUtil.debug("StampRallyUtil", "getStampList() id=" + groupId);
        ArrayList list = null;
        // Example: for groupId -5, compatibility record -5 supplies the group name as its query
        // id. Each history entry whose rally record has that group name then becomes a
        // StampElement.
        if (groupId < -1) {
            list = new ArrayList();
            if (historyInfos != null) {
                final StampRallyDatabase stampRallyDatabase = StampRallyDatabase
                        .getInstance(context);
                final CompatibilityDatabase compatibilityDatabase = CompatibilityDatabase
                        .getInstance(context);
                final CompatibilityData groupData = compatibilityDatabase.readById(groupId);

                for (final HistoryInfo hisInfo : (List<HistoryInfo>) historyInfos) {
                    final CompatibilityData data = compatibilityDatabase
                            .readById(hisInfo.historyId);
                    final StampRallyEntry stampRallyEntry = stampRallyDatabase.getStamp(
                            data.getQueryId(), data.getQueryType());
                    // History entries with no stamp rally record are skipped by the null check.
                    if (stampRallyEntry != null
                            && stampRallyEntry.getGroupName().equals(groupData.getQueryId())) {
                        list.add(new StampElement(hisInfo, stampRallyEntry));
                    }
                }
            }
        } else if (groupId == -1) {
            // -1 returns null rather than an empty list, so callers must handle null.
            list = null;
        } else {
            list = getStampsById(historyInfos, groupId);
        }
        return list;
    }

    /**
     * Elements are added in history order for each entry whose mounter id matches. A matching
     * entry whose payload has no stamp element adds null, so the returned list can contain nulls.
     */
    private static ArrayList getStampsById(final List historyInfos, final int groupId) {
        LogUtil.debug("StampRallyUtil", "getStampList() id=" + groupId);
        final ArrayList<StampElement> stampElementsList = new ArrayList<StampElement>();
        if (historyInfos != null) {
            StampElement stampElement;
            for (int i = 0; i < historyInfos.size(); i++) {
                final StampRallyInfo mounter = getMounterAt(historyInfos, i);
                if (mounter == null) {
                    continue;
                }
                if (mounter.id == groupId) {
                    LogUtil.debug("StampRallyUtil", "add:" + mounter.title);
                    if ((historyInfos == null) || (historyInfos.size() < i + 1)) {
                        stampElement = null;
                    } else if (!((HistoryInfo) historyInfos.get(i)).type
                            .equals("StampMessage")) {
                        stampElement = null;
                    } else {
                        ContentInfoDetailStampMessage infoDetailStampMessage = (ContentInfoDetailStampMessage) ((HistoryInfo) historyInfos
                                .get(i)).payload;
                        if ((infoDetailStampMessage == null)
                                || (infoDetailStampMessage.getStampElement() == null)) {
                            stampElement = null;
                        } else {
                            stampElement = new StampElement((HistoryInfo) historyInfos.get(i));
                        }
                    }
                    stampElementsList.add(stampElement);
                }
            }
        }
        return stampElementsList;
    }

    /**
     * Returns a StampRallyInfo only when the index is in range and the entry is a StampMessage
     * whose non-null payload has a mounter element. Otherwise it returns null.
     */
    private static StampRallyInfo getMounterAt(final List historyInfos, final int index) {
        final StampRallyInfo mounter = null;
        LogUtil.debug("StampRallyUtil", "getMounter():" + index);
        LogUtil.debug("StampRallyUtil", "History List Size:" + historyInfos.size());
        if ((historyInfos == null) || (historyInfos.size() < index + 1)) {
            return null;
        }
        if (!"StampMessage"
                .equals(((HistoryInfo) historyInfos.get(index)).type)) {
            return null;
        }
        ContentInfoDetailStampMessage csm = (ContentInfoDetailStampMessage) ((HistoryInfo) historyInfos
                .get(index)).payload;
        if ((csm != null) && (csm.getMounterElement() != null)) {
            return new StampRallyInfo((HistoryInfo) historyInfos.get(index));
        }
        return mounter;
    }
}

/*
 * Holder for one stamp rally record as read from StampRallyDatabase, with accessors only and no
 * other logic. It carries stamp image data (sizes, dimensions, position, local and SD paths), the
 * mounter and group the stamp belongs to, and rally-level text such as the title, URLs and
 * completion settings. The list activity reads getKey, getStampId, getGroupName and getTitle to
 * group rows and map stamps back to compatibility records. Int fields start at -1 and most text
 * fields at null until a setter fills them.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import java.util.HashSet;

public final class StampRallyEntry {
    private String answer;
    /**
     * Required stamp count for completion; StampRallyInfo copies it unconditionally, so -1 carries
     * through when it was never set.
     */
    private int completionStamps;
    private String completionUrl;
    /**
     * Stamp position on the mounter, set separately from width and height; all four start at -1.
     */
    private int coordinateX;
    private int coordinateY;
    private HashSet<String> contentColumns;
    private String descriptionUrl;
    private String extra;
    private int height;
    /**
     * Passed by the list activity to CompatibilityDatabase.readByQueryId to find this stamp's
     * compatibility record and its id.
     */
    private String key;
    private String lastUpdate;
    private String mounterBgImageUrl;
    private HashSet<String> mounterColumns;
    private String mounterId;
    private String mounterName;
    /**
     * Separate from imageSize below; both start at -1, and StampRallyInfo copies only imageSize.
     */
    private int size;
    /**
     * Starts at 0, unlike the int fields, which start at -1.
     */
    private long timestamp;

    private String completionImageUrl;
    private int imageSize;
    /**
     * The list activity collapses compatibility rows by exact equality of this name, and getStamps
     * takes it together with stampId.
     */
    private String groupName;
    /**
     * Local and SD copies of this record's image path, kept apart from the stamp, mounter and
     * composed path pairs below.
     */
    private String path;
    private String pathSd;
    private boolean ready;
    /**
     * Completion flag exposed through setCompleted and isCompleted; false until set.
     */
    private boolean result;
    private String thumbnail;
    private String title;
    private int width;
    /**
     * Paired with groupName in StampRallyDatabase.getStamps to collect every stamp of a rally
     * during deletion; -1 until set.
     */
    private int stampId;
    // Legacy columns, read only when InfosoundBrowserService migrates old rallies.
    private String stampKey;
    private String stampPath;
    private String stampPathSd;
    private String mounterPath;
    private String mounterPathSd;
    private String composedPath;
    private String composedPathSd;
    private boolean answerQuestion;

    /**
     * Every field, including those already null or zero by default, is assigned in the
     * constructor.
     */
    public StampRallyEntry() {
        this.key = null;
        this.stampId = -1;
        this.thumbnail = null;
        this.path = null;
        this.pathSd = null;
        this.size = -1;
        this.width = -1;
        this.height = -1;
        this.coordinateX = -1;
        this.coordinateY = -1;
        this.result = false;
        this.mounterName = null;
        this.mounterId = null;
        this.groupName = null;
        this.title = null;
        this.descriptionUrl = null;
        this.completionUrl = null;
        this.mounterBgImageUrl = null;
        this.imageSize = -1;
        this.completionStamps = -1;
        this.completionImageUrl = null;
        this.lastUpdate = null;
        this.answer = null;
        this.extra = null;
        this.timestamp = 0;
        this.ready = false;
        this.mounterColumns = null;
        this.contentColumns = null;
        // Initial capacities come from the column arrays' lengths: 15 mounter names and 14 content
        // names.
        this.mounterColumns = new HashSet(MounterColumns.columns.length);
        this.contentColumns = new HashSet(ContentColumns.columns.length);
    }

    public final String getKey() {
        return this.key;
    }

    public final void setStampId(int stampId) {
        this.stampId = stampId;
    }

    public final void setStampKey(String stampKey) {
        this.stampKey = stampKey;
    }

    public final void setStampPath(String path) {
        this.stampPath = path;
    }

    public final void setStampPathSd(String pathSd) {
        this.stampPathSd = pathSd;
    }

    public final void setMounterPath(String path) {
        this.mounterPath = path;
    }

    public final void setMounterPathSd(String pathSd) {
        this.mounterPathSd = pathSd;
    }

    public final void setComposedPath(String path) {
        this.composedPath = path;
    }

    public final void setComposedPathSd(String pathSd) {
        this.composedPathSd = pathSd;
    }

    public final String getStampPath() {
        return this.stampPath;
    }

    public final String getStampPathSd() {
        return this.stampPathSd;
    }

    public final String getMounterPath() {
        return this.mounterPath;
    }

    public final String getMounterPathSd() {
        return this.mounterPathSd;
    }

    public final String getComposedPath() {
        return this.composedPath;
    }

    public final String getComposedPathSd() {
        return this.composedPathSd;
    }

    public final void setAnswerQuestion(boolean answerQuestion) {
        this.answerQuestion = answerQuestion;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setCompleted(boolean completed) {
        this.result = completed;
    }

    public final int getStampId() {
        return this.stampId;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setThumbnail(String url) {
        this.thumbnail = url;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPathSd() {
        return this.pathSd;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setPathSd(String pathSd) {
        this.pathSd = pathSd;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setCoordinateX(int coordinateX) {
        this.coordinateX = coordinateX;
    }

    public final void setMounterName(String drawable) {
        this.mounterName = drawable;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setCoordinateY(int coordinateY) {
        this.coordinateY = coordinateY;
    }

    public final void setMounterId(String resId) {
        this.mounterId = resId;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final int getCoordinateX() {
        return this.coordinateX;
    }

    public final void setCompletionStamps(int stampCount) {
        this.completionStamps = stampCount;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getCoordinateY() {
        return this.coordinateY;
    }

    public final void setDescriptionUrl(String url) {
        this.descriptionUrl = url;
    }

    public final boolean isCompleted() {
        return this.result;
    }

    public final void setCompletionUrl(String url) {
        this.completionUrl = url;
    }

    public final String getMounterName() {
        return this.mounterName;
    }

    public final void setMounterBgImageUrl(String url) {
        this.mounterBgImageUrl = url;
    }

    public final String getMounterId() {
        return this.mounterId;
    }

    public final void setCompletionImageUrl(String url) {
        this.completionImageUrl = url;
    }

    public final String getGroupName() {
        return this.groupName;
    }

    public final void setLastUpdate(String time) {
        this.lastUpdate = time;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setAnswer(String answer) {
        this.answer = answer;
    }

    public final String getDescriptionUrl() {
        return this.descriptionUrl;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getCompletionUrl() {
        return this.completionUrl;
    }

    public final String getMounterBgImageUrl() {
        return this.mounterBgImageUrl;
    }

    public final int getImageSize() {
        return this.imageSize;
    }

    public final int getCompletionStamps() {
        return this.completionStamps;
    }

    public final String getCompletionImageUrl() {
        return this.completionImageUrl;
    }

    public final String getLastUpdate() {
        return this.lastUpdate;
    }

    public final String getAnswer() {
        return this.answer;
    }

    public final String getExtra() {
        return this.extra;
    }
}

package com.dalratix.android.infosoundbrowser.extensionstamprally;

public interface MounterColumns {
    /**
     * 15 mounter column names. The length sizes StampRallyEntry.mounterColumns.
     */
    public static final String[] columns = new String[]{"id", "type", "stamp_id", "title", "url", "size", "width", "height", "coordinate_x", "coordinate_y", "completion", "path", "pathsd", "last_update", "mounter_id"};
}

/*
 * Column names of the stamp rally content record; StampRallyEntry sizes its content-column set
 * from this array's length.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

public interface ContentColumns {
    public static final String[] columns = new String[]{"type", "id", "title", "description_url", "completion_url", "url", "size", "completion_count", "path", "pathsd", "composed_path", "composed_path_sd", "last_update", "answer_question"};
}

/*
 * Seeds the response table the way an old browser left it, then starts the app behind activation
 * and checks what becomes of that row. A URLMessage row must appear in the main list under
 * historyId -2 with its title kept. A StampMessage row with no stamp record must be deletable from
 * the stamp rally list. Both tests poll loadList with Behind.until, for up to 3000 ms, because the
 * rows are not required to be there when toMain returns.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;

import com.dalratix.android.infosoundbrowser.db.ResponseDatabase;
import com.dalratix.android.infosoundbrowser.extensionstamprally.ExtensionStampRallyListActivity;

import host.Launcher;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A15: the old browser's responses are migrated to compatibility ids at service start, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    private int port;
    private Launcher launcher;

    @After
    public void stop() {
        // The launcher is null if set-up failed before it was assigned.
        if (launcher != null) {
            launcher.stop();
        }
        StubServer.stop(port);
    }

    @Test
    public void legacyResponseListedUnderCompatibilityId() throws Exception {
        BaseActivity main = startWithLegacyResponse("URLMessage", "Old page");
        Behind.until(launcher, () -> !main.loadList(null).isEmpty(), 3000);
        List<HistoryInfo> rows = main.loadList(null);
        boolean found = false;
        for (HistoryInfo info : rows) {
            // The OR accumulation lets any matching row pass, regardless of its position or of
            // other rows.
            found |= info.historyId == -2 && "Old page".equals(info.title);
        }
        // On failure, the message lists the rows that were found.
        assertTrue(String.valueOf(rows), found);
    }

    @Test
    public void legacyStampWithoutItsStampRecordIsDeletedFromTheStampRallyList() throws Exception {
        BaseActivity main = startWithLegacyResponse("StampMessage", "Old stamp");
        // Waits until the stamp row has been migrated before the list screen is opened.
        Behind.until(launcher, () -> !main.loadList("StampMessage").isEmpty(), 3000);
        main.startActivity(new Intent(main, ExtensionStampRallyListActivity.class));
        Behind.until(launcher, () -> launcher.top() instanceof ExtensionStampRallyListActivity, 3000);
        Activity list = launcher.top();
        // Lets the list load its rows before the edit buttons are used.
        launcher.run(500);

        list.findViewById(R.id.button_edit).performClick();
        list.findViewById(R.id.button_select_all).performClick();
        list.findViewById(R.id.button_delete_all).performClick();
        // Confirms the delete dialog.
        Behind.click(AlertDialog.BUTTON_POSITIVE);
        launcher.run(500);

        // The stamp is deleted even though it has no stamp record.
        assertTrue(main.loadList("StampMessage").isEmpty());
    }

    /** An old browser's stored response of the given detail type, then the app started behind activation. */
    private BaseActivity startWithLegacyResponse(String detailType, String title) throws Exception {
        // Runs before the insert, so the row is already in place when the service starts below.
        Behind.freshProcess();
        ContentValues row = new ContentValues();
        row.put("id", "002A");
        row.put("type", 1);
        row.put("title", title);
        row.put("detail_type", detailType);
        row.put("last_update", 1600000000L);
        row.put("server_error", 0);
        // The row is written straight into the response table through the database helper, with no
        // app code involved.
        ResponseDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("response", null, row);

        port = Behind.startServer();
        launcher = new Launcher();
        Behind.toMain(launcher, port);
        // toMain leaves the main screen on top, and its loadList is what the tests poll.
        return (BaseActivity) launcher.top();
    }
}

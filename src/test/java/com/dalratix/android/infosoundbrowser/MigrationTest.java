package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.dalratix.android.infosoundbrowser.db.ResponseDatabase;

import host.Launcher;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A15: the old browser's responses are migrated to compatibility ids at service start and listed. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    private int port;
    private Launcher launcher;

    @After
    public void stop() {
        if (launcher != null) {
            launcher.stop();
        }
        StubServer.stop(port);
    }

    @Test
    public void legacyResponseListedUnderCompatibilityId() throws Exception {
        Behind.freshProcess();
        ContentValues row = new ContentValues();
        row.put("id", "002A");
        row.put("type", 1);
        row.put("title", "Old page");
        row.put("detail_type", "URLMessage");
        row.put("last_update", 1600000000L);
        row.put("server_error", 0);
        ResponseDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("response", null, row);

        port = Behind.startServer();
        launcher = new Launcher();
        Behind.toMain(launcher, port);
        BaseActivity main = (BaseActivity) launcher.top();
        Behind.until(launcher, () -> !main.loadList(null).isEmpty(), 3000);
        List<HistoryInfo> rows = main.loadList(null);
        boolean found = false;
        for (HistoryInfo info : rows) {
            found |= info.historyId == -2 && "Old page".equals(info.title);
        }
        assertTrue(String.valueOf(rows), found);
    }
}

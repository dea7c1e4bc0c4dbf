/*
 * Exercises the history list screens with content received as microphone codes through Screens.
 * The album list is checked for opening an item and deleting every selected item after
 * confirmation. The coupon list is checked for its acquisition, expiry and limit buttons. The
 * unknown list is checked for re-requesting content whose type the server did not yet know. Rows
 * are read back from the ListView only after the launcher has run, and the unknown-item test swaps
 * the stub server's data between steps, so the restart must come before the tap.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.error.AlertActivity;
import com.dalratix.android.infosoundbrowser.extensioncoupon.ExtensionCouponActivity;
import com.dalratix.android.infosoundbrowser.extensioncoupon.ExtentionCouponListActivity;
import com.dalratix.android.infosoundbrowser.extensionpreview.ExtensionPreviewActivity;
import com.dalratix.android.infosoundbrowser.extensionpreview.ExtensionPreviewListActivity;
import com.dalratix.android.infosoundbrowser.extensions.UnknownListActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A6: the history lists (HistoryListBaseActivity and its screens) with content received from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {
    /**
     * A new Screens for each test, started in setUp and stopped in tearDown.
     */
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = Screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void albumListOpensAnItemAndDeletesAllSelectedItemsAfterConfirm() throws Exception {
        // Codes 0x30 and 0x31 are the two album items; each opens a preview screen, which menuRow
        // later backs out of.
        screens.receive(0x30, ExtensionPreviewActivity.class);
        screens.receive(0x31, ExtensionPreviewActivity.class);
        screens.menuRow(3);
        ExtensionPreviewListActivity list = screens.waitFor(ExtensionPreviewListActivity.class);
        // Menu row 3 is the album list, which shows both received items.
        assertEquals(Arrays.asList("Movie", "Album"), titles(list));

        screens.tapRow(1);
        ExtensionPreviewActivity album = screens.waitFor(ExtensionPreviewActivity.class);
        // The opened screen carries the historyId of the tapped row.
        assertEquals(item(list, 1).historyId, album.getIntent().getIntExtra("extras_id", -1));
        assertEquals("Album", album.getTitleText());
        album.onBackPressed();
        screens.waitFor(ExtensionPreviewListActivity.class);

        list.findViewById(R.id.button_edit).performClick();
        list.findViewById(R.id.button_select_all).performClick();
        // After select all, the delete button's label counts the selected rows: 2 here.
        assertEquals(list.getString(R.string.btn_delete_with_number, 2),
                ((TextView) list.findViewById(R.id.button_delete_all)).getText().toString());
        list.findViewById(R.id.button_delete_all).performClick();
        screens.confirm();
        // After the confirmed delete, the service holds no PreviewMessage ids and the list shows
        // no rows.
        assertEquals(0, screens.service.getContentIDList("PreviewMessage").size());
        assertEquals(0, titles(list).size());
    }

    @Test
    public void couponListSortsByAcquisitionAndExpiryAndHidesExpiredCoupons() throws Exception {
        screens.receive(0x11, ExtensionCouponActivity.class);
        screens.receive(0x12, ExtensionCouponActivity.class);
        screens.receive(0x13, ExtensionCouponActivity.class);
        screens.menuRow(1);
        ExtentionCouponListActivity list = screens.waitFor(ExtentionCouponListActivity.class);
        // Codes 0x11, 0x12 and 0x13 are three gifts; this is the order the list shows before any
        // button is pressed.
        assertEquals(Arrays.asList("New gift", "Old gift", "Gift"), titles(list));

        list.findViewById(R.id.button_acquisition).performClick();
        // The acquisition button reverses that order.
        assertEquals(Arrays.asList("Gift", "Old gift", "New gift"), titles(list));
        list.findViewById(R.id.button_expire).performClick();
        // The expire button orders the rows by expiry.
        assertEquals(Arrays.asList("Gift", "New gift", "Old gift"), titles(list));
        list.findViewById(R.id.button_limit).performClick();
        // The limit button hides "Old gift", which matches the expired gift 0012 in the Screens
        // data.
        assertEquals(Arrays.asList("Gift", "New gift"), titles(list));
    }

    @Test
    public void unknownItemIsRequestedAgainAndReportedWhenNotAvailable() throws Exception {
        // 0050 resolves, but the content server does not know it yet: the item has no type.
        screens.receive(0x50, AlertActivity.class).finish();
        screens.menuRow(4);
        UnknownListActivity list = screens.waitFor(UnknownListActivity.class);
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // Menu row 4 is the unknown list, which holds the one untyped item.
        assertEquals(1, rows.getCount());

        // Now it does, as a prefetch message, which has nothing of its own to show.
        JSONObject data = new JSONObject(data());
        JSONArray contents = data.getJSONArray("Contents");
        // content returns a copy, so the 0040 entry stays in place and a second entry with ID 0050
        // is added beside it.
        contents.put(content(contents, "0040").put("ID", "0050"));
        // The server restarts on the same port, so the app's base URL stays valid while the new
        // data is served.
        StubServer.stop(screens.port);
        StubServer.start(data.toString(), screens.port);
        screens.tapRow(0);
        screens.launcher.run(2000);
        // Tapping the row sends exactly one new content request for 0050.
        assertEquals(1, StubServer.requests(screens.port).stream().filter(r -> r.equals("POST /content {\"ID\":\"0050\"}")).count());
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        assertEquals(list.getString(R.string.message_invalid_content),
                ((TextView) report.findViewById(android.R.id.message)).getText().toString());
        // Once reported, the row is gone from the list.
        assertEquals(0, rows.getCount());
    }

    /** The titles of the rows on screen. */
    private List<String> titles(HistoryListBaseActivity list) {
        // Lets the list lay out first. Only the child views currently laid out are read, not the
        // adapter's whole contents.
        screens.launcher.run(200);
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static HistoryInfo item(HistoryListBaseActivity list, int row) {
        // Reads the adapter item behind a row, so a test can compare it with the screen that row
        // opened.
        return (HistoryInfo) ((ListView) list.findViewById(android.R.id.list)).getItemAtPosition(row);
    }

    private static String data() throws Exception {
        // Reads the same JSON resource that Screens starts the stub server with.
        try (InputStream in = HistoryListTest.class.getResourceAsStream("/stubserver/screens-data.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject content(JSONArray contents, String id) throws Exception {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.getJSONObject(i).getString("ID").equals(id)) {
                // The toString round trip returns a copy, so changing it never alters the entry in
                // contents.
                return new JSONObject(contents.getJSONObject(i).toString());
            }
        }
        // Fails the test with the missing id as its message.
        throw new AssertionError(id);
    }
}

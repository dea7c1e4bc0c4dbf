/*
 * Drives the content layer end to end against a local stub server under Robolectric. Each test
 * starts a stub, builds a fresh task manager activated on the stub's port, and reads the IDR base
 * URL; tearDown stops the stub. resolve turns an int into a code frame and runs it through the
 * session state, and resolveAndSave also stores the result. The tests check the requests the stub
 * received, rows read back by id and by history id, caching, deletion, error reporting and the
 * upgrade of an older database file.
 */
package com.dalratix.android.infosound.service;

import static com.dalratix.android.infosound.service.ServiceTestSupport.PACKAGE;
import static com.dalratix.android.infosound.service.ServiceTestSupport.PROVIDER;
import static com.dalratix.android.infosound.service.ServiceTestSupport.USER_AGENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalratix.android.infosound.service.connection.Communicator.CommunicatorStatusCode;
import com.dalratix.android.infosound.service.content.ContentCache;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor.CacheReferenceParams;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor.ContentStatusCode;
import com.dalratix.android.infosound.service.content.database.ContentInfoDatabase;
import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.android.infosound.service.data.ExtensionInfo;
import com.dalratix.android.infosound.service.data.MounterStampData;
import com.dalratix.android.infosound.service.data.ReferenceItem;
import com.dalratix.android.infosound.service.data.StampData;
import com.dalratix.android.infosound.service.data.StampInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Codes resolved against the stub server by the service's ContentResolver (its
 * RelationResolveTask and StampResolveTask drive ContentConductor), stored by
 * InfosoundServiceTaskManager.saveContentData through ContentManager, and read back and removed
 * through ContentManagerWrapper, as ContentInfoFetcher and the commands call them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLayerTest {
    /**
     * Each test gets its own port from startStub. The expected URLs are built from it, since the
     * stub serves on 127.0.0.1.
     */
    private int port;
    private InfosoundServiceTaskManager service;
    private String idrUrl;

    @Before
    public void setUp() throws Exception {
        port = ServiceTestSupport.startStub();
        service = ServiceTestSupport.taskManager(ServiceTestSupport.freshProcess());
        ServiceTestSupport.activate(service, port);
        // Built only after activate, and every resolve in this class posts to this base URL.
        idrUrl = service.findServerInfo(PACKAGE).buildBaseUrl(false, true);
    }

    @After
    public void tearDown() {
        StubServer.stop(port);
    }

    /** ContentInfoFetcher: the request, the client's user agent, its IDR server and provider code. */
    private FetchResult resolve(int id) {
        // Code 1, then the id as two big-endian bytes: 0x2A gives {1, 0x00, 0x2A}, whose id string
        // is "002A". Only the low 16 bits of id are kept.
        byte[] frame = {1, (byte) (id >> 8), (byte) id};
        return service.sessionState.execute(new ContentRequest(frame, null, null, true), USER_AGENT, idrUrl, PROVIDER,
                CacheReferenceParams.REQUEST_STATE_FLAG_NOMAL);
    }

    private List resolveAndSave(int id) {
        FetchResult fetched = resolve(id);
        // The save must succeed, so that a storage failure stops the test here and not at a later
        // read.
        assertTrue(service.saveContentData(fetched.contents, true, -1));
        return fetched.contents;
    }

    private static ContentResolveData data(List<?> items, int index) {
        // Fully qualified because the unqualified ContentRequest used in resolve is a different
        // class.
        return ((com.dalratix.android.infosound.service.data.ContentRequest) items.get(index)).resolveData;
    }

    private int historyId(String key) {
        // The sequenceId of the history entry is the history id that the filtered lookup and
        // deleteHistoryById take.
        return service.contentCache.getHistory(key, 1).sequenceId;
    }

    @Test
    public void codeIsResolvedStoredAndReadBackByIdAndHistoryId() {
        resolveAndSave(0x2A);

        // Exactly two calls are expected: the IDR lookup with Type 1 and the id, then the content
        // fetch with the same id.
        assertEquals(Arrays.asList("POST /idr {\"Type\":1,\"ID\":\"002A\"}", "POST /content {\"ID\":\"002A\"}"),
                StubServer.requests(port));
        List byId = service.contentCache.getContentFilteredId("002A", 1);
        assertEquals(1, byId.size());
        // The extension URL points back at the stub, so it contains the per-test port.
        assertEquals("http://127.0.0.1:" + port + "/page.html", ((ExtensionInfo) data(byId, 0).contentData).extensionUrl);
        assertEquals(PACKAGE, service.contentCache.getHistory("002A", 1).description);
        List byHistory = service.contentCache.getContentFilteredHistoryId(historyId("002A"));
        assertEquals("Page", data(byHistory, 0).description);
    }

    @Test
    public void secondRequestIsServedFromTheCache() {
        resolve(0x2A);
        // The request count is taken after the first resolve, so the second resolve must add no
        // request at all.
        int served = StubServer.requests(port).size();

        FetchResult again = resolve(0x2A);

        assertEquals(served, StubServer.requests(port).size());
        assertEquals("002A", data(again.contents, 0).contentId);
        assertTrue(data(again.contents, 0).autoRefresh);
    }

    @Test
    public void fullCacheReplacesTheValueOfAStoredKey() {
        ContentCache cache = new ContentCache();
        // With room for only two entries, writing an existing key while full replaces its value
        // and leaves "a" in place.
        cache.maxEntries = 2;
        cache.putValue("a", "1");
        cache.putValue("b", "2");

        cache.putValue("b", "3");

        assertEquals("3", cache.getValue("b"));
        assertEquals("1", cache.getValue("a"));
    }

    @Test
    public void stampMessageIsStoredWithItsStampAndMounterRows() {
        resolveAndSave(0x30);

        List rows = service.contentCache.getContentFilteredId("0030", 1);
        // A stamp reply is stored as three rows, read back in this order: stamp info, stamp data,
        // mounter.
        assertEquals(3, rows.size());
        assertEquals("S1", ((StampInfo) data(rows, 0).contentData).stampId);
        assertEquals("http://127.0.0.1:" + port + "/s1.png", ((StampData) data(rows, 1).contentData).stampImageUrl);
        MounterStampData mounter = (MounterStampData) data(rows, 2).contentData;
        assertEquals(20, mounter.mounterImageSize);
        assertEquals(1, mounter.placementList.size());
    }

    @Test
    public void relationIsFollowedToTheContentItNames() {
        // Resolving 0x40 gives two contents: the relation item and the content it names, "003B".
        assertEquals(2, resolveAndSave(0x40).size());

        List rows = service.contentCache.getContentFilteredId("0040", 1);
        assertEquals(2, rows.size());
        assertEquals("003B", ((ReferenceItem) data(rows, 0).contentData).referenceName);
        assertEquals("Referenced", data(rows, 1).description);
    }

    @Test
    public void removingOneHistoryEntryDeletesExactlyThatItemsRows() {
        resolveAndSave(0x2A);
        resolveAndSave(0x30);
        int stampHistory = historyId("0030");
        // The M1 lookup is checked as non-null before the delete, so the null result afterwards
        // shows that the delete removed it.
        assertNotNull(service.contentCache.getContentFilteredId("M1", 1));

        // RemoveContentCommand
        assertEquals(Arrays.asList(stampHistory), service.contentCache.deleteHistoryById(stampHistory));

        assertNull(service.contentCache.getContentFilteredId("0030", 1));
        assertNull(service.contentCache.getContentFilteredId("S1", 1));
        assertNull(service.contentCache.getContentFilteredId("M1", 1));
        assertNull(service.contentCache.getHistory("0030", 1));
        // Rows and history of the other item must survive, which shows the delete touched only one
        // history id.
        assertNotNull(service.contentCache.getContentFilteredId("002A", 1));
        assertNotNull(service.contentCache.getHistory("002A", 1));
    }

    @Test
    public void unknownIdEndsInTheFailureCallback() {
        // The stub does not know 0x99. Its 404 is reported as ERROR_HTTP_STATUS_CODE_BAD, with no
        // contents.
        FetchResult fetched = resolve(0x99);

        assertNull(fetched.contents);
        assertEquals(CommunicatorStatusCode.ERROR_HTTP_STATUS_CODE_BAD, fetched.error.content.connectionStatusCode);
        assertEquals(404, fetched.error.content.statusCode);
    }

    @Test
    public void contentReplyWithoutDetailEndsInTheParseFailure() {
        // A reply without "Detail" has no Type, so ContentResult.parseSolutionData returns false,
        // and this is reported as a JSON parse failure.
        FetchResult fetched = resolve(0x50);

        assertEquals(ContentStatusCode.REPONSE_STATE_CODE_FAILURE_CONTENT_JSON_PARSE, fetched.error.content.contentStatusCode);
    }

    @Test
    public void versionOneContentInfoFileIsUpgradedAndTakesNewRows() throws Exception {
        Context context = ServiceTestSupport.freshProcess();
        // Deleting the file first keeps a database left over from an earlier test from changing
        // the starting version.
        context.deleteDatabase("Infosound.content.info.db");
        SQLiteDatabase old = context.openOrCreateDatabase("Infosound.content.info.db", Context.MODE_PRIVATE, null);
        // A version 1 file with this four-column table; getInstance has to upgrade it before rows
        // can be saved.
        old.execSQL("CREATE TABLE content_info (id TEXT, type TEXT, url BLOB, browser_access INTEGER)");
        old.setVersion(1);
        old.close();
        ExtensionInfo info = new ExtensionInfo();
        info.id = "002A";
        info.requestType = 1;

        ContentInfoDatabase database = ContentInfoDatabase.getInstance(context);

        // One row is written, and requestType reads back as 1 after the upgrade.
        assertEquals(1, database.saveContentInfo(info));
        assertEquals(1, database.loadContentInfo("002A", 1).requestType);
    }
}

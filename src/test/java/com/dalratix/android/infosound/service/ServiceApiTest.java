/*
 * Robolectric tests of the service API as a bound client uses it. setUp gives each test a fresh
 * process and a running stub server, then binds the client through the library's bind intent and
 * lets the launcher answer the bind, so the client handle and the service object behind it are
 * both ready. Most tests call behindActivation first, drive the client, and then wait in await,
 * which alternates a condition check with launcher.run(100). The Events callback turns each
 * service event into one text line, so tests can compare exact event sequences. ContentReceiver
 * catches the same results when they arrive as a SEND_CONTENTINFO broadcast.
 */
package com.dalratix.android.infosound.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dalratix.android.infosound.service.api.AbstractInfosoundServiceConnection;
import com.dalratix.android.infosound.service.api.AbstractInfosoundServiceReceiver;
import com.dalratix.android.infosound.service.api.InfosoundService;
import com.dalratix.android.infosound.service.api.InfosoundServiceUtil;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailURLMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.IInfosoundService;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;
import com.dalratix.android.infosound.service.api.error.ServerConnectError;
import com.dalratix.android.infosound.service.decode.manage.DecodeEventListener;
import com.dalratix.android.infosound.service.decode.manage.DecodeManager;
import com.dalratix.android.infosound.service.decode.manage.RecordEventListener;
import com.dalratix.android.infosound.service.decode.manage.RecordManager;
import com.dalratix.android.infosound.service.utility.CryptUtil;
import com.dalratix.android.infosoundbrowser.Behind;

import host.Launcher;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The service API jobs S1-S10 from a client's bind (InfosoundServiceUtil's intent and
 * AbstractInfosoundServiceConnection, answered by the host launcher), against the stub server and the
 * native decoder stand-in. Tests behind activation start from the state a successful activation leaves:
 * the service's activation record for the client, as ActivationTask2 saves it, and the key it then
 * sends to the client's callback (which keeps it as session key and ready flag).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceApiTest {
    /**
     * Action that registerReceiver filters on; results sent through it reach ContentReceiver
     * rather than the callback.
     */
    static final String SEND_CONTENTINFO = "com.dalratix.android.infosoundservice.intent.action.SEND_CONTENTINFO";

    Launcher launcher;
    Application app;
    String pkg;
    int port;
    InfosoundService client;
    /**
     * Fully qualified because the client-side API type imported above has the same simple name;
     * tests reach into this object's taskManager for state the client API does not expose.
     */
    com.dalratix.android.infosound.service.InfosoundService service;
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty event
     * list.
     */
    final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        app = ServiceTestSupport.freshProcess();
        // The same port is passed to StubServer.stop in tearDown and builds the expected page URLs
        // in the assertions.
        port = ServiceTestSupport.startStub();
        launcher = new Launcher();
        pkg = app.getPackageName();
        // One-element array because the anonymous connection below can only write to an
        // effectively final local; it stays null until the launcher delivers the connection.
        InfosoundService[] bound = new InfosoundService[1];
        assertTrue(app.bindService(InfosoundServiceUtil.getBindInfosoundServiceIntent(app),
                new AbstractInfosoundServiceConnection(app) {
                    @Override
                    protected void onInfosoundServiceServiceConnected(ComponentName name, InfosoundService connected) {
                        bound[0] = connected;
                    }

                    @Override
                    protected void onInfosoundServiceServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE));
        // The bind is answered only when the launcher runs, so bound[0] is read after this call
        // and not before.
        launcher.run(0);
        client = bound[0];
        service = launcher.service(com.dalratix.android.infosound.service.InfosoundService.class);
    }

    @After
    public void tearDown() {
        // The launcher is stopped before the stub server it may still be talking to.
        launcher.stop();
        StubServer.stop(port);
    }

    /** What a successful activation leaves (ActivationTask2: the record, then onKeyReceived to the callback). */
    void behindActivation(int idrPort) throws Exception {
        // One key object serves both steps below: its encoded bytes go into the stored record, and
        // the key itself goes to onKeyReceived.
        Key key = CryptUtil.deriveDeviceKey(app, pkg);
        // The record's activation JSON is built for idrPort, which lets a test point requests at a
        // socket of its own instead of the stub (as the cancel test does).
        assertTrue(service.taskManager.appManagerWrapper.setApplicationData(pkg, System.currentTimeMillis(),
                key.getEncoded(), ServiceTestSupport.activationJson(idrPort), true, null));
        // The callback is set before onKeyReceived so that the key the service sends has a
        // callback to arrive at; from here on every event is recorded in events.
        assertTrue(client.setCallback(events));
        service.onKeyReceived(key, pkg);
    }

    /** Runs the main looper and the clock until the condition holds (at most 20 s). */
    void await(String what, BooleanSupplier condition) {
        // The condition is checked before each run, so one that already holds returns without
        // advancing the clock. After 200 unsuccessful rounds the failure message lists every
        // recorded event, to show what did happen instead.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            launcher.run(100);
        }
        fail(what + " did not happen; events: " + events.all());
    }

    /** Detection from supplied PCM (S3) of code 1 with the given id; returns the content id it was added as. */
    int detect(int id) throws Exception {
        // The count is taken first so the wait below looks for a new added line, not one left by
        // an earlier detection in the same test.
        int added = events.count("added");
        client.startDetectFromData(44100, 3);
        // Data is refused until detection is actually running (see
        // dataIsRefusedWhileNoDetectionRuns), so the PCM is supplied only after isDetecting turns
        // true.
        await("detecting", () -> isDetecting());
        assertTrue(client.requestDetectFromData(chars(Behind.pcm(1, 0x00, id))));
        await("content added", () -> events.count("added") > added);
        // Stopping and waiting until detection has ended lets a later detect call or
        // startDetectFromData begin from the idle state.
        client.stopDetectFromData();
        await("detection stopped", () -> !isDetecting());
        return events.lastAdded();
    }

    /**
     * Wraps the client call's checked exception in an AssertionError so the check fits a
     * BooleanSupplier lambda.
     */
    private boolean isDetecting() {
        try {
            return client.isDetectingFromData();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static char[] chars(short[] pcm) {
        char[] out = new char[pcm.length];
        for (int i = 0; i < pcm.length; i++) {
            out[i] = (char) pcm[i];
        }
        return out;
    }

    /** The client's receiver of SEND_CONTENTINFO, registered as a client app would. */
    static final class ContentReceiver extends AbstractInfosoundServiceReceiver {
        /**
         * Keyed by content id; a later result for the same id replaces the earlier one.
         */
        final Map<Integer, ContentInfoResult> received = Collections.synchronizedMap(new HashMap<>());

        @Override
        public void onSendContentInfo(Context context, int id, ContentInfoResult contentInfo) {
            received.put(id, contentInfo);
        }
    }

    static String describe(ContentInfoResult result) {
        if (result.getError() != null) {
            return result.getId() + " error " + result.getError().getType();
        }
        return result.getId() + " " + result.getContentInfo().getTitle() + " "
                + ((ContentInfoDetailURLMessage) result.getContentInfo().getContentInfoDetail()).getURL();
    }

    /**
     * Delivers a system broadcast as the host does: to each receiver the manifest declares for it
     * (Robolectric registers manifest receivers without their data scheme, so sendBroadcast finds none).
     */
    void deliverSystemBroadcast(Intent intent) throws Exception {
        // Exactly one receiver must be declared for the intent, so a manifest change that adds or
        // drops one fails here instead of silently changing what runs.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        // Each declared receiver is created by class name through its no-argument constructor, and
        // its onReceive is called directly with the application as context.
        for (ResolveInfo declared : receivers) {
            ((BroadcastReceiver) Class.forName(declared.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
    }

    ContentReceiver registerReceiver() {
        ContentReceiver receiver = new ContentReceiver();
        // RECEIVER_NOT_EXPORTED limits the registration to broadcasts from within this app; the
        // returned receiver is what tests read results from.
        app.registerReceiver(receiver, new IntentFilter(SEND_CONTENTINFO), Context.RECEIVER_NOT_EXPORTED);
        return receiver;
    }

    /** The client's callback: each event as one line, content info kept by id. */
    static final class Events implements InfosoundService.Callback {
        /**
         * Kept private and read only through all(), which copies the list under its own lock, as
         * iterating a synchronized list requires.
         */
        private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
        /**
         * Keyed by the result argument of onSendContentInfo. For a normal answer this is the
         * content id; a cancelled request arrives as -1.
         */
        final Map<Integer, ContentInfoResult> infos = Collections.synchronizedMap(new HashMap<>());

        List<String> all() {
            synchronized (lines) {
                return new ArrayList<>(lines);
            }
        }

        int count(String prefix) {
            // Prefix match over a snapshot: count("contentInfo " + id) counts every line that
            // starts that way, error lines included, and count("added") also counts
            // addedWithPayload lines.
            return (int) all().stream().filter(l -> l.startsWith(prefix)).count();
        }

        boolean has(String line) {
            return all().contains(line);
        }

        int lastAdded() {
            // Keeps only lines beginning with "added " (the space excludes addedWithPayload), then
            // parses the number after the space of the last one, e.g. "added 3" gives 3. With no
            // added line at all, get(-1) throws.
            List<String> added = new ArrayList<>(all());
            added.removeIf(l -> !l.startsWith("added "));
            return Integer.parseInt(added.get(added.size() - 1).split(" ")[1]);
        }

        @Override
        public void onActivated(int result) {
            lines.add("activated " + result);
        }

        @Override
        public void onContentAdded(int groupId, byte[] data) {
            lines.add("added " + groupId);
        }

        @Override
        public void onContentAddedWithPayLoad(byte[] data, byte[] payLoad) {
            // Only the data bytes are recorded; the payload is dropped.
            lines.add("addedWithPayload " + Arrays.toString(data));
        }

        @Override
        public void onContentDeleted(int[] contentIdList) {
            lines.add("deleted " + Arrays.toString(contentIdList));
        }

        @Override
        public void onContentUpdated(int groupId, int categoryId, byte[] data) {
            lines.add("updated " + groupId + " " + categoryId);
        }

        @Override
        public void onDecodeError(int error) {
            lines.add("decodeError " + error);
        }

        @Override
        public void onDetectingError(ErrorParcel detectError) {
            // The ErrorParcel appears through its toString, so tests match this line by prefix
            // only.
            lines.add("detectingError " + detectError);
        }

        @Override
        public void onImportedCache(int contentId, int progress, int resultCount) {
            lines.add("importedCache " + contentId + " " + progress + " " + resultCount);
        }

        @Override
        public void onRecordingError(ErrorParcel inputError) {
            lines.add("recordingError " + inputError);
        }

        @Override
        public void onRegisteredApplication(boolean result) {
            lines.add("registered " + result);
        }

        @Override
        public void onResolveStateChanged(int result, int subState, ErrorParcel reason) {
            // The reason parcel is dropped; lines read "resolve result subState", e.g. "resolve 0
            // 2".
            lines.add("resolve " + result + " " + subState);
        }

        @Override
        public void onSendContentInfo(int result, ContentInfoResult info) {
            // A null info is recorded as a line ending in " null" but is not put into infos, so
            // waits on infos.containsKey keep waiting.
            if (info != null) {
                infos.put(result, info);
            }
            // Successful results add nothing after the id, and failed ones add the error type,
            // e.g. "contentInfo -1 error 8" for a cancelled request.
            lines.add("contentInfo " + result + (info == null ? " null" : info.getError() == null ? "" : " error " + info.getError().getType()));
        }

        @Override
        public void onSendVerifyClientResult(int result) {
            lines.add("verified " + result);
        }

        @Override
        public void onServiceStateChanged(int categoryId, int state, ErrorParcel reason) {
            // Lines read "state categoryId state"; tests wait on lines such as "state 1 0" to know
            // a recording or detection has ended.
            lines.add("state " + categoryId + " " + state);
        }

        @Override
        public void onUpdatedClientList(int result) {
            lines.add("clientList " + result);
        }

        @Override
        public void onUpdatedServerList(int result) {
            lines.add("serverList " + result);
        }

        @Override
        public void onUpdatedServerToken(int result) {
            lines.add("serverToken " + result);
        }

        @Override
        public void onWaitContentInfo(int groupId, int categoryId, String uniqueId) {
            // The uniqueId is not recorded.
            lines.add("wait " + groupId + " " + categoryId);
        }
    }

    // S1
    @Test
    public void clientBindsActivationRefusesThenVerifiesAndRegisters() throws Exception {
        assertTrue(InfosoundServiceUtil.isLocalInfosoundServiceExist(app));
        // Before any activation record exists, an arbitrary activation blob is refused and the
        // error code reads 1.
        assertFalse(client.activation(new byte[] {1, 2, 3, 4}));
        assertEquals(1, client.getActivationError());
        assertFalse(client.isActivated());

        behindActivation(port);

        assertTrue(client.isActivated());
        assertEquals(0, client.verifyClient(true));
        // Each client list gives its own result: a wildcard model with an UnSupported OS/SDK range
        // yields 1, and a model that cannot match yields 2.
        assertEquals(1, client.verifyClient(
                "{\"ClientList\":[{\"Model\":\"*\",\"Verified\":true,\"UnSupported\":[{\"OS\":\"<99\",\"SDK\":\">0\"}]}]}"));
        assertEquals(2, client.verifyClient("{\"ClientList\":[{\"Model\":\"no-such-model\",\"Verified\":true}]}"));
        assertTrue(client.setApplicationInfo("usim", "Client", "contact@example.com"));
        // Events are recorded only from setCallback in behindActivation on; of all the calls after
        // it, only these two lines appear, in this order.
        assertEquals(Arrays.asList("clientList 0", "registered true"), events.all());
    }

    // S2
    @Test
    public void recordingDetectsTheCodeAndReportsTheAddedContent() throws Exception {
        behindActivation(port);
        // The PCM is queued for the microphone before recording starts, so the recording reads the
        // code from its first buffers.
        launcher.feedMicrophone(Behind.pcm(1, 0x00, 0x2A));

        assertTrue(client.startRecording(0, 3));
        await("content added", () -> events.count("added") == 1);
        assertTrue(client.isRecording());
        client.stopRecording();
        // "state 1 0" is the last line of the sequence below, so once it appears the full event
        // list can be compared.
        await("recording stopped", () -> events.has("state 1 0"));

        assertFalse(client.isRecording());
        // The content id is taken from the event instead of being hard-coded, and it must then
        // match both the sequence and getContentIDList.
        int id = events.lastAdded();
        assertEquals(Arrays.asList("serverList 0", "serverToken 0", "clientList 0", "state 2 0", "added " + id, "state 1 0"),
                events.all());
        assertEquals(Arrays.asList(id), client.getContentIDList(null));
    }

    // S3
    @Test
    public void detectionFromSuppliedPcmTakesBytesCharsIntsAndFloats() throws Exception {
        behindActivation(port);
        short[][] pcm = {Behind.pcm(1, 0x00, 0x2A), Behind.pcm(1, 0x00, 0x30), Behind.pcm(1, 0x00, 0x40), Behind.pcm(1, 0x00, 0x3B)};
        // Little-endian 16-bit bytes, low byte first: a sample of 0x1234 becomes 0x34 followed by
        // 0x12.
        byte[] bytes = new byte[pcm[0].length * 2];
        int[] ints = new int[pcm[2].length];
        float[] floats = new float[pcm[3].length];
        for (int i = 0; i < pcm[0].length; i++) {
            bytes[2 * i] = (byte) pcm[0][i];
            bytes[2 * i + 1] = (byte) (pcm[0][i] >> 8);
        }
        // Widening keeps each sample's value, so the int overload sees the same numbers as the
        // shorts.
        for (int i = 0; i < ints.length; i++) {
            ints[i] = pcm[2][i];
        }
        for (int i = 0; i < floats.length; i++) {
            // Scaled by 32767, so full scale 32767 becomes 1.0f and -16384 becomes about -0.5f.
            floats[i] = pcm[3][i] / 32767f;
        }

        client.startDetectFromData(44100, 3);
        await("detecting", this::isDetecting);
        // Each overload carries a different code, so each must yield its own content; the wait
        // below expects exactly four.
        assertTrue(client.requestDetectFromData(bytes));
        assertTrue(client.requestDetectFromData(chars(pcm[1])));
        assertTrue(client.requestDetectFromData(ints));
        assertTrue(client.requestDetectFromData(floats));
        await("four contents added", () -> events.count("added") == 4);
        // Zero means every queued sample has been consumed by the time the fourth content is
        // reported.
        assertEquals(0, client.getRemainRequestedDetectDataSize());
        client.stopDetectFromData();
        await("detection stopped", () -> !isDetecting());

        // In a fresh process the content ids count up from 0 in the order the data was supplied.
        assertEquals(Arrays.asList("state 3 0", "added 0", "added 1", "added 2", "added 3", "state 1 0"), events.all());
        assertEquals(4, client.getContentIDList(null).size());
    }

    // S4
    @Test
    public void contentInfoIsSentReadListedAndRemoved() throws Exception {
        behindActivation(port);
        int id = detect(0x2A);
        // Registered after detect, so the only result the receiver can collect is the one
        // requested below.
        ContentReceiver receiver = registerReceiver();

        client.requestContentInfo(id, 2);
        // The result must reach both the callback and the broadcast receiver before the assertions
        // run.
        await("content info sent", () -> events.infos.containsKey(id) && receiver.received.containsKey(id));

        String page = id + " Page http://127.0.0.1:" + port + "/page.html";
        assertEquals(page, describe(events.infos.get(id)));
        assertEquals(page, describe(receiver.received.get(id)));
        // The stored result read back by id describes the same page as the two delivered copies.
        assertEquals(page, describe(client.getContentInfo(id, 1)));
        assertEquals(Arrays.asList(id), client.getContentIDList(null));
        assertEquals(Arrays.asList(id), client.getContentIDListWithMultiType(Arrays.asList("URLMessage")));
        assertFalse(client.isTimeShift(id));
        assertEquals(0, client.getScrambleType(id));
        assertFalse(client.isResolving());

        // Removal is reported through onContentDeleted with an array holding just this id, after
        // which the content list is empty.
        client.removeContentInfo(id);
        await("content deleted", () -> events.has("deleted [" + id + "]"));
        assertEquals(Collections.emptyList(), client.getContentIDList(null));
    }

    // S10
    @Test
    public void clientReceiverDecryptsTheResultSentWhileItHasNoCallback() throws Exception {
        behindActivation(port);
        int id = detect(0x2A);
        // With the callback removed, the service has only the SEND_CONTENTINFO broadcast for
        // delivering the result.
        client.unSetCallback();
        ContentReceiver receiver = registerReceiver();

        client.requestContentInfo(id, 2);
        await("content info broadcast", () -> receiver.received.containsKey(id));

        assertEquals(id + " Page http://127.0.0.1:" + port + "/page.html", describe(receiver.received.get(id)));
        // The callback saw nothing, so the described result came from the receiver alone.
        assertFalse(events.infos.containsKey(id));
    }

    // S5
    @Test
    public void serverDataIsUpdatedCountedAndRemoved() throws Exception {
        behindActivation(port);

        client.updateServerList();
        assertTrue(client.updateServerToken());
        assertEquals(0, client.verifyClient(true));
        await("server list and token updated", () -> events.has("serverList 0") && events.has("serverToken 0"));
        // A positive time shows the server list update was recorded.
        assertTrue(client.getLastServerListUpdatedTime() > 0);
        // These serial numbers are the fixed values the test expects after both updates.
        assertEquals(3, client.getServerTokenSerialNumber());
        assertEquals(7, client.getClientListSerialNumber());

        assertTrue(client.removeServerData(7));
        // After removeServerData the token serial reads -1 until the token is fetched again; the
        // second "serverToken 0" line then restores serial 3.
        assertEquals(-1, client.getServerTokenSerialNumber());
        assertTrue(client.updateServerToken());
        await("token fetched again", () -> events.count("serverToken 0") == 2);
        assertEquals(3, client.getServerTokenSerialNumber());
    }

    // S6
    @Test
    public void queryCacheServesRepeatsUntilItIsCleared() throws Exception {
        behindActivation(port);
        client.setServiceQueryCacheSize(5);
        client.setContentQueryCacheSize(4);
        // Both cache sizes read back as set.
        assertEquals(5, client.getServiceQueryCacheSize());
        assertEquals(4, client.getContentQueryCacheSize());
        int id = detect(0x2A);

        client.requestContentInfo(id, 2);
        await("first content info", () -> events.count("contentInfo " + id) == 1);
        // The stub's request count is taken after the first fetch; an unchanged count after the
        // second request shows it was answered from the query cache.
        int served = StubServer.requests(port).size();
        client.requestContentInfo(id, 2);
        await("second content info", () -> events.count("contentInfo " + id) == 2);
        assertEquals(served, StubServer.requests(port).size());
        // Clearing the cache makes the third request reach the server again, so the count grows.
        client.removeAllQueryCache();
        client.requestContentInfo(id, 2);
        await("third content info", () -> events.count("contentInfo " + id) == 3);
        assertTrue(StubServer.requests(port).size() > served);

        // Importing from content whose info is an ordinary page is still answered, with the line
        // "importedCache id 1 0".
        client.startImportCache(id);
        await("import answered", () -> events.has("importedCache " + id + " 1 0"));
    }

    // S6: a CacheImportMessage's entries answer a later request for an imported code without the server
    @Test
    public void importedCacheAnswersTheImportedCodeWithoutTheServer() throws Exception {
        behindActivation(port);
        // Code 0x60's content info is the cache-import message the import below reads.
        int id = detect(0x60);
        client.requestContentInfo(id, 2);
        await("cache-import message fetched", () -> events.count("contentInfo " + id) == 1);

        client.startImportCache(id);
        await("import answered", () -> events.count("importedCache") == 1);
        assertEquals("importedCache " + id + " 0 0", events.all().get(events.all().size() - 1));
        // The request count is taken after the import, so any later server request would show as
        // growth.
        int served = StubServer.requests(port).size();
        List<Integer> ids = client.getContentIDList(null);
        // Cast to Integer so List.remove(Object) is called rather than remove(int index); what is
        // left is the id the import added.
        assertTrue(ids.remove((Integer) id));
        int imported = ids.get(0);
        client.startDetectFromData(44100, 3);
        await("detecting", this::isDetecting);
        // Code 0x70 is detected as the imported content, reported through onContentUpdated rather
        // than as a new added content.
        assertTrue(client.requestDetectFromData(chars(Behind.pcm(1, 0x00, 0x70))));
        await("imported content detected", () -> events.has("updated " + imported + " 1"));
        client.stopDetectFromData();
        client.requestContentInfo(imported, 2);
        await("imported content info", () -> events.infos.containsKey(imported));

        assertEquals(imported + " Imported http://127.0.0.1:" + port + "/imported.html", describe(events.infos.get(imported)));
        // The request count is unchanged, so the imported entries answered the request without the
        // server.
        assertEquals(served, StubServer.requests(port).size());
    }

    // S6: the message's ID record (0060) has expired, so the import refetches it, here from a server that never answers
    @Test
    public void cancelImportCacheEndsTheImportWhileItRefetchesTheExpiredMessage() throws Exception {
        behindActivation(port);
        int id = detect(0x60);
        client.requestContentInfo(id, 2);
        await("cache-import message fetched", () -> events.count("contentInfo " + id) == 1);
        // The stub is stopped and a socket that accepts but never answers takes its port, so the
        // import's refetch connects and then hangs.
        StubServer.stop(port);
        try (ServerSocket silent = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"))) {
            List<Socket> held = Collections.synchronizedList(new ArrayList<>());
            // Accepts one connection and keeps it open; accept throws IOException once the server
            // socket is closed at the end of the try block.
            new Thread(() -> {
                try {
                    held.add(silent.accept());
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            client.startImportCache(id);
            // A held connection means the refetch is in flight, which is the moment the cancel
            // must interrupt.
            await("message refetched", () -> !held.isEmpty());
            client.cancelImportCache(id);
            await("import answered", () -> events.count("importedCache") == 1);

            // The event list is the failure message, showing which importedCache line arrived
            // instead.
            assertTrue(events.all().toString(), events.has("importedCache " + id + " 8 0"));
        }
    }

    // S7
    @Test
    public void decoderSettingsAndMetersFollowTheDetection() throws Exception {
        behindActivation(port);
        client.setConnectionTimeout(5.0);
        // The timeout reads back exactly, with a delta of 0.
        assertEquals(5.0, client.getConnectionTimeout(), 0);
        // 1024 is the FFT size before this test changes it.
        assertEquals(1024, client.getFftSize());
        client.setDecoderType(1);
        client.setCarrierFreq(20000);
        assertTrue(client.setFftSize(2048));

        client.startDetectFromData(44100, 3);
        await("detecting", this::isDetecting);
        // The meters are switched on after detection is running and before the data arrives, so
        // they measure that data.
        client.useSignalIntensity(true);
        client.useSignalLevel(true);
        assertTrue(client.requestDetectFromData(chars(Behind.pcm(1, 0x00, 0x2A))));
        await("content added", () -> events.count("added") == 1);

        assertEquals(3, client.getEventFilterParam());
        // The carrier set through the client is checked on the service's decode manager directly.
        assertEquals(20000, service.taskManager.decodeManager.getCarrierHz());
        assertTrue(client.getSignalIntensity() > 0);
        assertTrue(client.getSignalLevel() >= 0);
        assertNotNull(client.getSignalFreqBins(0));
        assertNotNull(client.getNoiseFreqBins(0));
        client.stopDetectFromData();
        await("detection stopped", () -> !isDetecting());
    }

    // S8
    @Test
    public void statusReportsTheServiceAndItsVersion() throws Exception {
        behindActivation(port);
        int id = detect(0x2A);

        // The status JSON is requested for the detected content; this test never sets a carrier,
        // so the carrier field holds whatever the service starts with.
        JSONObject status = new JSONObject(client.getServiceStatus(id));
        assertEquals(id, status.getInt("ID"));
        assertEquals("2.27", status.getJSONObject("Environment").getString("Version"));
        assertEquals(18667, status.getJSONObject("Settings").getInt("DecoderCarrierFrequency"));
        InfosoundServiceUtil.Version version = client.getServiceVersion();
        // getMajar is the API's own spelling.
        assertEquals(2, version.getMajar());
        assertEquals(27, version.getMinor());
    }

    // S9
    @Test
    public void removedOrClearedAppLosesItsContentAndRecord() throws Exception {
        behindActivation(port);
        // A second package's record is added so that removing that package can be seen not to
        // touch this client's record.
        ServiceTestSupport.activate(service.taskManager, port);
        deliverSystemBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ServiceTestSupport.PACKAGE)));
        await("other app's record removed", () -> !service.taskManager.isPackageBound(ServiceTestSupport.PACKAGE));
        // Removing the other package leaves this client activated.
        assertTrue(client.isActivated());

        int id = detect(0x2A);
        client.requestContentInfo(id, 2);
        await("content info sent", () -> events.infos.containsKey(id));
        // Clearing this package's data removes its record, and with it the content history and
        // content list for the id fetched above.
        deliverSystemBroadcast(new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.parse("package:" + pkg)));
        await("own record removed", () -> !service.taskManager.isPackageBound(pkg));

        assertEquals(null, service.taskManager.contentCache.getHistoryById(id));
        assertEquals(null, service.taskManager.getContentList(id));
    }

    // Rules and error paths

    @Test
    public void unverifiedClientIsAnsweredWithDefaults() throws Exception {
        // Bound straight through onBind without behindActivation, so the package has no activation
        // record, and each AIDL call passes the package name itself.
        IInfosoundService binder = IInfosoundService.Stub.asInterface(
                service.onBind(InfosoundServiceUtil.getBindInfosoundServiceIntent(app)));

        assertFalse(binder.startRecording(pkg, 0, 20000, 3));
        assertFalse(binder.startDetectFromDataWithoutCarrierFreq(pkg, 44100, 3));
        assertEquals(null, binder.getContentIDList(pkg, null));
        assertEquals(null, binder.getContentInfo(pkg, 0, 1));
        // Unverified callers get 3 here, while an activated client with real content gets 0 (see
        // the content info test).
        assertEquals(3, binder.getScrambleType(pkg, 0));
        assertFalse(binder.isRecording(pkg));
    }

    @Test
    public void dataIsRefusedWhileNoDetectionRuns() throws Exception {
        behindActivation(port);

        // Data is refused while no detection runs.
        assertFalse(client.requestDetectFromData(chars(Behind.pcm(1, 0x00, 0x2A))));
        // A rate one above 48000 does not start detection, and neither refusal adds any event.
        client.startDetectFromData(48000 + 1, 3);
        assertFalse(client.isDetectingFromData());
        assertEquals(Collections.emptyList(), events.all());
    }

    @Test
    public void recordingEndsOnItsTimeLimit() throws Exception {
        behindActivation(port);

        // With a 500 time limit and nothing fed to the microphone, recording ends on its own with
        // "state 1 1" instead of "state 1 0", and no content is added.
        assertTrue(client.startRecording(500, 3));
        await("recording timed out", () -> events.has("state 1 1"));

        assertFalse(client.isRecording());
        assertEquals(0, events.count("added"));
    }

    /** A start refused (-3) while the stopped run's thread is still alive leaves that stop in force. */
    @Test
    public void refusedRestartLeavesTheStoppedDecodeAndRecordingToEnd() throws Exception {
        // The gate blocks both onStarted callbacks until countDown, keeping each run's thread
        // alive across the stop and the refused restarts.
        CountDownLatch gate = new CountDownLatch(1);
        BlockingQueue<Object> finished = new LinkedBlockingQueue<>();
        DecodeManager decode = new DecodeManager(new DecodeEventListener() {
            @Override public void onStarted() { pass(gate); }
            @Override public void onValue(int value) { }
            @Override public void onData(int type, byte[] data) { }
            @Override public void onFinished(DecodeManager.Reason reason) { finished.add(reason); }
        });
        RecordManager record = new RecordManager(new RecordEventListener() {
            @Override public void onStarted() { pass(gate); }
            @Override public void onValue(int value) { }
            @Override public void onData(int type, byte[] data) { }
            @Override public void onFinished(RecordManager.Reason reason) { finished.add(reason); }
        });

        // The start calls return different success codes: 1 for decoding and 2 for recording.
        assertEquals(1, decode.startDecoding(44100));
        assertEquals(2, record.startRecording(0, false));
        decode.stop();
        record.stop();
        // Each manager refuses a restart with -3 while its stopped run's thread is still alive.
        assertEquals(-3, decode.startDecoding(44100));
        assertEquals(-3, record.startRecording(0, false));
        gate.countDown();

        // Compared as sets because the two threads may finish in either order; a poll that times
        // out after 10 s returns null, which makes the sets differ.
        assertEquals(new HashSet<>(Arrays.asList(DecodeManager.Reason.STOP_COMMAND, RecordManager.Reason.STOP_COMMAND)),
                new HashSet<>(Arrays.asList(finished.poll(10, TimeUnit.SECONDS), finished.poll(10, TimeUnit.SECONDS))));
    }

    /**
     * Restores the interrupt flag instead of swallowing it, so onStarted still returns.
     */
    private static void pass(CountDownLatch gate) {
        try {
            gate.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void unknownCodeIsAnsweredWithTheServersError() throws Exception {
        behindActivation(port);
        // Code 0x99 is one the server answers with 404.
        int id = detect(0x99);

        client.requestContentInfo(id, 2);
        await("error sent", () -> events.infos.containsKey(id));

        // The error is delivered as a result with error type 5, and its getErrorCode carries the
        // HTTP status.
        assertEquals(id + " error 5", describe(events.infos.get(id)));
        assertEquals(404, ((ServerConnectError) events.infos.get(id).getError()).getErrorCode());
        List<String> resolve = events.all();
        // Only the resolve lines are kept: resolving starts with "resolve 1 0" and ends with
        // "resolve 0 2".
        resolve.removeIf(l -> !l.startsWith("resolve"));
        assertEquals(Arrays.asList("resolve 1 0", "resolve 0 2"), resolve);
    }

    @Test
    public void cancelEndsAPendingRequestWithTheCancelError() throws Exception {
        // Port 0 takes any free port; the accepted connection is never answered, so the request
        // stays pending.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            List<Socket> held = Collections.synchronizedList(new ArrayList<>());
            Thread accept = new Thread(() -> {
                try {
                    held.add(silent.accept());
                } catch (IOException closed) {
                    // the test is over
                }
            });
            accept.start();
            // The activation record points at the silent socket's port, so the content request
            // goes there.
            behindActivation(silent.getLocalPort());
            client.setConnectionTimeout(3);

            client.requestContentInfo("page-002A", "01:2", 2);
            await("request sent", () -> !held.isEmpty());
            // Cancelled only after the connection is accepted, so the cancel meets a request that
            // is already pending.
            client.cancelRequestContentInfo("page-002A", "01:2");
            await("cancel answered", () -> events.count("contentInfo") > 0);

            // A cancelled request is answered with result -1 and error type 8.
            assertTrue(events.all().toString(), events.has("contentInfo -1 error 8"));
        }
    }
}

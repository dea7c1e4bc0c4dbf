/*
 * Exercises the service layer's server steps against a local stub server: the load-balancing
 * server list, the client list and its device rules, the server token, the stored activation
 * record and the AcceptRange frame filter. Each test starts from a process with no leftover
 * singletons and an app record saved as a successful activation leaves it, naming the stub as IDR
 * server and accepting AssignCode 01:2 with ids 0000 to 00FF. Request counts come from the stub's
 * log of request lines.
 */
package com.dalratix.android.infosound.service;

import static com.dalratix.android.infosound.service.ServiceTestSupport.PACKAGE;
import static com.dalratix.android.infosound.service.ServiceTestSupport.USER_AGENT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.server.ServerListListener;
import com.dalratix.android.infosound.service.server.ServerListManeger;
import com.dalratix.android.infosound.service.server.ServerListManeger.ServerListSuccessCode;
import com.dalratix.android.infosound.service.utility.FileUtil;
import com.dalratix.android.infosound.service.utility.InfoSoundPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Server list, client list, token, app-info store and AcceptRange against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFoundationTest {
    private Application app;
    private int port;
    private InfosoundServiceTaskManager service;

    @Before
    public void setUp() throws Exception {
        app = ServiceTestSupport.freshProcess();
        // The stub picks a free port, and activate writes that port into the activation JSON, so
        // activation must run after startStub.
        port = ServiceTestSupport.startStub();
        service = ServiceTestSupport.taskManager(app);
        ServiceTestSupport.activate(service, port);
    }

    @After
    public void tearDown() {
        StubServer.stop(port);
    }

    /**
     * Counts exact matches of a method-and-path line in the stub's log; a line that differs in any
     * character is not counted.
     */
    private int served(String request) {
        return Collections.frequency(StubServer.requests(port), request);
    }

    /** Records the outcome, as ServerListCallback does. */
    private static final class Outcome implements ServerListListener {
        /**
         * Outcomes are appended in call order, so the second request's code sits at index 1.
         */
        final List<Object> results = new ArrayList<>();

        @Override
        public void onSuccess(ServerListSuccessCode code) {
            results.add(code);
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    }

    @Test
    public void lbListIsInstalledThenAnsweredNotModified() {
        // UpdateServerListTask.sendRequest: the hosts are the activation record's IDRServerList
        List hosts = service.appManagerWrapper.getSolutionServerList(PACKAGE);
        Outcome outcome = new Outcome();

        // ServerListCache was cleared in set-up, so this first call is expected to download and
        // install the list, and the saved file must carry the host path /idr.
        service.serverListManager.requestServerList(USER_AGENT, outcome, 5, hosts);
        assertEquals(Arrays.asList(ServerListSuccessCode.REPONSE_STATE_CODE_UPDATE_SUCCESS), outcome.results);
        assertTrue(FileUtil.readFileString(app, "server_list.json").contains("\"path\":\"/idr\""));

        service.serverListManager.requestServerList(USER_AGENT, outcome, 5, hosts);
        assertEquals(ServerListSuccessCode.REPONSE_STATE_CODE_NO_NEED_UPDATE, outcome.results.get(1));
        assertEquals(2, served("GET /load-balancing/LB-list.json"));
        assertEquals(1, served("GET /load-balancing/LB-list.json.md5"));
    }

    @Test
    public void clientListIsFetchedWithItsMd5AndVerifiesTheDevice() {
        assertEquals(0, service.updateClientList(PACKAGE, -1));

        assertEquals(1, served("GET /load-balancing/client-list3-android.json.md5"));
        assertEquals(7, InfoSoundPreferences.getVerifyClientSerialNumber(app));
        assertEquals(0, service.appManagerWrapper.getApplicationData(PACKAGE).status);
    }

    @Test
    public void clientListRulesGiveUnsupportedOrUnknown() {
        // The wildcard entry matches any model, and its rule bounds OS below 99 and SDK above 0,
        // which the test expects to mark the device unsupported (1); a list naming only another
        // model leaves it unknown (2).
        assertEquals(1, ServerListManeger.parseClientListJson(app,
                "{\"ClientList\":[{\"Model\":\"*\",\"Verified\":true,\"UnSupported\":[{\"OS\":\"<99\",\"SDK\":\">0\"}]}]}"));
        assertEquals(2, ServerListManeger.parseClientListJson(app,
                "{\"ClientList\":[{\"Model\":\"no-such-model\",\"Verified\":true}]}"));
    }

    @Test
    public void serverTokenIsFetchedCheckedDecryptedAndSaved() {
        // UpdateServerTokenTask
        assertEquals(0, service.updateServerToken(PACKAGE, false, -1));

        // P01 in the path is the ProviderCode of the activation JSON.
        assertEquals(1, served("GET /load-balancing/token/P01.enc.md5"));
        assertEquals(3, service.appManagerWrapper.getServerTokenLastUpdate(PACKAGE));
    }

    @Test
    public void appInfoRecordIsReadBackFromTheDatabase() throws Exception {
        // Dropping the singletons again, the app-info cache among them, makes the read below come
        // from the database rather than from memory.
        ServiceTestSupport.freshProcess();

        ContentAcceptConfig read = new ApplicationManagerWrapper(app).getApplicationData(PACKAGE);
        assertEquals(ServiceTestSupport.activationJson(port), read.primaryConfig);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, read.rawData);
        assertTrue(read.autoRetry);
    }

    @Test
    public void frameIsAcceptedOnlyInsideItsAcceptRange() {
        ApplicationManagerWrapper apps = service.appManagerWrapper;

        // A frame is {code, id high byte, id low byte}: code 1 with id 002A lies within 0000 to
        // 00FF and yields the package, while id 0100 is past End and code 2 is not assigned, so
        // both give null rather than an empty list.
        assertEquals(Arrays.asList(PACKAGE), apps.getPackageNamesFilteredFrame(new byte[] {1, 0x00, 0x2A}, false));
        assertNull(apps.getPackageNamesFilteredFrame(new byte[] {1, 0x01, 0x00}, false));
        assertNull(apps.getPackageNamesFilteredFrame(new byte[] {2, 0x00, 0x2A}, false));
    }
}

package com.dalratix.android.infosound.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalratix.android.infosound.service.server.ServerListCache;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Shared set-up of the service tests: the stub server with src/test/resources/stubserver/service-data.json,
 * a process with no singletons left from an earlier test, and the app record a successful activation
 * leaves (the activation JSON names the stub server as the client's IDR server).
 */
final class ServiceTestSupport {
    static final String PACKAGE = "com.example.client";
    static final String PROVIDER = "P01";
    static final String SECRET = "00112233445566778899aabbccddeeff";
    static final String USER_AGENT = "INFOSOUND/1.0 (Android 15; en-US; ISUV test; 2.27; 0) test";

    private ServiceTestSupport() {
    }

    static int startStub() throws IOException {
        try (InputStream in = ServiceTestSupport.class.getResourceAsStream("/stubserver/service-data.json")) {
            return StubServer.start(new String(in.readAllBytes(), StandardCharsets.UTF_8), 0);
        }
    }

    /**
     * Drops the process-wide singletons (databases, app-info cache, server-list cache) as a new
     * process starts without them, and grants the phone-state permission the manifest declares.
     */
    static Application freshProcess() throws ReflectiveOperationException {
        String[] holders = {"frame.AppInfoDatabase", "content.database.ContentDatabase",
                "content.database.HistoryDatabaseHelper", "content.database.ContentInfoDatabase",
                "content.database.CouponDatabase", "content.database.StampRallyDatabase",
                "content.database.PrefetchDatabase", "content.database.CacheImportDatabase",
                "content.database.PreviewDatabase", "content.database.RelationDatabase"};
        for (String holderName : holders) {
            Class<?> holder = Class.forName("com.dalratix.android.infosound.service." + holderName);
            for (String name : new String[] {"instance", "cache"}) {
                try {
                    Field field = holder.getDeclaredField(name);
                    field.setAccessible(true);
                    if (field.get(null) instanceof SQLiteOpenHelper) {
                        ((SQLiteOpenHelper) field.get(null)).close();
                    }
                    field.set(null, null);
                } catch (NoSuchFieldException absent) {
                    // only AppInfoDatabase keeps a cache
                }
            }
        }
        ServerListCache.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    /** The activation JSON a provider hands its client, with the stub server as IDR server. */
    static String activationJson(int port) {
        return "{\"ProviderCode\":\"" + PROVIDER + "\",\"ServerTokenSecret\":\"" + SECRET + "\","
                + "\"IDRServerList\":{\"hosts\":[{\"name\":\"127.0.0.1\",\"expire\":4102412400,\"path\":\"/idr\","
                + "\"protocols\":{\"http\":" + port + "}}]},"
                + "\"AcceptRange\":[{\"AssignCode\":\"01:2\",\"Begin\":\"0000\",\"End\":\"00FF\"}],"
                + "\"AcceptMessage\":[{\"Type\":\"*\",\"Priority\":1}]}";
    }

    /** The service's task manager, as InfosoundService makes it. */
    static InfosoundServiceTaskManager taskManager(Context context) {
        return new InfosoundServiceTaskManager(context, null);
    }

    /** What ActivationTask2 saves on success, with the activation JSON the test writes. */
    static void activate(InfosoundServiceTaskManager service, int port) {
        assertTrue(service.appManagerWrapper.setApplicationData(PACKAGE, System.currentTimeMillis(),
                new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, activationJson(port), true, null));
    }
}

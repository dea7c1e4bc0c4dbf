package com.dalratix.android.infosoundbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.dalratix.android.infosound.service.api.AbstractInfosoundServiceConnection;
import com.dalratix.android.infosound.service.api.InfosoundService;
import com.dalratix.android.infosound.service.api.InfosoundServiceUtil;
import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.frame.ApplicationDataManager;
import com.dalratix.android.infosound.service.server.ServerListCache;
import com.dalratix.android.infosound.service.utility.CryptUtil;
import com.dalratix.android.infosoundbrowser.error.AlertActivity;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;

import host.Launcher;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Key;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Shared fixture of the app tests (package com.dalratix.android.infosoundbrowser).
 * <ul>
 * <li>{@link #startServer()}: the stub server on 127.0.0.1 with src/test/resources/stubserver/browser-data.json
 * (code 1, id "002A" resolves to the URL message "Sample page" at {base}/files/page.html).</li>
 * <li>{@link #activate(Launcher, int)}: after the app's own start (whose activation refuses, as the licence
 * check must), makes the state a successful activation leaves by the test's own calls to the project's code:
 * the service's activation record for the app's package (ApplicationDataManager, with {@link #activationJson}),
 * the client's session key (KeyStorage) and ready flag, and in the browser service what the engine connection
 * and activate() set before they post ServiceHandler message 0, then message 0 itself. Nothing in src/main
 * makes or skips a key.</li>
 * <li>{@link #launch}: the app's start as a new process (static singletons of earlier tests dropped); end each
 * test with {@code launcher.stop()} so that none of its recording or requests run on into the next.</li>
 * <li>{@link #toMain}: the same, then the main screen with the terms agreed to (which starts decoding when
 * "starting_decode" is on, its default); {@link #until} and {@link #click} run and press.</li>
 * <li>{@link #pcm(byte...)}: 44.1 kHz PCM carrying a payload in the format of stubs/native/decoder_stub.c;
 * a frame is {code, id bytes} (FilterTables), e.g. {@code pcm(1, 0x00, 0x2A)}.</li>
 * </ul>
 */
public final class Behind {
    public static final String PROVIDER = "P01";
    public static final String SECRET = "00112233445566778899aabbccddeeff";

    private Behind() {
    }

    /** Starts the stub server with the shared browser data; returns its port. */
    public static int startServer() throws Exception {
        return StubServer.start(data(), 0);
    }

    /** The shared stub-server data (JSON text), for a test to extend or alter before StubServer.start(json, 0). */
    public static String data() throws Exception {
        try (InputStream in = Behind.class.getResourceAsStream("/stubserver/browser-data.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The activation JSON a provider hands its client: the stub server as IDR server, code 01:2 accepted. */
    public static String activationJson(int port) {
        return "{\"ProviderCode\":\"" + PROVIDER + "\",\"ServerTokenSecret\":\"" + SECRET + "\","
                + "\"IDRServerList\":{\"hosts\":[{\"name\":\"127.0.0.1\",\"expire\":4102412400,\"path\":\"/idr\","
                + "\"protocols\":{\"http\":" + port + "}}]},"
                + "\"AcceptRange\":[{\"AssignCode\":\"01:2\",\"Begin\":\"0000\",\"End\":\"00FF\"}],"
                + "\"AcceptMessage\":[{\"Type\":\"*\",\"Priority\":1}]}";
    }

    /**
     * Launches the app as a new process starts it: first the singletons and caches that an earlier test of the
     * same Robolectric sandbox left in static fields (open databases, daos, managers, the session key) are dropped.
     */
    public static void launch(Launcher launcher) throws Exception {
        freshProcess();
        launcher.launch();
    }

    /** Drops the static singletons and caches an earlier test left (call it before touching the app's data). */
    public static void freshProcess() throws Exception {
        String anchor = "com/dalratix/android/infosoundbrowser/service/InfosoundBrowserService.class";
        Path root = Paths.get(Behind.class.getClassLoader().getResource(anchor).toURI()).getParent()
                .getParent().getParent().getParent().getParent().getParent();
        List<Path> classes;
        try (Stream<Path> walk = Files.walk(root)) {
            classes = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : classes) {
            String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            try {
                Class<?> type = Class.forName(name, true, Behind.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType().isPrimitive()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value instanceof SQLiteOpenHelper) {
                        ((SQLiteOpenHelper) value).close();
                    }
                    if (value instanceof SQLiteOpenHelper || value instanceof Key || field.getType() == type
                            || field.getName().equals("cache")) {
                        field.set(null, null);
                    }
                }
            } catch (Throwable skipped) {
                // a class that can't load here holds nothing
            }
        }
        ServerListCache.clear();
    }

    /**
     * Launches the app when nothing runs yet, lets its activation refuse, makes the state of a successful
     * activation, runs the browser's message 0 path, then closes the refusal's alert (back).
     * Returns the browser service.
     */
    public static InfosoundBrowserService activate(Launcher launcher, int port) throws Exception {
        if (launcher.top() == null) {
            launch(launcher);
        }
        until(launcher, () -> launcher.top() instanceof AlertActivity, 10000);
        // a second refusal (see below) may still be on its way: it would undo what follows
        launcher.run(1000);
        Context context = launcher.app;
        String pkg = context.getPackageName();

        // The service's record, as ActivationTask2 saves it (ApplicationManagerWrapper.setApplicationData).
        Key key = CryptUtil.deriveDeviceKey(context, pkg);
        ContentAcceptConfig record = new ContentAcceptConfig();
        record.name = pkg;
        record.cachedSerial = System.currentTimeMillis();
        record.rawData = key.getEncoded();
        record.primaryConfig = activationJson(port);
        record.autoRetry = true;
        if (!new ApplicationDataManager(context).setApplicationData2(record)) {
            throw new IllegalStateException("activation record not saved");
        }

        // The client's session key and ready flag, as InfosoundService.activation keeps them.
        Class<?> keyStorage = Class.forName("com.dalratix.android.infosound.service.api.KeyStorage");
        Method saveKey = keyStorage.getDeclaredMethod("saveKey", Context.class, Key.class);
        saveKey.setAccessible(true);
        saveKey.invoke(null, context, key);
        set(InfosoundService.class, null, "serviceReady", true);

        // The browser's engine connection (ServiceConnectionCallback without its activation thread).
        InfosoundService[] engine = new InfosoundService[1];
        context.bindService(InfosoundServiceUtil.getBindInfosoundServiceIntent(context),
                new AbstractInfosoundServiceConnection(context) {
                    @Override
                    protected void onInfosoundServiceServiceConnected(ComponentName name, InfosoundService service) {
                        engine[0] = service;
                    }

                    @Override
                    protected void onInfosoundServiceServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        launcher.run(0);
        InfosoundBrowserService browser = launcher.service(InfosoundBrowserService.class);
        browser.infosoundService = engine[0];
        set(InfosoundBrowserService.class, browser, "ready", true);
        browser.setCallback((InfosoundService.Callback) get(browser, "infosoundCallback"));
        // What activate() leaves before it posts message 0: the client list a successful activation fetches
        // (here through the client API), and verifyClient(false) read from it.
        engine[0].verifyClient(true);
        set(InfosoundBrowserService.class, browser, "verifyResult", engine[0].verifyClient(false));
        set(InfosoundBrowserService.class, browser, "activated", true);
        ((Handler) get(browser, "handler")).obtainMessage(0, 0, 0).sendToTarget();
        launcher.run(0);
        // The refusal's alerts close (back); the screen beneath resumes and registers with a ready service.
        // (Robolectric connects a repeated bind of one connection again, so the refusal may have run twice.)
        for (Activity alert = launcher.top(); alert instanceof AlertActivity; alert = launcher.top()) {
            alert.finish();
            launcher.run(0);
        }
        return browser;
    }

    /** {@link #activate}, then the splash runs out and the terms dialog is agreed to; returns the main screen. */
    public static Activity toMain(Launcher launcher, int port) throws Exception {
        activate(launcher, port);
        until(launcher, () -> launcher.top() instanceof CustomizableMainActivity, 10000);
        click(AlertDialog.BUTTON_POSITIVE);
        launcher.run(0);
        return launcher.top();
    }

    /** Runs the launcher in 100 ms steps until the condition holds (at most the given time); returns it. */
    public static boolean until(Launcher launcher, BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            launcher.run(100);
        }
        return condition.getAsBoolean();
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the latest dialog shown. */
    public static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /**
     * 16-bit mono PCM at 44100 Hz for a payload (stubs/native/decoder_stub.c): 0.2 s silence, 8 tone symbols,
     * 1 silent symbol, the length byte, the payload bytes (MSB first), 0.2 s silence. A symbol is 441 samples;
     * a tone is a 2205 Hz sine of amplitude 8000.
     */
    public static short[] pcm(int... payload) {
        int symbol = 441;
        int lead = 8820;
        StringBuilder bits = new StringBuilder("111111110");
        bits.append(byteBits(payload.length));
        for (int b : payload) {
            bits.append(byteBits(b));
        }
        short[] out = new short[lead * 2 + bits.length() * symbol];
        for (int s = 0; s < bits.length(); s++) {
            if (bits.charAt(s) == '1') {
                for (int i = 0; i < symbol; i++) {
                    int n = s * symbol + i;
                    out[lead + n] = (short) (8000 * Math.sin(2 * Math.PI * 2205 * n / 44100.0));
                }
            }
        }
        return out;
    }

    private static String byteBits(int b) {
        String s = Integer.toBinaryString((b & 0xFF) | 0x100);
        return s.substring(1);
    }

    static Object get(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}

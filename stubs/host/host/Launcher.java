/*
 * Stand-in for the Android host: the device's system server and home-screen launcher, played under
 * Robolectric. Robolectric records startActivity/startService/bindService but starts no component
 * by itself; this class does that part of the host and no more. It grants the permissions the
 * manifest declares (as a user would), launches the manifest's LAUNCHER activity, creates each
 * service the app starts or binds (from the manifest) and hands its onBind binder to the caller,
 * starts each activity the app starts (results go back to the caller), runs the main looper and the
 * clock, feeds the microphone with the PCM it is given, and prints what is on screen.
 * Tests and the start command (Start) use the same launcher.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Launcher {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> services = new LinkedHashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final ArrayDeque<short[]> microphone = new ArrayDeque<>();
    /** Intents for other apps' activities, which this host does not run. */
    public final List<Intent> external = new ArrayList<>();
    private int startId;
    private int boundSeen;

    public Launcher() throws Exception {
        String pkg = app.getPackageName();
        String[] permissions = app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        // As on a device, unbinding does not report the connection as lost.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setNamespaceAware(true);
        Element manifest = factory.newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList declared = manifest.getElementsByTagName("service");
        for (int i = 0; i < declared.getLength(); i++) {
            Element service = (Element) declared.item(i);
            String name = service.getAttributeNS(ANDROID, "name");
            ComponentName component = new ComponentName(pkg, name.startsWith(".") ? pkg + name : name);
            IBinder binder = new ServiceBinder(component);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, binder);
            NodeList actions = service.getElementsByTagName("action");
            for (int a = 0; a < actions.getLength(); a++) {
                Intent intent = new Intent(((Element) actions.item(a)).getAttributeNS(ANDROID, "name")).setComponent(component);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
            }
        }
        // The device plays the sound files the app opens (Robolectric knows none of them by itself).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return readMicrophone(audioData, offsetInShorts, sizeInShorts);
            }
        });
    }

    /** Launches the manifest's LAUNCHER activity and runs until the screen settles. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        run(0);
        return top();
    }

    /** Runs the looper and the clock for the given time, serving what the app starts; waits for background work. */
    public void run(long millis) {
        long step = 100;
        long left = millis;
        do {
            for (int settle = 0; settle < 5; settle++) {
                shadowOf(Looper.getMainLooper()).idle();
                serve();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            long now = Math.min(step, left);
            if (now > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now));
            }
            left -= now;
        } while (left > 0);
    }

    /**
     * Ends the app as the host ends its process: destroys the running activities and services (a later
     * launcher in the same JVM then finds no recording or request of this one still running).
     */
    public void stop() {
        // as on a device, only the activity on top is resumed, so only it is paused
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).pause();
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.remove(i).stop().destroy();
        }
        // the last created first: a client finishes its onCreate (and is recorded) after the service it binds
        List<Service> running = new ArrayList<>(services.values());
        for (int i = running.size() - 1; i >= 0; i--) {
            running.get(i).onDestroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Queues PCM (16-bit mono samples) for the microphone; silence follows once it is used up. */
    public synchronized void feedMicrophone(short[] pcm) {
        microphone.add(pcm.clone());
    }

    private synchronized int readMicrophone(short[] out, int offset, int size) {
        int done = 0;
        while (done < size && !microphone.isEmpty()) {
            short[] head = microphone.poll();
            int n = Math.min(head.length, size - done);
            System.arraycopy(head, 0, out, offset + done, n);
            if (n < head.length) {
                microphone.addFirst(java.util.Arrays.copyOfRange(head, n, head.length));
            }
            done += n;
        }
        java.util.Arrays.fill(out, offset + done, offset + size, (short) 0);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }

    /** The activity on top, or null when none is left. */
    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** A running service of the app, created by a start or a bind. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        return (T) services.get(type.getName());
    }

    /** What is on screen: the top activity and, above it, a showing dialog; visible texts, one a line. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        out.append("activity: ").append(activity == null ? "none" : activity.getClass().getName()).append('\n');
        if (activity != null) {
            texts(activity.getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** Draws the top window into a PNG under target/. */
    public File screenshot(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void serve() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            startActivity(started);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                boolean resumed = i == activities.size() - 1;
                activities.remove(i);
                finish(controller, resumed, i > 0 ? activities.get(i - 1).get() : null);
                if (i == activities.size() && i > 0) {
                    activities.get(i - 1).resume().visible();
                }
            }
        }
        int binds = shadowOf(app).getBoundServiceConnections().size() - boundSeen;
        boundSeen += binds;
        List<Intent> intents = new ArrayList<>();
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            intents.add(started);
        }
        // A bind is recorded as a started service too: the last binds of the batch are the bound ones.
        for (int i = 0; i < intents.size() - Math.max(0, binds); i++) {
            Intent intent = intents.get(i);
            ComponentName component = intent.getComponent() != null ? intent.getComponent()
                    : app.getPackageManager().resolveService(intent, 0).getComponentInfo().getComponentName();
            service(component, intent).onStartCommand(intent, 0, ++startId);
        }
    }

    private Service service(ComponentName component, Intent intent) {
        Service service = services.get(component.getClassName());
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(component.getClassName(), service);
        }
        return service;
    }

    private void startActivity(Intent intent) {
        android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : resolved == null ? null : resolved.activityInfo.getComponentName();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            // Another app's screen (a browser, the mailer, the dialer): not part of this device.
            external.add(intent);
            return;
        }
        Activity current = top();
        if (current != null && current.getClass().getName().equals(component.getClassName())
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            // as on a device, the activity is paused before it receives the new intent and resumed after
            activities.get(activities.size() - 1).pause().newIntent(intent).resume();
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (current != null) {
            activities.get(activities.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        controller.setup();
    }

    private void finish(ActivityController<? extends Activity> controller, boolean resumed, Activity caller) {
        ShadowActivity finished = shadowOf(controller.get());
        // a device pauses only the resumed activity; one below the top is paused already
        (resumed ? controller.pause() : controller).stop().destroy();
        if (caller != null) {
            ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
            if (request != null) {
                shadowOf(caller).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
            }
        }
    }

    /** The binder handed to a binding client: the service is created on first use, as the host does before it answers. */
    private final class ServiceBinder extends Binder {
        private final ComponentName component;
        private IBinder binder;

        ServiceBinder(ComponentName component) {
            this.component = component;
        }

        private IBinder binder() {
            if (binder == null) {
                Intent intent = new Intent().setComponent(component);
                binder = service(component, intent).onBind(intent);
            }
            return binder;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return binder().queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            return binder().transact(code, data, reply, flags);
        }
    }
}

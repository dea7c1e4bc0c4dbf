/*
 * The app's start under the host stand-in (Launcher): starts the stub server with its example data
 * on 127.0.0.1, launches the app, runs it for the time given (-Dstart.seconds, default 8), prints
 * what is on screen and writes a PNG of the window to target/start.png.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        int port = StubServer.start(Paths.get("stubs/server/stubserver/example-data.json"), 0);
        try {
            Launcher launcher = new Launcher();
            launcher.launch();
            launcher.run(Long.getLong("start.seconds", 8) * 1000);
            System.out.println("stub server: http://127.0.0.1:" + port);
            System.out.println(launcher.screen());
            System.out.println("screenshot: " + launcher.screenshot("start"));
        } finally {
            StubServer.stop(port);
        }
    }
}

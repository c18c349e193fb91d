// Stand-in for the Android device's launcher: Robolectric hosts the app on a tablet screen. It starts the
// backend and set-top box stand-ins on this machine, points the bootstrap_url setting at them, launches the
// manifest's launcher activity, lets it run its start and writes a screenshot of the screen reached.
// Run by stubs/start.sh; settings: -Dstub.port (backend, default 8480), -Dstb.port (set-top box, default
// 8481), -Dsignin=true (also sign in through the stand-in page and show the main screen).
package pt.nos.flic.stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pt.nos.flic.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() {
		AppDriver app = AppDriver.start(Integer.getInteger("stub.port", 8480), Integer.getInteger("stb.port", 8481));
		try {
			System.out.println("backend: " + app.backend.url() + "/bootstrap, set-top box: " + app.stb.discoveryUrl());
			app.launch();
			System.out.println("screenshot: " + AppDriver.screenshot(app.top(), "start-login"));
			if (Boolean.getBoolean("signin")) {
				app.completeSignIn();
				System.out.println("screenshot: " + AppDriver.screenshot(app.top(), "start-main"));
			}
		} finally {
			app.stop();
		}
	}
}

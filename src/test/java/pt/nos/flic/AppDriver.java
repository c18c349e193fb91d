package pt.nos.flic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.nos.flic.stubs.BackendStub;
import pt.nos.flic.stubs.StbStub;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.login.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would: starts the stubs/ backend and set-top box stand-in on loopback, points the
 * bootstrap_url setting at them, launches the manifest's launcher activity and follows the activities it
 * starts, handing results back to the activity that asked for them.
 *
 * Typical use: {@code AppDriver app = AppDriver.start(); TopBarFragmentActivity top = app.signIn(); ... app.stop();}
 */
public class AppDriver {

	public final BackendStub backend;
	public final StbStub stb;

	/** The activities on screen, the last one on top, each with the intent that started it. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> startIntents = new ArrayList<>();

	private AppDriver(BackendStub backend, StbStub stb) {
		this.backend = backend;
		this.stb = stb;
	}

	/** Starts the stand-ins and points the app's setting at them; the tour is marked as seen. */
	public static AppDriver start() {
		return start(0, 0);
	}

	/** As {@link #start()}, on the given loopback ports (0 takes free ones). */
	public static AppDriver start(int backendPort, int stbPort) {
		ShadowPausedAsyncTask.overrideExecutor(AppDriver::runInBackground);
		BackendStub backend;
		try {
			backend = BackendStub.start(backendPort, null);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		JSONArray boxes = backend.data.optJSONArray("setTopBoxes");
		String[] macs = new String[boxes.length()];
		for (int i = 0; i < macs.length; i++)
			macs[i] = boxes.optJSONObject(i).optString("MacId");
		StbStub stb = StbStub.start(stbPort, macs);
		backend.remoteUrl = stb.discoveryUrl();
		AppDriver app = new AppDriver(backend, stb);
		app.setBootstrapUrl(backend.url() + "/bootstrap");
		app.setTourVisited(true);
		return app;
	}

	public void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			try { stack.get(i).pause().stop().destroy(); } catch (RuntimeException e) {}
		}
		stack.clear();
		backend.stop();
		stb.stop();
	}

	public void setBootstrapUrl(String url) {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("bootstrap_url", url).commit();
	}

	public void setTourVisited(boolean visited) {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("tour_visited", visited).commit();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the manifest's launcher activity and lets it run its start. */
	public LoginActivity launch() {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return push(LoginActivity.class, launcher);
	}

	/** Launches the app, does the WebView's part of the sign-in page and returns the main screen. */
	public TopBarFragmentActivity signIn() {
		launch();
		return completeSignIn();
	}

	/**
	 * The WebView renders nothing here, so this loads the sign-in page that LoginActivity asked for from the
	 * stand-in, follows its sign-in link and hands the resulting callback URL to the activity's own client.
	 */
	public TopBarFragmentActivity completeSignIn() {
		LoginActivity login = (LoginActivity) top();
		WebView webView = login.loginWebView;
		String pageUrl = shadowOf(webView).getLastLoadedUrl();
		for (int i = 0; pageUrl == null && i < 10; i++) {
			idle();
			pageUrl = shadowOf(webView).getLastLoadedUrl();
		}
		try {
			String page = get(pageUrl);
			shadowOf(webView).getWebViewClient().onPageFinished(webView, pageUrl);
			Matcher m = Pattern.compile("id=\"signin\"[^>]*href=\"([^\"]+)\"|href=\"([^\"]+)\"[^>]*id=\"signin\"").matcher(page);
			if (!m.find())
				throw new AssertionError("no sign-in link on " + pageUrl);
			String link = new URL(new URL(pageUrl), (m.group(1) != null ? m.group(1) : m.group(2)).replace("&amp;", "&")).toString();
			HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
			c.setInstanceFollowRedirects(false);
			String callback = c.getHeaderField("Location");
			c.disconnect();
			if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback))
				throw new AssertionError("the app did not take the callback " + callback);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return follow(TopBarFragmentActivity.class);
	}

	public static String get(String url) throws java.io.IOException {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** The activity on top. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Starts the activity that the top one asked for last (it must be of the given class), lets it run and
	 * returns it.
	 */
	public <T extends Activity> T follow(Class<T> activityClass) {
		idle();
		Intent next = shadowOf(top()).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(activityClass.getName()))
			throw new AssertionError("expected " + activityClass.getSimpleName() + " to start, got " + next);
		return push(activityClass, next);
	}

	private <T extends Activity> T push(Class<T> activityClass, Intent intent) {
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause();
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
		stack.add(controller);
		startIntents.add(intent);
		controller.setup();
		idle();
		return controller.get();
	}

	/**
	 * Closes the top activity if it has finished, handing its result to the one below as Android does, and
	 * returns the one now on top.
	 */
	public Activity back() {
		idle();
		int i = stack.size() - 1;
		Activity finished = stack.get(i).get();
		if (!finished.isFinishing())
			throw new AssertionError(finished.getClass().getSimpleName() + " has not finished");
		ShadowActivity shadow = shadowOf(finished);
		Intent startIntent = startIntents.remove(i);
		stack.remove(i).pause().stop().destroy();
		if (!stack.isEmpty()) {
			try {
				shadowOf(top()).receiveResult(startIntent, shadow.getResultCode(), shadow.getResultIntent());
			} catch (RuntimeException e) {
				// It was started without asking for a result.
			}
			stack.get(stack.size() - 1).resume();
		}
		idle();
		return top();
	}

	/** Presses the system back button on the top activity and closes it as {@link #back()} does. */
	public Activity pressBack() {
		top().onBackPressed();
		return back();
	}

	private static final ExecutorService background = Executors.newCachedThreadPool();
	private static final AtomicInteger inFlight = new AtomicInteger();

	/** Runs the app's AsyncTasks (its HTTP requests), counting them from the moment they are handed in. */
	private static void runInBackground(Runnable task) {
		inFlight.incrementAndGet();
		background.execute(() -> {
			try {
				task.run();
			} finally {
				inFlight.decrementAndGet();
			}
		});
	}

	/**
	 * Runs the main looper until the app is quiet: no task due on the main thread and no AsyncTask (HTTP
	 * request) in flight, for a short while; gives up after thirty seconds.
	 */
	public static void idle() {
		long deadline = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = inFlight.get() > 0;
			quiet = busy ? 0 : quiet + 1;
			try { Thread.sleep(busy ? 20 : 10); } catch (InterruptedException e) { return; }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a PNG of what the activity shows (use with GraphicsMode NATIVE) and returns the file. */
	public static File screenshot(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return file;
	}
}

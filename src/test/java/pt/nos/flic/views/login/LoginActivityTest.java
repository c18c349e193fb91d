package pt.nos.flic.views.login;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import pt.nos.flic.AppDriver;
import pt.nos.flic.R;
import pt.nos.flic.customui.IFAlertActivity;
import pt.nos.flic.customui.IFSecretConfigActivity;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.base.TopBarFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private AppDriver app;

	@After
	public void tearDown() {
		if (app != null) app.stop();
	}

	/** Idles until the condition holds (requests run on other threads), for a few seconds at most. */
	static void waitUntil(BooleanSupplier done) {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) AppDriver.idle();
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The page loads only after requests on other threads finish, so the URL is polled first; it
	 * must then point at the backend's /oauth/authorize.
	 */
	private void waitForSignInPage(LoginActivity login) {
		waitUntil(() -> shadowOf(login.loginWebView).getLastLoadedUrl() != null);
		assertTrue(shadowOf(login.loginWebView).getLastLoadedUrl().startsWith(app.backend.url() + "/oauth/authorize"));
	}

	private TopBarFragmentActivity signIn() {
		// Starting with no stored user makes each call begin signed out, whatever an earlier step
		// left behind.
		Shared.setUser(null);
		waitForSignInPage(app.launch());
		TopBarFragmentActivity top = app.completeSignIn();
		// The user is stored on another thread, so this waits until both the button is enabled and
		// Shared.user() is set before callers use either.
		waitUntil(() -> top.loginButton.isEnabled() && Shared.user() != null);
		return top;
	}

	private LogoutLayout openLoginMenu(TopBarFragmentActivity top) {
		// Checked first, so a button that is still disabled fails the test here.
		assertTrue(top.loginButton.isEnabled());
		top.loginButton.performClick();
		AppDriver.idle();
		return (LogoutLayout) top.logoutPopoverView.contentView;
	}

	/**
	 * NATIVE graphics mode draws real pixels, which the two screenshots in this test need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signInShowsTheMainScreenWithTheUsersName() throws Exception {
		app = AppDriver.start();
		TopBarFragmentActivity top = signIn();

		assertTrue(app.backend.requests.contains("GET /core/Users/me"));
		assertTrue(top.menuFragment.isAdded());
		assertEquals(View.VISIBLE, top.findViewById(R.id.topBarLayout).getVisibility());
		AppDriver.screenshot(top, "login-main-screen");

		LogoutLayout menu = openLoginMenu(top);
		String nickname = app.backend.data.getJSONObject("user").getJSONObject("IrisProfile").getString("Nickname");
		assertEquals(nickname.toUpperCase(), menu.usernameTextView.getText().toString());
		assertSame(top.findViewById(R.id.topBarRoot), top.logoutPopoverView.getParent());
		AppDriver.screenshot(top, "login-menu");
	}

	@Test
	public void logOutReturnsToSignInWithCookiesCleared() {
		app = AppDriver.start();
		TopBarFragmentActivity top = signIn();
		// The cookie is set before log-out, so the null check below proves that log-out removed
		// it.
		CookieManager.getInstance().setCookie(app.backend.url(), "session=signed-in");

		openLoginMenu(top).logoutButton.performClick();
		assertTrue(top.isFinishing());
		LoginActivity login = (LoginActivity) app.back();

		assertNull(CookieManager.getInstance().getCookie(app.backend.url()));
		// peek leaves the intent queued, so app.follow below can still pick up the new
		// LoginActivity, which must carry the logout extra set to true.
		Intent relaunch = shadowOf(login).peekNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue(relaunch.getBooleanExtra("logout", false));
		waitForSignInPage(app.follow(LoginActivity.class));
	}

	@Test
	public void theClosedMainScreenRefreshesNoMoreAfterLogOut() {
		app = AppDriver.start();
		TopBarFragmentActivity top = signIn();
		openLoginMenu(top).logoutButton.performClick();
		app.back();

		// This moves the main looper's clock on by a whole token lifetime, so any refresh the
		// finished screen had scheduled would have come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(app.backend.tokenLifetimeSeconds));
		AppDriver.idle();
		assertFalse(app.backend.requests.contains("GET /oauth/refresh"));
	}

	@Test
	public void bootstrapFailureOffersRetryAndTheSecretConfigSetsANewUrl() throws IOException {
		app = AppDriver.start();
		String deadUrl = deadUrl();
		app.setBootstrapUrl(deadUrl);
		LoginActivity login = app.launch();
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		IFAlertActivity alert = app.follow(IFAlertActivity.class);
		assertEquals(View.VISIBLE, alert.retryButton.getVisibility());
		assertEquals("Sem Ligação", alert.titleTextView.getText().toString());

		// Sixteen taps on the alert's background open the secret configuration screen; the next
		// test shows that fifteen do not.
		for (int i = 0; i < 16; i++) tap(alert.alertBackground);
		IFSecretConfigActivity config = app.follow(IFSecretConfigActivity.class);
		// The screen starts from the bootstrap URL in use, which is the dead one.
		assertEquals(deadUrl, config.urlEditText.getText().toString());
		config.urlEditText.setText(app.backend.bootstrapUrl());
		config.setButton.performClick();

		// Setting the URL goes back to the alert, which is finishing, and then to the same
		// LoginActivity, which fetches the new bootstrap and loads the sign-in page.
		assertSame(alert, app.back());
		assertTrue(alert.isFinishing());
		assertSame(login, app.back());
		assertEquals(app.backend.bootstrapUrl(), Shared.bootstrapUrl());
		waitForSignInPage(login);
		assertTrue(app.backend.requests.contains("GET /bootstrap"));
		assertNotNull(app.completeSignIn());
	}

	@Test
	public void fifteenTapsAreNotEnoughAndRetryFetchesTheBootstrapAgain() throws IOException {
		app = AppDriver.start();
		app.setBootstrapUrl(deadUrl());
		LoginActivity login = app.launch();
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		IFAlertActivity alert = app.follow(IFAlertActivity.class);
		for (int i = 0; i < 15; i++) tap(alert.alertBackground);
		// get consumes the queued intent; null means the fifteen taps started nothing.
		assertNull(shadowOf(alert).getNextStartedActivity());

		// The URL is fixed before retry, so the GET /bootstrap checked below comes from the retry.
		app.setBootstrapUrl(app.backend.bootstrapUrl());
		alert.retryButton.performClick();
		app.back();
		waitForSignInPage(login);
		assertTrue(app.backend.requests.contains("GET /bootstrap"));
		assertNotNull(app.completeSignIn());
	}

	@Test
	public void aSignInPageErrorShowsTheAlertAndRetryReloadsThePage() {
		app = AppDriver.start();
		LoginActivity login = app.launch();
		waitForSignInPage(login);
		String page = shadowOf(login.loginWebView).getLastLoadedUrl();
		// Calls the current WebViewClient's error handler directly, as the WebView would on a
		// failed load of the sign-in page.
		shadowOf(login.loginWebView).getWebViewClient().onReceivedError(login.loginWebView, -2, "host lookup", page);
		IFAlertActivity alert = app.follow(IFAlertActivity.class);
		assertNull(alert.bag.flow);

		WebViewClient failedClient = shadowOf(login.loginWebView).getWebViewClient();
		alert.retryButton.performClick();
		assertSame(login, app.back());
		assertFalse(login.isFinishing());
		// Retry installs a new WebViewClient before reloading, so the failed one must have been
		// replaced.
		assertNotSame(failedClient, shadowOf(login.loginWebView).getWebViewClient());
		waitForSignInPage(login);
	}

	@Test
	public void theLoginMenuPopoverDetachesItsContentOnDismiss() {
		app = AppDriver.start();
		TopBarFragmentActivity top = signIn();
		LogoutLayout menu = openLoginMenu(top);
		assertTrue(top.isLogoutVisible);
		assertEquals(View.VISIBLE, top.popupsBackView.getVisibility());

		// Back dismisses the popover without finishing the activity; dismissing detaches both the
		// menu layout and the popover and hides popupsBackView.
		top.onBackPressed();
		assertFalse(top.isLogoutVisible);
		assertNull(menu.getParent());
		assertNull(top.logoutPopoverView.getParent());
		assertEquals(View.GONE, top.popupsBackView.getVisibility());
		assertFalse(top.isFinishing());

		// Opening the menu again after the detach shows it can be shown twice; a click on the
		// popover itself then dismisses it as well.
		openLoginMenu(top);
		top.logoutPopoverView.performClick();
		assertNull(top.logoutPopoverView.getParent());
	}

	private String deadUrl() throws IOException {
		int port;
		// Port 0 lets the system pick a free loopback port; the socket closes when the try block
		// ends, so nothing listens there and a request to the URL fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		URL backend = new URL(app.backend.url());
		// Only the port and path change, so the backend's protocol and host stay as they are and
		// only the connection fails.
		return new URL(backend.getProtocol(), backend.getHost(), port, "/bootstrap").toString();
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at one point, 50 ms apart, sent through dispatchTouchEvent so touch
		// listeners see them, which performClick would bypass.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		// Events from obtain come from a shared pool and are handed back with recycle once
		// dispatched.
		down.recycle();
		up.recycle();
		AppDriver.idle();
	}
}

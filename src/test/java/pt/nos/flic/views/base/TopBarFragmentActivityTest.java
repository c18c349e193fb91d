/*
 * Tests the top bar's token refresh against the backend run by AppDriver. A refresh is scheduled
 * REFRESH_SECURE_DELTA seconds before expiry, a refused refresh ends in a session-expired alert
 * and a new sign-in, rejected answers trigger a single refresh, and resuming refreshes only near
 * expiry. Each test counts "GET /oauth/refresh" entries in the backend's request log and advances
 * the main looper's clock to reach the scheduled moment.
 */
package pt.nos.flic.views.base;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import pt.nos.flic.AppDriver;
import pt.nos.flic.customui.IFAlertActivity;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.login.LoginActivity;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopBarFragmentActivityTest {

	private static final String REFRESH = "GET /oauth/refresh";

	private AppDriver app;

	@After
	public void tearDown() {
		if (app != null) app.stop();
	}

	/**
	 * Locks the request list while counting because the backend appends to it from other threads.
	 */
	private int refreshes() {
		int n = 0;
		synchronized (app.backend.requests) {
			for (String r : app.backend.requests) if (r.equals(REFRESH)) n++;
		}
		return n;
	}

	/**
	 * Moves the main looper's clock ahead, so scheduled callbacks fire, then runs the resulting
	 * work.
	 */
	private static void waitFor(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		AppDriver.idle();
	}

	/** Idles until the condition holds (requests run on other threads), for a few seconds at most. */
	static void waitUntil(BooleanSupplier done) {
		// Runs at most 300 idle rounds, then asserts. Unlike a silent timeout, a condition that
		// never holds fails the test here.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) AppDriver.idle();
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Waits for the login web view to load a URL before completing sign-in, then for the top bar's
	 * login button to be enabled.
	 */
	private TopBarFragmentActivity signIn() {
		LoginActivity login = app.launch();
		waitUntil(() -> shadowOf(login.loginWebView).getLastLoadedUrl() != null);
		TopBarFragmentActivity top = app.completeSignIn();
		waitUntil(() -> top.loginButton.isEnabled());
		return top;
	}

	private Duration untilScheduledRefresh() {
		// Time from sign-in to the scheduled refresh, e.g. a 600 s lifetime with a 60 s delta
		// gives 540 s.
		return Duration.ofSeconds(app.backend.tokenLifetimeSeconds - Constants.REFRESH_SECURE_DELTA);
	}

	@Test
	public void theScheduledRefreshGetsNewTokens() {
		app = AppDriver.start();
		TopBarFragmentActivity top = signIn();
		String firstToken = Shared.accessToken();

		waitFor(untilScheduledRefresh());

		waitUntil(() -> !firstToken.equals(Shared.accessToken()));
		assertEquals(1, refreshes());
		// The new expiry is within 2000 ms of a full token lifetime from now.
		assertEquals(app.backend.tokenLifetimeSeconds * 1000L, Shared.tokenExpiresIn(), 2000L);
		assertFalse(top.isFinishing());

		// After the first refresh a second one is scheduled the same way.
		waitFor(untilScheduledRefresh());
		waitUntil(() -> refreshes() == 2);
	}

	@Test
	public void aRefusedRefreshShowsSessionExpiredThenSignInAgain() {
		app = AppDriver.start();
		TopBarFragmentActivity top = signIn();
		// Revoked tokens make the scheduled refresh fail, and the top bar then starts the
		// session-expired alert.
		app.backend.revokeTokens();

		waitFor(untilScheduledRefresh());
		waitUntil(() -> shadowOf(top).peekNextStartedActivity() != null);
		IFAlertActivity alert = app.follow(IFAlertActivity.class);
		assertEquals("Sessão Expirada", alert.titleTextView.getText().toString());

		// Dismissing the alert and going back finishes the top bar. The login activity below then
		// relaunches itself with "resetAutoLogin", and the new one loads the authorize page.
		alert.background.performClick();
		app.back();
		assertTrue(top.isFinishing());
		LoginActivity login = (LoginActivity) app.back();
		Intent relaunch = shadowOf(login).peekNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue(relaunch.hasExtra("resetAutoLogin"));
		LoginActivity again = app.follow(LoginActivity.class);
		waitUntil(() -> shadowOf(again.loginWebView).getLastLoadedUrl() != null);
		assertTrue(shadowOf(again.loginWebView).getLastLoadedUrl().startsWith(app.backend.url() + "/oauth/authorize"));
	}

	@Test
	public void expiredAnswersToACardsRequestsSendOneRefreshAndTheUserStaysSignedIn() {
		app = AppDriver.start();
		TopBarFragmentActivity top = signIn();
		// An unknown token makes the card's requests come back as expired. Several such answers
		// must produce exactly one refresh and no alert.
		Shared.setAccessToken("expired");
		Object card = top.catalogFragment.catalogViews.get(0);
		(card instanceof EpgTemplateLayout ? ((EpgTemplateLayout) card).baseView : ((VodTemplateLayout) card).baseView).performClick();
		app.follow(ContentCardFragmentActivity.class);

		waitUntil(() -> !"expired".equals(Shared.accessToken()));
		assertEquals(1, refreshes());
		assertNull(shadowOf(top).peekNextStartedActivity());
	}

	@Test
	public void theRefreshIsScheduledRefreshSecureDeltaSecondsBeforeExpiry() {
		app = AppDriver.start();
		signIn();

		// One second short of the scheduled moment no refresh has gone out. Two more seconds cross
		// it.
		waitFor(untilScheduledRefresh().minusSeconds(1));
		assertEquals(0, refreshes());
		waitFor(Duration.ofSeconds(2));
		waitUntil(() -> refreshes() == 1);
	}

	@Test
	public void resumingRefreshesOnlyOnceTheTokenIsWithinTheDeltaOfExpiry() {
		app = AppDriver.start();
		signIn();
		// Index of the top-most activity in AppDriver's stack.
		int last = app.stack.size() - 1;

		// Right after sign-in the token is far from expiry, so pause and resume send no refresh.
		app.stack.get(last).pause().resume();
		AppDriver.idle();
		assertEquals(0, refreshes());

		// Moves expiry 5 s inside the delta. The wait ends once a refresh has pushed the expiry
		// back beyond the delta.
		Shared.setTokenExpirationDate(new Date(System.currentTimeMillis() + (Constants.REFRESH_SECURE_DELTA - 5) * 1000L));
		app.stack.get(last).pause().resume();
		waitUntil(() -> Shared.tokenExpirationDate().getTime() > System.currentTimeMillis() + Constants.REFRESH_SECURE_DELTA * 1000L);
		assertEquals(1, refreshes());
	}
}

/*
 * Drives the signed-in app through AppDriver and checks what reaches the StbStub boxes when
 * content is sent to the TV, what remote discovery answers, and how volume levels light the
 * control's bars. The box records each request as a line in app.stb.log, and the top bar reports
 * outcomes by starting IFFeedbackActivity or IFAlertActivity, which assertShown reads. Each test
 * starts its own AppDriver, and tearDown stops it. Box and backend answers arrive on other
 * threads, so the tests poll with until and advance the main looper's clock with waitBulkDelay.
 */
package pt.nos.flic.requests.remote;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.nos.flic.AppDriver;
import pt.nos.flic.R;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.remote.RemoteStb;
import pt.nos.flic.requests.remote.interfaces.RemoteRequestsDiscoveryInterface;
import pt.nos.flic.stubs.StbStub;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.remote.connection.RemoteConnectionFragment;
import pt.nos.flic.views.remote.main.RemoteMainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushing content to the box, and the rules the remote rests on: what discovery answers and how
 * volume levels map onto the control's bars.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteRequestsTest {

	/**
	 * MAC of one box in app.stb.boxes. Discovery lists it ahead of QUARTO, as discoveryOutcomes
	 * asserts at index 0.
	 */
	private static final String SALA = "00AA11BB22C1";
	private static final String QUARTO = "00AA11BB22C2";

	/**
	 * Stays null until a test calls AppDriver.start, which is why tearDown checks it.
	 */
	private AppDriver app;
	private TopBarFragmentActivity top;

	@After
	public void tearDown() {
		// A test can fail before start assigns app, so the null check keeps tearDown from throwing
		// over the real failure.
		if (app != null) app.stop();
	}

	/** Waits for the top bar to start the activity with the message, e.g. "IFFeedbackActivity: ...". */
	private void assertShown(String activityAndMessage) {
		// Kept across polls because getNextStartedActivity consumes each intent, so an earlier
		// non-matching start would otherwise be lost from the failure message.
		List<String> shown = new ArrayList<>();
		until(() -> {
			// Drains every intent queued since the last poll and turns each into "ShortClassName:
			// message" by stripping the package prefix.
			for (Intent i; (i = shadowOf(top).getNextStartedActivity()) != null; )
				shown.add(i.getComponent().getShortClassName().replaceAll(".*\\.", "") + ": " + i.getStringExtra("message"));
			return shown.contains(activityAndMessage);
		});
		// until does not fail on timeout, so the check is repeated here with the list of
		// everything started as the failure text.
		assertTrue(shown.toString(), shown.contains(activityAndMessage));
	}

	/** Runs the app until the condition holds (the stand-in answers on its own thread), 5 s at most. */
	private static void until(java.util.function.BooleanSupplier done) {
		// Wall-clock limit of 5000 ms. The loop ends earlier once done holds, and it returns
		// silently on timeout, so the caller must assert.
		long deadline = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) AppDriver.idle();
	}

	/**
	 * Moves the main looper's clock 1100 ms ahead and runs what became due. The tests call it
	 * between successive pushes so each push starts after that interval.
	 */
	private static void waitBulkDelay() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		AppDriver.idle();
	}

	/**
	 * Wraps the backend's JSON for the given id in the app's Content entity.
	 */
	private Content content(String id) throws Exception {
		return new Content(app.backend.content(id));
	}

	@Test
	public void watchOnTvGoesToTheBoxWhenTheSettingsSaySoAndAlwaysForAnEventAiringNow() throws Exception {
		app = AppDriver.start();
		// With both custom settings "false", the play and details calls below each reach the box
		// as a plain push.
		app.backend.customSettings.put("pec", "false");
		app.backend.customSettings.put("pvc", "false");
		top = app.signIn();
		// Sign-in runs discovery, which sends the default box a notification first. The log is
		// cleared so later asserts see only pushes, and the intent queue is drained so assertShown
		// sees only new starts.
		assertTrue("the start-up discovery told the default box", app.stb.log.get(0).startsWith("notification "));
		app.stb.log.clear();
		while (shadowOf(top).getNextStartedActivity() != null) ;

		top.CatalogPlayContentOnStb(content("v1"));
		AppDriver.idle();
		// Without this interval before the details request, the second push would start right
		// after the first.
		waitBulkDelay();
		top.CatalogShowDetailsOnStb(content("v1"));
		// The log holds both entries in call order, play then details.
		until(() -> app.stb.log.size() == 2);
		assertEquals(Arrays.asList("push play v1", "push details v1"), app.stb.log);
		assertShown("IFFeedbackActivity: Pedido enviado para TV");

		// With "pec" now "true" and an event airing at the current time on ch1, the push becomes
		// "push play live <id>" and the feedback message changes.
		app.backend.customSettings.put("pec", "true");
		app.stb.log.clear();
		waitBulkDelay();
		Content now = content(app.backend.eventAt("ch1", System.currentTimeMillis()));
		top.CatalogPlayContentOnStb(now);
		until(() -> app.stb.log.size() == 1);
		assertEquals(Arrays.asList("push play live " + now.Id), app.stb.log);
		assertShown("IFFeedbackActivity: O conteúdo vai iniciar na sua TV dentro de momentos");

		// A failing box makes the same live push end in an alert whose message carries "ID: 04".
		app.stb.failing = true;
		waitBulkDelay();
		top.CatalogPlayContentOnStb(now);
		assertShown("IFAlertActivity: Não foi possível iniciar visualização de conteúdo na box.\r\nID: 04");

		// The same from the content card
		app.stb.failing = false;
		app.stb.log.clear();
		// The log is cleared and the intent queue drained so follow finds the content card rather
		// than an earlier feedback activity.
		waitBulkDelay();
		while (shadowOf(top).getNextStartedActivity() != null) ;
		top.CatalogOpenContentCard(now);
		ContentCardFragmentActivity card = app.follow(ContentCardFragmentActivity.class);
		// The card's watch-on-TV button must give the same single live push as the top bar.
		card.ContentCardWatchOnTv(now);
		until(() -> app.stb.log.size() == 1);
		assertEquals(Arrays.asList("push play live " + now.Id), app.stb.log);
	}

	@Test
	public void anAiringEventReachesTheBoxWhenTheTokenInfoAnswersAfterTheBoxList() throws Exception {
		app = AppDriver.start();
		// Delays the token info answer by 500 ms, so the box list arrives first. The live push
		// must still reach the box in that order.
		app.backend.delays.put("GET /oauth/tokeninfo", 500L);
		top = app.signIn();
		app.stb.log.clear();
		waitBulkDelay();
		Content now = content(app.backend.eventAt("ch1", System.currentTimeMillis()));
		top.CatalogPlayContentOnStb(now);
		until(() -> app.stb.log.size() == 1);
		assertEquals(Arrays.asList("push play live " + now.Id), app.stb.log);
		// Lets the remaining timed work run before tearDown stops the app.
		waitBulkDelay();
	}

	@Test
	public void discoveryOutcomes() {
		app = AppDriver.start();
		top = app.signIn();
		// With the box failing, the connection fragment ends with the not-found text and shows the
		// retry button.
		app.stb.failing = true;
		top.remoteButton.performClick();
		AppDriver.idle();
		RemoteConnectionFragment connection = top.remoteLayout.connectionFragment;
		until(() -> connection.retryButton.getVisibility() == View.VISIBLE);
		assertEquals("NÃO FOI POSSÍVEL ENCONTRAR EQUIPAMENTOS NA REDE.", connection.connectionTextView.getText().toString());
		assertEquals(View.VISIBLE, connection.retryButton.getVisibility());

		app.stb.failing = false;
		// Both boxes are taken out, and kept so they can be put back. An empty but successful
		// discovery shows a different text from a failed one.
		StbStub.Box sala = app.stb.boxes.remove(SALA);
		StbStub.Box quarto = app.stb.boxes.remove(QUARTO);
		connection.retryButton.performClick();
		until(() -> connection.retryButton.getVisibility() == View.VISIBLE);
		assertEquals("SEM EQUIPAMENTOS NA REDE.", connection.connectionTextView.getText().toString());
		assertEquals(View.VISIBLE, connection.retryButton.getVisibility());

		// Two requests at once, sharing the counter, both get their answer.
		app.stb.boxes.put(SALA, sala);
		app.stb.boxes.put(QUARTO, quarto);
		// Callbacks append in arrival order, so index 0 is whichever request answered first. Both
		// answers list both boxes.
		final List<List<RemoteStb>> answers = new ArrayList<>();
		final List<Boolean> tests = new ArrayList<>();
		RemoteRequestsDiscoveryInterface recorder = new RemoteRequestsDiscoveryInterface() {
			public void GetStbsListCallback(List<RemoteStb> stbs) { answers.add(stbs); }
			public void TestStbConnectionCallback(boolean success) { tests.add(success); }
			public void SendPushActionCallback(boolean success, Object source) {}
		};
		// Two independent RemoteRequests instances are run at once so their requests overlap.
		RemoteRequests first = new RemoteRequests(top.getApplicationContext());
		RemoteRequests second = new RemoteRequests(top.getApplicationContext());
		first.discoveryInterface = recorder;
		second.discoveryInterface = recorder;
		first.GetStbsList();
		second.GetStbsList();
		until(() -> answers.size() == 2);
		assertEquals(2, answers.size());
		assertEquals(SALA, answers.get(0).get(0).Mac);
		// SALA sits at index 0 and QUARTO at index 1 in each answer.
		assertEquals(QUARTO, answers.get(1).get(1).Mac);

		// A box not on the network fails its connection test.
		first.TestStbConnection(app.stb.stbUrl("00AA11BB22FF"));
		// The connection test for a MAC that is not in boxes reports false through
		// TestStbConnectionCallback.
		until(() -> tests.size() == 1);
		assertEquals(Arrays.asList(false), tests);

		// A single box connects straight even when it is not the default.
		app.stb.boxes.remove(SALA);
		// With only QUARTO left, retry opens the main fragment with QUARTO selected and no choice
		// screen.
		connection.retryButton.performClick();
		until(() -> top.remoteLayout.mainFragment != null);
		AppDriver.idle();
		RemoteMainFragment main = top.remoteLayout.mainFragment;
		assertNotNull(main);
		assertEquals(QUARTO, main.selectedStb.Mac);
	}

	/**
	 * The sixteen bar image ids from iv_0 to iv_15. litBars only counts them, so their order does
	 * not matter.
	 */
	private static final int[] BARS = {R.id.iv_0, R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7,
			R.id.iv_8, R.id.iv_9, R.id.iv_10, R.id.iv_11, R.id.iv_12, R.id.iv_13, R.id.iv_14, R.id.iv_15};

	/**
	 * Counts the bars whose drawable was created from soundbar_active. Any other drawable counts
	 * as dark.
	 */
	private static int litBars(View control) {
		int lit = 0;
		for (int id : BARS)
			if (shadowOf(((ImageView) control.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.soundbar_active) lit++;
		return lit;
	}

	/** Reading the box's level lights the bars whose press sends that level: n bars send round(100n/16). */
	@Test
	public void volumeLevelsMapOntoTheSixteenBarsBothWays() {
		app = AppDriver.start();
		top = app.signIn();
		top.remoteButton.performClick();
		until(() -> top.remoteLayout.mainFragment != null && top.remoteLayout.mainFragment.isVisible());
		RemoteMainFragment main = top.remoteLayout.mainFragment;
		StbStub.Box box = app.stb.box(SALA);
		View control = main.volumeFragment.volumeLayout;

		// Bar count n maps to level round(100n/16): n=5 gives 31.25, rounded to 31; n=8 gives 50;
		// n=16 gives 100. So both 0 and 16 are checked.
		for (int n = 0; n <= 16; n++) {
			final int bars = n;
			box.level = Math.round(100f * n / 16);
			box.muted = false;
			// Leaving for the trackpad and coming back to volume makes the panel read the box's
			// level again.
			main.trackpadButton.performClick();
			main.volumeButton.performClick();
			until(() -> litBars(control) == bars);
			assertEquals("level " + box.level, n, litBars(control));

			// With no bar lit there is nothing to lower. Otherwise one low-volume press sends the
			// level for n-1 bars, e.g. from n=5 it sends round(400/16)=25 and one bar goes dark.
			if (n > 0) {
				control.findViewById(R.id.buttonLowVolume).performClick();
				final int sent = Math.round(100f * (n - 1) / 16);
				until(() -> box.level == sent);
				assertEquals(sent, box.level);
				assertEquals(n - 1, litBars(control));
			}
		}

		// A muted box shows no lit bars even at level 70.
		box.level = 70;
		box.muted = true;
		main.trackpadButton.performClick();
		main.volumeButton.performClick();
		until(() -> litBars(control) == 0);
		assertEquals(0, litBars(control));
	}
}

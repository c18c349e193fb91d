package pt.nos.flic.views.remote;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import pt.nos.flic.AppDriver;
import pt.nos.flic.R;
import pt.nos.flic.domain.remote.RemoteChannel;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.remote.main.RemoteMainFragment;
import pt.nos.flic.views.remote.main.fastzapping.RemoteFastzappingFragment;
import pt.nos.flic.views.remote.main.keyboard.RemoteKeyboardFragment;
import pt.nos.flic.views.remote.main.trackpad.RemoteTrackpadFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote's jobs, from the top bar's remote button to what the set-top box stand-in logs.
 * The account's boxes are "Sala" (default) and "Quarto"; the stand-in finds both.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLayoutTest {

	static final String SALA = "00AA11BB22C1";
	static final String QUARTO = "00AA11BB22C2";
	/**
	 * These are the sixteen bar images of the volume control, which litBars scans.
	 */
	private static final int[] BARS = {R.id.iv_0, R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7,
			R.id.iv_8, R.id.iv_9, R.id.iv_10, R.id.iv_11, R.id.iv_12, R.id.iv_13, R.id.iv_14, R.id.iv_15};

	private AppDriver app;
	private TopBarFragmentActivity top;

	@After
	public void tearDown() {
		if (app != null) app.stop();
	}

	/** Signs in, presses the top bar's remote and returns the remote it shows. */
	private RemoteLayout openRemote() {
		top = app.signIn();
		top.remoteButton.performClick();
		AppDriver.idle();
		assertSame(top.remoteLayout, top.remotePopoverView.contentView);
		assertTrue(top.remoteLayout.isShown());
		return top.remoteLayout;
	}

	/** With no default box on the account, opens the remote and waits for the list of both boxes. */
	private RemoteLayout openRemoteWithNoDefaultBox() throws Exception {
		app = AppDriver.start();
		JSONArray boxes = app.backend.data.getJSONArray("setTopBoxes");
		for (int i = 0; i < boxes.length(); i++) boxes.getJSONObject(i).put("IsDefault", false);
		RemoteLayout remote = openRemote();
		// Both the list fragment and its stbs are filled asynchronously, so both are awaited.
		until(() -> remote.stbListFragment != null && remote.stbListFragment.stbs != null);
		return remote;
	}

	/** Opens the remote, which connects straight to the account's default box. */
	private RemoteMainFragment connectToDefault() {
		app = AppDriver.start();
		RemoteMainFragment main = connected(openRemote());
		assertNotNull(main);
		assertEquals(SALA, main.selectedStb.Mac);
		// Clears whatever the connection logged, so each test's assertLog sees only the commands
		// sent afterwards.
		app.stb.log.clear();
		return main;
	}

	/** Runs the app until the condition holds (the stand-in answers on its own thread), 5 s at most. */
	private static void until(BooleanSupplier done) {
		// Uses the wall clock because Robolectric's SystemClock is a fake one that plain idling
		// does not move. It returns quietly on timeout, so callers assert the condition afterwards
		// where it matters.
		long deadline = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) AppDriver.idle();
	}

	/** The remote's main screen, once it has connected. */
	private static RemoteMainFragment connected(RemoteLayout remote) {
		until(() -> remote.mainFragment != null && remote.mainFragment.isVisible());
		return remote.mainFragment;
	}

	/** Waits (up to 5 s) for the stand-in to log as many entries as expected, then compares. */
	private void assertLog(String... expected) {
		// This waits only for the count; the equality check then fails on any extra, missing or
		// reordered entry.
		until(() -> app.stb.log.size() >= expected.length);
		assertEquals(Arrays.asList(expected), app.stb.log);
	}

	private static String key(int code) {
		return "key " + code;
	}

	private static void click(View v) {
		v.performClick();
		AppDriver.idle();
	}

	private static MotionEvent event(long down, long at, int action, float x, float y) {
		return MotionEvent.obtain(down, at, action, x, y, 0);
	}

	private static int litBars(View volumeControl) {
		int lit = 0;
		for (int id : BARS) {
			ImageView bar = (ImageView) volumeControl.findViewById(id);
			// A bar counts as lit only when its drawable was made from soundbar_active; any other
			// drawable counts as off.
			if (shadowOf(bar.getDrawable()).getCreatedFromResId() == R.drawable.soundbar_active) lit++;
		}
		return lit;
	}

	@Test
	public void connectListsTheBoxesWhenNoneIsDefaultAndConnectsToTheOneChosen() throws Exception {
		RemoteLayout remote = openRemoteWithNoDefaultBox();
		assertNull(remote.mainFragment);
		ListView rows = remote.stbListFragment.stbsListView;
		assertEquals(2, rows.getAdapter().getCount());
		int quarto = -1;
		View quartoRow = null;
		for (int i = 0; i < 2; i++) {
			// Rows come straight from the adapter, not from the list's children; performItemClick
			// hands this same view to the listener, which is why the spinner change shows on it
			// below.
			View row = rows.getAdapter().getView(i, null, rows);
			if (((TextView) row.findViewById(R.id.remoteStbItemTextView)).getText().toString().equals("Quarto")) {
				quarto = i;
				quartoRow = row;
			}
		}
		assertTrue("a row named Quarto", quarto >= 0);
		// The spinner stays invisible until the row is picked, then turns visible while the
		// connection runs.
		assertEquals(View.INVISIBLE, quartoRow.findViewById(R.id.remoteStbItemSpinner).getVisibility());

		rows.performItemClick(quartoRow, quarto, quarto);
		assertEquals(View.VISIBLE, quartoRow.findViewById(R.id.remoteStbItemSpinner).getVisibility());
		connected(remote);

		assertTrue(app.stb.log.contains("connect " + QUARTO));
		assertEquals(QUARTO, remote.mainFragment.selectedStb.Mac);
		assertTrue(remote.mainFragment.isVisible());
		// After connecting, the remote opens on the trackpad.
		assertTrue(remote.mainFragment.trackpadFragment.isVisible());
	}

	@Test
	public void aFailedConnectionToTheChosenBoxReturnsToTheConnectionScreenWithRetry() throws Exception {
		RemoteLayout remote = openRemoteWithNoDefaultBox();

		app.stb.failing = true;
		ListView rows = remote.stbListFragment.stbsListView;
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		until(() -> remote.connectionFragment.isVisible());
		assertEquals(View.INVISIBLE, remote.connectionFragment.spinner.getVisibility());
		assertEquals(View.VISIBLE, remote.connectionFragment.retryButton.getVisibility());

		// Failure is turned off before retry, which leads back to the box list rather than
		// straight to a connection.
		app.stb.failing = false;
		click(remote.connectionFragment.retryButton);
		until(() -> remote.stbListFragment.isVisible());
		assertEquals(2, remote.stbListFragment.stbsListView.getAdapter().getCount());
	}

	@Test
	public void trackpadButtonsArrowsTapAndFlingsSendTheirKeys() {
		RemoteMainFragment main = connectToDefault();
		RemoteTrackpadFragment pad = main.trackpadFragment;
		assertTrue(pad.isVisible());

		click(pad.backButton);
		click(pad.recordButton);
		click(pad.favouriteButton);
		click(pad.menuButton);
		click(pad.upArrow);
		click(pad.rightArrow);
		click(pad.downArrow);
		click(pad.leftArrow);
		// Order matters: the log must list the keys in click order, and the favourite button is
		// expected to send KEYCODE_RATING.
		assertLog(key(Constants.KEYCODE_BACK), key(Constants.KEYCODE_RECORD), key(Constants.KEYCODE_RATING),
				key(Constants.KEYCODE_MENU), key(Constants.KEYCODE_UP), key(Constants.KEYCODE_RIGHT),
				key(Constants.KEYCODE_DOWN), key(Constants.KEYCODE_LEFT));

		app.stb.log.clear();
		long t = SystemClock.uptimeMillis();
		// A down and an up at one point, 40 ms apart, make a tap, which sends OK.
		pad.gestureDetector.onTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 300, 300));
		pad.gestureDetector.onTouchEvent(event(t, t + 40, MotionEvent.ACTION_UP, 300, 300));
		AppDriver.idle();
		assertLog(key(Constants.KEYCODE_OK));

		// Each row is {startX, startY, endX, endY}. 400 to 150 in x moves left, 150 to 400 moves
		// right, 400 to 150 in y moves up and 150 to 400 moves down, each covering 250 px in 20
		// ms.
		float[][] flings = {{400, 300, 150, 300}, {150, 300, 400, 300}, {300, 400, 300, 150}, {300, 150, 300, 400}};
		for (float[] f : flings) {
			// Moves the fake clock on half a second, so each gesture starts well after the
			// previous one ended.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			t = SystemClock.uptimeMillis();
			pad.gestureDetector.onTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, f[0], f[1]));
			// A move at the midpoint gives the detector a velocity to measure before the up.
			pad.gestureDetector.onTouchEvent(event(t, t + 10, MotionEvent.ACTION_MOVE, (f[0] + f[2]) / 2, (f[1] + f[3]) / 2));
			pad.gestureDetector.onTouchEvent(event(t, t + 20, MotionEvent.ACTION_UP, f[2], f[3]));
			AppDriver.idle();
		}
		AppDriver.idle();
		// The log was not cleared after the tap, so its OK still comes first, followed by the four
		// fling keys in the order flung.
		assertLog(key(Constants.KEYCODE_OK), key(Constants.KEYCODE_LEFT), key(Constants.KEYCODE_RIGHT),
				key(Constants.KEYCODE_UP), key(Constants.KEYCODE_DOWN));
	}

	@Test
	public void keyboardSendsTypedCharactersInTextEntryAndDigitsOtherwise() {
		RemoteMainFragment main = connectToDefault();
		app.stb.box(SALA).modalState = 3;
		click(main.keyboardButton);
		RemoteKeyboardFragment keyboard = main.keyboardFragment;
		until(() -> keyboard.keyboardTextView.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, keyboard.keyboardTextView.getVisibility());
		assertEquals(View.GONE, keyboard.keyboardTableLayout.getVisibility());

		InputConnection input = keyboard.keyboardTextView.onCreateInputConnection(new EditorInfo());
		// Committed text reaches the box one character at a time as its code: "O" is 79 and "k" is
		// 107.
		input.commitText("O", 1);
		AppDriver.idle();
		input.commitText("k", 1);
		AppDriver.idle();
		assertLog("char 79", "char 107");
		assertEquals("Ok", keyboard.keyboardTextView.getText().toString());

		app.stb.log.clear();
		app.stb.box(SALA).modalState = 0;
		// Switching to the trackpad and back reopens the keyboard, which then reads modalState 0
		// and shows the numpad instead.
		click(main.trackpadButton);
		click(main.keyboardButton);
		assertEquals(View.VISIBLE, keyboard.keyboardTableLayout.getVisibility());
		assertEquals(View.GONE, keyboard.keyboardTextView.getVisibility());
		click(keyboard.b4);
		click(keyboard.b2);
		// The numpad echoes the digits pressed, and each digit is also sent as its own key.
		assertEquals("42", keyboard.numpadTextView.getText().toString());
		assertLog(key(Constants.KEYCODE_FOUR), key(Constants.KEYCODE_TWO));
	}

	@Test
	public void thePinFieldsDeleteKeyTakesBackTheLastDigit() {
		RemoteMainFragment main = connectToDefault();
		// With modalState 1, the keyboard shows the buttonX delete key next to the digits.
		app.stb.box(SALA).modalState = 1;
		click(main.keyboardButton);
		RemoteKeyboardFragment keyboard = main.keyboardFragment;
		until(() -> keyboard.buttonX.getVisibility() == View.VISIBLE);
		click(keyboard.b4);
		click(keyboard.b2);
		click(keyboard.buttonX);
		// Two digits and one delete leave one filled place, shown as *, and three empty ones; the
		// delete goes to the box as KEYCODE_LEFT.
		assertEquals("* _ _ _", keyboard.numpadTextView.getText().toString());
		assertLog(key(Constants.KEYCODE_FOUR), key(Constants.KEYCODE_TWO), key(Constants.KEYCODE_LEFT));
	}

	@Test
	public void volumeShowsTheBoxLevelAndSetsANewOne() {
		RemoteMainFragment main = connectToDefault();
		// At level 50 the control lights 8 of its 16 bars; one press of the high button logs level
		// 56, stores it on the box and lights a ninth bar.
		app.stb.box(SALA).level = 50;
		click(main.volumeButton);
		View control = main.volumeFragment.volumeLayout;
		until(() -> litBars(control) == 8);
		assertEquals(8, litBars(control));

		click(control.findViewById(R.id.buttonHighVolume));
		assertLog("volume 56");
		assertEquals(56, app.stb.box(SALA).level);
		assertEquals(9, litBars(control));
	}

	@Test
	public void holdingPowerThreeSecondsSendsStandby() {
		RemoteMainFragment main = connectToDefault();
		long t = SystemClock.uptimeMillis();
		// Only a down is sent, so the press stays held while the clock advances.
		main.powerButton.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 5, 5));
		// idle runs what is already due without moving the clock, so the countdown shows its first
		// value, "3".
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.powerFragment.isVisible());
		assertEquals("3", main.powerFragment.countdownTextView.getText().toString());
		// Two seconds on, the countdown reads "1". Releasing now, or cancelling a fresh press,
		// must send nothing even after the clock passes three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("1", main.powerFragment.countdownTextView.getText().toString());
		main.powerButton.dispatchTouchEvent(event(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppDriver.idle();
		assertTrue("released early: nothing sent", app.stb.log.isEmpty());
		t = SystemClock.uptimeMillis();
		main.powerButton.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 5, 5));
		main.powerButton.dispatchTouchEvent(event(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 5, 5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AppDriver.idle();
		assertTrue("a cancelled press sends nothing either", app.stb.log.isEmpty());

		t = SystemClock.uptimeMillis();
		main.powerButton.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 5, 5));
		// Held for 3.1 s, the press sends standby once, hides the countdown and returns to the
		// trackpad; the up that follows only ends the held touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		AppDriver.idle();
		assertLog(key(Constants.KEYCODE_STANDBY));
		assertFalse(main.powerFragment.isVisible());
		assertTrue(main.trackpadFragment.isVisible());
		main.powerButton.dispatchTouchEvent(event(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5));
	}

	@Test
	public void fastZappingListsTheChannelsMarksTheSelectedOneAndSelectsAnother() {
		RemoteMainFragment main = connectToDefault();
		click(main.fastzappingButton);
		RemoteFastzappingFragment zapping = main.fastzappingFragment;
		// The selection is set once the channel list arrives; index 3 holds "Canal Tres".
		until(() -> zapping.getSelectedChannelIndex() == 3);
		ListAdapter rows = zapping.fastzappingListView.getAdapter();
		// The list has nine rows in all, written as 1 + 6 + 2, and row 1 holds "Canal Um".
		assertEquals(1 + 6 + 2, rows.getCount());
		assertEquals("Canal Um", ((RemoteChannel) rows.getItem(1)).Name);
		assertEquals(View.GONE, zapping.fastzappingSpinner.getVisibility());

		assertEquals(3, zapping.getSelectedChannelIndex());
		assertEquals("Canal Tres", ((RemoteChannel) rows.getItem(zapping.getSelectedChannelIndex())).Name);

		zapping.fastzappingListView.performItemClick(null, 5, 5);
		AppDriver.idle();
		assertLog("channel dvb://1.1.5");

		// Leaving fast zapping and opening it again reloads the list, whose selection now follows
		// the channel just chosen, at index 5.
		click(main.trackpadButton);
		click(main.fastzappingButton);
		until(() -> zapping.getSelectedChannelIndex() == 5);
		assertEquals(5, zapping.getSelectedChannelIndex());
	}

	@Test
	public void fastZappingIsOffWhenTheRecSettingIsFalse() {
		app = AppDriver.start();
		app.backend.customSettings.put("rec", "false");
		RemoteMainFragment main = connected(openRemote());

		assertFalse(main.fastzappingButton.isEnabled());
		assertEquals(0.2f, main.fastzappingButton.getAlpha(), 0.01f);
		assertNull(main.fastzappingFragment);
		assertTrue(main.trackpadFragment.isVisible());
	}
}

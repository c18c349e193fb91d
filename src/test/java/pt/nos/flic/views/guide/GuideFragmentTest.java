/*
 * Checks the TV guide: a channel list, fourteen day columns around today, and which columns load
 * their programmes. setUp signs in and opens the guide. Tests then read the day columns, which
 * fetch programmes as they scroll into view or when the channel changes, and wait with idleUntil
 * for late replies. Other tests switch to cards mode to collect a programme and open a programme's
 * card, checked through the intent the top screen started.
 */
package pt.nos.flic.views.guide;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import pt.nos.flic.AppDriver;
import pt.nos.flic.customui.IFFeedbackActivity;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.frontend.ContentItem;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.guide.templates.GuideSchindlerTemplateLayout;
import pt.nos.flic.views.templates.EpgTemplateLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideFragmentTest {

	/**
	 * Index of today's column: column i shows today plus i - 7 days, so 0 is seven days back and
	 * 13 six days ahead.
	 */
	static final int TODAY = 7;

	AppDriver app;
	TopBarFragmentActivity top;
	GuideFragment guide;

	@Before
	public void setUp() {
		app = AppDriver.start();
		top = app.signIn();
		top.guideButton.performClick();
		AppDriver.idle();
		guide = top.guideFragment;
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void guideShowsChannelsAndLoadsEachDayAsItScrollsIntoView() throws Exception {
		assertEquals(app.backend.data.getJSONArray("channels").length(), guide.channelsListView.getCount());
		// The default box watches ch1, so the guide opens on it.
		assertEquals("ch1", guide.selectedChannelItem.Id);
		assertEquals("Atlântico TV", guide.channelNameTextView.getText().toString());
		assertEquals(14, guide.schindlerTemplateViews.size());
		assertDayShown(column(TODAY), "ch1");

		GuideSchindlerTemplateLayout first = column(0);
		// Column 0 is not loaded when the guide opens; scrolling it into view loads it.
		assertFalse(first.requestedTvContents);
		guide.schindlerScrollView.scrollTo(0, 0);
		idleUntil(() -> first.receivedTvContents);
		assertDayShown(first, "ch1");
		// Column 4 stays out of view and unloaded.
		assertFalse(column(4).requestedTvContents);

		// Scrolls back to today before the screenshot.
		guide.schindlerScrollView.scrollTo((int) column(TODAY).getX(), 0);
		AppDriver.idle();
		System.out.println("guide screenshot: " + AppDriver.screenshot(top, "guide"));
	}

	@Test
	public void anotherChannelReloadsTheDays() {
		// Clicks the second channel row, position 1.
		guide.channelsListView.performItemClick(guide.channelsListView.getChildAt(1), 1, 1);
		idleUntil(() -> column(TODAY).receivedTvContents);

		assertEquals("ch2", guide.selectedChannelItem.Id);
		assertEquals("Canal Norte", guide.channelNameTextView.getText().toString());
		assertEquals(14, guide.schindlerTemplateViews.size());
		assertDayShown(column(TODAY), "ch2");
	}

	@Test
	public void cardsModeAndPlaylistCollectAProgramme() {
		assertEquals(View.GONE, guide.playlistLayout.getVisibility());
		guide.toggleButton.performClick();
		AppDriver.idle();
		GuideSchindlerTemplateLayout today = column(TODAY);
		// Cards mode swaps the list for a scroll view with one EPG card per programme and shows
		// the playlist control.
		assertEquals(View.GONE, today.contentsListView.getVisibility());
		assertEquals(View.VISIBLE, today.contentsScrollView.getVisibility());
		assertEquals(today.tvContents.size(), today.epgTemplateViews.size());
		assertTrue(today.contentsScrollViewLayout.getChildCount() > 0);
		assertEquals(View.VISIBLE, guide.playlistLayout.getVisibility());

		// The playlist control shows each card's collect button.
		guide.playlistLayout.performClick();
		AppDriver.idle();
		EpgTemplateLayout card = today.epgTemplateViews.get(0);
		assertFalse(card.content.UserCollected);
		assertEquals(View.VISIBLE, card.collectButton.getVisibility());
		card.collectButton.performClick();
		// Waits for the backend's CollectedContents to hold the id.
		idleUntil(() -> collected(card.content.Id));
		assertTrue(collected(card.content.Id));

		guide.playlistLayout.performClick();
		AppDriver.idle();
		// Pressing the playlist control again hides the collect buttons; the feedback overlay
		// reports the addition through its message extra.
		assertEquals(View.GONE, card.collectButton.getVisibility());
		Intent feedback = shadowOf(top).getNextStartedActivity();
		assertEquals(IFFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("Conteúdo adicionado à lista", feedback.getStringExtra("message"));

		guide.toggleButton.performClick();
		AppDriver.idle();
		assertEquals(View.VISIBLE, today.contentsListView.getVisibility());
		assertEquals(View.GONE, guide.playlistLayout.getVisibility());
	}

	@Test
	public void aProgrammeOpensItsContentCard() {
		GuideSchindlerTemplateLayout today = column(TODAY);
		// In list mode row 0 opens programme 0's card; in cards mode card 1 opens programme 1's.
		today.contentsListView.performItemClick(today.contentsListView.getChildAt(0), 0, 0);
		assertCardOpened(today.tvContents.get(0).Id);

		guide.toggleButton.performClick();
		AppDriver.idle();
		today.epgTemplateViews.get(1).baseView.performClick();
		assertCardOpened(today.tvContents.get(1).Id);
	}

	/** Rule: fourteen consecutive days, seven back to six ahead; only the days in view (and yesterday to tomorrow) load at once. */
	@Test
	public void dayColumnsRunFromSevenDaysBackToSixAhead() {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		// For i = 0 the expected date is seven days back and for i = 13 six ahead. Columns sit
		// side by side at i times their width, and only columns 6 to 8 have requested programmes.
		for (int i = 0; i < 14; i++) {
			Calendar expected = Calendar.getInstance();
			expected.add(Calendar.DAY_OF_MONTH, i - TODAY);
			GuideSchindlerTemplateLayout column = column(i);
			assertEquals(day.format(expected.getTime()), day.format(column.weekdayDate));
			assertEquals(i * column.getWidth(), (int) column.getX());
			assertEquals("column " + i, i >= TODAY - 1 && i <= TODAY + 1, column.requestedTvContents);
		}
		assertEquals("ONTEM", column(TODAY - 1).weekdayTextView.getText().toString());
		assertEquals("HOJE", column(TODAY).weekdayTextView.getText().toString());
		assertEquals("AMANHÃ", column(TODAY + 1).weekdayTextView.getText().toString());
	}

	/** Idles until the condition holds, a few rounds at most, for replies that come late on a loaded machine. */
	static void idleUntil(BooleanSupplier condition) {
		// At most five idles; it never fails by itself, so the caller's asserts decide.
		for (int i = 0; i < 5 && !condition.getAsBoolean(); i++)
			AppDriver.idle();
	}

	GuideSchindlerTemplateLayout column(int i) {
		return guide.schindlerTemplateViews.get(i);
	}

	void assertDayShown(GuideSchindlerTemplateLayout column, String channelId) {
		assertTrue(column.receivedTvContents);
		assertFalse(column.tvContents.isEmpty());
		assertEquals(column.tvContents.size(), column.contentsListView.getAdapter().getCount());
		assertEquals(View.VISIBLE, column.contentsListView.getVisibility());
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		// Each programme belongs to the channel and starts on the column's day, both dates
		// formatted in the default time zone.
		for (ContentItem item : column.tvContents) {
			assertEquals(channelId, item.Channel.Id);
			assertEquals(day.format(column.weekdayDate), day.format(item.EpgEventData.UtcDateTimeStart));
		}
	}

	void assertCardOpened(String contentId) {
		// getNextStartedActivity removes the intent from the queue, so each call sees the next
		// started activity.
		Intent card = shadowOf(top).getNextStartedActivity();
		assertEquals(ContentCardFragmentActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(contentId, ((Content) card.getSerializableExtra("content")).Id);
	}

	boolean collected(String contentId) {
		// Matches the quoted id within the array's JSON text, so v5 does not match v50.
		return app.backend.data.optJSONObject("user").optJSONArray("CollectedContents").toString().contains("\"" + contentId + "\"");
	}
}

/*
 * Drives the running app through content cards and checks each outcome twice: once in the card's
 * views and once in app.backend.data, whose JSON some tests edit before sign-in to shape what the
 * card receives. Each test gets a fresh AppDriver from setUp, and tearDown stops it. Each test
 * signs in, opens a card with openCard, presses views, then uses await or tap to block until the
 * matching request reaches the backend. The request count taken before an action is the mark that
 * await searches from, so only requests sent after it count. The static helpers are
 * package-visible and are reused by other test classes.
 */
package pt.nos.flic.views.contentcard;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.nos.flic.AppDriver;
import pt.nos.flic.R;
import pt.nos.flic.customui.IFFeedbackActivity;
import pt.nos.flic.customui.IFPopoverView;
import pt.nos.flic.domain.entities.RecordingOrder;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.contentcard.tabs.CCCastEpgFragment;
import pt.nos.flic.views.contentcard.tabs.CCDetailEpgFragment;
import pt.nos.flic.views.contentcard.tabs.CCDetailVodFragment;
import pt.nos.flic.views.contentcard.tabs.CCPhotosFragment;
import pt.nos.flic.views.contentcard.tabs.CCPhotosFullscreenActivity;
import pt.nos.flic.views.contentcard.tabs.CCVideosFragment;
import pt.nos.flic.views.contentcard.tabs.CCVideosFullscreenActivity;
import pt.nos.flic.views.settings.SettingsFragmentActivity;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Content card jobs from the app's start: a card opened from the main catalogue, its tabs, likes,
 * playlist, recordings and sending to the TV, checked on screen and in the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentCardTest {

	/**
	 * Titles matched exactly against Content.Title in openCard; each must name an item of the main
	 * catalogue or openCard throws.
	 */
	static final String SERIES = "A Casa do Farol";
	static final String SINGLE = "Telejornal Atlântico";
	static final String VOD = "Ondas";

	/**
	 * Set anew for each test in setUp; top holds the screen that signIn returns.
	 */
	AppDriver app;
	TopBarFragmentActivity top;

	@Before
	public void setUp() {
		app = AppDriver.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Signs in and opens the card of the main catalogue's item with that title, as a tap on it does. */
	static ContentCardFragmentActivity openCard(AppDriver app, TopBarFragmentActivity top, String title) {
		// Scans the catalogue views in order and opens only the first EPG or VOD template whose
		// title matches; views of other types or titles fall through to continue.
		for (Object o : top.catalogFragment.catalogViews) {
			if (o instanceof EpgTemplateLayout && ((EpgTemplateLayout) o).content.Title.equals(title))
				((EpgTemplateLayout) o).baseView.performClick();
			else if (o instanceof VodTemplateLayout && ((VodTemplateLayout) o).content.Title.equals(title))
				((VodTemplateLayout) o).baseView.performClick();
			else continue;
			// The count is taken after the click, so the two waits below look only at requests
			// sent from here on.
			int from = app.backend.requests.size();
			ContentCardFragmentActivity cc = app.follow(ContentCardFragmentActivity.class);
			// Returns only after both the related contents and the user's dislikes were requested,
			// so tests start from a card whose related list and dislikes have arrived.
			await(app, from, "/RelatedContents");
			await(app, from, "GET /core/Users/me/Dislikes(");
			return cc;
		}
		// Reached only when no view matched the title.
		throw new AssertionError("no card " + title + " in the catalogue");
	}

	/**
	 * Runs the app until the backend has received a request containing {@code part} after the
	 * first {@code from} requests, and the app has handled the answer.
	 */
	static void await(AppDriver app, int from, String part) {
		// Wall-clock limit of 10 seconds; until a match or the deadline, the loop keeps idling the
		// app.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			// Scans a copy, so requests appended meanwhile do not change the list under the loop.
			// With from = 12, only entries 12 and later are checked, so a match sent before the
			// action does not count.
			List<String> requests = new ArrayList<>(app.backend.requests);
			for (int i = from; i < requests.size(); i++) {
				if (requests.get(i).contains(part)) {
					// One more idle after the match lets the reply be processed before the caller
					// asserts.
					AppDriver.idle();
					return;
				}
			}
			AppDriver.idle();
		}
		throw new AssertionError("the backend got no " + part);
	}

	/** Taps a view and waits for the request it sends. */
	static void tap(AppDriver app, View view, String request) {
		// The count is taken before the click, so requests sent by the click itself are included.
		int from = app.backend.requests.size();
		view.performClick();
		await(app, from, request);
	}

	/**
	 * Clicks the tab indicator at that position; in both EPG and VOD cards the tests use 0 for
	 * detail and 1 for cast.
	 */
	static void selectTab(ContentCardFragmentActivity cc, int index) {
		cc.fragmentTabHost.getTabWidget().getChildAt(index).performClick();
		AppDriver.idle();
	}

	/** Reads the messages of the feedback overlays the card opened, letting each close on its own. */
	static List<String> feedback(AppDriver app) {
		// Idles first so overlays started by the last action are queued before the check.
		AppDriver.idle();
		List<String> messages = new ArrayList<>();
		Intent next;
		// Stops when nothing is queued or at the first started activity that is not a feedback
		// overlay, leaving that one for the caller.
		while ((next = shadowOf(app.top()).peekNextStartedActivity()) != null
				&& next.getComponent().getClassName().equals(IFFeedbackActivity.class.getName())) {
			IFFeedbackActivity overlay = app.follow(IFFeedbackActivity.class);
			messages.add(overlay.feedbackTextView.getText().toString());
			// Moves the main looper clock 5 seconds on before going back.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			app.back();
		}
		// Empty when the action opened no overlay.
		return messages;
	}

	/**
	 * Returns the object held in the backend's topics array itself, so puts on it change the data
	 * served for the rest of the test. An unknown id throws with that id as the message.
	 */
	static JSONObject topic(AppDriver app, String id) throws Exception {
		JSONArray topics = app.backend.data.getJSONArray("topics");
		for (int i = 0; i < topics.length(); i++)
			if (topics.getJSONObject(i).getString("TopicId").equals(id)) return topics.getJSONObject(i);
		throw new AssertionError(id);
	}

	/**
	 * For name farol-1 this gives Url base/media/farol-1 and ThumbnailUrl base/img/farol-1.png,
	 * where base is the backend's url().
	 */
	static JSONObject media(AppDriver app, String name, String type) throws Exception {
		String base = app.backend.url();
		return new JSONObject().put("Title", name).put("Url", base + "/media/" + name).put("Type", type).put("Source", "stub")
				.put("ThumbnailUrl", base + "/img/" + name + ".png");
	}

	/**
	 * True when the user's named array (Likes, Dislikes, CollectedContents) holds the id; the
	 * comparison uses equals, so only an equal String entry matches.
	 */
	static boolean userList(AppDriver app, String list, String id) throws Exception {
		JSONArray a = app.backend.data.getJSONObject("user").getJSONArray(list);
		for (int i = 0; i < a.length(); i++) if (a.get(i).equals(id)) return true;
		return false;
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Resource id the drawable was created from, compared with R.drawable constants to tell which
	 * icon a button shows.
	 */
	static int drawable(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void epgCardShowsItsTabsAndKeepsThemAlive() throws Exception {
		// Adds two images and one video to the series topic before sign-in, so the photos and
		// videos tabs have content.
		JSONObject farol = topic(app, "tv-casa-do-farol").getJSONObject("TopicData");
		farol.put("RelatedImages", new JSONArray().put(media(app, "farol-1", "image")).put(media(app, "farol-2", "image")));
		farol.put("RelatedVideos", new JSONArray().put(media(app, "farol-trailer", "video")));
		top = app.signIn();
		int from = app.backend.requests.size();
		ContentCardFragmentActivity cc = openCard(app, top, SERIES);
		// The mark was taken before openCard, so the topic request sent while the card opened is
		// found too.
		await(app, from, "GET /core/Topics('tv-casa-do-farol')");

		CCDetailEpgFragment detail = cc.ccDetailEpgFragment;
		assertEquals(SERIES, text(detail.titleTextView));
		assertEquals(2, detail.tagsLayout.getChildCount());
		assertTrue(detail.relatedLayout.getChildCount() > 0);
		assertEquals(View.VISIBLE, detail.relatedButton.getVisibility());
		assertEquals("8.1", text(detail.imdbTextView));
		// Tabs 1 to 3 (cast, photos, videos) must all show for an EPG card with this topic data.
		for (int i = 1; i < 4; i++)
			assertEquals(View.VISIBLE, cc.fragmentTabHost.getTabWidget().getChildAt(i).getVisibility());
		System.out.println("Content card screenshot: " + AppDriver.screenshot(cc, "content_card_epg"));

		selectTab(cc, 1);
		CCCastEpgFragment cast = cc.ccCastEpgFragment;
		// Three cast entries; the adapter's first row holds the director's name.
		assertEquals(3, cast.castListView.getAdapter().getCount());
		View director = cast.castListView.getAdapter().getView(0, null, cast.castListView);
		assertEquals("Marta Lopes", text(director.findViewById(R.id.ccCastItemNameTextView)));
		// Switching tabs hides the previous fragment instead of removing it.
		assertTrue(detail.isHidden());
		assertFalse(cast.isHidden());

		selectTab(cc, 2);
		CCPhotosFragment photos = cc.ccPhotosFragment;
		// One thumbnail per RelatedImages entry added above; the click goes to child 1 of the
		// first thumbnail's group.
		assertEquals(2, photos.photosLayout.getChildCount());
		((ViewGroup) photos.photosLayout.getChildAt(0)).getChildAt(1).performClick();
		CCPhotosFullscreenActivity pager = app.follow(CCPhotosFullscreenActivity.class);
		assertEquals(2, pager.photosViewPager.getAdapter().getCount());
		// On the first of two pages the left arrow is hidden; one step right reaches the last
		// page, where the right arrow hides.
		assertEquals(View.INVISIBLE, pager.leftButton.getVisibility());
		pager.rightButton.performClick();
		AppDriver.idle();
		assertEquals(1, pager.photosViewPager.getCurrentItem());
		assertEquals(View.INVISIBLE, pager.rightButton.getVisibility());
		// Pages carry their position as tag, so page 1 is found by tag 1.
		View page = pager.photosViewPager.findViewWithTag(1);
		assertNotNull(page.findViewById(R.id.ccPhotoPageImageView));
		pager.closeButton.performClick();
		// Closing the pager returns to the same card, still on the photos tab.
		assertSame(cc, app.back());
		assertEquals(2, cc.fragmentTabHost.getCurrentTab());

		selectTab(cc, 3);
		CCVideosFragment videos = cc.ccVideosFragment;
		assertEquals(1, videos.videosLayout.getChildCount());
		((ViewGroup) videos.videosLayout.getChildAt(0)).getChildAt(1).performClick();
		CCVideosFullscreenActivity player = app.follow(CCVideosFullscreenActivity.class);
		// The player's WebView loads the video's Url from the topic data.
		assertEquals(app.backend.url() + "/media/farol-trailer", shadowOf(player.videoWebView).getLastLoadedUrl());
		assertSame(cc, app.pressBack());

		// Back on the detail tab, the fragment under tag detail is the same instance as before and
		// photos kept its two thumbnails, so tab changes keep fragments alive.
		selectTab(cc, 0);
		assertSame(detail, cc.getSupportFragmentManager().findFragmentByTag("detail"));
		assertFalse(detail.isHidden());
		assertTrue(photos.isHidden() && videos.isHidden() && cast.isHidden());
		assertEquals(2, photos.photosLayout.getChildCount());
	}

	@Test
	public void vodCardShowsDetailRelatedAndCast() {
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, VOD);
		CCDetailVodFragment detail = cc.ccDetailVodFragment;
		assertEquals(VOD, text(detail.titleTextView));
		// Shows the original title from the content data.
		assertEquals("Waves", text(detail.originalTitleTextView));
		assertTrue(detail.relatedLayout.getChildCount() > 0);
		// A press held on the detail view for one simulated second turns the scroll view's
		// scrolling off.
		detail.baseView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(detail.scrollView.isScrollEnabled());
		// The cancel alone must turn scrolling back on.
		detail.baseView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		assertTrue("a cancelled hold gives the page its scroll back", detail.scrollView.isScrollEnabled());

		selectTab(cc, 1);
		assertEquals(1, cc.ccCastVodFragment.castListView.getAdapter().getCount());
		assertTrue(detail.isHidden());
		// The close button finishes the card, so going back lands on the same top screen.
		cc.closeButton.performClick();
		assertSame(top, app.back());
	}

	@Test
	public void likeAndDislikeAndCancelThem() throws Exception {
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, VOD);
		CCDetailVodFragment detail = cc.ccDetailVodFragment;
		// The VOD item starts with 4 likes and no like from the user.
		assertEquals("4", text(detail.likeTextView));
		assertTrue(detail.likeButton.isEnabled());

		tap(app, detail.likeButton, "$links/Likes");
		// After liking, the label switches to the text shown with the user's own like, the icon
		// turns on and the backend's Likes holds v5.
		assertEquals("EU E 4", text(detail.likeTextView));
		assertEquals(R.drawable.icon_like_on, drawable(detail.likeButton));
		assertTrue(userList(app, "Likes", "v5"));

		// Disliking a liked item also drops the like: the count returns to 4 and the like icon
		// turns off.
		tap(app, detail.dislikeButton, "$links/Dislikes");
		assertEquals("4", text(detail.likeTextView));
		assertEquals(R.drawable.icon_like_off, drawable(detail.likeButton));
		assertEquals(R.drawable.icon_dislike_on, drawable(detail.dislikeButton));
		assertEquals(1, detail.content.NumberOfDislikes);
		assertTrue(userList(app, "Dislikes", "v5"));
		assertFalse(userList(app, "Likes", "v5"));

		// The cast tab has its own dislike button, which shows and changes the same content state
		// as the detail tab.
		selectTab(cc, 1);
		assertEquals(R.drawable.icon_dislike_on, drawable(cc.ccCastVodFragment.dislikeButton));
		// Pressing it again sends a DELETE and brings the dislike count back to 0.
		tap(app, cc.ccCastVodFragment.dislikeButton, "DELETE /core/Users/me/$links/Dislikes");
		assertEquals(0, detail.content.NumberOfDislikes);
		assertEquals(R.drawable.icon_dislike_off, drawable(cc.ccCastVodFragment.dislikeButton));
		assertFalse(userList(app, "Dislikes", "v5"));
	}

	@Test
	public void addToAndRemoveFromThePlaylist() throws Exception {
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, VOD);
		// Before collecting, the icon offers adding.
		assertEquals(R.drawable.add_playlist_icon, drawable(cc.collectIcon));

		tap(app, cc.collectButton, "$links/CollectedContents");
		// Each toggle opens one feedback overlay with the matching message; feedback closes it so
		// the next tap starts from the card.
		assertEquals(Arrays.asList("Conteúdo adicionado à lista"), feedback(app));
		assertTrue(userList(app, "CollectedContents", "v5"));
		assertEquals(R.drawable.remove_playlist_icon, drawable(cc.collectIcon));
		// The detail tab also marks the content as collected.
		assertEquals(View.VISIBLE, cc.ccDetailVodFragment.collectedImageView.getVisibility());

		tap(app, cc.collectButton, "$links/CollectedContents");
		assertEquals(Arrays.asList("Conteúdo removido da lista"), feedback(app));
		assertFalse(userList(app, "CollectedContents", "v5"));
		assertEquals(R.drawable.add_playlist_icon, drawable(cc.collectIcon));
	}

	@Test
	public void aReopenedCardShowsWhatWasAddedToThePlaylist() throws Exception {
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, VOD);
		// Collect, drain the overlay, then close the card and go back to the catalogue before
		// reopening.
		tap(app, cc.collectButton, "$links/CollectedContents");
		feedback(app);
		cc.closeButton.performClick();
		app.back();

		int from = app.backend.requests.size();
		cc = openCard(app, top, VOD);
		// The mark taken before reopening makes this wait for the new card's details request, so
		// the icon is read after those details arrived.
		await(app, from, "GET /core/Contents('v5')");
		assertEquals(R.drawable.remove_playlist_icon, drawable(cc.collectIcon));
	}

	@Test
	public void aReopenedCardKeepsTheDislikeWhenTheDetailsAnswerLast() throws Exception {
		// Delays the reply to the details request so it answers after the card's other requests;
		// the dislike icon must still be on once it arrives.
		app.backend.delays.put("GET /core/Contents('v5')", 300L);
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, VOD);
		tap(app, cc.ccDetailVodFragment.dislikeButton, "$links/Dislikes");
		cc.closeButton.performClick();
		app.back();

		int from = app.backend.requests.size();
		cc = openCard(app, top, VOD);
		await(app, from, "GET /core/Contents('v5')");
		assertEquals(R.drawable.icon_dislike_on, drawable(cc.ccDetailVodFragment.dislikeButton));
	}

	@Test
	public void recordASingleEventAndASeriesThenCancel() throws Exception {
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, SINGLE);
		CCDetailEpgFragment detail = cc.ccDetailEpgFragment;
		int from = app.backend.requests.size();
		// A single event records straight away, without the options popover.
		detail.recordButton.performClick();
		await(app, from, "POST /core/Users/me/RecordingOrders");
		await(app, from, "GET /core/Users/me/RecordingOrders");
		// orders is read once here and checked again later, so the later asserts rely on the
		// backend changing this same array in place.
		JSONArray orders = app.backend.data.getJSONObject("user").getJSONArray("RecordingOrders");
		assertEquals(1, orders.length());
		assertEquals("Episode", orders.getJSONObject(0).getString("Type"));
		assertEquals(detail.content.Id, orders.getJSONObject(0).getString("ContentId"));
		// The app's shared order list, refreshed by the GET awaited above, now holds the one
		// order.
		assertEquals(1, Shared.recordingOrders().size());
		// The record label turns to the cancel text once the event has an order.
		assertEquals("CANCELAR", text(detail.recordTextView));
		cc.closeButton.performClick();
		app.back();

		cc = openCard(app, top, SERIES);
		detail = cc.ccDetailEpgFragment;
		IFPopoverView popover = recordPopover(detail);
		from = app.backend.requests.size();
		// For a series the record button opens the popover; this-season adds a second order, at
		// index 1.
		popover.popoverInflatedView.findViewById(R.id.recordThisSeasonEpisodesButton).performClick();
		await(app, from, "POST /core/Users/me/RecordingOrders");
		await(app, from, "GET /core/Users/me/RecordingOrders");
		assertEquals(2, orders.length());
		assertEquals("Season", orders.getJSONObject(1).getString("Type"));
		assertEquals("CANCELAR", text(detail.recordTextView));
		RecordingOrder order = Shared.recordingOrders().get(1);
		// The season order lists this event among more than one scheduled recording.
		assertTrue(order.ScheduledRecordings.contains(detail.content.Id) && order.ScheduledRecordings.size() > 1);

		from = app.backend.requests.size();
		// Pressing record on an event that already has an order cancels it with a DELETE, leaving
		// only the single-event order.
		detail.recordButton.performClick();
		await(app, from, "DELETE /core/Users/me/$links/RecordingOrders");
		await(app, from, "GET /core/Users/me/RecordingOrders");
		assertEquals(1, orders.length());
		assertEquals(1, Shared.recordingOrders().size());
		assertFalse(text(detail.recordTextView).equals("CANCELAR"));
	}

	/** Presses record on a series event and returns the options popover it opens. */
	static IFPopoverView recordPopover(CCDetailEpgFragment detail) {
		detail.recordButton.performClick();
		AppDriver.idle();
		// The popover is attached to the detail fragment's root view, so it is checked there and
		// not as a started activity.
		IFPopoverView popover = detail.recordingPopoverView;
		assertNotNull(popover);
		assertSame(detail.rootView, popover.getParent());
		return popover;
	}

	@Test
	public void watchOnTvAndShowDetailsOnTheDefaultBox() throws Exception {
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, VOD);
		// First set-top box in the data; its _lastCommand and _watchingContent fields show what
		// the backend received for it.
		JSONObject box = app.backend.data.getJSONArray("setTopBoxes").getJSONObject(0);

		tap(app, cc.ccDetailVodFragment.watchOnTvButton, "/PlayContent");
		assertTrue(feedback(app).contains("O conteúdo vai iniciar na sua TV dentro de momentos"));
		assertEquals("PlayContent", box.getString("_lastCommand"));
		assertEquals("v5", box.getString("_watchingContent"));

		tap(app, cc.ccDetailVodFragment.showDetailsButton, "/ShowDetails");
		assertTrue(feedback(app).contains("Pedido enviado para TV"));
		assertEquals("ShowDetails", box.getString("_lastCommand"));
	}

	@Test
	public void aRelatedItemsTvButtonPushesThatItemWhenTheSettingSaysSo() throws Exception {
		// Sets the custom setting pvc to false before sign-in, the case this test covers.
		app.backend.customSettings.put("pvc", "false");
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, VOD);
		ViewGroup related = cc.ccDetailVodFragment.relatedLayout;
		VodTemplateLayout other = null;
		// Keeps the last VOD template in the related list; if there is none, other stays null and
		// the test fails at the click.
		for (int i = 0; i < related.getChildCount(); i++)
			if (related.getChildAt(i) instanceof VodTemplateLayout) other = (VodTemplateLayout) related.getChildAt(i);
		// Advances the main looper 1.1 seconds before the press and again at the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// Cleared so only entries from this press are compared.
		app.stb.log.clear();
		other.sendToTvButton.performClick();
		// Polls up to 100 idles until the set-top box log gets an entry.
		for (int i = 0; i < 100 && app.stb.log.isEmpty(); i++) AppDriver.idle();
		assertEquals(Arrays.asList("push play " + other.content.Id), app.stb.log);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	@Test
	public void watchOnTvWithoutADefaultBoxOpensTheSettings() throws Exception {
		JSONArray boxes = app.backend.data.getJSONArray("setTopBoxes");
		// No box is default, so the tap only fetches the boxes and opens the settings; box 0 must
		// get no command.
		for (int i = 0; i < boxes.length(); i++) boxes.getJSONObject(i).put("IsDefault", false);
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, VOD);
		tap(app, cc.ccDetailVodFragment.watchOnTvButton, "GET /core/Users/me/SetTopBoxes");
		app.follow(SettingsFragmentActivity.class);
		assertFalse(app.backend.data.getJSONArray("setTopBoxes").getJSONObject(0).has("_lastCommand"));
	}

	// Rules

	@Test
	public void eachRecordOptionSendsItsOwnOrderType() throws Exception {
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, SERIES);
		CCDetailEpgFragment detail = cc.ccDetailEpgFragment;
		JSONArray orders = app.backend.data.getJSONObject("user").getJSONArray("RecordingOrders");
		// Buttons and expected order types pair by index; for example, index 1 presses
		// recordFutureEpisodesButton and must send Future.
		int[] buttons = {R.id.recordThisEpisodeButton, R.id.recordFutureEpisodesButton, R.id.recordThisSeasonEpisodesButton, R.id.recordAllEpisodesButton};
		String[] types = {"Episode", "Future", "Season", "All"};
		for (int i = 0; i < buttons.length; i++) {
			IFPopoverView popover = recordPopover(detail);
			tap(app, popover.popoverInflatedView.findViewById(buttons[i]), "POST /core/Users/me/RecordingOrders");
			// Choosing an option detaches the popover.
			assertEquals(null, popover.getParent());
			assertEquals(types[i], orders.getJSONObject(0).getString("Type"));
			// Cancelling after each round empties the orders, so index 0 always holds the order
			// just made.
			tap(app, detail.recordButton, "DELETE /core/Users/me/$links/RecordingOrders");
			assertEquals(0, orders.length());
		}
	}

	@Test
	public void likeAndDislikeExcludeEachOtherAndKeepTheCounts() throws Exception {
		top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, VOD);
		CCDetailVodFragment detail = cc.ccDetailVodFragment;
		// {button, likes, dislikes, userLikes, userDislikes} after each press
		Object[][] steps = {
				{detail.likeButton, 5, 0, true, false},
				{detail.likeButton, 4, 0, false, false},
				{detail.dislikeButton, 4, 1, false, true},
				{detail.likeButton, 5, 0, true, false},
				{detail.dislikeButton, 4, 1, false, true},
				{detail.dislikeButton, 4, 0, false, false}};
		// Starting from 4 likes and 0 dislikes, each row is the state after one press. Like gives
		// 5, like again undoes it to 4, dislike gives 1 dislike, and like then swaps the dislike
		// for a like, giving 5 and 0. Counts, backend lists and the content's flags must agree at
		// every step.
		for (Object[] step : steps) {
			// $links/ matches the request of either button.
			tap(app, (View) step[0], "$links/");
			assertEquals(step[1], detail.content.NumberOfLikes);
			assertEquals(step[2], detail.content.NumberOfDislikes);
			assertEquals(step[3], userList(app, "Likes", "v5"));
			assertEquals(step[4], userList(app, "Dislikes", "v5"));
			assertEquals(step[3], detail.content.UserLikes);
			assertEquals(step[4], detail.content.UserDislikes);
		}
	}
}

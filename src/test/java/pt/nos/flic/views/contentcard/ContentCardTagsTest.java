/*
 * Tests nested topic cards opened from a content card: a cast member gives the generic tag card
 * with follow, imdb and related contents, and a music tag gives the music card with tracks that
 * open the mini browser. Both tests sign in and open a card through helpers shared from
 * ContentCardTest. openTopic records the request count before a tap, follows the card the tap
 * starts, and passes that count to await with the expected Topics request.
 */
package pt.nos.flic.views.contentcard;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import pt.nos.flic.AppDriver;
import pt.nos.flic.R;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.catalog.CatalogFragment;
import pt.nos.flic.views.contentcard.tags.CCTagGenericFragment;
import pt.nos.flic.views.contentcard.tags.CCTagMusicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pt.nos.flic.views.contentcard.ContentCardTest.await;
import static pt.nos.flic.views.contentcard.ContentCardTest.feedback;
import static pt.nos.flic.views.contentcard.ContentCardTest.openCard;
import static pt.nos.flic.views.contentcard.ContentCardTest.selectTab;
import static pt.nos.flic.views.contentcard.ContentCardTest.tap;
import static pt.nos.flic.views.contentcard.ContentCardTest.text;
import static pt.nos.flic.views.contentcard.ContentCardTest.userList;

/**
 * A cast member or a tag of a content card opens a nested topic card: the generic one with the
 * tag's related contents, or the music one with its tracks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentCardTagsTest {

	AppDriver app;

	@Before
	public void setUp() {
		app = AppDriver.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Opens the nested card the tap asks for and waits for its topic and related contents. */
	static ContentCardFragmentActivity openTopic(AppDriver app, Runnable tap, String topicId) {
		// Request count before the tap. await is given it together with the topic request that
		// should follow.
		int from = app.backend.requests.size();
		tap.run();
		ContentCardFragmentActivity card = app.follow(ContentCardFragmentActivity.class);
		await(app, from, "GET /core/Topics('" + topicId + "')");
		// A nested card is not the first card in the stack.
		assertFalse(card.isFirst);
		return card;
	}

	@Test
	public void castMemberOpensGenericTopicToFollowAndSeeAll() throws Exception {
		TopBarFragmentActivity top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, ContentCardTest.SERIES);
		// Tab 1 shows the cast list, and position 1 in it is the person opened below.
		selectTab(cc, 1);
		int from = app.backend.requests.size();
		ContentCardFragmentActivity person = openTopic(app,
				() -> cc.ccCastEpgFragment.castListView.performItemClick(null, 1, 1), "person-ana-ribeiro");
		await(app, from, "POST /core/Contents/Search");

		CCTagGenericFragment generic = person.ccTagGenericFragment;
		assertEquals(View.VISIBLE, generic.getView().getVisibility());
		assertEquals("Ana Ribeiro", text(generic.titleTextView));
		assertEquals(View.VISIBLE, generic.imdbButton.getVisibility());
		assertTrue(generic.relatedLayout.getChildCount() > 0);
		// The generic card also shows tabs 2 and 3.
		assertEquals(View.VISIBLE, person.fragmentTabHost.getTabWidget().getChildAt(2).getVisibility());
		assertEquals(View.VISIBLE, person.fragmentTabHost.getTabWidget().getChildAt(3).getVisibility());

		// The button's tag reads "unfollow" while the topic is followed. A tap sends the DELETE
		// and flips the tag to "follow", and the next tap posts the link back.
		assertEquals("unfollow", person.followButton.getTag());
		tap(app, person.followButton, "DELETE /core/Users/me/$links/CollectedTags('person-ana-ribeiro')");
		assertEquals(Arrays.asList("Tag removida da lista"), feedback(app));
		assertFalse(userList(app, "CollectedTags", "person-ana-ribeiro"));
		assertEquals("follow", person.followButton.getTag());
		tap(app, person.followButton, "POST /core/Users/me/$links/CollectedTags");
		assertEquals(Arrays.asList("Tag adicionada à lista"), feedback(app));
		assertTrue(userList(app, "CollectedTags", "person-ana-ribeiro"));

		generic.relatedButton.performClick();
		// The related button starts the top bar with CLEAR_TOP instead of adding another card.
		Intent main = shadowOf(person).getNextStartedActivity();
		assertEquals(TopBarFragmentActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// CLEAR_TOP: every card above the main screen closes
		assertSame(cc, app.back());
		// The test closes the cards itself: back from the topic card lands on cc, which is
		// finished so the next back reaches top.
		cc.finish();
		from = app.backend.requests.size();
		assertSame(top, app.back());
		// Back on the top bar, the related search fills exactly one related catalogue.
		await(app, from, "POST /core/Contents/Search");
		assertEquals(1, top.relatedCatalogFragments.size());
		CatalogFragment related = top.relatedCatalogFragments.get(0);
		assertTrue(related.catalogViews.size() > 0);
	}

	@Test
	public void musicTagShowsTracksThatOpenTheMiniBrowser() {
		TopBarFragmentActivity top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, ContentCardTest.VOD);
		ContentCardFragmentActivity music = openTopic(app,
				() -> cc.ccDetailVodFragment.tagsLayout.getChildAt(1).performClick(), "music-ondas-do-mar");

		assertEquals(1, music.fragmentTabHost.getCurrentTab());
		CCTagMusicFragment fragment = music.ccTagMusicFragment;
		assertFalse(fragment.isHidden());
		assertEquals("Ondas do Mar (banda sonora)", text(fragment.titleTextView));
		assertEquals("3", text(fragment.tracksTextView));
		assertEquals(3, fragment.tracksListView.getAdapter().getCount());
		View first = fragment.tracksListView.getAdapter().getView(0, null, fragment.tracksListView);
		assertEquals("01.", text(first.findViewById(R.id.ccTrackItemNumberTextView)));
		assertEquals("MARÉ CHEIA", text(first.findViewById(R.id.ccTrackItemTitleTextView)));
		assertEquals("unfollow", music.followButton.getTag());

		// Tapping a track opens the mini browser on the backend's media URL. Closing it returns to
		// the music card.
		fragment.tracksListView.performItemClick(null, 0, 0);
		MiniBrowserActivity browser = app.follow(MiniBrowserActivity.class);
		assertEquals(app.backend.url() + "/media/track-1", shadowOf(browser.miniWebView).getLastLoadedUrl());
		browser.closeButton.performClick();
		assertSame(music, app.back());
	}
}

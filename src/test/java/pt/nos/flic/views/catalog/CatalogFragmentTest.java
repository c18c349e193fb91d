/*
 * Exercises CatalogFragment inside a signed-in top bar: menu catalogues and their empty text, tag
 * groups with chips and follow, playlist mode that collects and removes contents, and paging on
 * scroll. setUp starts and signs in a fresh app for each test, and tearDown stops it. Expected
 * values come from the backend's JSON data, and the helpers read the shown ids, count requests and
 * read the feedback overlay.
 */
package pt.nos.flic.views.catalog;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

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
import java.util.List;

import pt.nos.flic.AppDriver;
import pt.nos.flic.customui.IFFeedbackActivity;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogFragmentTest {

	AppDriver app;
	TopBarFragmentActivity top;

	@Before
	public void setUp() {
		app = AppDriver.start();
		top = app.signIn();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Ids of the contents the catalogue shows, in grid order. */
	static List<String> shownIds(CatalogFragment catalog) {
		List<String> ids = new ArrayList<String>();
		for (Object v : catalog.catalogViews)
			ids.add(v instanceof EpgTemplateLayout ? ((EpgTemplateLayout) v).content.Id : ((VodTemplateLayout) v).content.Id);
		return ids;
	}

	static View collectButton(Object template) {
		return template instanceof EpgTemplateLayout ? ((EpgTemplateLayout) template).collectButton : ((VodTemplateLayout) template).collectButton;
	}

	List<String> userList(String name) throws Exception {
		// Reads the named list from the backend's "user" object, so asserts compare against what
		// the backend stored.
		JSONArray list = app.backend.data.getJSONObject("user").getJSONArray(name);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) ids.add(list.getString(i));
		return ids;
	}

	/** The feedback overlay the screen asked for last: opened, its message read, and left to close itself. */
	String feedbackShown() {
		// Follows the feedback activity started last, reads its text, then advances 5 s and
		// asserts it closed itself before going back.
		IFFeedbackActivity feedback = app.follow(IFFeedbackActivity.class);
		String message = feedback.feedbackTextView.getText().toString();
		AppDriver.screenshot(feedback, "feedback");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(feedback.isFinishing());
		app.back();
		return message;
	}

	/**
	 * The menu has to be opened before the item can be tapped. idle lets the catalogue load.
	 */
	void openMenuItem(View item) {
		top.menuButton.performClick();
		item.performClick();
		AppDriver.idle();
	}

	@Test
	public void menuCataloguesShowTheirContentsOrTheirEmptyText() throws Exception {
		// After sign-in the catalogue shows recommendations, in the order of normalContentIds.
		CatalogFragment catalog = top.catalogFragment;
		assertEquals(Constants.CatalogType.RECOMMENDATIONS_TYPE, catalog.currentCatalogType);
		assertEquals(Constants.catalogText(Constants.CatalogType.RECOMMENDATIONS_TYPE), catalog.catalogTitleTextView.getText().toString());
		assertFalse(catalog.catalogViews.isEmpty());
		assertEquals(catalog.normalContentIds, shownIds(catalog));

		openMenuItem(top.menuFragment.mostPopularButton);
		assertEquals(Constants.catalogText(Constants.CatalogType.TRENDINGS_TYPE), catalog.catalogTitleTextView.getText().toString());
		assertFalse(catalog.catalogViews.isEmpty());
		assertEquals(catalog.normalContentIds, shownIds(catalog));
		// Trendings come from a backend request, recorded under "METHOD path".
		assertTrue(app.backend.requests.contains("GET /core/Users/me/Trendings"));
		System.out.println("screenshot: " + AppDriver.screenshot(top, "catalog-trendings"));

		openMenuItem(top.menuFragment.playlistButton);
		assertEquals(userList("CollectedContents"), shownIds(catalog));

		openMenuItem(top.menuFragment.likesButton);
		assertEquals(userList("Likes"), shownIds(catalog));
		assertEquals(View.GONE, catalog.emptyCatalogLayout.getVisibility());

		// Emptying Likes on the backend and reopening the item shows the empty layout with the
		// Likes empty text and no views.
		app.backend.data.getJSONObject("user").put("Likes", new JSONArray());
		openMenuItem(top.menuFragment.likesButton);
		assertTrue(catalog.catalogViews.isEmpty());
		assertEquals(View.VISIBLE, catalog.emptyCatalogLayout.getVisibility());
		assertEquals(Constants.catalogEmptyText(Constants.CatalogType.LIKES_TYPE), catalog.emptyCatalogTextView.getText().toString());
	}

	boolean hasTopic(String contentId, String topicId) throws Exception {
		JSONObject c = app.backend.content(contentId);
		// A content carries the topic when any entry in its Actors, Directors or Tags arrays has
		// that TopicId. Missing arrays are skipped because optJSONArray yields null.
		for (String nav : new String[] {"Actors", "Directors", "Tags"}) {
			JSONArray list = c.optJSONArray(nav);
			for (int i = 0; list != null && i < list.length(); i++)
				if (topicId.equals(list.getJSONObject(i).optString("TopicId"))) return true;
		}
		return false;
	}

	int requestsStartingWith(String prefix) {
		int n = 0;
		// Locked for the same reason as the other request counters: the backend adds to this list
		// from its own thread.
		synchronized (app.backend.requests) {
			for (String r : app.backend.requests) if (r.startsWith(prefix)) n++;
		}
		return n;
	}

	CatalogFragment openTagGroup(String groupId) {
		top.menuButton.performClick();
		top.menuFragment.tagsButton.performClick();
		AppDriver.idle();
		// Group entries are Buttons whose view tag is the group id. Other children are skipped,
		// and an assertion error is thrown when no entry matches.
		for (int i = 0; i < top.menuFragment.tagGroupsLayout.getChildCount(); i++) {
			View v = top.menuFragment.tagGroupsLayout.getChildAt(i);
			if (v instanceof Button && groupId.equals(v.getTag())) {
				v.performClick();
				AppDriver.idle();
				return top.catalogFragment;
			}
		}
		throw new AssertionError("no menu entry for " + groupId);
	}

	@Test
	public void followedTagsOpenByGroupNarrowByChipAndFollowWithFeedback() throws Exception {
		CatalogFragment group = openTagGroup("tg-people");
		assertEquals(Constants.CatalogType.TAG_GROUP_TYPE, group.currentCatalogType);
		assertEquals("A seguir \"PESSOAS\"", group.catalogTitleTextView.getText().toString());
		// Opening a group posts it as the collected topic group, and the backend then resets
		// NewNotifications of the first group in topicGroups to 0.
		assertTrue(app.backend.requests.contains("POST /fe/users/me/topics/UserCollectedTopicGroup/tg-people"));
		assertEquals(0, app.backend.data.getJSONArray("topicGroups").getJSONObject(0).getInt("NewNotifications"));
		assertFalse(group.catalogViews.isEmpty());
		for (String id : shownIds(group)) assertTrue(id, hasTopic(id, "person-ana-ribeiro"));
		System.out.println("screenshot: " + AppDriver.screenshot(top, "catalog-tag-group"));

		// The chip at index 1 is the person's tag. Tapping it opens top.tagContentsFragment
		// narrowed to that topic.
		Button chip = (Button) group.tagsLayout.getChildAt(1);
		assertEquals("ANA RIBEIRO", chip.getText().toString());
		chip.performClick();
		AppDriver.idle();
		CatalogFragment tag = top.tagContentsFragment;
		assertEquals(Constants.CatalogType.TAG_TYPE, tag.currentCatalogType);
		assertEquals("A seguir \"ANA RIBEIRO\"", tag.catalogTitleTextView.getText().toString());
		assertFalse(tag.catalogViews.isEmpty());
		for (String id : shownIds(tag)) assertTrue(id, hasTopic(id, "person-ana-ribeiro"));

		// The tag starts followed, so the first tap removes it and the second adds it back, each
		// with its own feedback.
		tag.followButton.performClick();
		AppDriver.idle();
		assertFalse(userList("CollectedTags").contains("person-ana-ribeiro"));
		assertEquals("Tag removida da lista", feedbackShown());

		tag.followButton.performClick();
		AppDriver.idle();
		assertTrue(userList("CollectedTags").contains("person-ana-ribeiro"));
		assertEquals("Tag adicionada à lista", feedbackShown());
	}

	@Test
	public void playlistModeAddsAndRemovesContentsWithFeedback() throws Exception {
		CatalogFragment catalog = top.catalogFragment;
		// Enters playlist mode, in which each template shows its collect button. Tapping
		// playlistLayout again leaves the mode and hides the buttons, and only then is the
		// feedback read.
		catalog.playlistLayout.performClick();
		String id = shownIds(catalog).get(0);
		assertFalse(userList("CollectedContents").contains(id));
		View collect = collectButton(catalog.catalogViews.get(0));
		assertEquals(View.VISIBLE, collect.getVisibility());
		collect.performClick();
		AppDriver.idle();
		assertTrue(userList("CollectedContents").contains(id));
		catalog.playlistLayout.performClick();
		assertEquals(View.GONE, collect.getVisibility());
		assertEquals("Conteúdo adicionado à lista", feedbackShown());

		openMenuItem(top.menuFragment.playlistButton);
		assertTrue(shownIds(catalog).contains(id));
		catalog.playlistLayout.performClick();
		collectButton(catalog.catalogViews.get(shownIds(catalog).indexOf(id))).performClick();
		AppDriver.idle();
		assertFalse(userList("CollectedContents").contains(id));
		// In the playlist catalogue a removed content stays shown until the mode is closed, and
		// then it drops out.
		assertTrue(shownIds(catalog).contains(id));
		catalog.playlistLayout.performClick();
		assertFalse(shownIds(catalog).contains(id));
		assertEquals(userList("CollectedContents"), shownIds(catalog));
		assertEquals("Conteúdo removido da lista", feedbackShown());
		catalog.playlistLayout.performClick();
		catalog.playlistLayout.performClick();
		// Opening and closing the mode again leaves the list unchanged.
		assertEquals("a second close removes nothing more", userList("CollectedContents"), shownIds(catalog));
	}

	@Test
	public void pagingLoadsOnePageAtATimeWhenScrolledToTheBottom() throws Exception {
		CatalogFragment catalog = openTagGroup("tg-people");
		int total = catalog.normalContentIds.size();
		// The group must hold more than two pages so the single-request check and the loop both
		// have pages to load.
		assertTrue(total > 2 * Constants.CATALOG_PAGE_SIZE);
		assertEquals(Constants.CATALOG_PAGE_SIZE, catalog.catalogViews.size());

		int pages = requestsStartingWith("GET /core/Contents");
		// Two bottom-reached calls before any idle must give one request and one added page.
		catalog.IFScrollViewReachedBottom(catalog.catalogScrollView, 0, 0, 0, 0);
		catalog.IFScrollViewReachedBottom(catalog.catalogScrollView, 0, 0, 0, 0);
		AppDriver.idle();
		assertEquals("one request while a page is pending", pages + 1, requestsStartingWith("GET /core/Contents"));
		assertEquals(2 * Constants.CATALOG_PAGE_SIZE, catalog.catalogViews.size());

		while (catalog.catalogViews.size() < total) {
			int shown = catalog.catalogViews.size();
			// Scrolling to the height of the scroll view's child reaches the bottom and loads the
			// next page. The last page is partial, hence the min.
			catalog.catalogScrollView.scrollTo(0, catalog.catalogScrollView.getChildAt(0).getHeight());
			AppDriver.idle();
			assertEquals(Math.min(total, shown + Constants.CATALOG_PAGE_SIZE), catalog.catalogViews.size());
		}
		assertEquals(catalog.normalContentIds, shownIds(catalog));
		pages = requestsStartingWith("GET /core/Contents");
		// Once every content is shown, reaching the bottom sends no request.
		catalog.catalogScrollView.scrollTo(0, catalog.catalogScrollView.getChildAt(0).getHeight());
		AppDriver.idle();
		assertEquals("nothing left to page in", pages, requestsStartingWith("GET /core/Contents"));

		openMenuItem(top.menuFragment.recommendationsButton);
		pages = requestsStartingWith("GET /core/Contents");
		// Reopening the group after visiting another catalogue shows the first page without a new
		// Contents request.
		catalog = openTagGroup("tg-people");
		assertEquals(Constants.CATALOG_PAGE_SIZE, catalog.catalogViews.size());
		assertEquals("saved contents are not requested again", pages, requestsStartingWith("GET /core/Contents"));
	}
}

package pt.nos.flic.database;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.AppDriver;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.catalog.CatalogFragment;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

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

	/**
	 * Counts over a copy of the request list, so requests recorded during the count do not change
	 * the list being iterated.
	 */
	int contentRequests() {
		int n = 0;
		for (String r : new ArrayList<String>(app.backend.requests)) if (r.startsWith("GET /core/Contents")) n++;
		return n;
	}

	@Test
	public void contentsSeenAreKeptInTheLocalDatabaseAndReadBack() throws Exception {
		CatalogFragment catalog = top.catalogFragment;
		List<String> shown = new ArrayList<String>();
		// Each catalogue view must be either an EPG or a VOD layout; any other type fails the
		// cast.
		for (Object v : catalog.catalogViews)
			shown.add(v instanceof EpgTemplateLayout ? ((EpgTemplateLayout) v).content.Id : ((VodTemplateLayout) v).content.Id);
		assertFalse(shown.isEmpty());
		for (String id : shown) {
			JSONObject remote = app.backend.content(id);
			Content saved = Content.getContentById(id);
			assertTrue(Content.isContentSaved(id));
			assertEquals(remote.getString("Title"), saved.Title);
			assertEquals(remote.getString("Type"), saved.Type);
		}
		int stored = Content.getAllContents().size();
		assertTrue(stored >= shown.size());

		Content first = Content.getContentById(shown.get(0));
		first.UserLikes = true;
		first.UserCollected = true;
		first.saveContent();
		Content again = new Content();
		again.Id = first.Id;
		again.fillWithUserInfo();
		assertTrue(again.UserLikes && again.UserCollected && !again.UserDislikes);
		// An unchanged row count shows the save updated the existing row rather than inserting a
		// new one.
		assertEquals(stored, Content.getAllContents().size());

		// This request count is the baseline. It must be the same after the recommendations are
		// reopened.
		int requests = contentRequests();
		top.menuButton.performClick();
		top.menuFragment.recommendationsButton.performClick();
		AppDriver.idle();
		assertEquals(shown.size(), catalog.catalogViews.size());
		assertEquals("the catalogue is drawn from the database", requests, contentRequests());
	}

	@Test
	public void keysTravelAsParametersNotAsSql() {
		Content quoted = new Content();
		// The id contains quotes, so the saves and lookups below would go wrong if the id were
		// pasted into SQL text.
		quoted.Id = "it's' OR '1'='1";
		quoted.Title = "Aspas";
		quoted.Type = "vod";
		quoted.saveContent();
		assertTrue(Content.isContentSaved(quoted.Id));
		assertEquals("Aspas", Content.getContentById(quoted.Id).Title);
		assertFalse(Content.isContentSaved("x' OR '1'='1"));
		assertNull(Content.getContentById("x' OR '1'='1"));
	}
}

package pt.nos.flic.views.catalog;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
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
import java.util.List;

import pt.nos.flic.AppDriver;
import pt.nos.flic.customui.IFFeedbackActivity;
import pt.nos.flic.domain.entities.Content;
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
		JSONArray list = app.backend.data.getJSONObject("user").getJSONArray(name);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) ids.add(list.getString(i));
		return ids;
	}

	/** The feedback overlay the screen asked for last: opened, its message read, and left to close itself. */
	String feedbackShown() {
		IFFeedbackActivity feedback = app.follow(IFFeedbackActivity.class);
		String message = feedback.feedbackTextView.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(feedback.isFinishing());
		app.back();
		return message;
	}

	void openMenuItem(View item) {
		top.menuButton.performClick();
		item.performClick();
		AppDriver.idle();
	}

	@Test
	public void menuCataloguesShowTheirContentsOrTheirEmptyText() throws Exception {
		CatalogFragment catalog = top.catalogFragment;
		assertEquals(Constants.CatalogType.RECOMMENDATIONS_TYPE, catalog.currentCatalogType);
		assertEquals(Constants.catalogText(Constants.CatalogType.RECOMMENDATIONS_TYPE), catalog.catalogTitleTextView.getText().toString());
		assertFalse(catalog.catalogViews.isEmpty());
		assertEquals(catalog.normalContentIds, shownIds(catalog));

		openMenuItem(top.menuFragment.mostPopularButton);
		assertEquals(Constants.catalogText(Constants.CatalogType.TRENDINGS_TYPE), catalog.catalogTitleTextView.getText().toString());
		assertFalse(catalog.catalogViews.isEmpty());
		assertEquals(catalog.normalContentIds, shownIds(catalog));
		assertTrue(app.backend.requests.contains("GET /core/Users/me/Trendings"));
		System.out.println("screenshot: " + AppDriver.screenshot(top, "catalog-trendings"));

		openMenuItem(top.menuFragment.playlistButton);
		assertEquals(userList("CollectedContents"), shownIds(catalog));

		openMenuItem(top.menuFragment.likesButton);
		assertEquals(userList("Likes"), shownIds(catalog));
		assertEquals(View.GONE, catalog.emptyCatalogLayout.getVisibility());

		app.backend.data.getJSONObject("user").put("Likes", new JSONArray());
		openMenuItem(top.menuFragment.likesButton);
		assertTrue(catalog.catalogViews.isEmpty());
		assertEquals(View.VISIBLE, catalog.emptyCatalogLayout.getVisibility());
		assertEquals(Constants.catalogEmptyText(Constants.CatalogType.LIKES_TYPE), catalog.emptyCatalogTextView.getText().toString());
	}
}

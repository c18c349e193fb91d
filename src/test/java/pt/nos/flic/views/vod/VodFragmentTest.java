/*
 * Robolectric tests of the on-demand catalog: a menu category opens a VodFragment of rows of
 * packages, parent packages open a further level pushed onto top.vodCatalogFragments, other
 * packages open their content card, and playlist mode collects packages on the backend.
 * openRootCategory signs in and opens a root category from the menu, waiting until the rows have
 * loaded; later checks read the fragment's view fields and the intents the activity starts.
 * packageTypeDecidesNavigationAndLayout calls VodPackageTemplatePressed and
 * GetVodCategoryItemsCallback directly with items built by item(), so that rule is checked without
 * backend data.
 */
package pt.nos.flic.views.vod;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import pt.nos.flic.AppDriver;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.frontend.VodCatalogItem;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.vod.templates.VodCategoryTemplateLayout;
import pt.nos.flic.views.vod.templates.VodPackageTemplateLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VodFragmentTest {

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

	@Test
	public void aMenuCategoryShowsRowsOfPackages() {
		VodFragment films = openRootCategory(0);
		assertEquals("Filmes", films.titleTextView.getText().toString());
		// The rows follow the backend's children of the first root category; v2 appears in both of
		// the first two rows.
		assertEquals(Arrays.asList("Estreias", "Comédia", "Pack Cinema"), rowTitles(films));
		assertEquals(Arrays.asList("v1", "v2"), contentIds(films.vodCategoryViews.get(0)));
		assertEquals(Arrays.asList("v3", "v2"), contentIds(films.vodCategoryViews.get(1)));

		films.vodCategoryViews.get(0).vodItemViews.get(0).baseView.performClick();
		assertCardOpened("v1");
	}

	@Test
	public void parentPackagesOpenLikeFoldersAndTheirPackagesOpenTheCard() throws Exception {
		// The SVodParent package moves into the "Estreias" row, beside two plain packages.
		JSONArray catalog = app.backend.data.getJSONArray("vodCatalog");
		// The catalog is edited before openRootCategory signs in, so the children request for
		// films-new returns pack-cinema as its third item.
		for (int i = 0; i < catalog.length(); i++)
			if (catalog.getJSONObject(i).getString("Id").equals("pack-cinema"))
				catalog.getJSONObject(i).put("ParentId", "films-new");
		VodFragment films = openRootCategory(0);
		VodPackageTemplateLayout pack = films.vodCategoryViews.get(0).vodItemViews.get(2);
		assertEquals("pack-cinema", pack.vodPackageItem.Id);

		// Opening a parent package pushes a second VodFragment.
		pack.baseView.performClick();
		AppDriver.idle();
		assertEquals(2, top.vodCatalogFragments.size());
		VodFragment cinema = top.vodCatalogFragments.get(1);
		assertEquals("Pack Cinema", cinema.titleTextView.getText().toString());
		// Its subtitle is the title of the row it was opened from, in capitals.
		assertEquals("ESTREIAS", cinema.subtitleTextView.getText().toString());
		assertEquals(View.VISIBLE, cinema.backButton.getVisibility());
		assertEquals(1, cinema.vodPackageViews.size());
		cinema.vodPackageViews.get(0).baseView.performClick();
		assertCardOpened("v4");

		// Back pops this level and removes its fragment.
		cinema.backButton.performClick();
		AppDriver.idle();
		assertEquals(1, top.vodCatalogFragments.size());
		assertFalse(cinema.isAdded());
	}

	@Test
	public void playlistModeAddsAndRemovesAPackage() {
		VodFragment films = openRootCategory(0);
		VodPackageTemplateLayout v1 = films.vodCategoryViews.get(0).vodItemViews.get(0);
		// The collect button shows only in playlist mode.
		assertEquals(View.GONE, v1.collectButton.getVisibility());

		films.playlistLayout.performClick();
		assertTrue(films.isPlaylistVisible);
		assertEquals(View.VISIBLE, v1.collectButton.getVisibility());
		// Collecting reaches the backend asynchronously, so the test idles until the user's
		// CollectedContents holds v1.
		v1.collectButton.performClick();
		idleUntil(() -> collected("v1"));
		assertTrue(collected("v1"));
		assertEquals(View.VISIBLE, v1.collectedImageView.getVisibility());

		v1.collectButton.performClick();
		idleUntil(() -> !collected("v1"));
		assertFalse(collected("v1"));
		assertEquals(View.GONE, v1.collectedImageView.getVisibility());

		// While collecting, a tap on the cover opens no card.
		v1.baseView.performClick();
		assertNull(shadowOf(top).getNextStartedActivity());

		films.playlistLayout.performClick();
		assertFalse(films.isPlaylistVisible);
		assertEquals(View.GONE, v1.collectButton.getVisibility());
	}

	/** Rule: categories, SVodParent and BVodParent open a level; every other package type opens its card, and a level of any plain package is a grid. */
	@Test
	public void packageTypeDecidesNavigationAndLayout() throws Exception {
		VodFragment films = openRootCategory(0);
		int levels = top.vodCatalogFragments.size();
		for (String type : new String[]{"category", "SVodParent", "BVodParent"}) {
			films.VodPackageTemplatePressed(item(type), null);
			AppDriver.idle();
			// Each of these types adds one level; the type is the failure message.
			assertEquals(type, ++levels, top.vodCatalogFragments.size());
		}
		for (String type : new String[]{"TVod", "BVodChild", "SVodChild", "PVod"}) {
			films.VodPackageTemplatePressed(item(type), null);
			assertCardOpened("c-" + type);
			// The other types open the card for c-<type> and add no level.
			assertEquals(levels, top.vodCatalogFragments.size());
		}

		// When every item opens a level, the result is laid out as rows, one per item; a plain
		// package among them turns the level into a grid of package views.
		films.GetVodCategoryItemsCallback(new ArrayList<>(Arrays.asList(item("category"), item("SVodParent"), item("BVodParent"))));
		assertEquals(3, films.vodCategoryViews.size());
		films.GetVodCategoryItemsCallback(new ArrayList<>(Arrays.asList(item("SVodParent"), item("TVod"))));
		assertEquals(2, films.vodPackageViews.size());
	}

	VodFragment openRootCategory(int index) {
		top = app.signIn();
		top.menuFragment.vodButton.performClick();
		AppDriver.idle();
		assertEquals(View.VISIBLE, top.menuFragment.vodCategoriesLayout.getVisibility());
		// Categories appear as children of vodCategoriesLayout once the vod button is pressed;
		// index picks one.
		top.menuFragment.vodCategoriesLayout.getChildAt(index).performClick();
		AppDriver.idle();
		assertEquals(1, top.vodCatalogFragments.size());
		VodFragment vod = top.vodCatalogFragments.get(0);
		// Waits until the rows exist and the first row has its item views.
		idleUntil(() -> vod.vodCategoryViews != null && vod.vodCategoryViews.get(0).vodItemViews != null);
		return vod;
	}

	/** Idles until the condition holds, a few rounds at most, for replies that come late on a loaded machine. */
	static void idleUntil(BooleanSupplier condition) {
		// Stops as soon as the condition holds, or after five rounds; it does not fail by itself,
		// so callers assert afterwards.
		for (int i = 0; i < 5 && !condition.getAsBoolean(); i++)
			AppDriver.idle();
	}

	static List<String> rowTitles(VodFragment vod) {
		List<String> titles = new ArrayList<>();
		for (VodCategoryTemplateLayout row : vod.vodCategoryViews)
			titles.add(row.titleTextView.getText().toString());
		return titles;
	}

	static List<String> contentIds(VodCategoryTemplateLayout row) {
		List<String> ids = new ArrayList<>();
		for (VodPackageTemplateLayout pack : row.vodItemViews)
			ids.add(pack.vodPackageItem.Content.Id);
		return ids;
	}

	static VodCatalogItem item(String type) throws Exception {
		// The item id is i-<type>; a package's content id is c-<type>, with the type as its
		// PackageType, which assertCardOpened checks.
		JSONObject o = new JSONObject().put("Id", "i-" + type).put("Name", type);
		if (type.equals("category"))
			o.put("ItemType", "category");
		else
			o.put("ItemType", "package").put("Content", new JSONObject().put("Id", "c-" + type).put("Title", type).put("Type", "vod")
					.put("VodData", new JSONObject().put("PackageType", type)));
		return new VodCatalogItem(o);
	}

	void assertCardOpened(String contentId) {
		// Takes the next started intent without extra idling, unlike the sync tests' started().
		Intent card = shadowOf(top).getNextStartedActivity();
		assertEquals(ContentCardFragmentActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(contentId, ((Content) card.getSerializableExtra("content")).Id);
	}

	boolean collected(String contentId) {
		// Searches the JSON text of the array for the quoted id, so v1 does not match an id such
		// as v10.
		return app.backend.data.optJSONObject("user").optJSONArray("CollectedContents").toString().contains("\"" + contentId + "\"");
	}
}

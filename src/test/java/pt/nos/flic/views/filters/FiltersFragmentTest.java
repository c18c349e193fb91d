/*
 * Checks the catalogue's filter panel against the backend. Selecting genre, type and channel
 * options changes the catalogue's chips and narrows the listed contents to those whose backend
 * data carries every chosen filter. setUp opens the most-popular catalogue and its filter panel,
 * so each test starts with nothing chosen. Presses go through press, which idles after the click
 * so requests and view updates have run before the asserts. The second test also checks the cap on
 * selections per group and how a type choice clears and disables the channel and date groups.
 */
package pt.nos.flic.views.filters;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.AppDriver;
import pt.nos.flic.domain.entities.Filter;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.catalog.CatalogFragment;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersFragmentTest {

	AppDriver app;
	TopBarFragmentActivity top;
	CatalogFragment catalog;
	FiltersFragment filters;

	@Before
	public void setUp() {
		app = AppDriver.start();
		top = app.signIn();
		top.menuButton.performClick();
		top.menuFragment.mostPopularButton.performClick();
		AppDriver.idle();
		catalog = top.catalogFragment;
		catalog.filterLayout.performClick();
		AppDriver.idle();
		filters = catalog.filtersFragment;
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Options are Buttons inside the scroll view's single RelativeLayout; with no exact text match
	 * an AssertionError is thrown.
	 */
	static Button option(ScrollView group, String text) {
		RelativeLayout options = (RelativeLayout) group.getChildAt(0);
		for (int i = 0; i < options.getChildCount(); i++)
			if (((Button) options.getChildAt(i)).getText().toString().equals(text)) return (Button) options.getChildAt(i);
		throw new AssertionError("no option " + text);
	}

	static void press(View v) {
		v.performClick();
		AppDriver.idle();
	}

	List<String> chips() {
		List<String> chips = new ArrayList<String>();
		// Empty list when no chip layout is present.
		if (catalog.filtersScrollView.getChildCount() == 0) return chips;
		RelativeLayout layout = (RelativeLayout) catalog.filtersScrollView.getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) chips.add(((Button) layout.getChildAt(i)).getText().toString());
		return chips;
	}

	void pressChip(String text) {
		// A text that is not shown gives index -1, getChildAt returns null and press fails.
		press(((RelativeLayout) catalog.filtersScrollView.getChildAt(0)).getChildAt(chips().indexOf(text)));
	}

	/** The filter ids each shown content carries in the backend. */
	List<List<String>> shownFilterIds() throws Exception {
		List<List<String>> all = new ArrayList<List<String>>();
		for (Object v : catalog.catalogViews) {
			// Every catalogue view must be an EPG or VOD template.
			String id = v instanceof EpgTemplateLayout ? ((EpgTemplateLayout) v).content.Id : ((VodTemplateLayout) v).content.Id;
			JSONObject c = app.backend.content(id);
			List<String> ids = new ArrayList<String>();
			JSONArray own = c.optJSONArray("_filters");
			for (int i = 0; own != null && i < own.length(); i++) ids.add(own.getString(i));
			// The content type is added as an id too, so a vod item with _filters [Genre_film]
			// yields [Genre_film, ContentType_vod].
			ids.add("ContentType_" + c.getString("Type"));
			all.add(ids);
		}
		return all;
	}

	List<String> selectedIds(String group) {
		List<String> ids = new ArrayList<String>();
		// Ids in the order the group's list holds them.
		for (Filter f : filters.selectedFilters.get(group)) ids.add(f.Id);
		return ids;
	}

	@Test
	public void filtersOfTheShownContentsNarrowTheCatalogue() throws Exception {
		// The panel opens with available filters loaded; subgenre stays off until a genre is
		// chosen.
		assertTrue(filters.isAdded());
		assertTrue(app.backend.requests.contains("POST /core/Filters/AvailableFilters"));
		assertTrue(filters.genreButton.isEnabled());
		assertFalse(filters.subgenreButton.isEnabled());
		assertTrue(filters.typeButton.isEnabled());
		assertEquals(View.VISIBLE, filters.genreScrollView.getVisibility());
		// Unfiltered count, compared after each change.
		int all = catalog.catalogViews.size();

		press(option(filters.genreScrollView, "FILMES"));
		assertTrue(app.backend.requests.contains("POST /core/Contents/ExecuteFilters"));
		// One option switches the catalogue to filter mode and adds one chip.
		assertEquals(Constants.CatalogMode.FILTER_MODE, catalog.currentCatalogMode);
		assertEquals(1, chips().size());
		assertTrue(filters.subgenreButton.isEnabled());
		int films = catalog.catalogViews.size();
		assertTrue(films > 0 && films < all);
		// Each shown item must carry the genre; on failure the message prints its ids.
		for (List<String> ids : shownFilterIds()) assertTrue(ids.toString(), ids.contains("Genre_film"));
		System.out.println("screenshot: " + AppDriver.screenshot(top, "catalog-filters"));

		press(filters.typeButton);
		press(option(filters.typeScrollView, "VIDEOCLUBE"));
		// Filters of different groups combine, so the list shrinks again and each item carries
		// both.
		assertEquals(2, chips().size());
		assertTrue(catalog.catalogViews.size() > 0 && catalog.catalogViews.size() < films);
		for (List<String> ids : shownFilterIds()) assertTrue(ids.toString(), ids.contains("Genre_film") && ids.contains("ContentType_vod"));

		// Removing a chip drops that filter; with the last one removed, the catalogue returns to
		// normal mode and the full count.
		pressChip("FILMES");
		assertEquals(1, chips().size());
		for (List<String> ids : shownFilterIds()) assertTrue(ids.toString(), ids.contains("ContentType_vod"));

		pressChip("VIDEOCLUBE");
		assertTrue(chips().isEmpty());
		assertEquals(Constants.CatalogMode.NORMAL_MODE, catalog.currentCatalogMode);
		assertEquals(all, catalog.catalogViews.size());
	}

	@Test
	public void selectionLimitsPerGroupAndBetweenGroups() throws Exception {
		String[] genres = {"FILMES", "SÉRIES", "DOCUMENTÁRIOS", "INFORMAÇÃO", "DESPORTO"};
		// Fills the genre group to the cap; genres must hold at least two more entries than
		// MAX_FILTERS_SELECTION for the steps below.
		for (int i = 0; i < Constants.MAX_FILTERS_SELECTION; i++) press(option(filters.genreScrollView, genres[i]));
		assertEquals(Constants.MAX_FILTERS_SELECTION, selectedIds(Constants.FILTERS_GENRE).size());
		String oldest = selectedIds(Constants.FILTERS_GENRE).get(0);
		// One more beyond the cap drops the oldest and keeps the size within the cap.
		press(option(filters.genreScrollView, genres[Constants.MAX_FILTERS_SELECTION]));
		List<String> genreIds = selectedIds(Constants.FILTERS_GENRE);
		assertTrue(genreIds.size() <= Constants.MAX_FILTERS_SELECTION);
		assertFalse(genreIds.contains(oldest));
		// The option's tag is its index in availableFilters, giving the Id expected in the
		// selection.
		assertTrue(genreIds.contains(filters.availableFilters.get((Integer) option(filters.genreScrollView, genres[Constants.MAX_FILTERS_SELECTION]).getTag()).Id));
		assertEquals(genreIds.size(), chips().size());

		// While a filter run is marked as executing, presses are ignored and the selection stays
		// the same.
		filters.isExecutingFilters = true;
		press(option(filters.genreScrollView, genres[Constants.MAX_FILTERS_SELECTION + 1]));
		assertEquals(genreIds, selectedIds(Constants.FILTERS_GENRE));
		filters.isExecutingFilters = false;

		press(filters.channelButton);
		// Picks the first channel option.
		press(((RelativeLayout) filters.channelScrollView.getChildAt(0)).getChildAt(0));
		assertEquals(1, selectedIds(Constants.FILTERS_CHANNEL).size());
		press(filters.typeButton);
		// Choosing VIDEOCLUBE clears the channel choice and disables channel and date; the chips
		// are then the genres plus the type.
		press(option(filters.typeScrollView, "VIDEOCLUBE"));
		assertTrue(selectedIds(Constants.FILTERS_CHANNEL).isEmpty());
		assertFalse(filters.channelButton.isEnabled());
		assertFalse(filters.dateButton.isEnabled());
		assertEquals(genreIds.size() + 1, chips().size());
		pressChip("VIDEOCLUBE");
		// Removing the type turns channel and date back on.
		assertTrue(filters.channelButton.isEnabled());
		assertTrue(filters.dateButton.isEnabled());

		while (!chips().isEmpty()) pressChip(chips().get(0));
		assertFalse(filters.subgenreButton.isEnabled());
		assertEquals(Constants.CatalogMode.NORMAL_MODE, catalog.currentCatalogMode);
	}
}

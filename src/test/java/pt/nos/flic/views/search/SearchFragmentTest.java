package pt.nos.flic.views.search;

import android.view.View;
import android.widget.ListView;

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

import pt.nos.flic.AppDriver;
import pt.nos.flic.domain.complextypes.Keyword;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.catalog.CatalogFragment;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchFragmentTest {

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

	static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		// Adapter items are cast to String, so this only suits lists whose items are strings.
		for (int i = 0; i < list.getAdapter().getCount(); i++) items.add((String) list.getAdapter().getItem(i));
		return items;
	}

	static void pick(ListView list, String item) {
		int position = items(list).indexOf(item);
		assertTrue(item, position >= 0);
		// The row view comes from the adapter, not from the list's children, and goes to the
		// listener with its position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppDriver.idle();
	}

	SearchFragment type(String text) {
		// The search button is clicked only when the view is hidden, so a further call keeps the
		// open search and just replaces the query.
		if (top.searchView.getVisibility() != View.VISIBLE) top.searchButton.performClick();
		AppDriver.idle();
		// false sets the text without submitting it.
		top.searchView.setQuery(text, false);
		AppDriver.idle();
		return top.searchFragment;
	}

	int suggestionRequests() {
		// This counts matching entries in a copy of the request log rather than just finding one,
		// so a missing or repeated suggestion request shows in the number.
		return java.util.Collections.frequency(new ArrayList<String>(app.backend.requests), "POST /core/Contents/GetSuggestions");
	}

	/** Titles of the contents the results show, with the names of the people and tags each carries. */
	List<String> shownTexts(CatalogFragment results) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (Object v : results.catalogViews) {
			// Each catalog view must be an EpgTemplateLayout or a VodTemplateLayout; anything else
			// fails on the cast.
			String id = v instanceof EpgTemplateLayout ? ((EpgTemplateLayout) v).content.Id : ((VodTemplateLayout) v).content.Id;
			JSONObject c = app.backend.content(id);
			StringBuilder text = new StringBuilder(c.getString("Title"));
			for (String nav : new String[] {"Actors", "Directors", "Tags"}) {
				JSONArray list = c.optJSONArray(nav);
				for (int i = 0; list != null && i < list.length(); i++) text.append("|").append(list.getJSONObject(i).optString(nav.equals("Tags") ? "Tag" : "Name"));
			}
			texts.add(text.toString());
		}
		return texts;
	}

	@Test
	public void typedTextShowsSuggestionsAndAPickOrASubmitShowsResults() throws Exception {
		SearchFragment search = type("mar");
		// Three characters trigger exactly one suggestion request.
		assertEquals(1, suggestionRequests());
		assertEquals(View.VISIBLE, search.suggestionsLayout.getVisibility());
		assertTrue(items(search.titlesListView).containsAll(Arrays.asList("Mares do Sul", "Concerto: Ondas do Mar")));
		assertTrue(items(search.tagsListView).containsAll(Arrays.asList("Mar", "Marta Lopes")));
		System.out.println("screenshot: " + AppDriver.screenshot(top, "search-suggestions"));

		pick(search.tagsListView, "Marta Lopes");
		assertFalse(search.isAdded());
		CatalogFragment results = top.searchResultsFragment;
		assertEquals(Constants.CatalogType.SEARCH_TYPE, results.currentCatalogType);
		// Picking a tag closes the suggestions and opens results titled with the pick in upper
		// case; every result must name Marta Lopes as actor, director or tag.
		assertEquals("Pesquisa por \"MARTA LOPES\"", results.catalogTitleTextView.getText().toString());
		assertFalse(results.catalogViews.isEmpty());
		for (String text : shownTexts(results)) assertTrue(text, text.contains("|Marta Lopes"));

		type("farol");
		// true submits the query, which updates the same results fragment.
		top.searchView.setQuery("farol", true);
		AppDriver.idle();
		assertEquals("Pesquisa por \"FAROL\"", results.catalogTitleTextView.getText().toString());
		assertFalse(results.catalogViews.isEmpty());
		// Lower-casing accepts a match in the title or in any name or tag.
		for (String text : shownTexts(results)) assertTrue(text, text.toLowerCase().contains("farol"));

		assertEquals(Arrays.asList("O Robô Explorador"), items(type("Robô").titlesListView));
		top.searchView.setQuery("Robô", true);
		AppDriver.idle();
		assertEquals("Pesquisa por \"ROBÔ\"", results.catalogTitleTextView.getText().toString());
		assertFalse(results.catalogViews.isEmpty());
		// The trailing "|" makes the title match in full, and it also requires each result to
		// carry at least one actor, director or tag.
		for (String text : shownTexts(results)) assertTrue(text, text.startsWith("O Robô Explorador|"));
	}

	@Test
	public void suggestionsNeedThreeCharactersAndAreSplitByCriterion() throws Exception {
		SearchFragment search = type("ma");
		// Two characters send no request; the titles list stays empty, with its spinner showing.
		assertEquals(0, suggestionRequests());
		assertEquals(0, search.titlesListView.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.titlesSpinner.getVisibility());

		type("lis");
		assertEquals(1, suggestionRequests());
		assertEquals(Arrays.asList("Lisboa Noir"), items(search.titlesListView));
		assertEquals(Arrays.asList("Lisboa"), items(search.tagsListView));
		assertEquals(View.GONE, search.titlesSpinner.getVisibility());
		assertEquals(View.GONE, search.titlesErrorTextView.getVisibility());

		type("li");
		// Going back to two characters sends no new request and empties the tag list.
		assertEquals(1, suggestionRequests());
		assertEquals(0, search.tagsListView.getAdapter().getCount());

		Keyword title = new Keyword(), tag = new Keyword(), other = new Keyword();
		title.Name = "Um"; title.Tag = Constants.SEARCH_CRITERIA_TITLE;
		tag.Name = "Dois"; tag.Tag = Constants.SEARCH_CRITERIA_TAG_NAMES;
		other.Name = "Três"; other.Tag = Constants.SEARCH_CRITERIA_TAG;
		// Feeds the callback directly: a title-criterion keyword goes to the titles list, a
		// tag-names one to the tags list, and one with SEARCH_CRITERIA_TAG to neither.
		search.GetSuggestionsCallback(Arrays.asList(other, title, tag));
		assertEquals(Arrays.asList("Um"), items(search.titlesListView));
		assertEquals(Arrays.asList("Dois"), items(search.tagsListView));
		// An empty answer shows the error text of both lists.
		search.GetSuggestionsCallback(new ArrayList<Keyword>());
		assertEquals(View.VISIBLE, search.titlesErrorTextView.getVisibility());
		assertEquals(View.VISIBLE, search.tagsErrorTextView.getVisibility());

		// The back layout removes the search fragment and hides the SearchView.
		search.backLayout.performClick();
		AppDriver.idle();
		assertFalse(search.isAdded());
		assertEquals(View.GONE, top.searchView.getVisibility());
	}
}

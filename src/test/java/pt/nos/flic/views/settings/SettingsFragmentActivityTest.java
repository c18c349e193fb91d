/*
 * Robolectric tests of the settings screen, driven through AppDriver against a test backend:
 * renaming a set-top box, choosing the default box, what a send to the TV does before and after a
 * default exists, and the help tab's FAQ page and tour. Each test gets a fresh AppDriver in setUp,
 * signs in, and reads the screen through the activity's and fragments' fields. The helpers at the
 * end open settings from the menu, send a playable item, tap tabs with touch events and find list
 * rows by adapter position. Backend state is checked through app.backend, both its box records and
 * its log of requests.
 */
package pt.nos.flic.views.settings;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pt.nos.flic.AppDriver;
import pt.nos.flic.R;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.help.HelpFragmentActivity;
import pt.nos.flic.views.templates.VodTemplateLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFragmentActivityTest {

	/**
	 * MacIds of the first and second box in the backend data, whose list rows read "Sala" and
	 * "Quarto"; setTopBox looks boxes up by them, and the PlayContent request paths embed them in
	 * quotes.
	 */
	static final String SALA = "00AA11BB22C1", QUARTO = "00AA11BB22C2";

	AppDriver app;

	@Before
	public void setUp() {
		app = AppDriver.start();
	}

	@After
	public void tearDown() {
		// lets the one-send-at-a-time pause of the last send to the TV run out, as Shared keeps it across tests
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		app.stop();
	}

	@Test
	public void stbsTabRenamesAndSetsDefaultAndTheNextSendUsesIt() throws Exception {
		TopBarFragmentActivity top = app.signIn();
		SettingsFragmentActivity settings = openFromMenu(top);
		ListView list = settings.settingsStbsFragment.stbsListListView;
		assertEquals("Sala", rowText(list, 0));
		assertEquals("Quarto", rowText(list, 1));
		System.out.println("screenshot: " + AppDriver.screenshot(settings, "settings-stbs"));

		// The new name goes to the backend, and the list row shows it without the screen being
		// reopened.
		renameRow(settings, 1, "Quarto do Avô");
		assertEquals("Quarto do Avô", app.backend.setTopBox(QUARTO).getString("FriendlyName"));
		assertEquals("Quarto do Avô", rowText(list, 1));

		// Checking row 1 makes that box the default on the backend, clears the flag on the other
		// box, and moves Shared's default box with it.
		rowView(list, 1).findViewById(R.id.settingsStbCheckButton).performClick();
		AppDriver.idle();
		assertTrue(app.backend.setTopBox(QUARTO).getBoolean("IsDefault"));
		assertFalse(app.backend.setTopBox(SALA).getBoolean("IsDefault"));
		assertEquals(QUARTO, Shared.defaultSetTopBox().MacId);

		// The background tap and back return to the top activity, so the send below runs from the
		// catalog with Quarto as the default.
		settings.background.performClick();
		app.back();
		Content content = sendToTv(top);
		// PlayContent records the sent content on the box as what it is watching, so the content
		// reaching the right box shows on the box record as well as in the request log.
		assertEquals(content.Id, app.backend.setTopBox(QUARTO).getString("_watchingContent"));
		assertTrue(app.backend.requests.contains("POST /core/SetTopBoxes('" + QUARTO + "')/PlayContent"));
	}

	@Test
	public void aSendWithoutDefaultOpensSettingsAndResumesOnceOneIsChosen() throws Exception {
		// With no default box, a send has no target.
		app.backend.setTopBox(SALA).put("IsDefault", false);
		TopBarFragmentActivity top = app.signIn();
		Content content = sendToTv(top);
		// No PlayContent request reached the backend for any box; the app opened settings instead,
		// carrying the item in its flow bag.
		assertFalse(playRequested());

		SettingsFragmentActivity settings = app.follow(SettingsFragmentActivity.class);
		assertEquals(content.Id, settings.flowBag.content.Id);
		rowView(settings.settingsStbsFragment.stbsListListView, 0).findViewById(R.id.settingsStbCheckButton).performClick();
		AppDriver.idle();
		settings.background.performClick();
		app.back();

		// Choosing a default and closing settings resumes the pending send to that box, with no
		// second tap on send.
		assertEquals(content.Id, app.backend.setTopBox(SALA).getString("_watchingContent"));
		assertTrue(app.backend.requests.contains("POST /core/SetTopBoxes('" + SALA + "')/PlayContent"));
	}

	@Test
	public void helpTabOpensTheFaqsPageAndTheTour() {
		TopBarFragmentActivity top = app.signIn();
		SettingsFragmentActivity settings = openFromMenu(top);
		// Tab 1 is help; tab 0 holds the box list.
		tapTab(settings, 1);
		SettingsHelpFragment help = settings.settingsHelpFragment;
		assertEquals("FAQS", rowText(help.helpListView, 0));
		assertEquals("TUTORIAL", rowText(help.helpListView, 1));
		System.out.println("screenshot: " + AppDriver.screenshot(settings, "settings-help"));

		// The FAQS row swaps the list for the web view and loads the faqs_page_url setting, which
		// the backend serves as its own url plus /faqs.
		clickRow(help.helpListView, 0);
		assertEquals(View.VISIBLE, help.faqsWebView.getVisibility());
		assertEquals(View.GONE, help.helpListView.getVisibility());
		assertEquals(app.backend.url() + "/faqs", shadowOf(help.faqsWebView).getLastLoadedUrl());

		// A tap on the help tab while the FAQ page shows brings the list back.
		tapTab(settings, 1);
		assertEquals(View.VISIBLE, help.helpListView.getVisibility());
		clickRow(help.helpListView, 1);
		assertNotNull(app.follow(HelpFragmentActivity.class));
	}

	// ---- rules

	@Test
	public void withoutFaqsUrlTheOnlyEntryIsTheTour() {
		// Custom settings reach the app in the bootstrap document, so the entry is removed before
		// signIn reads it.
		app.backend.customSettings.remove("faqs_page_url");
		SettingsFragmentActivity settings = openFromMenu(app.signIn());
		tapTab(settings, 1);
		ListView list = settings.settingsHelpFragment.helpListView;
		// Without the FAQ address, the list keeps only the tour row, now at position 0.
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		assertNotNull(app.follow(HelpFragmentActivity.class));
	}

	@Test
	public void editRules() throws Exception {
		SettingsFragmentActivity settings = openFromMenu(app.signIn());
		SettingsStbsFragment stbs = settings.settingsStbsFragment;

		// an empty name is not sent and the form stays open
		clickRow(stbs.stbsListListView, 0);
		// The name is emptied and submitted; the edit form must stay visible and the backend name
		// unchanged.
		stbs.stbsEditEditText.setText("");
		stbs.stbsEditButton.performClick();
		AppDriver.idle();
		assertEquals(View.VISIBLE, stbs.stbsEditLayout.getVisibility());
		assertEquals("Sala", app.backend.setTopBox(SALA).getString("FriendlyName"));

		// the keyboard's action key saves like the button
		stbs.stbsEditEditText.setText("Sala grande");
		// Firing the field's own IME action id acts as the keyboard's action key.
		stbs.stbsEditEditText.onEditorAction(stbs.stbsEditEditText.getImeActionId());
		AppDriver.idle();
		assertEquals(View.VISIBLE, stbs.stbsListLayout.getVisibility());
		assertEquals("Sala grande", app.backend.setTopBox(SALA).getString("FriendlyName"));

		// tapping the tab again leaves an open form without saving
		clickRow(stbs.stbsListListView, 1);
		stbs.stbsEditEditText.setText("Nada");
		// Tapping the selected tab with the form open closes it and drops the typed "Nada".
		tapTab(settings, 0);
		assertEquals(View.VISIBLE, stbs.stbsListLayout.getVisibility());
		assertEquals("Quarto", app.backend.setTopBox(QUARTO).getString("FriendlyName"));
	}

	@Test
	public void aSingleBoxHasNoDefaultChoice() throws Exception {
		// Dropping the second box leaves one, for which the screen shows the naming hint and hides
		// the default check button.
		app.backend.data.getJSONArray("setTopBoxes").remove(1);
		SettingsFragmentActivity settings = openFromMenu(app.signIn());
		SettingsStbsFragment stbs = settings.settingsStbsFragment;
		assertEquals("ATRIBUA UM NOME À BOX ASSOCIADA A ESTA APLICAÇÃO", stbs.stbsListTextView.getText().toString());
		assertEquals(View.GONE, rowView(stbs.stbsListListView, 0).findViewById(R.id.settingsStbCheckButton).getVisibility());
	}

	@Test
	public void closingWithoutChoosingADefaultSendsNothing() throws Exception {
		// Same start as the resume test, but settings is closed with no box chosen.
		app.backend.setTopBox(SALA).put("IsDefault", false);
		TopBarFragmentActivity top = app.signIn();
		sendToTv(top);
		SettingsFragmentActivity settings = app.follow(SettingsFragmentActivity.class);
		settings.background.performClick();
		app.back();
		assertFalse(playRequested());
	}

	// ---- helpers

	SettingsFragmentActivity openFromMenu(TopBarFragmentActivity top) {
		// follow returns the settings activity the menu started; the stbs fragment must exist
		// before tests read its fields.
		top.menuFragment.settingsButton.performClick();
		SettingsFragmentActivity settings = app.follow(SettingsFragmentActivity.class);
		assertNotNull(settings.settingsStbsFragment);
		return settings;
	}

	/** Sends the first on-demand item of the catalog on screen to the TV, as its send-to-TV button does. */
	Content sendToTv(TopBarFragmentActivity top) {
		// Only a VodTemplateLayout whose content is playable qualifies; the fragment's send method
		// is called directly and the looper idled, so the request or the settings start has
		// happened on return. When the catalog holds no such item, an AssertionError says so.
		for (Object view : top.catalogFragment.catalogViews) {
			if (view instanceof VodTemplateLayout && ((VodTemplateLayout) view).content.IsPlayable) {
				Content content = ((VodTemplateLayout) view).content;
				top.catalogFragment.ContentTemplateSendToTv(content);
				AppDriver.idle();
				return content;
			}
		}
		throw new AssertionError("no playable on-demand item in the catalog");
	}

	boolean playRequested() {
		// Matches a request to any box, so it also catches a send to the wrong one.
		for (String r : app.backend.requests)
			if (r.endsWith("/PlayContent"))
				return true;
		return false;
	}

	/** A tap on a tab: the touch listener sees the press, and a click follows unless it consumed it. */
	static void tapTab(SettingsFragmentActivity settings, int index) {
		View tab = settings.fragmentTabHost.getTabWidget().getChildAt(index);
		// The DOWN at time 0 and the UP at 10 ms both hit point (1,1) inside the tab, so the tab's
		// touch listener runs first and decides whether the click happens.
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		AppDriver.idle();
	}

	void renameRow(SettingsFragmentActivity settings, int row, String name) {
		SettingsStbsFragment stbs = settings.settingsStbsFragment;
		clickRow(stbs.stbsListListView, row);
		assertEquals(View.VISIBLE, stbs.stbsEditLayout.getVisibility());
		stbs.stbsEditEditText.setText(name);
		stbs.stbsEditButton.performClick();
		AppDriver.idle();
		assertEquals(View.VISIBLE, stbs.stbsListLayout.getVisibility());
	}

	static View rowView(ListView list, int position) {
		AppDriver.idle();
		// getChildAt counts only laid-out rows, so the adapter position is shifted by the first
		// visible one; idling first lets the list finish layout, since a row not yet laid out
		// gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String rowText(ListView list, int position) {
		View row = rowView(list, position);
		// Box rows carry settingsStbTextView and help rows searchSuggestionTextView, so one helper
		// reads both lists.
		TextView text = row.findViewById(R.id.settingsStbTextView);
		if (text == null)
			text = row.findViewById(R.id.searchSuggestionTextView);
		return text.getText().toString();
	}

	static void clickRow(ListView list, int position) {
		// performItemClick calls the list's item click listener with the row view, position and
		// adapter id, as a tap would, without needing a touch.
		list.performItemClick(rowView(list, position), position, list.getAdapter().getItemId(position));
		AppDriver.idle();
	}
}

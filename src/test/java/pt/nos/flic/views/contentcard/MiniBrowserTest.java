/*
 * Opens the mini browser from a card's links and checks its URL, navigation buttons and title. The
 * test drives the WebView through Robolectric's shadow, which loads no pages. Each test therefore
 * pushes history entries and calls the client callbacks itself, in the order a real load would.
 * Both tests reuse the card helpers of ContentCardTest.
 */
package pt.nos.flic.views.contentcard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pt.nos.flic.AppDriver;
import pt.nos.flic.R;
import pt.nos.flic.views.base.TopBarFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static pt.nos.flic.views.contentcard.ContentCardTest.drawable;
import static pt.nos.flic.views.contentcard.ContentCardTest.openCard;
import static pt.nos.flic.views.contentcard.ContentCardTest.text;
import static pt.nos.flic.views.contentcard.ContentCardTest.topic;

/**
 * The IMDb, Wikipedia and maps links of a card open the mini browser, with back, forward, refresh
 * and close.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniBrowserTest {

	AppDriver app;

	@Before
	public void setUp() {
		app = AppDriver.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void imdbLinkBrowsesBackForwardRefreshAndCloses() {
		TopBarFragmentActivity top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, ContentCardTest.SERIES);
		// A mark of 0 counts every request since start, so this only makes sure the series topic
		// was requested before the IMDb button is used.
		ContentCardTest.await(app, 0, "GET /core/Topics('tv-casa-do-farol')");
		cc.ccDetailEpgFragment.imdbButton.performClick();
		MiniBrowserActivity browser = app.follow(MiniBrowserActivity.class);
		WebView web = browser.miniWebView;
		String imdb = app.backend.url() + "/media/imdb-farol";
		assertEquals(imdb, shadowOf(web).getLastLoadedUrl());
		// No history yet, so back shows its disabled icon.
		assertEquals(R.drawable.browser_back_disabled, drawable(browser.backButton));

		// the WebView's part: the page loads, then a link on it is followed as its client allows
		WebViewClient client = shadowOf(web).getWebViewClient();
		shadowOf(web).pushEntryToHistory(imdb);
		String cast = app.backend.url() + "/media/imdb-farol-cast";
		// False means the WebView follows the link itself rather than the app handling it.
		assertFalse(client.shouldOverrideUrlLoading(web, cast));
		shadowOf(web).pushEntryToHistory(cast);
		// The received page title is shown in upper case.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Elenco");
		client.onPageFinished(web, cast);
		assertEquals("ELENCO", text(browser.titleTextView));
		// With two history entries, back turns enabled.
		assertEquals(R.drawable.browser_back_enabled, drawable(browser.backButton));

		browser.backButton.performClick();
		// onPageFinished is called by hand after each move so the buttons update.
		client.onPageFinished(web, web.getUrl());
		assertEquals(imdb, web.getUrl());
		assertEquals(R.drawable.browser_forward_enabled, drawable(browser.forwardButton));
		browser.forwardButton.performClick();
		assertEquals(cast, web.getUrl());
		browser.refreshButton.performClick();
		// Refresh reloads exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());

		browser.closeButton.performClick();
		assertSame(cc, app.back());
	}

	@Test
	public void wikipediaAndMapsLinksOpenTheMiniBrowser() throws Exception {
		String wiki = app.backend.url() + "/media/wiki-farol";
		// Adds a Wikipedia link to the series topic before sign-in so the card shows its button.
		topic(app, "tv-casa-do-farol").getJSONObject("TopicData").put("WikipediaLink", wiki);
		TopBarFragmentActivity top = app.signIn();
		ContentCardFragmentActivity cc = openCard(app, top, ContentCardTest.SERIES);
		ContentCardTest.await(app, 0, "GET /core/Topics('tv-casa-do-farol')");
		cc.ccDetailEpgFragment.wikipediaButton.performClick();
		MiniBrowserActivity browser = app.follow(MiniBrowserActivity.class);
		assertEquals(wiki, shadowOf(browser.miniWebView).getLastLoadedUrl());
		browser.onBackPressed();
		assertSame(cc, app.back());
		cc.closeButton.performClick();
		assertSame(top, app.back());

		cc = openCard(app, top, ContentCardTest.SINGLE);
		// Tag 0 of the single event opens the place-lisboa topic card, which has the maps button.
		ContentCardFragmentActivity lisboa = ContentCardTagsTest.openTopic(app,
				cc.ccDetailEpgFragment.tagsLayout.getChildAt(0)::performClick, "place-lisboa");
		lisboa.ccTagGenericFragment.googleMapsButton.performClick();
		browser = app.follow(MiniBrowserActivity.class);
		assertEquals(app.backend.url() + "/media/map-lisboa", shadowOf(browser.miniWebView).getLastLoadedUrl());
	}
}

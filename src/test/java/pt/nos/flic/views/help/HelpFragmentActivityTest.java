/*
 * Drives the first-run help tour through AppDriver. With the tour marked unvisited, launching
 * LoginActivity starts HelpFragmentActivity, whose pager is walked by clicking each screen's
 * layout and left through the last screen's start button. One test checks that sign-in then goes
 * on and that a later launch skips the tour. The other checks that back is ignored and that the
 * page dots follow the pager.
 */
package pt.nos.flic.views.help;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import pt.nos.flic.AppDriver;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.help.adapters.HelpPagerAdapter;
import pt.nos.flic.views.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentActivityTest {

	private AppDriver app;

	@After
	public void tearDown() {
		// app is still null if AppDriver.start() threw, so stop is only called on a driver that
		// exists.
		if (app != null) app.stop();
	}

	/** Idles until the condition holds (requests run on other threads), for a few seconds at most. */
	static void waitUntil(BooleanSupplier done) {
		// The loop ends as soon as the condition holds; after 300 idle rounds, the assertion fails
		// the test rather than letting it go on.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) AppDriver.idle();
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void firstRunShowsTheTourOnceThenSignInGoesOn() {
		app = AppDriver.start();
		app.setTourVisited(false);
		LoginActivity login = app.launch();
		HelpFragmentActivity help = app.follow(HelpFragmentActivity.class);
		HelpPagerAdapter pages = (HelpPagerAdapter) help.helpViewPager.getAdapter();

		pages.screen1Fragment.screenLayout.performClick();
		AppDriver.idle();
		pages.screen2Fragment.screenLayout.performClick();
		AppDriver.idle();
		pages.screen3Fragment.screenLayout.performClick();
		AppDriver.idle();
		// Three clicks from page 0 land on index 3, the fourth page, since pages count from zero.
		assertEquals(3, help.helpViewPager.getCurrentItem());
		assertEquals("Seguir Tags", pages.screen4Fragment.titleTextView.getText().toString());
		pages.screen4Fragment.startButton.performClick();

		assertTrue(Shared.tourVisited());
		// This is an identity check: finishing the tour returns to the very LoginActivity that
		// started it.
		assertTrue(app.back() == login);
		waitUntil(() -> shadowOf(login.loginWebView).getLastLoadedUrl() != null);
		String signInPage = shadowOf(login.loginWebView).getLastLoadedUrl();
		assertTrue(signInPage, signInPage.startsWith(app.backend.url() + "/oauth/authorize"));
		assertTrue(app.completeSignIn() != null);

		LoginActivity again = app.launch();
		// With the tour now recorded as visited, a second launch must start no other activity.
		assertTrue(shadowOf(again).getNextStartedActivity() == null);
	}

	@Test
	public void theTourIgnoresBackAndTracksItsPageWithTheDots() {
		app = AppDriver.start();
		app.setTourVisited(false);
		app.launch();
		HelpFragmentActivity help = app.follow(HelpFragmentActivity.class);

		help.onBackPressed();
		assertFalse(help.isFinishing());
		assertFalse(Shared.tourVisited());

		// Index 2 is the third page, so pageDot3 must be on and pageDot1 off; false jumps there
		// without a smooth scroll.
		help.helpViewPager.setCurrentItem(2, false);
		AppDriver.idle();
		assertEquals(shadowOf(help.pageDot3.getDrawable()).getCreatedFromResId(), pt.nos.flic.R.drawable.help_page_dot_on);
		assertEquals(shadowOf(help.pageDot1.getDrawable()).getCreatedFromResId(), pt.nos.flic.R.drawable.help_page_dot_off);
	}
}

/*
 * Runs a four-page swipeable help tour whose pages come from HelpPagerAdapter, with four dot
 * images marking the current page. Each page's tap callback moves the pager to the next page. A
 * tap on the last page, or a swipe past it, marks the tour visited through Shared and finishes
 * with RESULT_OK. The static lastPageScroll flag links scroll-state changes to scroll positions,
 * so a swipe past the end is recognised only when the drag began on the last page.
 */
package pt.nos.flic.views.help;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.help.adapters.HelpPagerAdapter;
import pt.nos.flic.views.help.screens.HelpScreen1Fragment;
import pt.nos.flic.views.help.screens.HelpScreen2Fragment;
import pt.nos.flic.views.help.screens.HelpScreen3Fragment;
import pt.nos.flic.views.help.screens.HelpScreen4Fragment;

/**
 * Activity that shows the help tour pages
 */
public class HelpFragmentActivity extends FragmentActivity implements HelpScreen1Fragment.HelpScreen1FragmentInterface,
HelpScreen2Fragment.HelpScreen2FragmentInterface, HelpScreen3Fragment.HelpScreen3FragmentInterface, HelpScreen4Fragment.HelpScreen4FragmentInterface {
    /**
     * Static, so it is shared by every instance of this activity. onPageScrollStateChanged writes
     * it and onPageScrolled reads it.
     */
    public static boolean lastPageScroll = false;
    public ImageView pageDot1, pageDot2, pageDot3, pageDot4;
    public ViewPager helpViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        pageDot1 = (ImageView) findViewById(R.id.helpPageDot1);
        pageDot2 = (ImageView) findViewById(R.id.helpPageDot2);
        pageDot3 = (ImageView) findViewById(R.id.helpPageDot3);
        pageDot4 = (ImageView) findViewById(R.id.helpPageDot4);
        helpViewPager = (ViewPager) findViewById(R.id.helpViewPager);

        // The adapter is given this activity so that each page's tap listener points back to the
        // callbacks below.
        HelpPagerAdapter helpPagerAdapter = new HelpPagerAdapter(getSupportFragmentManager(), this);
        helpViewPager.setAdapter(helpPagerAdapter);

        helpViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }

            // When a drag starts on page 3 there is no page to its right, so the pager keeps
            // reporting position 3 with zero offset. Together with lastPageScroll, that ends the
            // tour. A drag back toward page 2 reports position 2 with a non-zero offset and does
            // not match.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Swiping past the last page closes the tour
                if (position==3 && positionOffset == 0 && positionOffsetPixels==0 && lastPageScroll ) {
                    Shared.setTourVisited(true);
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so the flag is true only while a
                // drag begun on page 3 is in progress. Settling or idle states clear it.
                if (helpViewPager.getCurrentItem()==3 && state==1) {
                    lastPageScroll = true;
                } else {
                    lastPageScroll = false;
                }
            }
        });

        helpViewPager.setCurrentItem(0);
        // The dots are drawn directly because selecting the page already shown does not fire
        // onPageSelected.
        updateDots(helpViewPager.getCurrentItem());
    }

    /**
     * Back is swallowed, so the back key cannot dismiss the tour.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public void onResume() {
        NosAnalytics.createScreenView(IFGAScreen.IFGA_TUTORIAL);
        super.onResume();
    }

    @Override
    public void finish() {
        // Every exit, from both the swipe path and the last-page tap, reports RESULT_OK with no
        // data Intent.
        setResult(RESULT_OK, null);
        super.finish();
    }

    /**
     * Positions 0–3 each light exactly one dot and turn the other three off. Any other value turns
     * all four off.
     */
    public void updateDots(int position) {
        if (position==0) {pageDot1.setImageResource(R.drawable.help_page_dot_on);} else {pageDot1.setImageResource(R.drawable.help_page_dot_off);}
        if (position==1) {pageDot2.setImageResource(R.drawable.help_page_dot_on);} else {pageDot2.setImageResource(R.drawable.help_page_dot_off);}
        if (position==2) {pageDot3.setImageResource(R.drawable.help_page_dot_on);} else {pageDot3.setImageResource(R.drawable.help_page_dot_off);}
        if (position==3) {pageDot4.setImageResource(R.drawable.help_page_dot_on);} else {pageDot4.setImageResource(R.drawable.help_page_dot_off);}
    }

    /**
     * Taps on pages 1–3 animate to the following page. The page change then updates the dots
     * through onPageSelected.
     */
    @Override
    public void HelpScreen1Tapped() {
        helpViewPager.setCurrentItem(1,true);
    }

    @Override
    public void HelpScreen2Tapped() {
        helpViewPager.setCurrentItem(2,true);
    }

    @Override
    public void HelpScreen3Tapped() {
        helpViewPager.setCurrentItem(3,true);
    }

    /**
     * This ends the tour the same way as swiping past the last page: the visited flag is set, then
     * the activity finishes.
     */
    @Override
    public void HelpScreen4Tapped() {
        Shared.setTourVisited(true);
        finish();
    }
}

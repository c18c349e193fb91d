/*
 * Supplies the four tour pages to the help ViewPager and wires each page's tap listener to the
 * owning HelpFragmentActivity. getItem builds a fresh fragment for positions 0–3. instantiateItem
 * also covers fragments the FragmentManager returns instead of building, so a listener is set
 * whichever path produced the page. Each screenNFragment field keeps the latest fragment seen for
 * its position.
 */
package pt.nos.flic.views.help.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import pt.nos.flic.views.help.HelpFragmentActivity;
import pt.nos.flic.views.help.screens.HelpScreen1Fragment;
import pt.nos.flic.views.help.screens.HelpScreen2Fragment;
import pt.nos.flic.views.help.screens.HelpScreen3Fragment;
import pt.nos.flic.views.help.screens.HelpScreen4Fragment;

/**
 * Class adapter for the help screen
 */
public class HelpPagerAdapter extends FragmentPagerAdapter {

    public HelpScreen1Fragment screen1Fragment;
    public HelpScreen2Fragment screen2Fragment;
    public HelpScreen3Fragment screen3Fragment;
    public HelpScreen4Fragment screen4Fragment;
    public HelpFragmentActivity helpFragAct;

    /**
     * This constructor leaves helpFragAct null. Pages built through it get a null listener, and
     * their null checks make taps do nothing.
     */
    public HelpPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public HelpPagerAdapter(FragmentManager fm, HelpFragmentActivity helpFragAct) {
        super(fm);
        this.helpFragAct = helpFragAct;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                screen1Fragment = HelpScreen1Fragment.newInstance();
                screen1Fragment.screen1FragmentInterface = helpFragAct;
                return screen1Fragment;
            case 1:
                screen2Fragment = HelpScreen2Fragment.newInstance();
                screen2Fragment.screen2FragmentInterface = helpFragAct;
                return screen2Fragment;
            case 2:
                screen3Fragment = HelpScreen3Fragment.newInstance();
                screen3Fragment.screen3FragmentInterface = helpFragAct;
                return screen3Fragment;
            case 3:
                screen4Fragment = HelpScreen4Fragment.newInstance();
                screen4Fragment.screen4FragmentInterface = helpFragAct;
                return screen4Fragment;
        }
        // Positions outside 0–3 yield null. getCount returning 4 keeps the pager from requesting
        // them.
        return null;
    }

    /**
     * Restored fragments are not built by getItem, so the listener is also set here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns an existing fragment found by tag, or calls getItem. A newly built page
        // therefore has its listener assigned twice with the same value.
        Object item = super.instantiateItem(container, position);
        if (item instanceof HelpScreen1Fragment) {
            screen1Fragment = (HelpScreen1Fragment) item;
            screen1Fragment.screen1FragmentInterface = helpFragAct;
        } else if (item instanceof HelpScreen2Fragment) {
            screen2Fragment = (HelpScreen2Fragment) item;
            screen2Fragment.screen2FragmentInterface = helpFragAct;
        } else if (item instanceof HelpScreen3Fragment) {
            screen3Fragment = (HelpScreen3Fragment) item;
            screen3Fragment.screen3FragmentInterface = helpFragAct;
        } else if (item instanceof HelpScreen4Fragment) {
            screen4Fragment = (HelpScreen4Fragment) item;
            screen4Fragment.screen4FragmentInterface = helpFragAct;
        }
        return item;
    }

    @Override
    public int getCount() {
        // Must match the four cases in getItem and the four page dots in HelpFragmentActivity.
        return 4;
    }
}

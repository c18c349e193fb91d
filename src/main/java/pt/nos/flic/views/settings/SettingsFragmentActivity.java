/*
 * Runs the settings screen as two tabs, a set-top-box tab and a help tab, and hands the incoming
 * flow bag back to the caller when the screen closes. onCreate reads the flow bag from the
 * launching intent, binds the views, wires the background click and builds the tabs; the output
 * intent is created last. Each tab fragment reports its creation through its callback interface,
 * and the activity then finds it by its tab tag and keeps the reference. The tab-change and touch
 * listeners use those references. Tapping the background closes the screen through closePressed,
 * and finish returns the result.
 */
package pt.nos.flic.views.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFFragmentActivity;
import pt.nos.flic.customui.IFFragmentTabHost;
import pt.nos.flic.domain.ifentities.IFFlowBag;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;

public class SettingsFragmentActivity extends IFFragmentActivity implements View.OnClickListener, SettingsStbsFragment.SettingsStbsFragmentInterface, SettingsHelpFragment.SettingsHelpFragmentInterface{

    // View variables
    public RelativeLayout background;
    public IFFragmentTabHost fragmentTabHost;
    public FrameLayout tabBaseFragment;

    // Fragments
    public SettingsStbsFragment settingsStbsFragment;
    public SettingsHelpFragment settingsHelpFragment;

    // Flow passed
    public IFFlowBag flowBag;

    // Output data
    public Intent output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // If the launching intent has no "flowBag" extra this is null, and finish passes that null
        // back unchanged.
        flowBag = (IFFlowBag) getIntent().getSerializableExtra("flowBag");

        initInterface();
        setButtonListeners();
        setTabs();

        // finish and SettingsDefaultStbChanged both write into this intent, so any extras a
        // fragment adds before closing travel back with the flow bag.
        output = new Intent();
    }

    @Override
    public void finish(){
        // The flow bag goes back together with any "resetRemote" flag set while the screen was
        // open, and the result is always RESULT_OK.
        output.putExtra("flowBag", flowBag);
        setResult(RESULT_OK, output);

        super.finish();
    }

    /**
     * Returns the activity itself; each fragment casts it to its own callback interface, which
     * works because this class implements both.
     */
    public Object getSettingsInterface(){
        return this;
    }

    //region initInterface
    public void initInterface(){
        background = (RelativeLayout) findViewById(R.id.settingsBackground);
        fragmentTabHost = (IFFragmentTabHost) findViewById(R.id.settingsFragmentTabHost);
        tabBaseFragment = (FrameLayout) findViewById(R.id.settingsTabBaseFragment);
    }
    //endregion

    //region setButtonListeners
    public void setButtonListeners(){
        background.setOnClickListener(this);
    }
    //endregion

    //region Tabs
    @SuppressLint("InflateParams")
    public View createTabView(String name){

        // The view is inflated without a parent, so no layout params come from the layout root;
        // setTabs sets them on each tab afterwards.
        View view = LayoutInflater.from(fragmentTabHost.getContext()).inflate(R.layout.cc_custom_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.customTabsText);
        tv.setTypeface(Common.getFont(getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
        tv.setSingleLine();
        tv.setText(name);

        return view;
    }

    public void setTabs(){
        // Must run before any addTab; it binds the host to the support fragment manager and to the
        // container that shows the selected fragment.
        this.fragmentTabHost.setup(this, this.getSupportFragmentManager(), R.id.settingsTabBaseFragment);

        // Dimension is in pixels and truncated to int, e.g. 48.6 becomes 48.
        int tabButtonHeight = (int) Shared.context().getResources().getDimension(R.dimen.settings_tabs_tab_buttons_height);

        // TAB 1 - NOS BOX
        this.fragmentTabHost.addTab(this.fragmentTabHost.newTabSpec("nos_box").setIndicator(createTabView("NOS BOX")), SettingsStbsFragment.class, null);
        // Width is the measured label plus one trailing space, in the same font and size as the
        // tab text, so the tab fits its label.
        float textWidth = Common.measureText("NOS BOX ", Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_size), Common.getFont(fragmentTabHost.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
        // getChildAt(0) exists only once the tab above is added. Width and margin are truncated
        // separately, e.g. text 60.7 and margin 12.4 give 60 + 12 = 72 px.
        this.fragmentTabHost.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams((int)textWidth + (int)Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_margin_right), tabButtonHeight));

        // TAB 2 - Help
        this.fragmentTabHost.addTab(this.fragmentTabHost.newTabSpec("help").setIndicator(createTabView("AJUDA")), SettingsHelpFragment.class, null);
        textWidth = Common.measureText("AJUDA ", Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_size), Common.getFont(fragmentTabHost.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
        this.fragmentTabHost.getTabWidget().getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams((int)textWidth + (int)Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_margin_right), tabButtonHeight));

        // Configure each of the two tab buttons
        for (int i = 0; i < this.fragmentTabHost.getTabWidget().getChildCount(); i++){
            // The tag holds the index as a string, which the touch listener parses back to tell
            // which tab was touched.
            View tabView = this.fragmentTabHost.getTabWidget().getChildAt(i);

            // Set Tag
            tabView.setTag("" + i);

            // Set setOnTouchListener
            tabView.setOnTouchListener(fragmentTabViewOnTouchListener);

            // Set style
            LinearLayout.LayoutParams currentLayout = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // Changes the params object in place; the requestLayout below makes the new left
            // margins take effect.
            currentLayout.setMargins((int)Shared.context().getResources().getDimension(R.dimen.content_card_tab_buttons_margin_left), 0, 0, 0);

            // Set selected if i == 0
            if (i == 0){
                // The change listener is registered only at the end of setTabs, so the first tab's
                // selection marker has to be shown here.
                ImageView tabImageView = ((ImageView) tabView.findViewById(R.id.customTabImageView));
                tabImageView.setVisibility(View.VISIBLE);
            }
        }

        this.fragmentTabHost.requestLayout();

        // Activate first (index=0) Tab
        this.fragmentTabHost.setCurrentTab(0);

        // Hide the TabWidget strip
        this.fragmentTabHost.getTabWidget().setStripEnabled(false);

        // Set listener for when changing the currently active Tab
        this.fragmentTabHost.setOnTabChangedListener(fragmentTabHostOnTabChanged);
    }
    //endregion

    //region Listeners
    ////// Listeners //////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The background is the only view registered with this listener.
            case R.id.settingsBackground:
                this.closePressed(v);
                break;
        }
    }
    //endregion

    //region Listeners

    public TabHost.OnTabChangeListener fragmentTabHostOnTabChanged = new TabHost.OnTabChangeListener(){
        @Override
        public void onTabChanged(String tabId) {
            // The index is read from the host rather than from tabId, so it matches the child
            // order used in setTabs.
            int currentTabIndex = fragmentTabHost.getCurrentTab();

            // Reset the selected tab view
            for (int i = 0; i < fragmentTabHost.getTabWidget().getChildCount(); i++){
                ImageView tabImageView = (ImageView) fragmentTabHost.getTabWidget().getChildAt(i).findViewById(R.id.customTabImageView);

                // Exactly one marker ends up visible, the one on the current tab.
                if (i == currentTabIndex)
                    tabImageView.setVisibility(View.VISIBLE);
                else
                    tabImageView.setVisibility(View.INVISIBLE);
            }

            // Call specific method according to currently selected Tab
            if (currentTabIndex == 0){
                // The fragment reference stays null until its creation callback arrives, and until
                // then both the tab action and the analytics event are skipped.
                if (settingsStbsFragment != null) {
                    settingsStbsFragment.stbsPressed();

                    // GA Event
									NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SETTINGS, IFGAEvent.IFGAActionType.IFGA_ACTION_MAIN, IFGAEvent.IFGA_LABEL_NOS_BOX_TAB_PRESSED);
                }
            } else if (currentTabIndex == 1){
                if (settingsHelpFragment != null) {
                    settingsHelpFragment.helpPressed();

                    // GA Event
									NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SETTINGS, IFGAEvent.IFGAActionType.IFGA_ACTION_MAIN, IFGAEvent.IFGA_LABEL_HELP_TAB_PRESSED);
                }
            }
						
					// Hide the keyboard
					if (settingsStbsFragment != null)
						settingsStbsFragment.hideKeyboard();
				}
    };

    /**
     * Re-tapping the tab that is already selected fires no tab change, so this listener handles
     * that case itself. For example, with tab 1 current, touching tab 0 gives previous 1 and
     * current 0 and returns false, so the host switches tabs and onTabChanged runs. Touching tab 1
     * again runs helpPressed and returns true.
     */
    public View.OnTouchListener fragmentTabViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                int previousTab = fragmentTabHost.getCurrentTab();
                // Parses the index string set as the tag in setTabs.
                int currentTab = Integer.parseInt((String)v.getTag());

                if (previousTab == currentTab){
                    // Call specific method according to currently selected Tab
                    if (currentTab == 0){
                        settingsStbsFragment.stbsPressed();
												// Hide the keyboard
	                      settingsStbsFragment.hideKeyboard();
                        // GA Event
												NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SETTINGS, IFGAEvent.IFGAActionType.IFGA_ACTION_MAIN, IFGAEvent.IFGA_LABEL_NOS_BOX_TAB_PRESSED);
                    } else if (currentTab == 1){
                        settingsHelpFragment.helpPressed();

                        // GA Event
												NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SETTINGS, IFGAEvent.IFGAActionType.IFGA_ACTION_MAIN, IFGAEvent.IFGA_LABEL_HELP_TAB_PRESSED);
                    }
                    // Consuming the touch stops the tab host from handling it again.
                    return true;
                }
            }

            return false;
        }
    };
    //endregion

    //region closePressed
    public void closePressed(View v){
        // The keyboard is hidden and the set-top-box tab torn down only if that fragment has
        // reported its creation.
        if (settingsStbsFragment != null) {
            settingsStbsFragment.hideKeyboard();
            settingsStbsFragment.destroySettingsStbs();
        }

        finish();
    }
    //endregion

    //region Listeners
    ////// Listeners //////

    @Override
    public void SettingsStbsFragmentCreated(){
        // Used to access the fragment once its view is created
        settingsStbsFragment = (SettingsStbsFragment) getSupportFragmentManager().findFragmentByTag("nos_box");
    }

    @Override
    public void SettingsDefaultStbChanged(){
        // Tells the caller, through the result intent, that the default box changed.
        output.putExtra("resetRemote", true);
    }

    /**
     * The tab-change listener skips its help event while settingsHelpFragment is still null, so
     * the event is logged here once the fragment reports in.
     */
    @Override
    public void SettingsHelpFragmentCreated(){
        // Used to access the fragment once its view is created
        settingsHelpFragment = (SettingsHelpFragment) getSupportFragmentManager().findFragmentByTag("help");

        // GA Event
				NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SETTINGS, IFGAEvent.IFGAActionType.IFGA_ACTION_MAIN, IFGAEvent.IFGA_LABEL_HELP_TAB_PRESSED);
    }
    //endregion
}

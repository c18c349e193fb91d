/*
 * Builds and drives a side navigation menu with fixed catalog, tags, VOD and settings entries,
 * plus two sub-lists filled at runtime: topic groups read from Shared.topicGroups() and VOD root
 * categories passed in by the caller. Each press changes highlights on the menu's views, calls the
 * host-supplied MenuFragmentInterface and sends an analytics event through NosAnalytics.
 * onCreateView binds views and listeners. onActivityCreated then tells the host the menu exists,
 * which is when the update methods can be called. Selection state lives only in the views: button
 * backgrounds and the selected flag on the dynamic buttons.
 */
package pt.nos.flic.views.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent.IFGAActionType;
import pt.nos.flic.analytics.IFGAEvent.IFGACategoryType;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.entities.TopicGroup;
import pt.nos.flic.domain.frontend.VodCatalogItem;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;

import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_FOLLOWING_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_LIKES_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_MOST_POPULAR_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_PLAYLIST_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_RECOMMENDATIONS_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_ROOT_CATEGORY_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_SETTINGS_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_TOPIC_GROUP_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_VIDEOCLUBE_PRESSED;

/**
 * Host classes use the menu through public fields and methods. Assign menuFragmentInterface before
 * the activity is created so the creation callback reaches it; every call on it is skipped while
 * it is null.
 */
public class MenuFragment extends Fragment implements OnClickListener{

    public ScrollView menuScrollView;

    /**
     * Receives all navigation callbacks. It is set from outside and each use checks for null, so
     * without a host the menu still updates its highlights and logs analytics.
     */
    public MenuFragmentInterface menuFragmentInterface;

    public Button recommendationsButton;
    public Button mostPopularButton;
    public Button playlistButton;
    public Button likesButton;
    public Button tagsButton;
    public Button vodButton;
    /**
     * Total badge on the tags entry. updateTagsMenuItems shows it with the sum of the listed
     * groups' new notifications, or hides it with GONE when that sum is zero.
     */
    public TextView tagsNotificationsTextView;
    /**
     * Holds one Button per listed topic group plus an optional TextView badge per row. Rows are
     * placed by Y offset, and the selection loops tell buttons from badges by exact class.
     */
    public RelativeLayout tagGroupsLayout;
    /**
     * Stacks one Button per VOD root category vertically, so unlike the tag rows these need no
     * manual offsets.
     */
    public LinearLayout vodCategoriesLayout;
    public RelativeLayout settingsButton;
    public TextView settingsTextView;

    /**
     * Copy of the last non-null list given to updateVodRootItems. vodCategoryPressed searches it
     * by Id to turn a pressed button back into its catalog item, so it must match the buttons
     * currently shown.
     */
    public List<VodCatalogItem> vodRootItems;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View menuView = inflater.inflate(R.layout.menu_fragment, container,
                false);

        // Views must be bound before listeners are attached, because setListeners dereferences
        // every field that initInterface fills; a missing id in the layout would make either step
        // throw.
        initInterface(menuView);
        setListeners();

        return menuView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is told here rather than in onCreateView, so both the view hierarchy and the
        // activity exist. This is the earliest point where it can call updateTagsMenuItems or
        // updateVodRootItems.
        if (menuFragmentInterface != null){
            menuFragmentInterface.MenuFragmentCreated();
        }
    }

    /**
     * Looks up each static menu view by id and applies a typeface: the badge gets the medium
     * weight and the labels the regular one. The settings entry is a RelativeLayout, so its label
     * font is set on its inner TextView.
     */
    public void initInterface(final View menuView) {
        //menuScrollView
        this.menuScrollView = (ScrollView) menuView.findViewById(R.id.menuScrollView);

        //Menu Items
        //Button Recommendations
        this.recommendationsButton = (Button) menuView.findViewById(R.id.menuRecommendationsButton);
        this.recommendationsButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        //Button Most Popular
        this.mostPopularButton = (Button) menuView.findViewById(R.id.menuMostPopularButton);
        this.mostPopularButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        //Button Playlist
        this.playlistButton = (Button) menuView.findViewById(R.id.menuPlaylistButton);
        this.playlistButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        //Button Likes
        this.likesButton = (Button) menuView.findViewById(R.id.menuLikesButton);
        this.likesButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        //Button Tags
        this.tagsButton = (Button) menuView.findViewById(R.id.menuTagsButton);
        this.tagsButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        //Button Vod
        this.vodButton = (Button) menuView.findViewById(R.id.menuVodButton);
        this.vodButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        //TextView TagsNotifications
        this.tagsNotificationsTextView = (TextView) menuView.findViewById(R.id.menuTagsNotificationsTextView);
        this.tagsNotificationsTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_MEDIUM));
        //Tag groups layout
        this.tagGroupsLayout = (RelativeLayout) menuView.findViewById(R.id.menuTagGroupsLayout);
        //Vod categories layout
        this.vodCategoriesLayout = (LinearLayout) menuView.findViewById(R.id.menuVodCategoriesLayout);
        //Settings
        this.settingsButton = (RelativeLayout)menuView.findViewById(R.id.settingsButton);
        this.settingsTextView = (TextView)menuView.findViewById(R.id.menuSettingsTextView);
        this.settingsTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

    }
    
    /**
     * All static entries share this fragment as listener, so onClick tells them apart by view id.
     * The dynamic tag and VOD buttons get their own listeners instead.
     */
    public void setListeners() {
        this.recommendationsButton.setOnClickListener(this);
        this.mostPopularButton.setOnClickListener(this);
        this.playlistButton.setOnClickListener(this);
        this.likesButton.setOnClickListener(this);
        this.tagsButton.setOnClickListener(this);
        this.vodButton.setOnClickListener(this);
        this.settingsButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the topic-group rows from scratch on each call. If Shared.topicGroups() is null it
     * returns early and leaves the old rows in place. An empty map clears the rows, hides the
     * total badge and sets the layout height to zero.
     */
    public void updateTagsMenuItems(){
        if (Shared.topicGroups()==null)
            return;

        this.tagGroupsLayout.removeAllViews();
        int count = 0;
        int totalNotifications = 0;
        // getDimension returns pixel values, cast to int for sizes and margins. The badge text
        // size stays a float because it is divided by the density later.
        int tagItemHeight = (int) Shared.context().getResources().getDimension(R.dimen.menu_item_height);
        int tagTextLeftPadding = (int) Shared.context().getResources().getDimension(R.dimen.menu_item_tags_text_view_margin_left);
        int tagItemBadgeWidth = (int) Shared.context().getResources().getDimension(R.dimen.menu_item_tags_badge_width);
        int tagItemBadgeHeight = (int) Shared.context().getResources().getDimension(R.dimen.menu_item_tags_badge_height);
        // Centers the badge vertically in its row: with a 48 px row and a 20 px badge the top
        // margin is (48 - 20) / 2 = 14 px.
        int tagItemBadgeTopMargin = (tagItemHeight - tagItemBadgeHeight)/2;
        int tagItemBadgeRightMargin = (int) Shared.context().getResources().getDimension(R.dimen.menu_item_tags_badge_margin_right);
        float tagItemBadgeTextSize = Shared.context().getResources().getDimension(R.dimen.menu_item_tags_badge_margin_text_size);


        // Rows appear in the map's iteration order, so their order depends on the map type Shared
        // returns.
        for (Map.Entry<String,TopicGroup> entry : Shared.topicGroups().entrySet()) {
            TopicGroup tg = entry.getValue();
            // A group that is null or has a null or empty tag list gets no row and does not
            // advance count, so the rows stay packed without gaps.
            if (tg!=null && tg.UserCollectedTags!=null && tg.UserCollectedTags.size()>0) {
                // Right padding is reserved only when a badge will be drawn, so an ellipsized name
                // stops short of the badge instead of running under it.
                int tagTextRightPadding = (tg.NewNotifications>0)?(int)Shared.context().getResources().getDimension(R.dimen.menu_item_tags_text_view_margin_right):0;
                Button tagGroupButtonItem = new Button(this.tagGroupsLayout.getContext());
                tagGroupButtonItem.setBackgroundResource(R.drawable.off_menu_tag_items);

                // tg.Name must be non-null here, since toUpperCase is called on it.
                tagGroupButtonItem.setText(tg.Name.toUpperCase());
                tagGroupButtonItem.setTextColor(Color.WHITE);
                tagGroupButtonItem.setMaxLines(1);
                tagGroupButtonItem.setEllipsize(TextUtils.TruncateAt.END);
                // setTextSize(float) reads its argument as scaled pixels, so the pixel dimension
                // is divided by DEVICE_SCREEN_DENSITY; for example 32 px at a density of 2.0 gives
                // 16.
                tagGroupButtonItem.setTextSize(Shared.context().getResources().getDimension(R.dimen.menu_item_text_view_size) / Constants.DEVICE_SCREEN_DENSITY);
                tagGroupButtonItem.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
                tagGroupButtonItem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tagGroupButtonItem.setPadding(tagTextLeftPadding, 0, tagTextRightPadding, 0);
                // Inside the RelativeLayout every row would otherwise sit at the top, so each is
                // shifted down by its index times the row height. The third listed group (count 2)
                // with 48 px rows starts at 96 px.
                tagGroupButtonItem.setY(tagItemHeight * count);
                // The group Id is kept on the button so tagGroupPressed can find the group again
                // from the clicked view.
                tagGroupButtonItem.setTag(tg.Id);
                
                tagGroupButtonItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tagGroupPressed(v);
                    }
                });
                // MATCH_PARENT width lets the row span the menu, while the height is fixed at one
                // row, the same step used for the setY offsets.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, tagItemHeight);
                tagGroupButtonItem.setLayoutParams(params);
                this.tagGroupsLayout.addView(tagGroupButtonItem);


                //Add notification badge
                if (tg.NewNotifications>0){

                    // The badge is added after its button so it draws on top of it. It gets the
                    // same Y offset as the button so it lands in the same row.
                    TextView tagGroupNotificationsTextView = new TextView(Shared.context());
                    tagGroupNotificationsTextView.setBackgroundResource(R.drawable.notifications_badge);
                    tagGroupNotificationsTextView.setText(String.valueOf(tg.NewNotifications));
                    tagGroupNotificationsTextView.setTextColor(Color.WHITE);
                    tagGroupNotificationsTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_MEDIUM));
                    tagGroupNotificationsTextView.setTextSize(tagItemBadgeTextSize/Constants.DEVICE_SCREEN_DENSITY);
                    tagGroupNotificationsTextView.setGravity(Gravity.CENTER);
                    tagGroupNotificationsTextView.setY(tagItemHeight * count);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tagItemBadgeWidth, tagItemBadgeHeight);
                    // Align the badge to the right edge of the row
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The top margin centers the badge in the row and the right margin keeps it
                    // off the edge. Both add to the setY offset rather than replacing it.
                    layoutParams.setMargins(0, tagItemBadgeTopMargin, tagItemBadgeRightMargin, 0);
                    tagGroupNotificationsTextView.setLayoutParams(layoutParams);

                    this.tagGroupsLayout.addView(tagGroupNotificationsTextView);
                    // Only groups that got a row add to the total, so the tags badge equals the
                    // sum of the per-row badges; badges of 3 and 2 give 5.
                    totalNotifications += tg.NewNotifications;
                }


                // count is the next row index inside the loop and the number of rows after it.
                count++;
            }
        }

        // The total badge uses GONE rather than INVISIBLE, so it takes no space when there is
        // nothing new.
        if (totalNotifications>0) {
            this.tagsNotificationsTextView.setText(""+totalNotifications);
            this.tagsNotificationsTextView.setVisibility(View.VISIBLE);
        }
        else {
            this.tagsNotificationsTextView.setText("");
            this.tagsNotificationsTextView.setVisibility(View.GONE);
        }

        // Offsets set with setY are not counted when the container is measured, so its height is
        // set explicitly to rows times row height; 3 rows of 48 px give 144 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tagItemHeight * count);
        this.tagGroupsLayout.setLayoutParams(params);
    }

    /**
     * A null list is ignored, keeping the previous buttons and vodRootItems. Any non-null list,
     * including an empty one, replaces both.
     */
    public void updateVodRootItems(List<VodCatalogItem> mVodRootItems){
        if (mVodRootItems!=null) {
            // Copying the list keeps vodRootItems in step with the buttons built below even if the
            // caller later changes its own list.
            this.vodRootItems = new ArrayList<VodCatalogItem>(mVodRootItems);
            // Old buttons are removed first, so repeated calls do not stack duplicates.
            this.vodCategoriesLayout.removeAllViews();

            for (final VodCatalogItem topic : this.vodRootItems) {

                Button vodCategoryButtonItem = new Button(Shared.context());
                vodCategoryButtonItem.setBackgroundResource(R.drawable.off_menu_2nd);

                // topic.Name must be non-null, since toUpperCase is called on it.
                vodCategoryButtonItem.setText(topic.Name.toUpperCase());
                vodCategoryButtonItem.setTextColor(Color.WHITE);
                vodCategoryButtonItem.setMaxLines(1);
                vodCategoryButtonItem.setEllipsize(TextUtils.TruncateAt.END);
                vodCategoryButtonItem.setTextSize(Shared.context().getResources().getDimension(R.dimen.menu_item_text_view_size) / Constants.DEVICE_SCREEN_DENSITY);
                vodCategoryButtonItem.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
                vodCategoryButtonItem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                vodCategoryButtonItem.setPadding((int) Shared.context().getResources().getDimension(R.dimen.menu_item_tags_text_view_margin_left), 0, 0, 0);
                // vodCategoryPressed compares this Id tag against each item's Id to find the
                // pressed category.
                vodCategoryButtonItem.setTag(topic.Id);

                vodCategoryButtonItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vodCategoryPressed(v);
                    }
                });

                // Each button gets a fixed height of menu_item_height, the same row height as the
                // tag group rows.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int)(Shared.context().getResources().getDimension(R.dimen.menu_item_height)));
                vodCategoryButtonItem.setLayoutParams(buttonParams);

                this.vodCategoriesLayout.addView(vodCategoryButtonItem);
            }
        }
    }

    /*************/
    /** Actions **/
    /*************/

    @Override
    public void onClick(View v) {
        // Only the static entries reach this switch; any other id falls through with no effect.
        switch(v.getId()) {

            case R.id.settingsButton:
                this.settingsPressed(v);
                break;

            case R.id.menuRecommendationsButton:
                this.recommendationsPressed(v);
                break;

            case R.id.menuMostPopularButton:
                this.trendingsPressed(v);
                break;

            case R.id.menuPlaylistButton:
                this.playlistPressed(v);
                break;

            case R.id.menuLikesButton:
                this.likesPressed(v);
                break;

            case R.id.menuTagsButton:
                this.tagsPressed(v);
                break;

            case R.id.menuVodButton:
                this.vodPressed(v);
                break;
        }
    }
    
    /**
     * Highlights the recommendations entry with the first-entry drawable and resets the other
     * static catalog entries, every tag group button and every VOD category button to their off
     * look. It then tells the host which catalog to show and logs the press.
     */
    public void recommendationsPressed(View v) {
        this.recommendationsButton.setBackgroundResource(R.drawable.on_menu_1st);
        this.mostPopularButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.playlistButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.likesButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.tagsButton.setBackgroundResource(R.drawable.off_menu_2nd);
        // Badges are plain TextViews, so the exact-class test leaves them untouched. Clearing the
        // selected flag is what later lets tagsPressed highlight the tags entry again.
        for (int i=0; i<this.tagGroupsLayout.getChildCount(); i++){
            View tagButton = this.tagGroupsLayout.getChildAt(i);
            if (tagButton.getClass().equals(Button.class)) {
                tagButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                tagButton.setSelected(false);
            }
        }
        // VOD category buttons are reset with the tag-item drawable, the same one tagGroupPressed
        // and vodCategoryPressed use for unselected buttons.
        for (int i=0; i<this.vodCategoriesLayout.getChildCount(); i++){
            View vodCategoryButton = this.vodCategoriesLayout.getChildAt(i);
            if (vodCategoryButton.getClass().equals(Button.class)) {
                vodCategoryButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                vodCategoryButton.setSelected(false);
            }
        }

        // The highlight changes above happen even without a host; only the callback is skipped.
        if (this.menuFragmentInterface != null){
            this.menuFragmentInterface.CatalogPressed(Constants.CatalogType.RECOMMENDATIONS_TYPE);
        }

        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_MENU, IFGAActionType.IFGA_ACTION_MAIN_CATALOGS, IFGA_LABEL_RECOMMENDATIONS_PRESSED);
    }
    
    /**
     * Follows the same steps as recommendationsPressed, but highlights the most popular entry and
     * sends TRENDINGS_TYPE. The recommendations entry goes back to its first-entry off drawable.
     */
    public void trendingsPressed(View v) {
        this.recommendationsButton.setBackgroundResource(R.drawable.off_menu_1st);
        this.mostPopularButton.setBackgroundResource(R.drawable.on_menu_2nd_others);
        this.playlistButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.likesButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.tagsButton.setBackgroundResource(R.drawable.off_menu_2nd);
        for (int i=0; i<this.tagGroupsLayout.getChildCount(); i++){
            View tagButton = this.tagGroupsLayout.getChildAt(i);
            if (tagButton.getClass().equals(Button.class)) {
                tagButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                tagButton.setSelected(false);
            }
        }
        for (int i=0; i<this.vodCategoriesLayout.getChildCount(); i++){
            View vodCategoryButton = this.vodCategoriesLayout.getChildAt(i);
            if (vodCategoryButton.getClass().equals(Button.class)) {
                vodCategoryButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                vodCategoryButton.setSelected(false);
            }
        }

        if (this.menuFragmentInterface != null){
            this.menuFragmentInterface.CatalogPressed(Constants.CatalogType.TRENDINGS_TYPE);
        }

        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_MENU, IFGAActionType.IFGA_ACTION_MAIN_CATALOGS, IFGA_LABEL_MOST_POPULAR_PRESSED);
    }
    
    /**
     * Follows the same steps with the playlist entry highlighted by its own watchlist drawable,
     * and sends PLAYLIST_TYPE to the host.
     */
    public void playlistPressed(View v) {
        this.recommendationsButton.setBackgroundResource(R.drawable.off_menu_1st);
        this.mostPopularButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.playlistButton.setBackgroundResource(R.drawable.on_menu_2nd_watchlist);
        this.likesButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.tagsButton.setBackgroundResource(R.drawable.off_menu_2nd);
        for (int i=0; i<this.tagGroupsLayout.getChildCount(); i++){
            View tagButton = this.tagGroupsLayout.getChildAt(i);
            if (tagButton.getClass().equals(Button.class)) {
                tagButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                tagButton.setSelected(false);
            }
        }
        for (int i=0; i<this.vodCategoriesLayout.getChildCount(); i++){
            View vodCategoryButton = this.vodCategoriesLayout.getChildAt(i);
            if (vodCategoryButton.getClass().equals(Button.class)) {
                vodCategoryButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                vodCategoryButton.setSelected(false);
            }
        }

        if (this.menuFragmentInterface != null){
            this.menuFragmentInterface.CatalogPressed(Constants.CatalogType.PLAYLIST_TYPE);
        }

        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_MENU, IFGAActionType.IFGA_ACTION_MAIN_CATALOGS, IFGA_LABEL_PLAYLIST_PRESSED);
    }

    /**
     * Follows the same steps with the likes entry highlighted, and sends LIKES_TYPE to the host.
     */
    public void likesPressed(View v) {
        this.recommendationsButton.setBackgroundResource(R.drawable.off_menu_1st);
        this.mostPopularButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.playlistButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.likesButton.setBackgroundResource(R.drawable.on_menu_2nd_others);
        this.tagsButton.setBackgroundResource(R.drawable.off_menu_2nd);
        for (int i=0; i<this.tagGroupsLayout.getChildCount(); i++){
            View tagButton = this.tagGroupsLayout.getChildAt(i);
            if (tagButton.getClass().equals(Button.class)) {
                tagButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                tagButton.setSelected(false);
            }
        }
        for (int i=0; i<this.vodCategoriesLayout.getChildCount(); i++){
            View vodCategoryButton = this.vodCategoriesLayout.getChildAt(i);
            if (vodCategoryButton.getClass().equals(Button.class)) {
                vodCategoryButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                vodCategoryButton.setSelected(false);
            }
        }

        if (this.menuFragmentInterface != null){
            this.menuFragmentInterface.CatalogPressed(Constants.CatalogType.LIKES_TYPE);
        }

        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_MENU, IFGAActionType.IFGA_ACTION_MAIN_CATALOGS, IFGA_LABEL_LIKES_PRESSED);
    }
    
    /**
     * Unlike the catalog handlers, this resets nothing. It highlights the tags entry only when no
     * tag group button has its selected flag set, so a chosen group keeps its highlight as the
     * active item. The host is notified either way.
     */
    public void tagsPressed(View v) {
        boolean tagGroupSelected = false;
        for (int i=0; i<this.tagGroupsLayout.getChildCount(); i++){
            View tagButton = this.tagGroupsLayout.getChildAt(i);
            // isSelected is set only by tagGroupPressed and cleared by the handlers that reset tag
            // buttons, so it records which group is active.
            if (tagButton.getClass().equals(Button.class) && tagButton.isSelected()) {
                tagGroupSelected = true;
                break;
            }
        }
        if (!tagGroupSelected){
            this.tagsButton.setBackgroundResource(R.drawable.on_menu_2nd_tags);
        }
        if (this.menuFragmentInterface != null){
            this.menuFragmentInterface.TagsPressed();
        }
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_MENU, IFGAActionType.IFGA_ACTION_TAGS, IFGA_LABEL_FOLLOWING_PRESSED);
    }

    /**
     * Resets the static entries, highlights and selects only the pressed group button, and clears
     * every VOD category. It then passes the matching TopicGroup to the host and logs the group
     * name.
     */
    public void tagGroupPressed(View v) {
        this.recommendationsButton.setBackgroundResource(R.drawable.off_menu_1st);
        this.mostPopularButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.playlistButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.likesButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.tagsButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.vodButton.setBackgroundResource(R.drawable.off_menu_2nd);
        for (int i=0; i<this.tagGroupsLayout.getChildCount(); i++){
            View tagButton = this.tagGroupsLayout.getChildAt(i);
            if (tagButton.getClass().equals(Button.class)) {
                // View equality here is identity, so only the button that was clicked is selected.
                if (tagButton.equals(v)) {
                    tagButton.setBackgroundResource(R.drawable.on_menu_2nd_tags);
                    tagButton.setSelected(true);
                }
                else {
                    tagButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                    tagButton.setSelected(false);
                }
            }
        }
        for (int i=0; i<this.vodCategoriesLayout.getChildCount(); i++){
            View vodCategoryButton = this.vodCategoriesLayout.getChildAt(i);
            if (vodCategoryButton.getClass().equals(Button.class)) {
                vodCategoryButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                vodCategoryButton.setSelected(false);
            }
        }

        // The key is the Id stored as the button's tag, so a group is found only if the map is
        // keyed by group Id. On a miss, get returns null and that null is what the host receives.
        TopicGroup topicGroup = Shared.topicGroups().get(v.getTag());
        if (this.menuFragmentInterface != null){
            this.menuFragmentInterface.TagGroupPressed(topicGroup);
        }
        // Building the label needs topicGroup.Name. Any exception here, including one from a null
        // group, is swallowed, so the event goes unlogged but the press still completes.
        try {
            String ITopicGroupTitle = String.format(IFGA_LABEL_TOPIC_GROUP_PRESSED, topicGroup.Name);
            NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_MENU, IFGAActionType.IFGA_ACTION_TAGS, ITopicGroupTitle);
        }catch (Exception e){}

    }
    
    /**
     * Mirrors tagsPressed for the VOD entry: it highlights the VOD button only when no category is
     * selected, then notifies the host and logs the press.
     */
    public void vodPressed(View v) {
        boolean vodCategorySelected = false;
        for (int i=0; i<this.vodCategoriesLayout.getChildCount(); i++){
            View vodCategoryButton = this.vodCategoriesLayout.getChildAt(i);
            if (vodCategoryButton.getClass().equals(Button.class) && vodCategoryButton.isSelected()) {
                vodCategorySelected = true;
                break;
            }
        }
        if (!vodCategorySelected){
            this.vodButton.setBackgroundResource(R.drawable.on_menu_2nd_others);
        }

        if (this.menuFragmentInterface != null){
            this.menuFragmentInterface.VodPressed();
        }
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_MENU, IFGAActionType.IFGA_ACTION_VIDEOCLUBE, IFGA_LABEL_VIDEOCLUBE_PRESSED);
    }

    /**
     * Mirrors tagGroupPressed for VOD categories. It resets the static entries and tag groups,
     * selects only the pressed category button, then resolves the category from vodRootItems.
     */
    public void vodCategoryPressed(View v) {
        this.recommendationsButton.setBackgroundResource(R.drawable.off_menu_1st);
        this.mostPopularButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.playlistButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.likesButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.tagsButton.setBackgroundResource(R.drawable.off_menu_2nd);
        this.vodButton.setBackgroundResource(R.drawable.off_menu_2nd);
        for (int i=0; i<this.tagGroupsLayout.getChildCount(); i++){
            View tagButton = this.tagGroupsLayout.getChildAt(i);
            if (tagButton.getClass().equals(Button.class)) {
                tagButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                tagButton.setSelected(false);
            }
        }
        for (int i=0; i<this.vodCategoriesLayout.getChildCount(); i++){
            View vodCategoryButton = this.vodCategoriesLayout.getChildAt(i);
            if (vodCategoryButton.getClass().equals(Button.class)) {
                if (vodCategoryButton.equals(v)) {
                    vodCategoryButton.setBackgroundResource(R.drawable.on_menu_2nd_others);
                    vodCategoryButton.setSelected(true);
                }
                else {
                    vodCategoryButton.setBackgroundResource(R.drawable.off_menu_tag_items);
                    vodCategoryButton.setSelected(false);
                }
            }
        }

        // Linear search by Id against the button's tag. If Ids repeat the first match wins, and
        // vodCategory stays null if none matches.
        VodCatalogItem vodCategory= null;
        for (VodCatalogItem item:this.vodRootItems){
            if (item.Id.equals(v.getTag())){
                vodCategory = item;
                break;
            }
        }

        // With no match the host is not called, unlike tagGroupPressed, which passes its lookup
        // result on regardless.
        if (vodCategory!=null && this.menuFragmentInterface != null){
            this.menuFragmentInterface.VodCategoryPressed(vodCategory);
        }

        // A null vodCategory makes the label step throw. The catch drops the exception, so only
        // the analytics event is lost.
        try {
            String ICatalogTitle = String.format(IFGA_LABEL_ROOT_CATEGORY_PRESSED, vodCategory.Name);
            NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_MENU, IFGAActionType.IFGA_ACTION_VIDEOCLUBE, ICatalogTitle);
        }catch (Exception e){}
    }

    /**
     * Changes no highlight; it only forwards the press to the host and logs it.
     */
    public void settingsPressed(View v) {
        if (this.menuFragmentInterface != null){
            this.menuFragmentInterface.SettingsPressed();
        }
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_MENU, IFGAActionType.IFGA_ACTION_SETTINGS, IFGA_LABEL_SETTINGS_PRESSED);
    }
}

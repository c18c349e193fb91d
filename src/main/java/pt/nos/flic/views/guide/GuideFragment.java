/*
 * Shows a TV guide for one channel at a time: a channel list beside a horizontal strip of fourteen
 * day columns, from seven days back to six days ahead, each a GuideSchindlerTemplateLayout. A sync
 * result arrives through updateSyncItem, which also requests the channel list when none is loaded.
 * That list arrives through GetChannelItemsCallback. Once both are present, updateCurrentChannelId
 * picks a channel and updateSchindlerGuide rebuilds the day columns. At build time only yesterday,
 * today and tomorrow load their contents; the other columns load when scrolling brings them into
 * view. Playlist mode is switched by background tasks that lock on the fragment, the same lock
 * used while counting collect and remove actions.
 */
package pt.nos.flic.views.guide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFFeedbackActivity;
import pt.nos.flic.customui.IFGuideCatalogScrollView;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.frontend.ChannelItem;
import pt.nos.flic.domain.frontend.ContentItem;
import pt.nos.flic.domain.frontend.SyncItem;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.requests.apigee.ApigeeRequests;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsGuideInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.guide.adapters.GuideChannelItemAdapter;
import pt.nos.flic.views.guide.templates.GuideSchindlerTemplateLayout;
import pt.nos.flic.views.templates.EpgTemplateLayout;

public class GuideFragment extends Fragment implements View.OnClickListener, IFGuideCatalogScrollView.IFGuideCatalogScrollViewInterface,
        GuideSchindlerTemplateLayout.GuideSchindlerTemplateInterface, ApigeeRequestsGuideInterface {

    /**
     * Created in onCreateView with this fragment as its guide interface, so request results come
     * back through the callback methods below.
     */
    public ApigeeRequests apigeeRequests;
    /**
     * Each request started here (the channel list and collect or remove calls) is appended to this
     * list; nothing in this class removes or cancels entries.
     */
    public List<HttpRequester> apigeeTasks;

    /**
     * Host callback, possibly null; openContentCard and GuideContentTemplateSendToTv check it
     * before use.
     */
    public GuideFragmentInterface guideFragmentInterface;

    /**
     * True means text list mode and false means card mode. onCreateView sets it to true,
     * togglePressed flips it, and it is copied into each day column when the columns are built.
     */
    boolean schindlerOn;

    /**
     * Pixel height read once from a dimension resource and passed as the target height when
     * resizing the channel logo URL.
     */
    public int logoImageViewHeight;
    /**
     * Set by updateSyncItem so that GetChannelItemsCallback knows the sync channel id can be
     * applied once the channel list arrives.
     */
    public boolean syncDone = false;

    public SyncItem syncItem;
    public List<ChannelItem> channelItems;
    /**
     * Channel id from the last sync, possibly null. It is kept so it can be applied later if the
     * channel list was not loaded yet.
     */
    public String syncChannelId;
    /**
     * Channel currently shown. It stays null until a non-empty channel list has been applied, and
     * the analytics calls that read its Name are wrapped in try blocks that swallow the resulting
     * exception.
     */
    public ChannelItem selectedChannelItem;

    /**
     * Changed only inside the playlist tasks while they hold the fragment lock; also copied into
     * each new day column.
     */
    public boolean isPlaylistVisible;

    /**
     * Net count of collect actions minus remove actions since the playlist was last enabled. For
     * example, adding three items and removing one leaves 2, which later selects the plural
     * "added" feedback.
     */
    public int deltaCollectedContents;

    // Guide Variables
    public List<GuideSchindlerTemplateLayout> schindlerTemplateViews;

    /**
     * Shown when the channel list comes back null or empty, and hidden again when a new channel
     * request starts.
     */
    public TextView guideErrorTextView;


    // Layout Components - Guide Fragment
    public TextView titleTextView;
    public TextView channelNameTextView;
    public ImageView channelLogoImageView;

    public ImageButton toggleButton;

    public RelativeLayout playlistLayout;
    public ImageView playlistButton, playlistIcon;

    public ListView channelsListView;
    public ProgressBar channelsSpinner;

    /**
     * Horizontal scroller over the day columns; initInterface registers this fragment so its
     * scroll events reach IFGuideCatalogScrollViewScrolled.
     */
    public IFGuideCatalogScrollView schindlerScrollView;
    /**
     * Container whose width is set to fourteen column widths; its children are placed absolutely
     * with setX.
     */
    public RelativeLayout schindlerScrollViewLayout;

    public ProgressBar guideSpinner;

    // Constructor
    public GuideFragment() {
        super();
        // Read once here, before the fragment is attached, and reused for every logo request.
        logoImageViewHeight = (int)Shared.context().getResources().getDimension(R.dimen.guide_channel_logo_image_view_height);
    }

    /********** Fragment Lifecycle **********/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View guideView = inflater.inflate(R.layout.guide_fragment, container,
                false);

        // init
        this.initInterface(guideView);

        // The request helper and task list are recreated each time the view is created. Setting
        // guideInterface routes every response to this fragment.
        apigeeTasks = new ArrayList<HttpRequester>();
        apigeeRequests = new ApigeeRequests(Shared.context());
        apigeeRequests.guideInterface = this;

        // The mode resets to text list whenever the view is recreated, independently of the toggle
        // button's image.
        schindlerOn = true;

        return guideView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached only after the view exists, because initInterface has to assign
        // the buttons first.
        super.onActivityCreated(savedInstanceState);

        // set listeners
        this.setButtonListeners();
    }

    @Override public void onHiddenChanged(boolean hidden){

        // A screen view is recorded only when the fragment becomes visible. With no channel
        // selected yet, the exception is swallowed and nothing is sent.
        if (!hidden) {

            try {
                if (schindlerOn) {
                    NosAnalytics.createScreenView(String.format(IFGAScreen.IFGA_GUIDE_TEXT_VIEW, selectedChannelItem.Name));
                }
                else {
                    NosAnalytics.createScreenView(String.format(IFGAScreen.IFGA_GUIDE_IMAGES_VIEW, selectedChannelItem.Name));
                }
            } catch (Exception e) {}
        }

        super.onHiddenChanged(hidden);
    }

    /********** Interface Methods **********/

    public void initInterface(View guideView) {
        // init
        this.titleTextView = (TextView) guideView.findViewById(R.id.guideTitleTextView);
        // Each text view gets the same regular font at lookup time.
        this.titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        this.channelNameTextView = (TextView) guideView.findViewById(R.id.guideChannelNameTextView);
        this.channelNameTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        this.channelLogoImageView = (ImageView) guideView.findViewById(R.id.guideChannelLogoImageView);

        this.toggleButton = (ImageButton) guideView.findViewById(R.id.guideToggleButton);

        this.playlistLayout = (RelativeLayout) guideView.findViewById(R.id.guidePlaylistLayout);
        this.playlistButton = (ImageView) guideView.findViewById(R.id.guidePlaylistButton);
        this.playlistIcon = (ImageView) guideView.findViewById(R.id.guidePlaylistIcon);

        this.channelsListView = (ListView) guideView.findViewById(R.id.guideChannelsListView);
        this.channelsSpinner = (ProgressBar) guideView.findViewById(R.id.guideChannelsSpinner);

        this.schindlerScrollView = (IFGuideCatalogScrollView) guideView.findViewById(R.id.guideCatalogScrollView);
        // Without this registration, scrolling would never trigger the lazy loading of the outer
        // day columns.
        this.schindlerScrollView.guideCatalogScrollViewInterface = this;
        this.schindlerScrollViewLayout = (RelativeLayout) guideView.findViewById(R.id.guideCatalogScrollViewLayout);

        this.guideSpinner = (ProgressBar) guideView.findViewById(R.id.guideCatalogProgressBar);

        this.guideErrorTextView = (TextView) guideView.findViewById(R.id.guideErrorTextView);
        this.guideErrorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
    }

    /**
     * Both controls go to onClick, which dispatches on the view id.
     */
    public void setButtonListeners() {
        // set listeners
        this.toggleButton.setOnClickListener(this);
        this.playlistLayout.setOnClickListener(this);
    }

    /********** UI Methods **********/

    public void updateChannelItems(List<ChannelItem> mChannelItems) {

        // The channel list is ready, so its spinner is hidden.
        this.channelsSpinner.setVisibility(View.GONE);

        // Image loading pauses while the list scrolls or flings, so logo requests do not compete
        // with scrolling.
        this.channelsListView.setOnScrollListener(new PauseOnScrollListener(IFImageLoader.getInstance(), true, true));

        // The adapter reads the channelItems field, the copy that GetChannelItemsCallback stored
        // just before calling here. The click handler indexes the same field, so positions line
        // up.
        GuideChannelItemAdapter channelItemAdapter = new GuideChannelItemAdapter(Shared.context(), this.channelItems);
        this.channelsListView.setAdapter(channelItemAdapter);

        // The selector highlights the row that updateCurrentChannelId marks with setItemChecked.
        this.channelsListView.setSelector(R.drawable.guide_channel_list_bg);

        this.channelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ChannelItem channelItem = channelItems.get(position);

                // Tapping the channel already shown does nothing: no rebuild and no analytics
                // event.
                if (!channelItem.Id.equals(selectedChannelItem.Id)){

                    // The old columns are cleared before updateSchindlerGuide discards them and
                    // builds fresh ones for the new channel.
                    for (GuideSchindlerTemplateLayout schindlerTemplateLayout : schindlerTemplateViews) {
                        schindlerTemplateLayout.clearWeekday();
                    }

                    selectedChannelItem = channelItem;

                    updateSchindlerGuide();

                    // Google Analytics Event
                    try {
                        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_GUIDE,
                                IFGAEvent.IFGAActionType.IFGA_ACTION_CHANNELS, String.format(IFGAEvent.IFGA_LABEL_GUIDE_CHANNEL_PRESSED, channelItem.Name));
                    } catch (Exception e) {}

                }

            }
        });

    }

    /**
     * Stores the sync result and marks sync as done. If no channel is chosen yet, the sync's
     * watching channel is applied, and the channel list is requested when none is loaded.
     */
    public void updateSyncItem(SyncItem mSyncItem) {

        // save data
        this.syncItem = mSyncItem;

        // task finished
        this.syncDone = true;

        // A sync that arrives after a channel is chosen does not override that choice.
        if (this.selectedChannelItem == null) {

            String watchingChannelId = null;

            // A null sync item gives a null id, so updateCurrentChannelId falls back to the first
            // channel.
            if (this.syncItem != null)
                watchingChannelId = this.syncItem.WatchingChannelId;

            this.updateCurrentChannelId(watchingChannelId);
        }

        // A request starts only when no list is loaded. The spinners stay visible until
        // GetChannelItemsCallback hides them.
        if (this.channelItems == null || (this.channelItems != null && this.channelItems.size() == 0)) {
            this.apigeeTasks.add(this.apigeeRequests.GetChannelItems());
            this.channelsSpinner.setVisibility(View.VISIBLE);
            this.guideSpinner.setVisibility(View.VISIBLE);

            this.guideErrorTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the header and all fourteen day columns for selectedChannelItem, which must be set
     * before this is called.
     */
    public void updateSchindlerGuide() {

        // Clears the previous channel's logo so it is not shown while the new one loads.
        this.channelLogoImageView.setImageBitmap(null);
        this.channelNameTextView.setText(this.selectedChannelItem.Name);
        this.channelNameTextView.setVisibility(View.VISIBLE);

        // The URL is skipped both when it is null and when it holds the literal text "null".
        if (this.selectedChannelItem.ImageUrl != null && !this.selectedChannelItem.ImageUrl.equals("null")) {
            // A width of -1 is passed with the fixed logo height.
            String imageUrl = Common.mageResizeInvertedLogo(this.selectedChannelItem.ImageUrl, -1, this.logoImageViewHeight);

            // The listener is given the channel name view through a text placeholder handler.
            IFImageLoader.loadImage(imageUrl, this.channelLogoImageView, new IFImageLoader.IFImageLoadingListener(new IFImageLoader.TextPlaceHolderImageLoadingListenerHandler(this.channelNameTextView), false));
        }

        this.guideSpinner.setVisibility(View.GONE);

        // The old columns are dropped from both the layout and the list, so scroll checks and mode
        // toggles only see the new ones.
        this.schindlerScrollViewLayout.removeAllViews();
        this.schindlerTemplateViews = new ArrayList<>();

        // load templates
        Calendar now = GregorianCalendar.getInstance();
        int i = 0;

        // Every column is this wide. Column positions and the initial scroll offset are multiples
        // of this width.
        final float layoutWidth = Shared.context().getResources().getDimension(R.dimen.guide_schindler_template_layout_width);
        final List<Date> weekdays = new ArrayList<Date>();

        // Fourteen columns side by side. For example, a 300 px column width gives a 4200 px strip.
        schindlerScrollViewLayout.getLayoutParams().width = (int)(layoutWidth * 14);

        // Posted so that the scroll runs after the new width has been laid out. Today is column 7,
        // so 6.6 widths starts the view 0.4 column before today; with 300 px columns that is 1980
        // px, while today starts at 2100 px.
        schindlerScrollView.post(new Runnable() {
            public void run() {
                schindlerScrollView.scrollTo((int)(layoutWidth * 6.6), 0);
            }

        });

        // daysDelta runs from -7 to 6, which is fourteen days, and i equals daysDelta + 7.
        for (int daysDelta = -7; daysDelta < 7; daysDelta++) {

            Calendar weekday = GregorianCalendar.getInstance();
            // Adding days through DAY_OF_WEEK moves the full date, crossing month and year
            // boundaries, and keeps the current time of day.
            weekday.add(Calendar.DAY_OF_WEEK, daysDelta);

            weekdays.add(weekday.getTime());

            GuideSchindlerTemplateLayout schindlerTemplateLayout = new GuideSchindlerTemplateLayout(Shared.context());
            schindlerTemplateLayout.schindlerTemplateInterface = this;

            // Absolute placement, so column 7 (today) sits at 7 column widths.
            float leftPos = i * layoutWidth;
            schindlerTemplateLayout.setX(leftPos);
            schindlerTemplateLayout.setY(0);

            // Even and odd columns get alternating backgrounds so that neighbouring days are told
            // apart.
            schindlerTemplateLayout.rootLayout.setBackgroundColor(i % 2 == 0 ? Color.parseColor("#d7d7d7") : Color.parseColor("#f2f2f2"));
            schindlerTemplateLayout.weekdayLayout.setBackgroundColor(i % 2 == 0 ? Color.parseColor("#e3e1e1") : Color.parseColor("#f2f2f2"));

            this.schindlerScrollViewLayout.addView(schindlerTemplateLayout);

            schindlerTemplateLayout.schindlerOn = this.schindlerOn;
            schindlerTemplateLayout.isPlaylistVisible = this.isPlaylistVisible;
            // Only yesterday, today and tomorrow load now. The others stay false so the scroll
            // handler loads them once they become visible.
            schindlerTemplateLayout.loadTvContentsInterface = (daysDelta == -1 || daysDelta == 0 || daysDelta == 1);

            // Each column receives its own date, the current time and the channel id.
            schindlerTemplateLayout.updateWeekday(weekday.getTime(), now.getTime(), this.selectedChannelItem.Id);

            this.schindlerTemplateViews.add(schindlerTemplateLayout);

            i++;
        }

        // Google Analytics Screen
        try {
            if (schindlerOn) {
                NosAnalytics.createScreenView(String.format(IFGAScreen.IFGA_GUIDE_TEXT_VIEW, selectedChannelItem.Name));
            }
            else {
                NosAnalytics.createScreenView(String.format(IFGAScreen.IFGA_GUIDE_IMAGES_VIEW, selectedChannelItem.Name));
            }
        } catch (Exception e) {}
    }

    /**
     * Records the sync channel id and, when channels are loaded, selects the matching channel.
     * Otherwise it keeps the current selection or takes the first channel, then highlights it and
     * rebuilds the guide. With no channels loaded, only the id is stored.
     */
    public void updateCurrentChannelId(String channelId) {

        this.syncChannelId = channelId;

        if (this.channelItems != null && this.channelItems.size() > 0) {

            int i = 0;

            // On a match, i is left at that channel's index in the list.
            if (channelId != null) {
                // search watching channel in channels list
                for (ChannelItem channelItem : this.channelItems) {

                    if (channelItem.Id.equals(channelId)) {
                        this.selectedChannelItem = channelItem;
                        break;
                    }
                    else {
                        i++;
                    }
                }
            }

            // if nothing is selected yet, select the first
            if (this.selectedChannelItem == null) {
                // Falls back to the first channel, and the highlighted index is reset to match.
                this.selectedChannelItem = this.channelItems.get(0);
                i = 0;
            }

            // The checked state drives the selector highlight, and setSelection scrolls the list
            // to that row.
            this.channelsListView.setItemChecked(i, true);
            this.channelsListView.setSelection(i);

            this.updateSchindlerGuide();
        }
    }

    /********** Playlist Methods **********/

    public void enablePlaylist() {
        // Runs on the shared thread pool. A rejected or failing launch is swallowed, so the tap
        // simply has no effect.
        try {
            new EnablePlaylistTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException rej) {
        } catch (Exception ex) {
        }
    }

    public void disablePlaylist() {
        try {
            // Same launch and error handling as enablePlaylist.
            new DisablePlaylistTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException rej) {
        } catch (Exception ex) {
        }
    }

    /********** Helper Methods **********/

    public void openContentCard(Content mContent) {
        // Opens a content card in text mode, or in card mode only while the playlist is hidden. In
        // card mode with the playlist showing, taps do not open cards.
        if ((this.schindlerOn || !this.isPlaylistVisible) && guideFragmentInterface != null)
                this.guideFragmentInterface.GuideCatalogOpenContentCard(mContent);
    }

    public void exitGuide() {
    }

    public String getAnalyticsScreen() {
        // Returns the empty string when no channel is selected, because the formatting exception
        // is swallowed.
        String screen = "";

        try {
            if (this.schindlerOn) {
                screen = String.format(IFGAScreen.IFGA_GUIDE_TEXT_VIEW, this.selectedChannelItem.Name);
            } else {
                screen = String.format(IFGAScreen.IFGA_GUIDE_IMAGES_VIEW, this.selectedChannelItem.Name);
            }

        } catch (Exception e) {
        }

        return screen;
    }

    /********** OnClickListeners **********/

    public void onClick(View v) {
        // Dispatches on the id of the tapped view; any other id is ignored.
        switch (v.getId()) {

            case R.id.guideToggleButton:

                this.togglePressed(v);
                break;

            case R.id.guidePlaylistLayout:

                this.playlistPressed(v);
                break;

            default:
                break;
        }
    }

    public void togglePressed(View v) {

        // Flips the mode. The playlist control is shown only in card mode.
        this.schindlerOn = !this.schindlerOn;

        if (this.schindlerOn){
            this.toggleButton.setImageResource(R.drawable.guide_toggle_text_list_btn);
            this.playlistLayout.setVisibility(View.GONE);

            // Google Analytics Screen
            try {
                NosAnalytics.createScreenView(String.format(IFGAScreen.IFGA_GUIDE_TEXT_VIEW, this.selectedChannelItem.Name));
            } catch (Exception e) {}
        }
        else{
            this.toggleButton.setImageResource(R.drawable.guide_toggle_cards_btn);
            this.playlistLayout.setVisibility(View.VISIBLE);

            // Google Analytics Screen
            try {
                NosAnalytics.createScreenView(String.format(IFGAScreen.IFGA_GUIDE_IMAGES_VIEW, this.selectedChannelItem.Name));
            } catch (Exception e) {}
        }

        // Existing columns switch mode in place instead of being rebuilt, so loaded contents are
        // kept.
        if (this.schindlerTemplateViews != null) {
            for (GuideSchindlerTemplateLayout schindlerTemplateLayout : this.schindlerTemplateViews) {

                schindlerTemplateLayout.updateSchindlerMode(this.schindlerOn);
            }
        }

        // Google Analytics Event
        try {
            NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_GUIDE,
                    IFGAEvent.IFGAActionType.IFGA_ACTION_TOGGLE, String.format(IFGAEvent.IFGA_LABEL_GUIDE_TOGGLE_VIEW_PRESSED, selectedChannelItem.Name));
        } catch (Exception e){}
    }

    public void playlistPressed(View v) {

        // Each task re-checks the flag under the fragment lock. If two taps queue the same task,
        // the second finds the state already changed and does nothing.
        if (this.isPlaylistVisible)
            this.disablePlaylist();
        else
            this.enablePlaylist();

        // Google Analytics Event
        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_GUIDE,
                IFGAEvent.IFGAActionType.IFGA_ACTION_PLAYLIST, IFGAEvent.IFGA_LABEL_PLAYLIST_BUTTON_PRESSED);
    }

    /********** IFGuideCatalogScrollViewInterface Methods    **********/

    @Override
    public void IFGuideCatalogScrollViewScrolled(int l, int t, int oldl, int oldt) {
        // search for views with intersecting region
        Rect scrollViewSpace = new Rect(this.schindlerScrollView.getScrollX(), this.schindlerScrollView.getScrollY(),
                                        this.schindlerScrollView.getScrollX() + this.schindlerScrollView.getWidth(), this.schindlerScrollView.getScrollY() + this.schindlerScrollView.getHeight());

        // The visible area is in scroll content coordinates. For example, with 300 px columns, an
        // 800 px viewport at scrollX 1980 spans 1980 to 2780 and touches columns 6 to 9, so column
        // 9 (two days ahead) loads now.
        if (this.schindlerTemplateViews != null) {
            for (GuideSchindlerTemplateLayout schindlerTemplateLayout : this.schindlerTemplateViews) {

                Rect templateLayoutSpace = new Rect();
                // The hit rect is in the parent's coordinates and includes the setX offset given
                // at build time.
                schindlerTemplateLayout.getHitRect(templateLayoutSpace);

                // check intersection
                if (Rect.intersects(scrollViewSpace, templateLayoutSpace)) {
                    // The flag is set before loading, so each column loads at most once however
                    // often scrolling occurs.
                    if (!schindlerTemplateLayout.loadTvContentsInterface) {
                        schindlerTemplateLayout.loadTvContentsInterface = true;
                        schindlerTemplateLayout.loadTvContents();
                    }
                }
            }
        }
    }

    /********** GuideSchindlerTemplateInterface Methods    **********/

    @Override
    public void GuideContentTemplatePressed(Content mContent) {
        // Goes through openContentCard so that its mode and playlist rules apply.
        this.openContentCard(mContent);
    }

    @Override
    public void GuideContentTemplateSendToTv(Content mContent) {
        if (guideFragmentInterface != null) {
            // Forwarded only when a host callback is set; otherwise the request is dropped.
            this.guideFragmentInterface.GuideCatalogPlayContentOnStb(mContent);
        }
    }

    @Override
    public synchronized void GuideContentTemplateCollected(Content mContent) {
        if (mContent.UserCollected) {
            this.deltaCollectedContents--;
            this.apigeeTasks.add(this.apigeeRequests.RemoveCollectedContent(mContent.Id));
        }
        else {
            this.deltaCollectedContents++;
            this.apigeeTasks.add(this.apigeeRequests.AddCollectedContent(mContent.Id));
        }
    }

    /********** ApigeeRequestsGuideInterface Methods    **********/

    @Override
    public void GetChannelItemsCallback(List<ChannelItem> mChannelItems) {

        // A null or empty list hides both spinners and shows the error text instead.
        if (mChannelItems != null && mChannelItems.size() != 0) {

            // Stores a copy, so later changes to the caller's list do not alter the adapter's
            // data.
            this.channelItems = new ArrayList<>(mChannelItems);

            this.updateChannelItems(mChannelItems);

            // if sync task has already terminated
            if (this.syncDone)
                this.updateCurrentChannelId(this.syncChannelId);
        }
        else {

            this.channelsSpinner.setVisibility(View.GONE);
            this.guideSpinner.setVisibility(View.GONE);

            this.guideErrorTextView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void GetTvContentsCallback(List<ContentItem> mTvContents) {

    }

    @Override
    public void GetTvContentsForDatesCallback(List<ContentItem> mTvContents) {

    }

    /********** Playlist Async Tasks - Guide **********/

    private class EnablePlaylistTask extends AsyncTask<Void,Void,Void> {

        /**
         * Runs on a pool thread. All view changes are posted to the UI thread, and only flags and
         * counts change here.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            // Holding the fragment lock keeps this from overlapping the disable task or collect
            // counting.
            synchronized (GuideFragment.this) {
            if (!isPlaylistVisible) {

                playlistLayout.post(new Runnable(){
                    @Override
                    public void run() {
                        playlistButton.setImageResource(R.drawable.on_playlist_bk);
                        // Expanded heights come from dimension resources.
                        playlistButton.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_playlist_button_expanded_height);
                        playlistLayout.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_playlist_layout_expanded_height);
                    }
                });

                // Each column is flagged so its own logic knows the playlist is showing, and every
                // entry not yet collected gets a visible collect button.
                if (schindlerTemplateViews != null) {
                    for (GuideSchindlerTemplateLayout schindlerTemplateLayout : schindlerTemplateViews) {
                        schindlerTemplateLayout.isPlaylistVisible = true;

                        if (schindlerTemplateLayout.epgTemplateViews != null) {
                            for (EpgTemplateLayout epgTemplateLayout : schindlerTemplateLayout.epgTemplateViews) {
                                // set button visible in all except the ones already collected
                                if (!epgTemplateLayout.content.UserCollected) {

                                    schindlerTemplateLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            epgTemplateLayout.collectButton.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }

                // The count restarts so that the later feedback reflects only this playlist
                // session.
                deltaCollectedContents = 0;
                isPlaylistVisible = true;
            }
            }

            return null;
        }
    }

    private class DisablePlaylistTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // Holds the same lock as the enable task and the collect counter.
            synchronized (GuideFragment.this) {
            if (isPlaylistVisible) {

                // A net count of zero, such as one add and one remove, shows no feedback.
                if (deltaCollectedContents != 0){

                    String feedback = null;

                    // The sign and size of the count choose the message. For example, -3 gives the
                    // plural removed message and 1 gives the singular added one. Every non-zero
                    // count matches exactly one branch.
                    if (deltaCollectedContents < -1)
                        feedback = "Conte\u00fados removidos da lista";
                    else if (deltaCollectedContents == -1)
                        feedback = "Conte\u00fado removido da lista";
                    else if (deltaCollectedContents == 1)
                        feedback = "Conte\u00fado adicionado \u00e0 lista";
                    else if (deltaCollectedContents > 1)
                        feedback = "Conte\u00fados adicionados \u00e0 lista";

                    if (feedback != null) {
                        // The feedback screen receives the playlist feedback type and the chosen
                        // message as extras.
                        Intent feedbackActivity = new Intent(Shared.context(), IFFeedbackActivity.class);
                        feedbackActivity.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_PLAYLIST);
                        feedbackActivity.putExtra("message", feedback);

                        startActivity(feedbackActivity);
                    }
                }

                // The count is reset after the feedback so the next session starts from zero.
                deltaCollectedContents = 0;

                playlistLayout.post(new Runnable(){
                    @Override
                    public void run() {
                        playlistButton.setImageResource(R.drawable.off_playlist_bk);
                        playlistButton.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_playlist_button_height);
                        playlistLayout.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_playlist_layout_height);
                    }
                });

                // Every entry's collect button is hidden, collected or not, and each column's flag
                // is cleared.
                if (schindlerTemplateViews != null) {
                    for (GuideSchindlerTemplateLayout schindlerTemplateLayout : schindlerTemplateViews) {
                        schindlerTemplateLayout.isPlaylistVisible = false;

                        if (schindlerTemplateLayout.epgTemplateViews != null) {
                            for (final EpgTemplateLayout epgTemplateLayout : schindlerTemplateLayout.epgTemplateViews) {
                                // set hidden all

                                epgTemplateLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        epgTemplateLayout.collectButton.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                }

                isPlaylistVisible = false;
            }
            }

            return null;
        }
    }
}

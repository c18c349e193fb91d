/*
 * Renders the detail tab of a content card for a scheduled broadcast. It shows the cover, channel
 * logo, title, episode, date, synopsis, ratings, tags and up to four related-content tiles, plus
 * like, dislike, record and send-to-TV actions. Views are bound in onCreateView, so the host must
 * call updateContent, updateTopic and updateRelatedContents only after that. User actions go back
 * to the host through the interface fetched from the activity in onActivityCreated. Recording
 * state comes from the global recording orders that list this content's id, and the record label
 * text also serves as state for later taps. A long press on the base view followed by an upward
 * drag shows a layout that, if dragged past a third of its height, sends the content to the TV.
 */
package pt.nos.flic.views.contentcard.tabs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent.IFGAActionType;
import pt.nos.flic.analytics.IFGAEvent.IFGACategoryType;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFPopoverView;
import pt.nos.flic.customui.IFScrollView;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.ContentTag;
import pt.nos.flic.domain.entities.RecordingOrder;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.templates.ContentTemplateLayoutInterface;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_CONTENT_TAG_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_DISLIKE_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_IMDB_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_LIKE_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_BUTTON;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_FLIC;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_RECORDING_ORDER_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_SEE_ALL_RELATED_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_WIKIPEDIA_PRESSED;

/**
 * Handles its seven fixed buttons through one onClick switched on view id. It also acts as the
 * listener for the related-content tiles it creates, so their selection, send-to-TV and
 * scroll-lock events come back here and are passed on to the host interface.
 */
public class CCDetailEpgFragment extends Fragment implements View.OnClickListener, ContentTemplateLayoutInterface {

    //region Properties
    // ****************** PUBLIC ATTRIBUTES ******************
    public Content content;
    /**
     * Holds the last non-null topic given to updateTopic. The ratings, the IMDb and Wikipedia
     * buttons and their click handlers all read from it.
     */
    public Topic topic;
    /**
     * Holds the exact list last passed to updateRelatedContents, which may be null or empty.
     */
    public List<Content> relatedContents;
    /**
     * Holds the EpgTemplateLayout and VodTemplateLayout tiles built by updateRelatedContents, in
     * creation order. It is replaced with a new list only when there is at least one related item.
     */
    public List<Object> relatedContentViews;
    public RelativeLayout rootView;
    public RelativeLayout baseView;
    public IFScrollView scrollView;
    public ImageView placeholderImageView;
    public ImageView coverImageView;
    public ProgressBar coverSpinner;
    public RelativeLayout flicLayout;
    /**
     * Starts at 0 and is refreshed on every layout pass by the observer registered in
     * initInterface. The flic gesture uses it as the full swipe distance, and a third of it as the
     * trigger threshold.
     */
    public int flicLayoutHeight;
    public ImageView collectedImageView;
    public ImageButton likeButton;
    public TextView likeTextView;
    public ImageButton dislikeButton;
    public TextView dislikeTextView;
    public ImageButton recordButton;
    public TextView recordTextView;
    public ImageButton watchOnTvButton;
    public TextView watchOnTvTextView;
    public TextView logoTextView;
    public ImageView logoImageView;
    public TextView titleTextView;
    public TextView episodeTextView;
    public TextView dateTextView;
    public TextView synopsisTextView;
    public LinearLayout ratingsView;
    public ImageView imdbImageView;
    public TextView imdbTextView;
    public ImageView rottenTomatoesImageView;
    public TextView rottenTomatoesTextView;
    public ImageButton imdbButton;
    public ImageButton wikipediaButton;
    public TextView tagsTextView;
    public RelativeLayout tagsLayout;
    public ProgressBar tagsSpinner;
    public TextView tagsErrorTextView;
    public TextView relatedTextView;
    public ImageButton relatedButton;
    public RelativeLayout relatedLayout;
    public ProgressBar relatedSpinner;
    public TextView relatedErrorTextView;
    /**
     * Holds the recording orders whose scheduled recordings contain the current content id.
     * getRecordingOrders rebuilds it from scratch on each call.
     */
    public List<RecordingOrder> recordingOrders;
    // ****************** CONSTANTS ******************
    public int coverWidth = (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_cover_view_width);
    /**
     * These sizes are read once, when the fragment object is constructed. getDimension returns
     * pixels as a float and the cast truncates it. The cover sizes feed the cover URL resize, the
     * logo height feeds the logo URL resize, and the popup sizes fix the recording popover's
     * content size.
     */
    public int coverHeight = (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_cover_view_height);
    public int logoImageViewHeight = (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_logo_image_view_height);
    public int recordPopupWidth = (int)Shared.context().getResources().getDimension(R.dimen.record_options_layout_width);
    public int recordPopupHeight = (int)Shared.context().getResources().getDimension(R.dimen.record_options_layout_height);
    // ****************** VALUES ******************
    public boolean isImageLoaded = false;
    /**
     * This flag and isImageLoaded make updateContent start each image load only once per fragment
     * instance. Both are set even when there was no URL to load, so a later call with a URL will
     * not retry.
     */
    public boolean isLogoLoaded = false;
    // ****************** INTERNAL ******************
    public IFPopoverView recordingPopoverView;
    /**
     * Schedules mLongPressed from ACTION_DOWN. Movement, lift and cancel remove it, so the flic
     * layout appears only after a one-second hold without upward movement.
     */
    public final Handler mLongPressHandler = new Handler();
    /**
     * Holds the Y of the last handled touch point. While the flic layout is visible it is reset on
     * every move, so each delta is relative to the previous event rather than to the first touch.
     */
    public float flicStartY;
    /**
     * Runs after the one-second hold. It turns off scrolling so the following moves drag the flic
     * layout instead of the scroll view, then shows that layout.
     */
    public Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            scrollView.setScrollEnabled(false);
            flicLayout.setVisibility(View.VISIBLE);
        }
    };
    // ****************** INTERFACES ******************
    public CCDetailEpgFragmentInterface ccDetailEpgFragmentInterface;
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View catalogView = inflater.inflate(R.layout.cc_detail_epg_fragment, container, false);
        // Binds every view field before the view is returned. Any update method called earlier
        // would touch null fields.
        initInterface(catalogView);
        return catalogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here because the buttons they reference are only bound once
        // onCreateView has run.
        setListeners();

        //Interfaces
        ContentCardFragmentActivity ccFA = (ContentCardFragmentActivity)getActivity();
        // The cast assumes the host is a ContentCardFragmentActivity whose content-card interface
        // implements CCDetailEpgFragmentInterface. Any other host throws ClassCastException at
        // this line.
        ccDetailEpgFragmentInterface = (CCDetailEpgFragmentInterface)ccFA.getContentCardInterface();
        // Notifies the host that the fragment's views and listeners are ready. Every outgoing
        // callback in this class also checks the interface for null first.
        if (ccDetailEpgFragmentInterface != null)
            ccDetailEpgFragmentInterface.CCDetailEpgFragmentCreated();
    }

    /**
     * Logs a screen view each time the fragment starts. onHiddenChanged covers the case where the
     * fragment is shown again without restarting.
     */
    @Override
    public void onStart() {
        // GOOGLE ANALYTICS
        NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_EPG_DETAIL);

        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Logs a screen view only on the hidden-to-visible transition, not when the fragment is
        // hidden.
        if (!hidden)
            NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_EPG_DETAIL);
        super.onHiddenChanged(hidden);
    }

    //region Class Methods
    public void initInterface(View catalogView) {
        // Looks up each view from the inflated layout and gives the text views the regular font.
        // It also sets the initial enabled and alpha states that the update methods later change.
        rootView = (RelativeLayout)catalogView.findViewById(R.id.epgCcDetailRoot);
        baseView = (RelativeLayout)catalogView.findViewById(R.id.epgCcDetailBaseView);
        scrollView = (IFScrollView)catalogView.findViewById(R.id.epgCcDetailScrollView);
        placeholderImageView = (ImageView)catalogView.findViewById(R.id.epgCcDetailPlaceholderImageView);
        coverImageView = (ImageView)catalogView.findViewById(R.id.epgCcDetailCoverImageView);
        coverSpinner = (ProgressBar)catalogView.findViewById(R.id.epgCcDetailCoverSpinner);
        flicLayout = (RelativeLayout)catalogView.findViewById(R.id.epgCcDetailFlicLayout);
        //Keep the flic layout height up to date once it is laid out.
        ViewTreeObserver observer = flicLayout.getViewTreeObserver();
        // The listener is never removed, so flicLayoutHeight follows every re-layout. Until the
        // first layout pass its value stays 0.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                flicLayoutHeight = flicLayout.getHeight();
            }
        });
        collectedImageView = (ImageView)catalogView.findViewById(R.id.epgCcDetailCollectedImageView);
        likeButton = (ImageButton)catalogView.findViewById(R.id.epgCcDetailLikeButton);
        // The action buttons and their labels start disabled at 0.4 alpha. updateContent and
        // updateRecordingInterface raise them to full alpha when their conditions hold.
        likeButton.setEnabled(false);
        likeButton.setAlpha(0.4f);
        likeTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailLikeTextView);
                likeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        likeTextView.setAlpha(0.4f);
        dislikeButton = (ImageButton)catalogView.findViewById(R.id.epgCcDetailDislikeButton);
        dislikeButton.setEnabled(false);
        dislikeButton.setAlpha(0.4f);
        dislikeTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailDislikeTextView);
                dislikeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        dislikeTextView.setAlpha(0.4f);
        recordButton = (ImageButton)catalogView.findViewById(R.id.epgCcDetailRecordButton);
        recordButton.setEnabled(false);
        recordButton.setAlpha(0.4f);
        recordTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailRecordTextView);
                // Only the record button is dimmed here, not its label. The label text is set
                // later by updateRecordingInterface.
                recordTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        watchOnTvButton = (ImageButton)catalogView.findViewById(R.id.epgCcDetailSendToTvButton);
        // Send-to-TV starts disabled. updateContent enables it from the content's playable flag
        // and the token's HomeGateway flag.
        watchOnTvButton.setEnabled(false);
        watchOnTvButton.setAlpha(0.4f);
        watchOnTvTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailSendToTvTextView);
                watchOnTvTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        watchOnTvTextView.setAlpha(0.4f);
        logoTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailLogoTextView);
                logoTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        logoImageView = (ImageView)catalogView.findViewById(R.id.epgCcDetailLogoImageView);
        titleTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailTitleTextView);
                titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        episodeTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailEpisodeTextView);
                episodeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        dateTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailDateTextView);
                dateTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        synopsisTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailSynopsisTextView);
                synopsisTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        ratingsView = (LinearLayout)catalogView.findViewById(R.id.epgCcDetailRatingsView);
        imdbImageView = (ImageView)catalogView.findViewById(R.id.epgCcDetailImdbImageView);
        imdbTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailImdbTextView);
                imdbTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        rottenTomatoesImageView = (ImageView)catalogView.findViewById(R.id.epgCcDetailRottenTomatoesImageView);
        rottenTomatoesTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailRottenTomatoesTextView);
        rottenTomatoesTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        // The IMDb and Wikipedia buttons get no setup here. updateTopic makes each one visible
        // once its link exists.
        imdbButton = (ImageButton)catalogView.findViewById(R.id.epgCcDetailImdbButton);
        wikipediaButton = (ImageButton)catalogView.findViewById(R.id.epgCcDetailWikipediaButton);
        tagsTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailTagsTextView);
                tagsTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        tagsLayout = (RelativeLayout)catalogView.findViewById(R.id.epgCcDetailTagsLayout);
        tagsSpinner = (ProgressBar)catalogView.findViewById(R.id.epgCcDetailTagsSpinner);
        tagsErrorTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailTagsErrorTextView);
                tagsErrorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        relatedTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailRelatedTextView);
                relatedTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        relatedButton = (ImageButton)catalogView.findViewById(R.id.epgCcDetailRelatedButton);
        relatedLayout = (RelativeLayout)catalogView.findViewById(R.id.epgCcDetailRelatedLayout);
        relatedSpinner = (ProgressBar)catalogView.findViewById(R.id.epgCcDetailRelatedSpinner);
        relatedErrorTextView = (TextView)catalogView.findViewById(R.id.epgCcDetailRelatedErrorTextView);
                relatedErrorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
    }
    /**
     * Routes all seven fixed buttons to this fragment's onClick. The tag buttons built in
     * updateTagsInterface get their own listeners instead.
     */
    private void setListeners() {
        //Set all button clicks.
        likeButton.setOnClickListener(this);
        dislikeButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        watchOnTvButton.setOnClickListener(this);
        imdbButton.setOnClickListener(this);
        wikipediaButton.setOnClickListener(this);
        relatedButton.setOnClickListener(this);
    }
    /**
     * Redraws the whole card from the given content. The details flag picks the fuller form: it
     * refreshes the recording state, shows episode titles and the synopsis, and keeps an
     * already-set title. Without details the title is always rewritten and the shorter episode
     * format is used.
     */
    public void updateContent(Content mContent, boolean details) {
        // A null argument keeps the current content and just redraws it.
        if (mContent != null) {
            // The incoming object's UserCollected, UserLikes and UserDislikes are overwritten with
            // the previous object's values. This keeps the user's flags across content
            // replacements.
            if (content != null) {
                mContent.UserCollected = content.UserCollected;
                mContent.UserLikes = content.UserLikes;
                mContent.UserDislikes = content.UserDislikes;
            }
            content = mContent;
        }

        //Set cover image.
        if (!isImageLoaded) {
            // A cover load starts only when there is an image URL. The listener handler swaps the
            // spinner and placeholder once loading finishes.
            if (content != null && content.ImageUrl != null)
                IFImageLoader.loadImage(Common.mageResize(content.ImageUrl, coverWidth, coverHeight), coverImageView, new IFImageLoader.IFImageLoadingListener(new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(coverSpinner, placeholderImageView)));
            else {
                // With no cover URL, the placeholder is shown at once and the spinner is hidden
                // instead of waiting on a load.
                Common.log("No image for content: " + content.Id + " | " + content.Title, Constants.LOG_TAG_WARNING);
                placeholderImageView.setVisibility(View.VISIBLE);
                coverSpinner.setVisibility(View.GONE);
            }

            // Set after either branch, so the cover is never requested again by this instance.
            isImageLoaded = true;
        }

        //Set current favorites states
        updateLikesInterface();
        // Both refresh methods call fillWithUserInfo and read fields of content, so content must
        // be non-null by this point.
        updateCollectInterface();
        // Passing null keeps the current label, and updateRecordingInterface then recomputes the
        // state from the recording orders.
        if (details)
            updateRecordingInterface(null);

        // The same three-part test sets the button's enabled state, the button's alpha and the
        // label's alpha. For example, a playable content with HomeGateway false gives a disabled
        // button at 0.4.
        watchOnTvButton.setEnabled((content != null && content.IsPlayable && Shared.tokenInfo().HomeGateway) ? true : false);
        watchOnTvButton.setAlpha((content != null && content.IsPlayable && Shared.tokenInfo().HomeGateway) ? 1f : 0.4f);
        watchOnTvTextView.setAlpha((content != null && content.IsPlayable && Shared.tokenInfo().HomeGateway) ? 1f : 0.4f);
        // The flic gesture is attached only when send-to-TV is allowed. It is not detached in this
        // class if a later call disables the button.
        if (watchOnTvButton.isEnabled())
            baseView.setOnTouchListener(flicGesture);

        //Set channel data.
        if (content != null && content.Channel != null && content.Channel.Name != null && !content.Channel.Name.equals("null"))
            logoTextView.setText(content.Channel.Name);
        // The text placeholder handler receives logoTextView, which already holds the channel name
        // set just above. That name shows if the logo image does not load.
        if (!isLogoLoaded) {
            // The literal string "null" counts as missing here, as it does in the other field
            // checks in this class.
            if (content != null && content.Channel != null && content.Channel.ImageUrl != null && !content.Channel.ImageUrl.equals("null"))
                IFImageLoader.loadImage(Common.mageResizeInvertedLogo(content.Channel.ImageUrl, -1, logoImageViewHeight), logoImageView, new IFImageLoader.IFImageLoadingListener(new IFImageLoader.TextPlaceHolderImageLoadingListenerHandler(logoTextView), false));
            isLogoLoaded = true;
        }

        //Set content title.
        if (!details || titleTextView.getText().length() == 0)
            titleTextView.setText((content != null && content.Title != null && !content.Title.equals("null")) ? content.Title : "");

        //Set episode data.
        if (content != null && content.EpgEventData != null) {
            // In details mode the season/episode line includes the episode title. Otherwise only
            // season and episode are shown. The date always comes from the event's UTC start.
            if (details)
                episodeTextView.setText(Common.epgDisplaySeasonAndEpisodeWithTitle(content.EpgEventData.Season, content.EpgEventData.Episode, content.EpgEventData.EpisodeTitle));
            else
                episodeTextView.setText(Common.epgDisplaySeasonAndEpisode(content.EpgEventData.Season, content.EpgEventData.Episode));
            dateTextView.setText(Common.epgDisplayDate(content.EpgEventData.UtcDateTimeStart));
        }

        //Set episode description.
        if (details && content != null && content.Description != null && !content.Description.equals("null"))
            synopsisTextView.setText(content.Description);

        //Set tags.
        updateTagsInterface(details);
    }
    /**
     * Applies a topic to the ratings and the external-link buttons. A null argument reuses the
     * stored topic, so calling with null simply refreshes from it.
     */
    public void updateTopic(Topic mTopic) {
        // Only a non-null topic replaces the stored one.
        if (mTopic != null)
            topic = mTopic;

        //Set ratings values.
        if (topic != null && topic.FilmData != null && topic.FilmData.ImdbRating != null && !topic.FilmData.ImdbRating.equals("null")) {
            // Film data takes priority over TV programme data for the IMDb rating. If neither has
            // a rating, the icon and text are hidden and the text is reset to "-".
            imdbImageView.setVisibility(View.VISIBLE);
            imdbTextView.setText(topic.FilmData.ImdbRating);
            imdbTextView.setVisibility(View.VISIBLE);
        }
        else if (topic != null && topic.TvProgramData != null && topic.TvProgramData.ImdbRating != null && !topic.TvProgramData.ImdbRating.equals("null")) {
            imdbImageView.setVisibility(View.VISIBLE);
            imdbTextView.setText(topic.TvProgramData.ImdbRating);
            imdbTextView.setVisibility(View.VISIBLE);
        }
        else {
            imdbImageView.setVisibility(View.GONE);
            imdbTextView.setText("-");
            imdbTextView.setVisibility(View.GONE);
        }
        // The second rating follows the same film-first order and gets a percent sign appended, so
        // a value of "87" shows as "87%".
        if (topic != null && topic.FilmData != null && topic.FilmData.RottenTomatoesRating != null && !topic.FilmData.RottenTomatoesRating.equals("null")) {
            rottenTomatoesImageView.setVisibility(View.VISIBLE);
            rottenTomatoesTextView.setText(String.valueOf(topic.FilmData.RottenTomatoesRating) + "%");
            rottenTomatoesTextView.setVisibility(View.VISIBLE);
        }
        else if (topic != null && topic.TvProgramData != null && topic.TvProgramData.RottenTomatoesRating != null && !topic.TvProgramData.RottenTomatoesRating.equals("null")) {
            rottenTomatoesImageView.setVisibility(View.VISIBLE);
            rottenTomatoesTextView.setText(String.valueOf(topic.TvProgramData.RottenTomatoesRating) + "%");
            rottenTomatoesTextView.setVisibility(View.VISIBLE);
        }
        else {
            rottenTomatoesImageView.setVisibility(View.GONE);
            rottenTomatoesTextView.setText("-");
            rottenTomatoesTextView.setVisibility(View.GONE);
        }
        // The ratings container is shown even when both ratings inside it are hidden.
        ratingsView.setVisibility(View.VISIBLE);

        //Enable imdb button if imdb url.
        if ((topic != null && topic.FilmData != null && topic.FilmData.ImdbUrl != null && !topic.FilmData.ImdbUrl.equals("null")) || (topic != null && topic.TvProgramData != null && topic.TvProgramData.ImdbUrl != null && !topic.TvProgramData.ImdbUrl.equals("null")))
            imdbButton.setVisibility(View.VISIBLE);

        //Enable wikipedia button if wikipedia link.
        if (topic != null && topic.TopicData != null && topic.TopicData.WikipediaLink != null)
            wikipediaButton.setVisibility(View.VISIBLE);
    }
    /**
     * Rebuilds the related-content area on each call. Existing tiles are removed and the spinner
     * is hidden before either the empty-state message or up to four tiles is shown.
     */
    public void updateRelatedContents(List<Content> mRelatedContents) {
        relatedContents = mRelatedContents;
        relatedLayout.removeAllViews();
        relatedSpinner.setVisibility(View.GONE);

        //No related.
        if (relatedContents == null || relatedContents.size() == 0) {
            // An empty or null list shows the error text and shrinks the layout to the error
            // height. The see-all button is left as it is.
            relatedErrorTextView.setVisibility(View.VISIBLE);
            relatedLayout.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_related_error_layout_height);
        }
        //Has related, show them.
        else {
            // The see-all button is shown whenever at least one related item exists.
            relatedButton.setVisibility(View.VISIBLE);
            relatedContentViews = new ArrayList<>();

            // The four slots form a two-by-two grid. Columns are one content width plus right
            // padding apart, and rows one content height plus bottom padding apart. The order is
            // top-left, bottom-left, top-right, bottom-right, so indexes 0 and 1 are the first
            // column and 2 and 3 the second.
            List<Point> coordinatesArray = new ArrayList<>();
            coordinatesArray.add(new Point(0, 0));
            coordinatesArray.add(new Point(0, (Constants.CATALOG_CONTENT_HEIGHT + Constants.CATALOG_BOTTOM_PADDING)));
            coordinatesArray.add(new Point((Constants.CATALOG_CONTENT_WIDTH + Constants.CATALOG_RIGHT_PADDING), 0));
            coordinatesArray.add(new Point((Constants.CATALOG_CONTENT_WIDTH + Constants.CATALOG_RIGHT_PADDING), (Constants.CATALOG_CONTENT_HEIGHT + Constants.CATALOG_BOTTOM_PADDING)));

            // The types are collected up front so a slot can check whether the item at the top of
            // its column is a VOD, which takes both rows.
            List<String> contentTypesArray = new ArrayList<>();
            for (Content c : relatedContents)
                contentTypesArray.add(c.Type);

            //Build the content cards (special cases).
            int relatedHeight = 0;
            // Walks at most four items. The break below stops early when the list is shorter, so a
            // two-item list fills only slots 0 and 1.
            for (int i = 0; i < coordinatesArray.size(); i++) {
                Point coordinate = coordinatesArray.get(i);
                
                if (relatedContents.size() == i)
                    break;

                Content c = relatedContents.get(i);

                // SPECIAL CASES:
                // EPG content:
                //   Positions 0 and 2:  always created.
                //   Position 1:  created only if the first content is not VOD.
                //   Position 3:  created only if the third content is not VOD.
                // VOD content:
                //   Positions 0 and 2:  always created (VOD takes two rows).
                //   Positions 1 and 3:  never created.
                if ((c.Type.toLowerCase().equals("epg")) && (i == 0 || i == 2 || (i == 1 && !contentTypesArray.get(0).toLowerCase().equals("vod")) || (i == 3 && !contentTypesArray.get(2).toLowerCase().equals("vod")))) {
                    // Traced for types [vod, epg, epg]: i=0 is a VOD and fills the first column at
                    // (0,0); i=1 is an EPG under a VOD and is skipped; i=2 is an EPG at the top of
                    // the second column and is placed. The type check is case-insensitive, and
                    // types other than epg and vod build nothing.
                    EpgTemplateLayout epgTemplateLayout = new EpgTemplateLayout(Shared.context());
                    epgTemplateLayout.contentTemplateLayoutInterface = this;
                    epgTemplateLayout.setX(coordinate.x);
                    epgTemplateLayout.setY(coordinate.y);
                    relatedLayout.addView(epgTemplateLayout);
                    epgTemplateLayout.updateContent(c.Id, true);
                    relatedContentViews.add(epgTemplateLayout);
                    // Keeps the lowest tile bottom seen so far. An EPG at slot 1, with y = H + P,
                    // raises the height to 2H + P, where H is the content height and P is the
                    // bottom padding.
                    relatedHeight = (relatedHeight < ((int)epgTemplateLayout.getY() + Constants.CATALOG_CONTENT_HEIGHT)) ? ((int)epgTemplateLayout.getY() + Constants.CATALOG_CONTENT_HEIGHT) : relatedHeight;
                }
                else if ((c.Type.toLowerCase().equals("vod")) && (i == 0 || i == 2)) {
                    VodTemplateLayout vodTemplateLayout = new VodTemplateLayout(Shared.context());
                    vodTemplateLayout.contentTemplateLayoutInterface = this;
                    vodTemplateLayout.setX(coordinate.x);
                    vodTemplateLayout.setY(coordinate.y);
                    relatedLayout.addView(vodTemplateLayout);
                    vodTemplateLayout.updateContent(c.Id, true);
                    relatedContentViews.add(vodTemplateLayout);
                    // A VOD spans two rows, so the height is set straight to 2H + P, which is also
                    // the largest bottom any slot can reach. After the loop the layout height
                    // becomes this value plus the bottom margin dimension.
                    relatedHeight = ((Constants.CATALOG_CONTENT_HEIGHT * 2) + Constants.CATALOG_BOTTOM_PADDING);
                }
            }

            //Change relatedLayout height to match contents.
            relatedLayout.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_related_layout_margin_bottom) + relatedHeight;
        }
    }
    /**
     * Refreshes the user's flags from fillWithUserInfo before reading them. Traced: if the user
     * likes it and NumberOfLikes is 5, the label becomes "EU E 4"; with a count of 1 it is just
     * "EU"; without a like, a negative count shows as 0.
     */
    public void updateLikesInterface() {
        content.fillWithUserInfo();

        if (content.UserLikes) {
            likeButton.setImageResource(R.drawable.icon_like_on);
            if (content.NumberOfLikes > 1)
                likeTextView.setText("EU E " + (content.NumberOfLikes - 1));
            else
                likeTextView.setText("EU");
        }
        else {
            likeButton.setImageResource(R.drawable.icon_like_off);
            likeTextView.setText((content.NumberOfLikes < 0) ? String.valueOf(0) : String.valueOf(content.NumberOfLikes));
        }

        // Only the dislike icon changes here. The dislike label text is left untouched.
        if (content.UserDislikes)
            dislikeButton.setImageResource(R.drawable.icon_dislike_on);
        else
            dislikeButton.setImageResource(R.drawable.icon_dislike_off);
    }
    /**
     * Shows the collected badge only when the refreshed UserCollected flag is true.
     */
    public void updateCollectInterface() {
        content.fillWithUserInfo();

        if (content.UserCollected)
            collectedImageView.setVisibility(View.VISIBLE);
        else
            collectedImageView.setVisibility(View.GONE);
    }
    /**
     * A non-null recordText is applied first and picks its icon: CANCELAR gets the cancel icon and
     * any other text the record icon. When the NPVR check below passes, that label is then
     * overwritten from the current recording orders.
     */
    public void updateRecordingInterface(String recordText) {
        if (recordText != null) {
            if (recordText.equals("CANCELAR"))
                recordButton.setImageResource(R.drawable.cancel_recording);
            else
                recordButton.setImageResource(R.drawable.icon_record_off);
            recordTextView.setText(recordText);
        }
        // Must run before the size check below, because it replaces recordingOrders with a fresh
        // list for the current content.
        getRecordingOrders();

        // The check passes when there is no user, when the user has no NPVRData, or when NPVRData
        // is enabled. Only a user whose NPVR data is present but disabled skips this block,
        // leaving the button in its earlier state.
        if ((Shared.user() == null || Shared.user().NPVRData == null || (Shared.user() != null && Shared.user().NPVRData != null && Shared.user().NPVRData.IsEnabled))) {
            // Any matching order means a recording exists, so the button offers cancel and is
            // enabled.
            if (recordingOrders.size() > 0) {
                recordButton.setImageResource(R.drawable.cancel_recording);
                recordTextView.setText("CANCELAR");
                recordButton.setEnabled(true);
                recordButton.setAlpha(1f);
            }
            else {
                recordButton.setImageResource(R.drawable.icon_record_off);
                // With no order, an event that ends in the future can be recorded (GRAVAR). A
                // finished event shows MANTER, and the button is enabled only if the content is
                // playable.
                if (content.EpgEventData != null && content.EpgEventData.UtcDateTimeEnd.after(GregorianCalendar.getInstance().getTime())) {
                    recordTextView.setText("GRAVAR");
                    recordButton.setEnabled(true);
                    recordButton.setAlpha(1f);
                }
                else {
                    recordTextView.setText("MANTER");
                    if (content.IsPlayable) {
                        recordButton.setEnabled(true);
                        recordButton.setAlpha(1f);
                    }
                }
            }
        }
    }
    /**
     * Keeps each global order whose scheduled recordings contain this content id. An order is
     * added once even if the id appears several times in its list.
     */
    public void getRecordingOrders() {
        recordingOrders = new ArrayList<>();
        for (RecordingOrder recordingOrder : Shared.recordingOrders())
            if (recordingOrder.ScheduledRecordings.contains(content.Id))
                recordingOrders.add(recordingOrder);
    }
    /**
     * Lays out the tags as a left-to-right flow of buttons. A button moves to a new line when it
     * would pass the layout width, and the layout height is sized to the number of lines used.
     */
    public void updateTagsInterface(boolean details) {
        //Remove current tags.
        tagsLayout.removeAllViews();
        // The height is reset to the error height before either branch runs, so a redraw with no
        // tags does not keep an older, taller layout.
        tagsLayout.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tags_layout_error_height);

        //Build array of tags.
        if (((!details && ((content == null) || (content.Title == null) || (content.Title.equals("null")))) || (details && ((content.Tags == null) || (content.Tags.size() == 0))))) {
            // The error shows when, outside details mode, the content or its title is missing, or
            // when, in details mode, there are no tags. Outside details mode with a title but no
            // tags, neither branch runs and the spinner keeps its current visibility.
            tagsSpinner.setVisibility(View.GONE);
            tagsErrorTextView.setVisibility(View.VISIBLE);
        }
        else if (content.Tags != null && content.Tags.size() != 0) {
            tagsSpinner.setVisibility(View.GONE);
            // These are the x and y where the next button goes, in pixels inside tagsLayout.
            float currentLineWidth = 0;
            float currentLineHeight = 0;
            int tagsLayoutWidth = (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tags_layout_width);
            for (int i = 0; i < content.Tags.size(); i++) {
                // Tags are shown upper-cased. The click handler later looks up the original
                // ContentTag by index, not by this text.
                String tagValue = content.Tags.get(i).Tag.toUpperCase();

                //Create tag button.
                Button tagButton = new Button(Shared.context());
                tagButton.setTextColor(Color.BLACK);
                tagButton.setText(tagValue);
                tagButton.setSingleLine(true);
                //Ckeck for text overflow
                tagButton.setEllipsize((TextUtils.TruncateAt.END));
                //Set up specific text size.
                tagButton.setTextSize((Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_button_text_size)/Constants.DEVICE_SCREEN_DENSITY));
                // The text size is the dimension's pixel value divided by the screen density. This
                // converts it back to the scaled units that setTextSize expects.
                tagButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
                tagButton.setBackgroundResource(R.drawable.tag_bk);
                // The button keeps a fixed height and wraps its width, so measuring below gives
                // the natural width of its text.
                RelativeLayout.LayoutParams tagButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_button_height));
                tagButton.setLayoutParams(tagButtonParams);
                // Measuring with two zero specs (unspecified) gives the button's natural width
                // before it is placed.
                tagButton.measure(0, 0);
                int tagButtonWidth = tagButton.getMeasuredWidth();
                // Wrapping example: with a layout width of 300, x at 250 and a button width of 80,
                // 330 is more than 300. The button moves to x 0 and y grows by one line height.
                if ((tagButtonWidth + currentLineWidth) > tagsLayoutWidth) {
                    currentLineWidth = 0;
                    currentLineHeight += Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_line_height);
                }
                //Tag button width exceeds layout, set new width. (Text ellipsis will keep the button size)
                if (tagButtonWidth > tagsLayoutWidth) {
                    // A tag wider than the whole layout is clamped to the layout width. The end
                    // ellipsis set above cuts its text to fit.
                    tagButtonWidth = tagsLayoutWidth;
                    tagButton.getLayoutParams().width = tagButtonWidth;
                }
                tagButton.setX(currentLineWidth);
                tagButton.setY(currentLineHeight);
                // The index stored as the view tag lets the shared click handler find the matching
                // ContentTag in content.Tags.
                tagButton.setTag(i);
                tagButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Get tag details
                        ContentTag tag = content.Tags.get((int) v.getTag());

                        // The tag is passed to the host first, then an analytics event with the
                        // tag id is sent.
                        if (ccDetailEpgFragmentInterface != null)
                            ccDetailEpgFragmentInterface.ContentCardOpenTag(tag);

                        // GOOGLE ANALYTICS
                        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_TAGS, String.format(IFGA_LABEL_CONTENT_TAG_PRESSED, tag.Id));
                    }
                });

                tagsLayout.addView(tagButton);

                // The next x moves past this button plus the right-margin dimension. Clamped
                // buttons use their clamped width here.
                currentLineWidth += (tagButtonWidth + Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_button_margin_right));
            }
            // Adds the height of the last line, which the loop never counted, because it only adds
            // height when it wraps.
            currentLineHeight += Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_line_height);

            // A further line height is added as bottom space. Two lines of tags, for example, give
            // L + L = 2L here and a final height of 3L.
            tagsLayout.getLayoutParams().height = (int)currentLineHeight + (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_line_height);
        }
    }
    //endregion

    @Override
    public void onClick(View v) {
        // Dispatches by view id to one handler per fixed button. Any other id does nothing.
        switch (v.getId()) {
            case R.id.epgCcDetailLikeButton:
                likePressed(v);
                break;
            case R.id.epgCcDetailDislikeButton:
                dislikePressed(v);
                break;
            case R.id.epgCcDetailRecordButton:
                recordPressed(v);
                break;
            case R.id.epgCcDetailSendToTvButton:
                watchOnTvPressed(v);
                break;
            case R.id.epgCcDetailImdbButton:
                imdbPressed(v);
                break;
            case R.id.epgCcDetailWikipediaButton:
                wikipediaPressed(v);
                break;
            case R.id.epgCcDetailRelatedButton:
                relatedPressed(v);
                break;
        }
    }

    //region IBActions
    public void likePressed(View v) {
        // Only forwards the tap to the host with the current content. The like state on screen
        // changes when updateLikesInterface is next called, not here.
        if (ccDetailEpgFragmentInterface != null)
            ccDetailEpgFragmentInterface.ContentCardLiked(content);

        // GOOGLE ANALYTICS
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_LIKE_DISLIKE, String.format(IFGA_LABEL_LIKE_PRESSED, content.Id));
    }
    /**
     * Like likePressed, this forwards the dislike and logs it, leaving the icons to a later
     * refresh.
     */
    public void dislikePressed(View v) {
        if (ccDetailEpgFragmentInterface != null)
            ccDetailEpgFragmentInterface.ContentCardDisliked(content);

        // GOOGLE ANALYTICS
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_LIKE_DISLIKE, String.format(IFGA_LABEL_DISLIKE_PRESSED, content.Id));
    }
    /**
     * Decides from the record label text. CANCELAR cancels; a non-series event records or cancels
     * directly; a series event opens a popover to pick the recording scope. In every branch the
     * button updates at once, without waiting for the host.
     */
    public void recordPressed(View v) {
        // Refreshes the matching orders so the cancel paths remove an order that still exists in
        // the global list.
        getRecordingOrders();

        // GOOGLE ANALYTICS
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_RECORDING, String.format(IFGA_LABEL_RECORDING_ORDER_PRESSED, content.Id));

        if (recordTextView.getText().toString().equals("CANCELAR")) {
            RecordingOrder recordingOrder = null;
            // Only the first matching order is passed for removal, even when several orders
            // schedule this content.
            if (recordingOrders != null && recordingOrders.size() > 0)
                recordingOrder = recordingOrders.get(0);
            if (recordingOrder != null && ccDetailEpgFragmentInterface != null)
                ccDetailEpgFragmentInterface.ContentCardRemoveRecord(recordingOrder);
            // After cancelling, the label is chosen from the event end as in
            // updateRecordingInterface: GRAVAR if it ends in the future, otherwise MANTER.
            recordButton.setImageResource(R.drawable.icon_record_off);
            if (content.EpgEventData != null && content.EpgEventData.UtcDateTimeEnd.after(GregorianCalendar.getInstance().getTime()))
                recordTextView.setText("GRAVAR");
            else
                recordTextView.setText("MANTER");
        }
        else if (content.EpgEventData != null && (content.EpgEventData.SeriesId == 0 || content.EpgEventData.Episode == 0)) {
            // This branch is reached when SeriesId or Episode is 0, so there is no series scope to
            // offer. GRAVAR or MANTER records just this episode, and any other label cancels the
            // first matching order.
            if (recordTextView.getText().toString().equals("GRAVAR") || recordTextView.getText().toString().equals("MANTER")) {
                if (ccDetailEpgFragmentInterface != null)
                    ccDetailEpgFragmentInterface.ContentCardAddRecord(content, Constants.RECORDING_ORDER_EPISODE);
                recordButton.setImageResource(R.drawable.cancel_recording);
                recordTextView.setText("CANCELAR");
            }
            else {
                // Same removal rule as the CANCELAR branch: only the first matching order is
                // cancelled.
                RecordingOrder recordingOrder = null;
                if (recordingOrders != null && recordingOrders.size() > 0)
                    recordingOrder = recordingOrders.get(0);
                if (recordingOrder != null && ccDetailEpgFragmentInterface != null)
                    ccDetailEpgFragmentInterface.ContentCardRemoveRecord(recordingOrder);
                recordButton.setImageResource(R.drawable.icon_record_off);
                if (content.EpgEventData != null && content.EpgEventData.UtcDateTimeEnd.after(GregorianCalendar.getInstance().getTime()))
                    recordTextView.setText("GRAVAR");
                else
                    recordTextView.setText("MANTER");
            }
        }
        else {
            // A series event opens a popover built from the record options layout. It has four
            // scope buttons, each sending a different recording-order constant to the host.
            recordingPopoverView = new IFPopoverView(Shared.context(), R.layout.record_options_layout);
            recordingPopoverView.setContentSizeForViewInPopover(new Point(recordPopupWidth, recordPopupHeight));
            recordingPopoverView.setPopoverBackgroundDrawable(R.drawable.record_options_popup);

            //This episode.
            Button thisEpisodeButton = (Button)recordingPopoverView.popoverInflatedView.findViewById(R.id.recordThisEpisodeButton);
            // Each scope button first dismisses the popover, then asks the host to add the order.
            // The label changes to CANCELAR only when a host interface exists.
            thisEpisodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordingPopoverView.dismissPopover(true);
                    if (ccDetailEpgFragmentInterface != null) {
                        ccDetailEpgFragmentInterface.ContentCardAddRecord(content, Constants.RECORDING_ORDER_EPISODE);
                        recordButton.setImageResource(R.drawable.cancel_recording);
                        recordTextView.setText("CANCELAR");
                    }

                    // GOOGLE ANALYTICS
                    NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_RECORDING, String.format(IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED, content.Id));
                }
            });

            //Future episodes.
            Button futureEpisodesButton = (Button)recordingPopoverView.popoverInflatedView.findViewById(R.id.recordFutureEpisodesButton);
            futureEpisodesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordingPopoverView.dismissPopover(true);
                    if (ccDetailEpgFragmentInterface != null) {
                        ccDetailEpgFragmentInterface.ContentCardAddRecord(content, Constants.RECORDING_ORDER_SEASON_FUTURE_EPISODES);
                        recordButton.setImageResource(R.drawable.cancel_recording);
                        recordTextView.setText("CANCELAR");
                    }

                    // GOOGLE ANALYTICS
                    NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_RECORDING, String.format(IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED, content.Id));
                }
            });

            //This season episodes.
            Button thisSeasonEpisodesButton = (Button)recordingPopoverView.popoverInflatedView.findViewById(R.id.recordThisSeasonEpisodesButton);
            thisSeasonEpisodesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordingPopoverView.dismissPopover(true);
                    if (ccDetailEpgFragmentInterface != null) {
                        ccDetailEpgFragmentInterface.ContentCardAddRecord(content, Constants.RECORDING_ORDER_SEASON_EPISODES);
                        recordButton.setImageResource(R.drawable.cancel_recording);
                        recordTextView.setText("CANCELAR");
                    }

                    // GOOGLE ANALYTICS
                    NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_RECORDING, String.format(IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED, content.Id));
                }
            });

            //All episodes.
            Button allEpisodesButton = (Button)recordingPopoverView.popoverInflatedView.findViewById(R.id.recordAllEpisodesButton);
            allEpisodesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordingPopoverView.dismissPopover(true);
                    if (ccDetailEpgFragmentInterface != null) {
                        ccDetailEpgFragmentInterface.ContentCardAddRecord(content, Constants.RECORDING_ORDER_ALL_SEASON_EPISODES);
                        recordButton.setImageResource(R.drawable.cancel_recording);
                        recordTextView.setText("CANCELAR");
                    }

                    // GOOGLE ANALYTICS
                    NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_RECORDING, String.format(IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED, content.Id));
                }
            });

            // Anchors the popover to the tapped button's frame inside rootView, so it appears next
            // to the record button.
            recordingPopoverView.showPopoverFromRectInViewGroup(rootView, IFPopoverView.getFrameForView(v), 2, false, -1, -1, 0, true);
        }
    }
    /**
     * Forwards the current content to the host for playback on the TV and logs the button as the
     * source. The flic gesture logs its own label for the same action.
     */
    public void watchOnTvPressed(View v) {
        if (ccDetailEpgFragmentInterface != null)
            ccDetailEpgFragmentInterface.ContentCardWatchOnTv(content);

        // GOOGLE ANALYTICS
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV, String.format(IFGA_LABEL_PLAY_CONTENT_ON_TV_BUTTON, content.Id));
    }
    public void imdbPressed(View v) {
        String imdbUrl = null;
        // Film data is checked before TV programme data, matching the order updateTopic uses to
        // show the button.
        boolean hasFilmDataUrl = (topic != null && topic.FilmData != null && topic.FilmData.ImdbUrl != null && !topic.FilmData.ImdbUrl.equals("null"));
        boolean hasTvProgramData = (topic != null && topic.TvProgramData != null && topic.TvProgramData.ImdbUrl != null && !topic.TvProgramData.ImdbUrl.equals("null"));
        if (hasFilmDataUrl)
	          imdbUrl = topic.FilmData.ImdbUrl;
        else if (hasTvProgramData)
	          imdbUrl = topic.TvProgramData.ImdbUrl;

        // Forwards whichever IMDb URL was found to the host's mini browser.
        if (ccDetailEpgFragmentInterface != null)
            ccDetailEpgFragmentInterface.ContentCardOpenMiniBrowser(imdbUrl);

        // GOOGLE ANALYTICS
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_EXTERNAL_LINKS, String.format(IFGA_LABEL_IMDB_PRESSED, topic.TopicId));
    }
    /**
     * Opens the topic's Wikipedia link in the host's mini browser. The button is only shown by
     * updateTopic when that link is non-null.
     */
    public void wikipediaPressed(View v) {
        if (ccDetailEpgFragmentInterface != null)
            ccDetailEpgFragmentInterface.ContentCardOpenMiniBrowser(topic.TopicData.WikipediaLink);

        // GOOGLE ANALYTICS
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_EXTERNAL_LINKS, String.format(IFGA_LABEL_WIKIPEDIA_PRESSED, topic.TopicId));
    }
    /**
     * Asks the host to list all related contents for the current content.
     */
    public void relatedPressed(View v) {
        if (ccDetailEpgFragmentInterface != null)
            ccDetailEpgFragmentInterface.ContentCardRelatedSeeAll(content);

        // GOOGLE ANALYTICS
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_RELATED, String.format(IFGA_LABEL_SEE_ALL_RELATED_PRESSED, content.Id));
    }
    //endregion

    //region Interface ContentTemplateLayoutInterface
    @Override
    public void ContentTemplateSelected(Content mContent) {
        // Tiles report a selection here and it is passed on to the host as a related-content
        // selection.
        if (ccDetailEpgFragmentInterface != null)
            ccDetailEpgFragmentInterface.ContentCardRelatedSelected(mContent);
    }
    @Override
    public void ContentTemplateSendToTv(Content mContent) {
        // A tile's send-to-TV goes to the same host callback the fragment's own button uses.
        if (ccDetailEpgFragmentInterface != null)
            ccDetailEpgFragmentInterface.ContentCardWatchOnTv(mContent);
    }
    @Override
    public void ContentTemplateCollected(Content mContent) {

    }
    @Override
    public void ContentTemplateSetScrollEnabled(boolean enabled) {
        // Lets a tile turn the scroll view's scrolling off and on around its own gestures.
        scrollView.setScrollEnabled(enabled);
    }
    //endregion

    //region Gestures
    public View.OnTouchListener flicGesture = new View.OnTouchListener() {
        // Drives the long-press-and-drag flic on baseView. Down arms a one-second timer; moving up
        // early cancels it; after it fires, moves drag the layout up; lift either sends to TV or
        // resets the layout.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Saves the touch Y and arms the one-second long press that shows the flic layout.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                flicStartY = event.getY();
                mLongPressHandler.postDelayed(mLongPressed, 1000L);
            }
            if(event.getAction() == MotionEvent.ACTION_MOVE) {
                float delta = flicStartY - event.getY();
                // delta is positive when the finger moves up. An upward move of more than 1 pixel
                // before the layout appears cancels the long press and keeps the layout hidden at
                // Y 0.
                if (flicLayout.getVisibility() != View.VISIBLE && (delta > 1f)) {
                    mLongPressHandler.removeCallbacks(mLongPressed);
                    flicLayout.setVisibility(View.GONE);
                    flicLayout.setY(0f);
                }
                // Moves the visible layout up by the delta, and only to negative Y, so it never
                // drops below its rest position. For example, at Y -20 a 5-pixel upward move gives
                // -25.
                if (flicLayout.getVisibility() == View.VISIBLE) {
                    float newY = flicLayout.getY() - delta;
                    if (newY < 0)
                        flicLayout.setY(newY);
                    // Resets the start point so the next delta counts only the movement since this
                    // event.
                    flicStartY = event.getY();
                }
            }
            if(event.getAction() == MotionEvent.ACTION_UP) {
                mLongPressHandler.removeCallbacks(mLongPressed);
                // Threshold example: with a height of 300, a layout released above Y -100 (say at
                // -120) is animated fully off to -300 and triggers send-to-TV. A smaller drag just
                // snaps back hidden.
                if (flicLayout.getY() < -(flicLayoutHeight/3)) {
                    ObjectAnimator objAnim = ObjectAnimator.ofFloat(flicLayout, "translationY", -flicLayoutHeight);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(objAnim);
                    animSet.setDuration(300);
                    animSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the animation ends, the layout is hidden and put back at Y 0,
                            // ready for the next gesture.
                            flicLayout.setVisibility(View.GONE);
                            flicLayout.setY(0f);
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {}
                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
                    animSet.start();
                    
                    // The host is told as soon as the animation starts, not when it ends.
                    if (ccDetailEpgFragmentInterface != null)
                        ccDetailEpgFragmentInterface.ContentCardWatchOnTv(content);

                    // GOOGLE ANALYTICS
                    NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_DETAIL, IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV, String.format(IFGA_LABEL_PLAY_CONTENT_ON_TV_FLIC, content.Id));
                }
                else {
                    // A drag short of the threshold hides the layout and resets it without sending
                    // anything.
                    flicLayout.setVisibility(View.GONE);
                    flicLayout.setY(0f);
                }
                // Scrolling is turned back on after every lift, since the long press may have
                // turned it off.
                scrollView.setScrollEnabled(true);
            }
            if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture drops the pending long press, resets the layout and turns
                // scrolling back on, the same as a lift without sending.
                mLongPressHandler.removeCallbacks(mLongPressed);
                flicLayout.setVisibility(View.GONE);
                flicLayout.setY(0f);
                scrollView.setScrollEnabled(true);
            }

            // Returning true consumes every event, so baseView keeps receiving the move, up and
            // cancel events that follow the initial down.
            return true;
        }
    };
    //endregion
}

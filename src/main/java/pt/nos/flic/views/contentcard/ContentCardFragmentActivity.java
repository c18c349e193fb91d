/*
 * Shows a slide-in card for one content item or one topic tag, with up to four tabs whose
 * fragments are filled from data fetched after the card opens. onCreate reads the card type and
 * entity from the intent extras, builds the tabs mostly hidden, and queues requests whose
 * callbacks reveal tabs and push data into any tab fragment already created. Fragments report
 * their creation through the Created callbacks, where the activity hands them the data held in its
 * fields. TV actions need a default set-top box, so the list is fetched or settings are opened
 * first when there is none. Failures go through alert screens whose results return in
 * onActivityResult.
 */
package pt.nos.flic.views.contentcard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFAlertActivity;
import pt.nos.flic.customui.IFFeedbackActivity;
import pt.nos.flic.customui.IFFragmentActivity;
import pt.nos.flic.customui.IFFragmentTabHost;
import pt.nos.flic.domain.complextypes.SetTopBoxState;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.ContentTag;
import pt.nos.flic.domain.entities.RecordingOrder;
import pt.nos.flic.domain.entities.SetTopBox;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.domain.entities.TopicGroup;
import pt.nos.flic.domain.frontend.ErrorItem;
import pt.nos.flic.domain.frontend.SyncItem;
import pt.nos.flic.domain.ifentities.IFFlowBag;
import pt.nos.flic.domain.remote.RemoteStb;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.requests.apigee.ApigeeRequests;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsContentInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsSetTopBoxInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsTopicInterface;
import pt.nos.flic.requests.remote.RemoteRequests;
import pt.nos.flic.requests.remote.interfaces.RemoteRequestsDiscoveryInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.contentcard.tabs.CCCastEpgFragment;
import pt.nos.flic.views.contentcard.tabs.CCCastEpgFragmentInterface;
import pt.nos.flic.views.contentcard.tabs.CCCastVodFragment;
import pt.nos.flic.views.contentcard.tabs.CCCastVodFragmentInterface;
import pt.nos.flic.views.contentcard.tabs.CCDetailEpgFragment;
import pt.nos.flic.views.contentcard.tabs.CCDetailEpgFragmentInterface;
import pt.nos.flic.views.contentcard.tabs.CCDetailVodFragment;
import pt.nos.flic.views.contentcard.tabs.CCDetailVodFragmentInterface;
import pt.nos.flic.views.contentcard.tabs.CCPhotosFragment;
import pt.nos.flic.views.contentcard.tabs.CCPhotosFragmentInterface;
import pt.nos.flic.views.contentcard.tabs.CCVideosFragment;
import pt.nos.flic.views.contentcard.tabs.CCVideosFragmentInterface;
import pt.nos.flic.views.contentcard.tags.CCTagGenericFragment;
import pt.nos.flic.views.contentcard.tags.CCTagGenericFragmentInterface;
import pt.nos.flic.views.contentcard.tags.CCTagMusicFragment;
import pt.nos.flic.views.contentcard.tags.CCTagMusicFragmentInterface;
import pt.nos.flic.views.settings.SettingsFragmentActivity;

/**
 * Implements the listener interface of every tab fragment and of both request helpers. The
 * fragments and the request callbacks therefore all call back into this one instance, which owns
 * the card's shared state: the content or topic, the like flags and the references to the tab
 * fragments.
 */
public class ContentCardFragmentActivity extends IFFragmentActivity implements View.OnClickListener,
        CCDetailEpgFragmentInterface, CCDetailVodFragmentInterface, CCCastEpgFragmentInterface, CCCastVodFragmentInterface,
        CCPhotosFragmentInterface, CCVideosFragmentInterface, CCTagGenericFragmentInterface, CCTagMusicFragmentInterface,
        ApigeeRequestsSetTopBoxInterface, ApigeeRequestsContentInterface, ApigeeRequestsTopicInterface, RemoteRequestsDiscoveryInterface {

    /**
     * Chooses which tab set the card builds, and which Topic field (topic or contentTopic) drives
     * the follow button, the photos tab and the videos tab.
     */
    public enum ContentCardType {
        CONTENT,
        TOPIC
    }

    /**
     * Returns this activity as a plain Object; the returned object implements every fragment
     * interface listed on the class declaration.
     */
    public Object getContentCardInterface() {
        return this;
    }

    /**
     * View fields are bound by initInterface and stay null before it runs, so setListeners and
     * every update method must be called after it.
     */
    public RelativeLayout                       background;
    public RelativeLayout                       tabsBaseLayout;
    public IFFragmentTabHost                    fragmentTabHost;
    public FrameLayout                          tabBaseFragment;
    public ProgressBar                          fragmentSpinner;
    public ImageButton                          followButton;
    public RelativeLayout                       collectButton;
    public ImageView                            collectIcon;
    public RelativeLayout                       closeButton;
    public ImageView                            closeImage;

    /**
     * Requests made through apigeeRequests are added to apigeeTasks, and hideContentCard passes
     * both task lists to the cancel helpers, so closing the card stops work still pending.
     */
    public ApigeeRequests                       apigeeRequests;
    public List<HttpRequester>                  apigeeTasks;
    public RemoteRequests                       remoteRequests;
    public List<HttpRequester>                  remoteTasks;

    public ContentCardType                      contentCardType;
    /**
     * topic is the entity of a TOPIC card; contentTopic is the topic fetched for a CONTENT card's
     * own TopicId. Each card type reads only its own field, as updateCollectInterface,
     * followPressed and the photos and videos Created callbacks show.
     */
    public Topic                                topic;
    public Topic                                contentTopic;
    public Content                              content;
    public List<Content>                        relatedContents;
    /**
     * Set once the like or dislike answer has arrived, so that cast fragments created afterwards
     * can replay that answer in their Created callbacks.
     */
    public boolean                              receivedUserLikesInfo;
    public boolean                              receivedUserDislikesInfo;

    /**
     * Tab fragments stay null until their Created callback runs, which is why the methods outside
     * those callbacks check each one for null before pushing data to it.
     */
    public CCDetailEpgFragment                  ccDetailEpgFragment;
    public CCDetailVodFragment                  ccDetailVodFragment;
    public CCCastEpgFragment                    ccCastEpgFragment;
    public CCCastVodFragment                    ccCastVodFragment;
    public CCPhotosFragment                     ccPhotosFragment;
    public CCVideosFragment                     ccVideosFragment;
    public CCTagGenericFragment                 ccTagGenericFragment;
    public CCTagMusicFragment                   ccTagMusicFragment;

    /**
     * False for cards opened from another card through openContentCard; initInterface gives such
     * cards a transparent background and an arrow close image.
     */
    public boolean                              isFirst;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.content_card_activity );
        // The three callback interfaces are attached before any request is queued, so every answer
        // reaches this activity.
        apigeeRequests = new ApigeeRequests( this.getApplicationContext() );
        apigeeRequests.setTopBoxInterface = this;
        apigeeRequests.contentInterface = this;
        apigeeRequests.topicInterface = this;
        apigeeTasks = new ArrayList<>();
        remoteTasks = new ArrayList<>();
        remoteRequests = new RemoteRequests( this.getApplicationContext() );
        remoteRequests.discoveryInterface = this;
        // With no extras, nothing is built or requested and the card never slides in.
        Bundle extras = this.getIntent().getExtras();
        if ( extras != null ) {
            // isFirst must be read before initInterface, which styles the card from it, and
            // initInterface must run before setListeners and the update calls, which use its
            // views.
            contentCardType = (ContentCardType) extras.get( "type" );
            isFirst = extras.getBoolean( "isFirst" );
            initInterface();
            setListeners();
            if ( contentCardType == ContentCardType.CONTENT ) {
                content = (Content) extras.get( "content" );
                // Builds the tab set from the summary content passed in; GetContentDetailsCallback
                // later calls updateContent again with details true to fill it.
                updateContent( content, false );
                if ( content == null) return;
                // Each of the four requests answers through its own callback (content details,
                // user likes, user dislikes, related preview), and each updater pushes only to the
                // fragments that exist when it runs.
                apigeeTasks.add( apigeeRequests.GetContentDetails( content.Id ) );
                apigeeTasks.add( apigeeRequests.UserLikesContent( content.Id ) );
                apigeeTasks.add( apigeeRequests.UserDislikesContent( content.Id ) );
                apigeeTasks.add( apigeeRequests.GetRelatedContentsPreview( content.Id ) );
            }
            else if ( contentCardType == ContentCardType.TOPIC ) {
                // A topic card starts with only the topic sent by the caller, which
                // openContentCard fills with just a TopicId; GetTopicDetailsCallback supplies the
                // rest through updateTopic with details true.
                topic = (Topic) extras.get( "topic" );
                updateTopic( topic, false );
                // A missing topic leaves the card unbuilt: updateTopic ignores null, and returning
                // here skips the request and the slide-in.
                if ( topic == null) return;
                apigeeTasks.add( apigeeRequests.GetTopicDetails( topic.TopicId ) );
            }
            showContentCard();
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Results of activities started by the tab fragments go on to them; their request codes
        // carry the fragment index above the low 16 bits.
        super.onActivityResult( requestCode, resultCode, data );
        // Any exception, such as a null data intent when the started screen returns none, is
        // caught and ignored, so that result is simply dropped.
        try {
            // The settings and alert screens hand back the pending IFFlowBag, so the interrupted
            // TV action can be resumed or retried.
            if (requestCode == Constants.ACTIVITY_CODE_SETTINGS) {
                IFFlowBag flowBag = (IFFlowBag) data.getExtras().get( "flowBag" );
                settingsExited( flowBag );
            } else if (requestCode == Constants.ACTIVITY_CODE_IF_ALERT) {
                IFFlowBag flowBag = (IFFlowBag) data.getExtras().get( "flowBag" );
                int tag = data.getIntExtra("tag", -1);
                boolean retry = data.getBooleanExtra("retry", false);
                ifAlertDismissed( flowBag, tag, retry );
            } else if (requestCode == Constants.ACTIVITY_CODE_MINI_BROWSER) {
                // The remaining codes only re-report the screen the user returns to; each helper
                // picks an analytics screen name from the card type and the current tab.
                NosAnalytics.createScreenView(getMiniBrowserPreviousFragment());
            } else if ((requestCode & 0xffff) == Constants.ACTIVITY_CODE_FULLSCREEN) {
                NosAnalytics.createScreenView(getFullScreenPreviousFragment());
            } else if (requestCode == Constants.ACTIVITY_CODE_CONTENT_CARD) {
                NosAnalytics.createScreenView(getCCPreviousFragment());
            }
        } catch (Exception e) {}
    }

    @Override
    public void finish() {
        super.finish();
        // Plays no enter animation for the revealed screen and card_pull_slide as this card
        // leaves. Because finish is overridden, the animation applies on every exit path,
        // hideContentCard included.
        overridePendingTransition(0, R.anim.card_pull_slide);
    }

    @Override
    public void onBackPressed() {
        // Back closes only this card and cancels its pending requests, whereas a tap on the
        // background closes every stacked card.
        hideContentCard( false );
    }

    public void initInterface() {
        background = (RelativeLayout) findViewById( R.id.contentCardBackground );
        tabsBaseLayout = (RelativeLayout) findViewById( R.id.contentCardTabsBaseLayout );
        fragmentTabHost = (IFFragmentTabHost) findViewById( R.id.contentCardFragmentTabHost );
        tabBaseFragment = (FrameLayout) findViewById( R.id.contentCardTabBaseFragment );
        fragmentSpinner = (ProgressBar) findViewById( R.id.contentCardFragmentSpinner );
        followButton = (ImageButton) findViewById( R.id.contentCardFollowButton );
        collectButton = (RelativeLayout) findViewById( R.id.contentCardCollectButton );
        collectIcon = (ImageView) findViewById( R.id.contentCardCollectIcon );
        closeButton = (RelativeLayout) findViewById( R.id.contentCardCloseButton );
        closeImage = (ImageView) findViewById( R.id.contentCardCloseImage );

        // A card stacked on another card shows the lower card through a transparent background,
        // and it uses an arrow image in place of the layout's close image.
        if ( !isFirst ) {
            background.setBackgroundColor( Color.TRANSPARENT );
            closeImage.setImageResource( R.drawable.close_content_card_arrow );
        }
    }

    public void setListeners() {
        // All four views share onClick, which dispatches on the view id.
        background.setOnClickListener( this );
        followButton.setOnClickListener( this );
        collectButton.setOnClickListener( this );
        closeButton.setOnClickListener( this );
    }

    @SuppressLint("InflateParams")
    public View createTabView( String text ) {
        // Inflated without a parent; each tab's final size comes from the LinearLayout params that
        // updateContent and updateTopic set on it after addTab.
        View view = LayoutInflater.from(fragmentTabHost.getContext()).inflate(R.layout.cc_custom_tab, null );
        TextView tv = (TextView) view.findViewById( R.id.customTabsText );
        tv.setTypeface( Common.getFont( getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR ) );
        tv.setSingleLine();
        tv.setText( text );
        return view;
    }

    /**
     * With details false it builds the tab set once from the summary content. With details true it
     * pushes the full content to the detail fragment, reveals the cast tab when there are actors
     * or directors, and queues the topic request. A null argument keeps the previous content.
     */
    public void updateContent( final Content mContent, boolean details) {
        if (mContent != null) {
            content = mContent;
        }
        if (!details) {
            // setup must precede addTab. The order of addTab calls fixes the indices used
            // throughout this class: 0 detail, 1 cast, 2 photos, 3 videos. The spec tags are the
            // names the Created callbacks pass to findFragmentByTag.
            fragmentTabHost.setup( this, getSupportFragmentManager(), R.id.contentCardTabBaseFragment );
            // The type is compared lowercased, so "EPG" and "epg" pick the same fragments; detail
            // and cast use EPG or VOD variants, while photos and videos are shared by both.
            if (content.Type.toLowerCase().equals("epg")) {
                fragmentTabHost.addTab(fragmentTabHost.newTabSpec("detail").setIndicator(createTabView("DETALHE")),
                        CCDetailEpgFragment.class, null);
                fragmentTabHost.addTab(fragmentTabHost.newTabSpec("cast").setIndicator(createTabView("ELENCO")),
                        CCCastEpgFragment.class, null);
            } else if (content.Type.toLowerCase().equals("vod")) {
                fragmentTabHost.addTab(fragmentTabHost.newTabSpec("detail").setIndicator(createTabView("DETALHE")),
                        CCDetailVodFragment.class, null);
                fragmentTabHost.addTab(fragmentTabHost.newTabSpec("cast").setIndicator(createTabView("ELENCO")),
                        CCCastVodFragment.class, null);
            }
            fragmentTabHost.addTab(fragmentTabHost.newTabSpec("photos").setIndicator(createTabView("FOTOS")),
                    CCPhotosFragment.class, null);
            fragmentTabHost.addTab(fragmentTabHost.newTabSpec("videos").setIndicator(createTabView("VIDEOS")),
                    CCVideosFragment.class, null);

            // Resize tab buttons
            int tabButtonHeight = (int) Shared.context().getResources().getDimension( R.dimen.content_card_tab_buttons_height );

            // Width is the label measured in the tab font at the tab text size plus the
            // right-margin dimension, each truncated to int; e.g. a 90.6 px label and a 12 px
            // margin give 90 + 12 = 102 px. The measured text carries a trailing space, which adds
            // one space's width.
            fragmentTabHost.getTabWidget().getChildAt( 0 ).setLayoutParams( new LinearLayout.LayoutParams(
                    (int) Common.measureText("DETALHE ", Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_size),
                            Common.getFont(fragmentTabHost.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR)) +
                            (int) Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_margin_right),
                    tabButtonHeight ) );

            fragmentTabHost.getTabWidget().getChildAt( 1 ).setLayoutParams( new LinearLayout.LayoutParams(
                    (int) Common.measureText( "ELENCO ", Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_size),
                            Common.getFont(fragmentTabHost.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR)) +
                            (int) Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_margin_right),
                    tabButtonHeight ) );
            // Cast stays hidden until the detailed content lists actors or directors; photos and
            // videos stay hidden until updateContentTopic finds related images or videos.
            fragmentTabHost.getTabWidget().getChildAt( 1 ).setVisibility( View.GONE );

            fragmentTabHost.getTabWidget().getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(
                    (int) Common.measureText( "FOTOS ", Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_size),
                            Common.getFont(fragmentTabHost.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR)) +
                            (int) Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_margin_right),
                    tabButtonHeight));
            fragmentTabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);

            fragmentTabHost.getTabWidget().getChildAt(3).setLayoutParams(new LinearLayout.LayoutParams(
                    (int) Common.measureText( "VIDEOS ", Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_size),
                            Common.getFont(fragmentTabHost.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR)) +
                            (int) Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_margin_right),
                    tabButtonHeight));
            fragmentTabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);

            // Every tab gets the same left margin. The params are edited in place, so
            // requestLayout below is what makes the new margins take effect.
            for ( int i = 0 ; i < fragmentTabHost.getTabWidget().getChildCount() ; i++ ) {
                View tabView = fragmentTabHost.getTabWidget().getChildAt( i );
                LinearLayout.LayoutParams currentLayout = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                currentLayout.setMargins( (int) Shared.context().getResources().getDimension( R.dimen.content_card_tab_buttons_margin_left ),0 , 0, 0 );

                // The tab listener is attached only after setCurrentTab(0), so the first tab's
                // indicator image is made visible here by hand.
                if ( i == 0 ) {
                    ImageView imageView = (ImageView) tabView.findViewById( R.id.customTabImageView );
                    imageView.setVisibility( View.VISIBLE );
                }
            }
            fragmentTabHost.requestLayout();

            fragmentTabHost.setCurrentTab( 0 );
            fragmentTabHost.getTabWidget().setStripEnabled( false );
            fragmentTabHost.setOnTabChangedListener( fragmentTabHostOnTabChanged );
        } else {
            // The details pass needs a non-null content and type. A detail fragment that already
            // exists gets the full content now; otherwise CCDetailEpgFragmentCreated or
            // CCDetailVodFragmentCreated hands it over later from the content field.
            if (content != null && content.Type != null && content.Type.toLowerCase().equals("epg")) {
                if (ccDetailEpgFragment != null) {
                    ccDetailEpgFragment.updateContent(content, true);
                }
                // The cast tab appears when either list has at least one entry; e.g. no actors but
                // one director still shows it.
                if ((content.Actors != null && content.Actors.size() > 0) ||
                        (content.Directors != null && content.Directors.size() > 0)) {
                    fragmentTabHost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
                }
            } else if (content != null && content.Type != null && content.Type.toLowerCase().equals("vod")) {
                if (ccDetailVodFragment != null) {
                    ccDetailVodFragment.updateContent(content, true);
                }
                if ((content.Actors != null && content.Actors.size() > 0) ||
                        (content.Directors != null && content.Directors.size() > 0)) {
                    fragmentTabHost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
                }
            }
            // TopicId must be non-null, non-empty and not the literal text "null". Only then is
            // the topic fetched, and GetTopicDetailsCallback routes the answer to
            // updateContentTopic on a CONTENT card.
            if (content != null && content.TopicId != null && !content.TopicId.equals("null") && content.TopicId.length() > 0) {
                apigeeTasks.add(apigeeRequests.GetTopicDetails(content.TopicId));
            }
        }
        // Runs on both passes, so the collect icon and the follow button reflect the latest
        // content and topic.
        updateCollectInterface();
    }

    /**
     * Stores the server's like state on content and saves it, then enables the like controls of
     * each fragment that exists. Requires content to be set. Cast fragments created later call
     * this again with content.UserLikes, because receivedUserLikesInfo is now true.
     */
    public void updateUserLikesContent( boolean userLikes ) {
        content.UserLikes = userLikes;
        content.saveContent();
        receivedUserLikesInfo = true;
        if ( ccDetailEpgFragment != null ) {
            ccDetailEpgFragment.likeButton.setEnabled( true );
            ccDetailEpgFragment.likeButton.setAlpha( 1f );
            ccDetailEpgFragment.likeTextView.setAlpha( 1 );
        }
        if ( ccDetailVodFragment != null ) {
            ccDetailVodFragment.likeButton.setEnabled( true );
            ccDetailVodFragment.likeButton.setAlpha( 1f );
            ccDetailVodFragment.likeTextView.setAlpha( 1 );
        }
        if ( ccCastEpgFragment != null ) {
            // Cast fragments keep their own copy of the received flag; detail fragments are only
            // re-enabled.
            ccCastEpgFragment.receivedUserLikesInfo = true;
            ccCastEpgFragment.likeButton.setEnabled( true );
            ccCastEpgFragment.likeButton.setAlpha( 1f );
            ccCastEpgFragment.likeTextView.setAlpha( 1 );
        }
        if ( ccCastVodFragment != null ) {
            ccCastVodFragment.receivedUserLikesInfo = true;
            ccCastVodFragment.likeButton.setEnabled( true );
            ccCastVodFragment.likeButton.setAlpha( 1f );
            ccCastVodFragment.likeTextView.setAlpha( 1 );
        }
        updateLikesInterface();
    }

    /**
     * Same steps as updateUserLikesContent for the dislike state, with the
     * receivedUserDislikesInfo flag driving the replay in the cast Created callbacks.
     */
    public void updateUserDislikesContent( boolean userDislikes ) {
        content.UserDislikes = userDislikes;
        content.saveContent();
        receivedUserDislikesInfo = true;
        if ( ccDetailEpgFragment != null ) {
            ccDetailEpgFragment.dislikeButton.setEnabled( true );
            ccDetailEpgFragment.dislikeButton.setAlpha( 1f );
            ccDetailEpgFragment.dislikeTextView.setAlpha( 1 );
        }
        if ( ccDetailVodFragment != null ) {
            ccDetailVodFragment.dislikeButton.setEnabled( true );
            ccDetailVodFragment.dislikeButton.setAlpha( 1f );
            ccDetailVodFragment.dislikeTextView.setAlpha( 1 );
        }
        if ( ccCastEpgFragment != null ) {
            ccCastEpgFragment.receivedUserDislikesInfo = true;
            ccCastEpgFragment.dislikeButton.setEnabled( true );
            ccCastEpgFragment.dislikeButton.setAlpha( 1f );
            ccCastEpgFragment.dislikeTextView.setAlpha( 1 );
        }
        if ( ccCastVodFragment != null ) {
            ccCastVodFragment.receivedUserDislikesInfo = true;
            ccCastVodFragment.dislikeButton.setEnabled( true );
            ccCastVodFragment.dislikeButton.setAlpha( 1f );
            ccCastVodFragment.dislikeTextView.setAlpha( 1 );
        }
        updateLikesInterface();
    }

    /**
     * Handles the topic of a CONTENT card. It reveals photos (index 2) and videos (index 3) when
     * the topic has related images or videos, shows the follow button for a real TopicId, and
     * passes the topic to the detail fragment matching the content type. A null topic changes
     * nothing.
     */
    public void updateContentTopic( Topic mContentTopic ) {
        if ( mContentTopic != null ) {
            contentTopic = mContentTopic;
            if ( contentTopic != null && contentTopic.TopicData != null && contentTopic.TopicData.RelatedImages != null &&
                    contentTopic.TopicData.RelatedImages.size() > 0 ) {
                fragmentTabHost.getTabWidget().getChildAt( 2 ).setVisibility( View.VISIBLE );
            }
            if ( contentTopic != null && contentTopic.TopicData != null && contentTopic.TopicData.RelatedVideos != null &&
                    contentTopic.TopicData.RelatedVideos.size() > 0 ) {
                fragmentTabHost.getTabWidget().getChildAt( 3 ).setVisibility( View.VISIBLE );
            }
            if ( contentTopic != null && contentTopic.TopicId != null &&
                    !contentTopic.TopicId.equals( "null" )) {
                // The follow button becomes visible only once a TopicId other than the literal
                // "null" is known; updateCollectInterface then sets its icon and tag from Shared's
                // collected tags.
                followButton.setVisibility( View.VISIBLE );
                updateCollectInterface();
            }
            if ( content != null && content.Type != null && content.Type.toLowerCase().equals("epg") ) {
                if ( ccDetailEpgFragment != null ) {
                    ccDetailEpgFragment.updateTopic( contentTopic );
                }
            } else if ( content != null && content.Type != null && content.Type.toLowerCase().equals("vod") ) {
                if ( ccDetailVodFragment != null ) {
                    ccDetailVodFragment.updateTopic( contentTopic );
                }
            }
        }
    }

    /**
     * Topic-card counterpart of updateContent. With details false it builds four hidden tabs
     * behind the spinner; with details true it picks the music or generic tab by Template and
     * reveals photos, videos and follow. A null topic changes nothing on either pass.
     */
    public void updateTopic(final Topic mTopic, boolean details) {
        if (mTopic != null) {
            topic = mTopic;
            if (!details) {
                // The spinner covers the card until the topic details arrive. The collect button
                // is made invisible here, and nothing in the topic path makes it visible again.
                fragmentSpinner.setVisibility(View.VISIBLE);
                collectButton.setVisibility(View.INVISIBLE);
                fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.contentCardTabBaseFragment);
                // Indices on a topic card are 0 generic, 1 music, 2 photos and 3 videos. Both
                // first tabs are labelled DETALHE, and only one of them is shown once the template
                // is known.
                fragmentTabHost.addTab(fragmentTabHost.newTabSpec("generic").setIndicator(createTabView("DETALHE")),
                        CCTagGenericFragment.class, null);

                // Resize generic tab button
                int tabButtonHeight = (int) Shared.context().getResources().getDimension( R.dimen.content_card_tab_buttons_height );

                fragmentTabHost.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(
                        (int) Common.measureText("DETALHE", Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_size),
                                Common.getFont(fragmentTabHost.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR)) +
                                (int) Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_margin_right),
                        tabButtonHeight));
                fragmentTabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);

                fragmentTabHost.addTab(fragmentTabHost.newTabSpec("music").setIndicator(createTabView("DETALHE")),
                        CCTagMusicFragment.class, null);

                // Resize music tab button
                fragmentTabHost.getTabWidget().getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(
                        (int) Common.measureText("DETALHE", Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_size),
                                Common.getFont(fragmentTabHost.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR)) +
                                (int) Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_margin_right),
                        tabButtonHeight));
                fragmentTabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);

                fragmentTabHost.addTab(fragmentTabHost.newTabSpec("photos").setIndicator(createTabView("FOTOS")),
                        CCPhotosFragment.class, null);

                // Resize photos tab button
                fragmentTabHost.getTabWidget().getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(
                        (int) Common.measureText("FOTOS", Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_size),
                                Common.getFont(fragmentTabHost.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR)) +
                                (int) Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_margin_right),
                        tabButtonHeight));
                fragmentTabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);

                fragmentTabHost.addTab(fragmentTabHost.newTabSpec("videos").setIndicator(createTabView("VIDEOS")),
                        CCVideosFragment.class, null);

                // Resize videos tab button
                fragmentTabHost.getTabWidget().getChildAt(3).setLayoutParams(new LinearLayout.LayoutParams(
                        (int) Common.measureText("VIDEOS", Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_size),
                                Common.getFont(fragmentTabHost.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR)) +
                                (int) Shared.context().getResources().getDimension(R.dimen.cc_custom_tab_text_view_margin_right),
                        tabButtonHeight));
                fragmentTabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);

                // Gives topic tabs the same left margin as content tabs; no indicator is set here,
                // because every tab is still hidden.
                for ( int i = 0 ; i < fragmentTabHost.getTabWidget().getChildCount() ; i++ ) {
                    View tabView = fragmentTabHost.getTabWidget().getChildAt( i );
                    LinearLayout.LayoutParams currentLayout = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    currentLayout.setMargins( (int) Shared.context().getResources().getDimension( R.dimen.content_card_tab_buttons_margin_left ),0 , 0, 0 );
                }
                fragmentTabHost.requestLayout();

                fragmentTabHost.getTabWidget().setStripEnabled( false );
                fragmentTabHost.setOnTabChangedListener( fragmentTabHostOnTabChanged );
            } else {
                // Details pass: the spinner gives way to the tab chosen by the topic's Template.
                fragmentSpinner.setVisibility(View.GONE);
                // A music template shows tab 1 with its indicator and makes it current. The music
                // fragment gets the topic now if it exists; otherwise CCTagMusicFragmentCreated
                // checks the template itself.
                if (topic != null && Constants.TOPIC_TEMPLATE_MUSIC.equals(topic.Template)) {
                    fragmentTabHost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
                    ((ImageView) fragmentTabHost.getTabWidget().getChildAt(1).findViewById(R.id.customTabImageView)).setVisibility(View.VISIBLE);
                    if (ccTagMusicFragment != null) {
                        ccTagMusicFragment.updateTopic(topic);
                    }
                    fragmentTabHost.setCurrentTab(1);
                } else {
                    // Any other template uses the generic tab. Its fragment was hidden in
                    // CCTagGenericFragmentCreated and is made visible here, and the screen view is
                    // reported only when the fragment already exists.
                    fragmentTabHost.getTabWidget().getChildAt(0).setVisibility(View.VISIBLE);
                    fragmentTabHost.getTabWidget().setStripEnabled(false);
                    fragmentTabHost.setCurrentTab(0);
                    ((ImageView) fragmentTabHost.getTabWidget().getChildAt(0).findViewById(R.id.customTabImageView)).setVisibility(View.VISIBLE);
                    if (ccTagGenericFragment != null) {
                        ccTagGenericFragment.getView().setVisibility(View.VISIBLE);
                        ccTagGenericFragment.updateTopic(topic);
                        NosAnalytics.createScreenView( IFGAScreen.IFGA_CONTENT_CARD_TAG_GENERIC );
                    }
                    // Related contents for the tag are fetched only on the generic branch.
                    // GetTagRelatedContentsPreviewCallback passes them to updateRelatedContents,
                    // which forwards them to the generic fragment.
                    apigeeTasks.add(apigeeRequests.GetTagRelatedContentsPreview(topic.TopicId));
                }
                // Photos and videos appear only when the topic has at least one related image or
                // video.
                if (topic != null && topic.TopicData != null && topic.TopicData.RelatedImages != null &&
                        topic.TopicData.RelatedImages.size() > 0) {
                    fragmentTabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
                }
                if (topic != null && topic.TopicData != null && topic.TopicData.RelatedVideos != null &&
                        topic.TopicData.RelatedVideos.size() > 0) {
                    fragmentTabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
                }
                if (topic != null && topic.TopicId != null &&
                        !topic.TopicId.equals("null")) {
                    followButton.setVisibility(View.VISIBLE);
                    updateCollectInterface();
                }
            }
        }
    }

    /**
     * Keeps the list and hands it to each detail or generic fragment that exists. Content previews
     * and tag previews both arrive here, so on a topic card only the generic fragment is present
     * to receive them.
     */
    public void updateRelatedContents( List<Content> mRelatedContents ) {
        relatedContents = mRelatedContents;
        if (ccDetailEpgFragment != null) {
            ccDetailEpgFragment.updateRelatedContents(relatedContents);
        }
        if (ccDetailVodFragment != null) {
            ccDetailVodFragment.updateRelatedContents(relatedContents);
        }
        if ( ccTagGenericFragment != null ) {
            ccTagGenericFragment.updateRelatedContents( relatedContents );
        }
    }

    /**
     * Refreshes the collect icon from content.UserCollected after fillWithUserInfo, then sets the
     * follow button from whether Shared lists the card's topic as collected. Last, it asks each
     * existing detail and cast fragment to refresh its own controls.
     */
    public void updateCollectInterface() {
        if ( content != null ) {
            content.fillWithUserInfo();
            if (content.UserCollected) {
                collectIcon.setImageResource( R.drawable.remove_playlist_icon );
            } else {
                collectIcon.setImageResource( R.drawable.add_playlist_icon );
            }
        }
        // A CONTENT card follows its content's topic and a TOPIC card follows the topic itself;
        // until that topic is known, the follow button is left as it is.
        Topic cardTopic = null;
        if ( contentCardType == ContentCardType.CONTENT ) {
            cardTopic = contentTopic;
        } else if ( contentCardType == ContentCardType.TOPIC ) {
            cardTopic = topic;
        }
        if ( cardTopic != null ) {
            // The tag written here, "follow" or "unfollow", is the state followPressed reads on
            // the next tap, so the icon and the tag are always changed together.
            if (Shared.userCollectedTag( cardTopic.TopicId ) ) {
                followButton.setImageResource( R.drawable.bot_unfollow_on );
                followButton.setTag( "unfollow" );
            } else {
                followButton.setImageResource( R.drawable.bot_follow_on );
                followButton.setTag( "follow" );
            }
        }
        if ( ccDetailEpgFragment != null ) {
            ccDetailEpgFragment.updateCollectInterface();
        }
        if ( ccDetailVodFragment != null ) {
            ccDetailVodFragment.updateCollectInterface();
        }
        if ( ccCastEpgFragment != null ) {
            ccCastEpgFragment.updateCollectInterface();
        }
        if ( ccCastVodFragment != null ) {
            ccCastVodFragment.updateCollectInterface();
        }
    }

    /**
     * Asks each existing detail and cast fragment to redraw its like controls from the content it
     * holds.
     */
    public void updateLikesInterface() {
        if ( ccDetailEpgFragment != null ) {
            ccDetailEpgFragment.updateLikesInterface();
        }
        if ( ccDetailVodFragment != null ) {
            ccDetailVodFragment.updateLikesInterface();
        }
        if ( ccCastEpgFragment != null ) {
            ccCastEpgFragment.updateLikesInterface();
        }
        if ( ccCastVodFragment != null ) {
            ccCastVodFragment.updateLikesInterface();
        }
    }

    /**
     * Only the EPG detail and cast fragments receive recording state; the VOD fragments are not
     * told.
     */
    public void updateRecordingInterface( String recordText ) {
        if ( ccDetailEpgFragment != null ) {
            ccDetailEpgFragment.updateRecordingInterface( recordText );
        }
        if ( ccCastEpgFragment != null ) {
            ccCastEpgFragment.updateRecordingInterface( recordText );
        }
    }

    /**
     * Carries the pending flow bag into settings; onActivityResult returns it to settingsExited,
     * which resumes the action.
     */
    public void openSettings( IFFlowBag flowBag ) {
        Intent settingsIntent = new Intent( getApplicationContext(), SettingsFragmentActivity.class );
        settingsIntent.putExtra( "flowBag", flowBag );
        this.startActivityForResult( settingsIntent, Constants.ACTIVITY_CODE_SETTINGS );
    }

    /**
     * Resumes the TV action that needed settings, using the default set-top box as it stands now;
     * if there is still none, nothing happens. Play and show-details go through the remote push or
     * the set-top box request depending on the content type and bootstrap settings. Recording
     * orders are queued when the bag holds a record type.
     */
    public void settingsExited( IFFlowBag flowBag ) {
        String flowType = flowBag.flow;
        Content mContent = flowBag.content;
        SetTopBox setTopBox = Shared.defaultSetTopBox();
        if ( flowType.equals( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT ) && mContent != null ) {
            if ( setTopBox != null ) {
                try {
                    if ( Shared.canExecuteFlic() ) {
                        // && binds tighter than ||, so this reads as (epg and setting "pec" is
                        // "false") or (vod and setting "pvc" is "false"), compared ignoring case;
                        // a missing setting makes its half false. E.g. type "VOD" with pvc "FALSE"
                        // goes to SendPushAction, and vod with no pvc goes to
                        // PlayContentOnSetTopBox.
                        if ( content.Type.equalsIgnoreCase( "epg" ) && Shared.bootstrap().getCustomSettingValue("pec") != null &&
                                Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false") ||
                                content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null &&
                                        Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false") ) {
                            // Every play dispatch in this class passes true as the first flag of
                            // SendPushAction, and every show-details dispatch passes false.
                            remoteRequests.SendPushAction( content, Shared.remotePushStbUrl(), true, true, flowBag );
                        }
                        else {
                            apigeeTasks.add( apigeeRequests.PlayContentOnSetTopBox( setTopBox.MacId, mContent.Id, flowBag ) );
                        }
                        // flicExecuted follows each dispatch and canExecuteFlic gates the next
                        // one; when canExecuteFlic refuses, the standby feedback is shown and
                        // nothing is sent.
                        Shared.flicExecuted();
                        showFlicMessageFeedback( "O conteúdo vai iniciar na sua TV dentro de momentos" );
                    } else {
                        showFlicStandbyFeedback();
                    }
                } catch (Exception e) {}
            }
        }
        else if ( flowType.equals( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS ) && mContent != null ) {
            if ( setTopBox != null ) {
                try {
                    if ( Shared.canExecuteFlic() ) {
                        if ( content.Type.equalsIgnoreCase( "epg" ) && Shared.bootstrap().getCustomSettingValue("pec") != null &&
                                Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false") ||
                                content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null &&
                                        Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false") ) {
                            remoteRequests.SendPushAction( content, Shared.remotePushStbUrl(), false, true, flowBag );
                        }
                        else {
                            apigeeTasks.add( apigeeRequests.ShowDetailsOnSetTopBox( setTopBox.MacId, mContent.Id, flowBag ) );
                        }
                        Shared.flicExecuted();
                        showFlicMessageFeedback( "Pedido enviado para TV" );
                    } else {
                        showFlicStandbyFeedback();
                    }
                } catch (Exception e) {}
            }
        }
        else if ( flowType.equals( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_ADD_RECORDING_ORDER ) && mContent != null ) {
            if ( setTopBox != null ) {
                try {
                    // A recording order needs the record type stored in the bag by
                    // ContentCardAddRecord; without one, nothing is queued.
                    String recordType = flowBag.recordType;
                    if ( recordType != null ) {
                        apigeeTasks.add( apigeeRequests.AddRecordingOrder( mContent.Id, recordType, setTopBox.MacId ) );
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Acts on the alert's result by its tag. A retry after a set-top box list error refetches the
     * list with the same bag; a retry after a push error repeats the play or show-details flow;
     * the no-boxes tag does nothing.
     */
    public void ifAlertDismissed( IFFlowBag flowBag, int tag, boolean retry ) {
        if ( tag == Constants.IF_ALERT_TAG_ERROR_GETTING_SET_TOP_BOXES ) {
            if (retry) {
                apigeeTasks.add(apigeeRequests.GetSetTopBoxes(flowBag));
            }
        }
        else if ( tag == Constants.IF_ALERT_TAG_NO_STBS ) {

        }
        else if ( tag == Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB ) {
            if ( retry ) {
                String flowType = flowBag.flow;
                Content mContent = flowBag.content;
                SetTopBox setTopBox = Shared.defaultSetTopBox();
                if ( flowType.equals( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT ) && mContent != null ) {
                    try {
                        if ( Shared.canExecuteFlic() ) {
                            if ( content.Type.equalsIgnoreCase( "epg" ) && Shared.bootstrap().getCustomSettingValue("pec") != null &&
                                    Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false") ||
                                    content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null &&
                                            Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false") ) {
                                remoteRequests.SendPushAction( content, Shared.remotePushStbUrl(), true, true, flowBag );
                            } else if ( setTopBox == null ) {
                                apigeeTasks.add(apigeeRequests.GetSetTopBoxes(flowBag));
                                return;
                            } else {
                                apigeeTasks.add(apigeeRequests.PlayContentOnSetTopBox(setTopBox.MacId, mContent.Id, flowBag));
                            }
                            Shared.flicExecuted();
                            showFlicMessageFeedback( "O conteúdo vai iniciar na sua TV dentro de momentos" );
                        } else {
                            showFlicStandbyFeedback();
                        }
                    } catch (Exception e) {
                    }
                }
                else if ( flowType.equals( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS ) && mContent != null ) {
                    try {
                        if ( Shared.canExecuteFlic() ) {
                            if ( content.Type.equalsIgnoreCase( "epg" ) && Shared.bootstrap().getCustomSettingValue("pec") != null &&
                                    Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false") ||
                                    content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null &&
                                            Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false") ) {
                                remoteRequests.SendPushAction( content, Shared.remotePushStbUrl(), false, true, flowBag );
                            } else {
                                apigeeTasks.add(apigeeRequests.ShowDetailsOnSetTopBox(setTopBox.MacId, mContent.Id, flowBag));
                            }
                            Shared.flicExecuted();
                            showFlicMessageFeedback( "Pedido enviado para TV" );
                        } else {
                            showFlicStandbyFeedback();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public void showContentCard() {
        // setX puts the layout's left edge at the screen width, just off the right side, and only
        // then is the layout made visible. Animating translationX to 0 over 500 ms slides it back
        // to its laid-out position; e.g. with a width of 1080 px and a left of 0, translationX
        // goes from 1080 to 0.
        tabsBaseLayout.setX( Constants.DEVICE_SCREEN_WIDTH );
        tabsBaseLayout.setVisibility( View.VISIBLE );
        ObjectAnimator objAnim = ObjectAnimator.ofFloat( tabsBaseLayout, "translationX", 0.0f );
        AnimatorSet animSet = new AnimatorSet();
        animSet.play( objAnim );
        animSet.setDuration( 500 );
        animSet.start();
    }

    /**
     * closeAll brings TopBarFragmentActivity forward with FLAG_ACTIVITY_CLEAR_TOP; if an instance
     * is already in the task, every activity above it finishes, stacked cards included. Either
     * way, pending requests are cancelled before this card finishes.
     */
    public void hideContentCard( boolean closeAll ) {
        background.setBackgroundColor( Color.TRANSPARENT );
        if ( closeAll ) {
            Intent myIntent = new Intent(this, TopBarFragmentActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
        }
        ApigeeRequests.cancelApigeeTasks( apigeeTasks );
        RemoteRequests.cancelRemoteTasks( remoteTasks );
        ContentCardFragmentActivity.this.finish();
    }

    /**
     * A tag takes precedence over content. It opens a TOPIC card with a new Topic holding only the
     * tag's TopicId, which the new card fills through GetTopicDetails. isFirst false gives the
     * stacked look, and the request code lets onActivityResult re-report this card's screen when
     * the new one closes.
     */
    public void openContentCard( Content mContent, ContentTag mContentTag ) {
        Intent contentCardIntent = new Intent( getApplicationContext(), ContentCardFragmentActivity.class );
        if ( mContentTag != null ) {
            Topic mTopic = new Topic();
            mTopic.TopicId = mContentTag.TopicId;
            contentCardIntent.putExtra( "type", ContentCardType.TOPIC );
            contentCardIntent.putExtra( "topic", mTopic );
        } else {
            contentCardIntent.putExtra( "type", ContentCardType.CONTENT );
            contentCardIntent.putExtra("content", mContent);
        }
        contentCardIntent.putExtra( "isFirst", false );
        this.startActivityForResult( contentCardIntent, Constants.ACTIVITY_CODE_CONTENT_CARD );
    }

    /**
     * Starts the feedback screen with the given text; it is shown both when a TV request is
     * dispatched and when a callback reports its success.
     */
    public void showFlicMessageFeedback( String message ) {
        Intent feedback = new Intent( Shared.context(), IFFeedbackActivity.class );
        feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_FLICK);
        feedback.putExtra( "message", message );
        startActivity( feedback );
    }

    /**
     * Shown instead of sending whenever canExecuteFlic returns false.
     */
    public void showFlicStandbyFeedback() {
        Intent feedback = new Intent( Shared.context(), IFFeedbackActivity.class );
        feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_FLICK);
        feedback.putExtra( "message", "Ainda estamos a processar o seu pedido anterior." );
        startActivity( feedback );
    }

    /**
     * Names the screen to report when the mini browser closes. Topic cards, which have a null
     * content, map tab 0 to the generic screen and tab 1 to the music screen. Content cards report
     * their EPG or VOD detail screen whatever the tab. Anything else, or an exception, yields the
     * empty string.
     */
    public String getMiniBrowserPreviousFragment() {
        String fragment = "";
        try {
            if ( content == null ) {
                int current = fragmentTabHost.getCurrentTab();
                switch ( current ) {
                    case 0:
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_TAG_GENERIC;
                        break;
                    case 1:
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_TAG_MUSIC;
                        break;
                }
            } else {
                if ( content.Type.equalsIgnoreCase( "epg" ) ) {
                    fragment = IFGAScreen.IFGA_CONTENT_CARD_EPG_DETAIL;
                } else if ( content.Type.equalsIgnoreCase( "vod" ) ) {
                    fragment = IFGAScreen.IFGA_CONTENT_CARD_VOD_DETAIL;
                }
            }
        } catch ( Exception e ) {}
        return fragment;
    }

    /**
     * Only the photos (2) and videos (3) tabs yield a name. The name is the tag variant when
     * content is null, otherwise the EPG or VOD variant by type, ignoring case; other tabs and
     * other types give the empty string.
     */
    public String getFullScreenPreviousFragment() {
        String fragment = "";
        try {
            int current = fragmentTabHost.getCurrentTab();
            switch ( current ) {
                case 2:
                    if ( content == null ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_TAG_PHOTOS;
                    } else if ( content.Type.equalsIgnoreCase( "epg" ) ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_EPG_PHOTOS;
                    } else if ( content.Type.equalsIgnoreCase( "vod" ) ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_VOD_PHOTOS;
                    }
                    break;
                case 3:
                    if ( content == null ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_TAG_VIDEOS;
                    } else if ( content.Type.equalsIgnoreCase( "epg" ) ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_EPG_VIDEOS;
                    } else if ( content.Type.equalsIgnoreCase( "vod" ) ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_VOD_VIDEOS;
                    }
            }
        } catch (Exception e) {}
        return fragment;
    }

    /**
     * Tab 0 maps to the tag-generic, EPG detail or VOD detail screen. Tab 1 maps only to the cast
     * screens of a content card, so a topic card on its music tab yields the empty string.
     */
    public String getCCPreviousFragment() {
        String fragment = "";
        try {
            int current = fragmentTabHost.getCurrentTab();
            switch ( current ) {
                case 0:
                    if ( content == null ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_TAG_GENERIC;
                    } else if ( content.Type.equalsIgnoreCase( "epg" ) ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_EPG_DETAIL;
                    } else if ( content.Type.equalsIgnoreCase( "vod" ) ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_VOD_DETAIL;
                    }
                    break;
                case 1:
                    if ( content != null && content.Type.equalsIgnoreCase( "epg" ) ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_EPG_CAST;
                    } else if ( content != null && content.Type.equalsIgnoreCase( "vod" ) ) {
                        fragment = IFGAScreen.IFGA_CONTENT_CARD_VOD_CAST;
                    }
            }
        } catch (Exception e) {}
        return fragment;
    }

    // OnClickListener
    @Override
    public void onClick( View v ) {
        // Clicks from any other view fall to the default case and are ignored.
        switch ( v.getId() ) {
            case R.id.contentCardBackground:
                backViewPressed( v );
                break;
            case R.id.contentCardCollectButton:
                collectPressed( v );
                break;
            case R.id.contentCardFollowButton:
                followPressed( v );
                break;
            case R.id.contentCardCloseButton:
                closePressed( v );
                break;
            default:
                break;
        }
    }

    /**
     * A tap on the background closes every card through closeAll, then logs the close event.
     */
    public void backViewPressed( View v ) {
        this.hideContentCard( true );
        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD,
                IFGAEvent.IFGAActionType.IFGA_ACTION_CLOSE, IFGAEvent.IFGA_LABEL_BACK_CLOSE_ALL_PRESSED);
    }

    /**
     * Toggles following the card's topic, reading the current state from the button tag set in
     * updateCollectInterface. The icon, the tag and Shared's collected tags change in the same
     * call that queues the add or remove request, and a feedback screen confirms it. Nothing
     * happens before the card's topic is known.
     */
    public void followPressed( View v ) {
        Topic cardTopic = null;
        if ( contentCardType == ContentCardType.CONTENT ) {
            cardTopic = contentTopic;
        } else if ( contentCardType == ContentCardType.TOPIC ) {
            cardTopic = topic;
        }
        if ( cardTopic != null ) {
            if ( followButton.getTag().equals( "unfollow" ) ) {
                followButton.setImageResource( R.drawable.bot_follow_on );
                followButton.setTag( "follow" );
                apigeeTasks.add( apigeeRequests.RemoveCollectedTag( cardTopic.TopicId ) );
                Shared.removeCollectedTag( cardTopic );
                Intent feedback = new Intent( getApplicationContext(), IFFeedbackActivity.class );
                feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_TAGS);
                feedback.putExtra( "message", "Tag removida da lista" );
                startActivity( feedback );
            } else {
                followButton.setImageResource( R.drawable.bot_unfollow_on );
                followButton.setTag( "unfollow" );
                apigeeTasks.add( apigeeRequests.AddCollectedTag( cardTopic.TopicId ) );
                Shared.addCollectedTag( cardTopic );
                Intent feedback = new Intent( getApplicationContext(), IFFeedbackActivity.class );
                feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_TAGS);
                feedback.putExtra( "message", "Tag adicionada à lista" );
                startActivity( feedback );
            }
            // Analytics
            try {
                // The label is a format string filled with the TopicId; an exception while logging
                // is caught, and by then the toggle has already been applied.
                NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD,
                        IFGAEvent.IFGAActionType.IFGA_ACTION_TAGS_COLLECTION, String.format( IFGAEvent.IFGA_LABEL_TAG_BUTTON_PRESSED, cardTopic.TopicId ) );
            } catch (Exception e) {}
        }
    }

    /**
     * Toggles whether content is in the user's list. Removal adds the id to Shared's to-remove
     * list and adding takes it out, and the matching request is queued. The new flag is saved
     * before updateCollectInterface redraws the icons. Requires a content; on a topic card the
     * collect button is kept invisible.
     */
    public void collectPressed( View v ) {
        if (content.UserCollected) {
            Shared.addPlaylistContentIdToRemove(content.Id);
            apigeeTasks.add(apigeeRequests.RemoveCollectedContent(content.Id));
            Intent feedback = new Intent(getApplicationContext(), IFFeedbackActivity.class);
            feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_PLAYLIST);
            feedback.putExtra("message", "Conteúdo removido da lista");
            startActivity(feedback);
            content.UserCollected = false;
        } else {
            Shared.removePlaylistContentIdToRemove(content.Id);
            apigeeTasks.add(apigeeRequests.AddCollectedContent(content.Id));
            Intent feedback = new Intent(getApplicationContext(), IFFeedbackActivity.class);
            feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_PLAYLIST);
            feedback.putExtra("message", "Conteúdo adicionado à lista");
            startActivity(feedback);
            content.UserCollected = true;
        }
        content.saveContent();
        // Analytics
        try {
            NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD,
                    IFGAEvent.IFGAActionType.IFGA_ACTION_PLAYLIST, String.format( IFGAEvent.IFGA_LABEL_CONTENT_PLAYLIST_PRESSED, content.Id ) );
        } catch (Exception e) {}
        updateCollectInterface();
    }

    public void closePressed( View v ) {
        // Closes only this card. The analytics label carries the content id, or the topic id when
        // there is no content.
        this.hideContentCard( false );
        // Analytics
        try {
            NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD,
                    IFGAEvent.IFGAActionType.IFGA_ACTION_CLOSE, String.format( IFGAEvent.IFGA_LABEL_CLOSE_BUTTON_PRESSED, content != null ? content.Id : topic.TopicId ) );
        } catch (Exception e) {}
    }

    // Tab listener
    public TabHost.OnTabChangeListener fragmentTabHostOnTabChanged = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged( String tabId ) {
            // Shows the indicator image on the selected tab and hides it on every other tab, then
            // logs the press with a label from getSelectedTab formatted with the content or topic
            // id.
            int currentTabIndex = fragmentTabHost.getCurrentTab();
            for ( int i = 0 ; i < fragmentTabHost.getTabWidget().getChildCount() ; i++ ) {
                ImageView tabImageView = (ImageView) fragmentTabHost.getTabWidget().getChildAt(i).findViewById( R.id.customTabImageView );
                if ( i == currentTabIndex ) {
                    tabImageView.setVisibility( View.VISIBLE );
                } else {
                    tabImageView.setVisibility( View.INVISIBLE );
                }
            }
            // Analytics
            try {
                NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD,
                        IFGAEvent.IFGAActionType.IFGA_ACTION_MAIN,
                        String.format(getSelectedTab(currentTabIndex), content != null ? content.Id : topic.TopicId));
            } catch (Exception e) {
            }
        }
    };

    /**
     * Maps a tab index to its analytics label format by content-card position: detail, cast,
     * photos, videos. Topic cards use the same indices, so their generic and music tabs are logged
     * as detail and cast; any other index gives an empty label.
     */
    public String getSelectedTab( int i ) {
        String s;
        switch (i) {
            case 0:
                s = IFGAEvent.IFGA_LABEL_DETAIL_TAB_PRESSED;
                break;
            case 1:
                s = IFGAEvent.IFGA_LABEL_CAST_TAB_PRESSED;
                break;
            case 2:
                s = IFGAEvent.IFGA_LABEL_PHOTOS_TAB_PRESSED;
                break;
            case 3:
                s = IFGAEvent.IFGA_LABEL_VIDEOS_TAB_PRESSED;
                break;
            default:
                s = "";
        }
        return s;
    }

    // CC Interface
    // Tab fragments
    @Override
    public void CCDetailEpgFragmentCreated() {
        // Looks the fragment up by its tab tag "detail" and hands it the content held now: the
        // summary, or the full content if the details callback came first.
        ccDetailEpgFragment = (CCDetailEpgFragment) getSupportFragmentManager().findFragmentByTag( "detail" );
        ccDetailEpgFragment.updateContent( content, false );
    }

    @Override
    public void CCDetailVodFragmentCreated() {
        ccDetailVodFragment = (CCDetailVodFragment) getSupportFragmentManager().findFragmentByTag( "detail" );
        ccDetailVodFragment.updateContent( content, false );
    }

    /**
     * Replays like and dislike answers that arrived before this fragment existed, which also
     * re-saves the content, then gives the fragment the content.
     */
    @Override
    public void CCCastEpgFragmentCreated() {
        ccCastEpgFragment = (CCCastEpgFragment) getSupportFragmentManager().findFragmentByTag( "cast" );
        if ( receivedUserLikesInfo ) {
            updateUserLikesContent( content.UserLikes );
        }
        if ( receivedUserDislikesInfo ) {
            updateUserDislikesContent( content.UserDislikes );
        }
        ccCastEpgFragment.updateContent( content );
    }

    @Override
    public void CCCastVodFragmentCreated() {
        // Same replay as the EPG cast fragment, for the VOD cast tab that shares the "cast" tag.
        ccCastVodFragment = (CCCastVodFragment) getSupportFragmentManager().findFragmentByTag( "cast" );
        if ( receivedUserLikesInfo ) {
            updateUserLikesContent( content.UserLikes );
        }
        if ( receivedUserDislikesInfo ) {
            updateUserDislikesContent( content.UserDislikes );
        }
        ccCastVodFragment.updateContent( content );
    }

    @Override
    public void CCPhotosFragmentCreated() {
        // On a CONTENT card contentTopic may still be null if the topic details have not arrived;
        // the fragment is given whatever is held, and the tab itself stays hidden until
        // updateContentTopic reveals it.
        ccPhotosFragment = (CCPhotosFragment) getSupportFragmentManager().findFragmentByTag( "photos" );
        if ( contentCardType == ContentCardType.CONTENT ) {
            ccPhotosFragment.updateContent( content, contentTopic );
        } else if ( contentCardType == ContentCardType.TOPIC ) {
            ccPhotosFragment.updateTopic( topic );
        }
    }

    @Override
    public void CCVideosFragmentCreated() {
        ccVideosFragment = (CCVideosFragment) getSupportFragmentManager().findFragmentByTag( "videos" );
        if ( contentCardType == ContentCardType.CONTENT ) {
            ccVideosFragment.updateContent( content, contentTopic );
        } else if ( contentCardType == ContentCardType.TOPIC ) {
            ccVideosFragment.updateTopic( topic );
        }
    }

    @Override
    public void CCTagGenericFragmentCreated() {
        // The generic fragment starts hidden; the details pass of updateTopic shows it only for
        // templates other than music.
        ccTagGenericFragment = (CCTagGenericFragment) getSupportFragmentManager().findFragmentByTag( "generic" );
        ccTagGenericFragment.getView().setVisibility( View.GONE );
    }

    @Override
    public void CCTagMusicFragmentCreated() {
        ccTagMusicFragment = (CCTagMusicFragment) getSupportFragmentManager().findFragmentByTag( "music" );
        // Checks the template here, because the topic details may already have arrived when the
        // fragment is created; a template that is missing, the literal "null" or not music hides
        // the fragment's view.
        if ( topic != null && topic.Template != null && !topic.Template.equals("null") &&
                topic.Template.equals( Constants.TOPIC_TEMPLATE_MUSIC ) ) {
            ccTagMusicFragment.updateTopic( topic );
            NosAnalytics.createScreenView( IFGAScreen.IFGA_CONTENT_CARD_TAG_MUSIC );
        }
        else {
            ccTagMusicFragment.getView().setVisibility( View.GONE );
        }
    }

    // Tab interface
    @Override
    public void ContentCardLiked( Content mContent) {
        // Toggles a like and keeps both counts consistent, withdrawing an existing dislike first.
        // E.g. with likes 10, dislikes 3 and the user disliking: dislikes 3→2, likes 10→11,
        // UserLikes true. Pressing again: likes 11→10 and both flags false. The id is added to
        // Shared's like to-remove list on a cancel and taken out of it on a like.
        if ( mContent.UserDislikes ) {
            mContent.NumberOfDislikes--;
        }
        if ( mContent.UserLikes ) {
            Shared.addLikeContentIdToRemove( mContent.Id );
            apigeeTasks.add( apigeeRequests.CancelLikeContent( mContent.Id ) );
            mContent.UserLikes = false;
            mContent.UserDislikes = false;
            mContent.NumberOfLikes--;
        } else {
            Shared.removeLikeContentIdToRemove( mContent.Id );
            apigeeTasks.add( apigeeRequests.LikeContent( mContent.Id ) );
            mContent.UserLikes = true;
            mContent.UserDislikes = false;
            mContent.NumberOfLikes++;
        }
        mContent.saveContent();
        updateLikesInterface();
    }

    @Override
    public void ContentCardDisliked( Content mContent ) {
        // Mirror of ContentCardLiked for dislikes: an existing like is withdrawn first, then the
        // dislike is cancelled or added and NumberOfDislikes moves by one. E.g. with likes 5 and
        // the user liking, a dislike press gives likes 4, dislikes one higher and UserDislikes
        // true.
        if ( mContent.UserLikes ) {
            mContent.NumberOfLikes--;
        }
        if ( mContent.UserDislikes ) {
            apigeeTasks.add( apigeeRequests.CancelDislikeContent( mContent.Id ) );
            mContent.UserLikes = false;
            mContent.UserDislikes = false;
            mContent.NumberOfDislikes--;
        } else {
            Shared.addLikeContentIdToRemove( mContent.Id );
            apigeeTasks.add( apigeeRequests.DislikeContent( mContent.Id ) );
            mContent.UserLikes = false;
            mContent.UserDislikes = true;
            mContent.NumberOfDislikes++;
        }
        mContent.saveContent();
        updateLikesInterface();
    }

    @Override
    public void ContentCardAddRecord( Content mContent, String recordType ) {
        // Needs both a content and a record type. With a default set-top box the order is queued
        // at once; otherwise the set-top box list is fetched with a bag carrying the record type,
        // so GetSetTopBoxesCallback can place the order.
        if ( mContent != null && recordType != null ) {
            SetTopBox setTopBox = Shared.defaultSetTopBox();
            IFFlowBag requestFlowBag = new IFFlowBag( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_ADD_RECORDING_ORDER,
                    mContent, recordType);
            if (setTopBox != null) {
                apigeeTasks.add(apigeeRequests.AddRecordingOrder(mContent.Id, recordType, setTopBox.MacId));
            } else {
                apigeeTasks.add(apigeeRequests.GetSetTopBoxes(requestFlowBag));
            }
        }
    }

    @Override
    public void ContentCardRemoveRecord( RecordingOrder mRecordingOrder ) {
        // Removing an order needs only its id, not a set-top box.
        apigeeTasks.add( apigeeRequests.RemoveRecordingOrder( mRecordingOrder.Id ) );
    }

    @Override
    public void ContentCardShowDetails( Content mContent ) {
        // Routes like the show-details branch of settingsExited. When there is no default set-top
        // box, it fetches the list with a show-details bag and lets GetSetTopBoxesCallback
        // continue.
        if ( mContent != null ) {
            SetTopBox setTopBox = Shared.defaultSetTopBox();
            IFFlowBag requestFlowBag = new IFFlowBag( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS, mContent);
            if (setTopBox != null) {
                try {
                    if ( Shared.canExecuteFlic() ) {
                        if ( content.Type.equalsIgnoreCase( "epg" ) && Shared.bootstrap().getCustomSettingValue("pec") != null &&
                                Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false") ||
                                content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null &&
                                        Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false") ) {
                            remoteRequests.SendPushAction( content, Shared.remotePushStbUrl(), false, true, requestFlowBag );
                        } else {
                            apigeeTasks.add( apigeeRequests.ShowDetailsOnSetTopBox( setTopBox.MacId, mContent.Id, requestFlowBag ) );
                        }
                        Shared.flicExecuted();
                        showFlicMessageFeedback( "Pedido enviado para TV" );
                    } else {
                        showFlicStandbyFeedback();
                    }
                } catch (Exception e) {}
            } else {
                apigeeTasks.add(apigeeRequests.GetSetTopBoxes(requestFlowBag));
            }
        }
    }

    @Override
    public void ContentCardWatchOnTv( Content mContent) {
        if (mContent != null) {
            IFFlowBag requestFlowBag = new IFFlowBag(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT, mContent);
            // An EPG event is live when its start is strictly before now and its end strictly
            // after; e.g. an event running from minute 0 to minute 60 is live at minute 30 but not
            // at minute 0. This test matches only a type of exactly "epg".
            Date nowDate = GregorianCalendar.getInstance().getTime();
            if (mContent.Type.equals("epg") && mContent.EpgEventData.UtcDateTimeStart.before(nowDate) &&
                    mContent.EpgEventData.UtcDateTimeEnd.after(nowDate) ) {
                if (Shared.canExecuteFlic()) {
                    try {
                        // A live event is pushed straight to the remote push URL without needing a
                        // default set-top box; this is the only call that passes false as the
                        // second flag.
                        remoteRequests.SendPushAction(mContent, Shared.remotePushStbUrl(), true, false, requestFlowBag);
                        Shared.flicExecuted();
                        showFlicMessageFeedback( "O conteúdo vai iniciar na sua TV dentro de momentos" );
                    } catch (Exception e) {
                        // If sending throws, an alert opens with retry false, so ifAlertDismissed
                        // queues nothing afterwards whatever the tag.
                        Intent alert = new Intent( Shared.context(), IFAlertActivity.class );
                        alert.putExtra( "title", "Ver na TV" );
                        alert.putExtra( "message", "Não foi possível iniciar visualização de conteúdo na box.\r\nID: 04" );
                        alert.putExtra( "retry", false );
                        alert.putExtra( "bag", new IFFlowBag() );
                        alert.putExtra( "tag", -1 );
                        startActivityForResult( alert, Constants.ACTIVITY_CODE_IF_ALERT );
                    }
                } else {
                    showFlicStandbyFeedback();
                }
            } else {
                // Not live, or not "epg": this needs a default set-top box, otherwise the list is
                // fetched with the play bag and GetSetTopBoxesCallback resumes. The routing test
                // here uses mContent's type rather than the content field.
                SetTopBox setTopBox = Shared.defaultSetTopBox();
                if (setTopBox != null) {
                    try {
                        if ( Shared.canExecuteFlic() ) {
                            if ( mContent.Type.equalsIgnoreCase( "epg" ) && Shared.bootstrap().getCustomSettingValue("pec") != null &&
                                    Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false") ||
                                    mContent.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null &&
                                            Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false") ) {
                                remoteRequests.SendPushAction( mContent, Shared.remotePushStbUrl(), true, true, requestFlowBag );
                            } else {
                                apigeeTasks.add(apigeeRequests.PlayContentOnSetTopBox(setTopBox.MacId, mContent.Id, requestFlowBag));
                            }
                            Shared.flicExecuted();
                            showFlicMessageFeedback( "O conteúdo vai iniciar na sua TV dentro de momentos" );
                        } else {
                            showFlicStandbyFeedback();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    apigeeTasks.add(apigeeRequests.GetSetTopBoxes(requestFlowBag));
                }
            }
        }
    }

    @Override
    public void ContentCardRelatedSeeAll( Content mContent) {
        // The type and content are placed in Shared's top-bar on-resume bag before
        // hideContentCard(true) returns to TopBarFragmentActivity and closes every card.
        Shared.addTopBarOnResumeBag( "type", ContentCardType.CONTENT );
        Shared.addTopBarOnResumeBag( "content", mContent);
        hideContentCard( true );
    }

    @Override
    public void ContentCardTagRelatedSeeAll( Topic mTopic) {
        // Same hand-off as ContentCardRelatedSeeAll, carrying the topic as a TOPIC entry.
        Shared.addTopBarOnResumeBag( "type", ContentCardType.TOPIC );
        Shared.addTopBarOnResumeBag( "topic", mTopic );
        hideContentCard( true );
    }

    @Override
    public void ContentCardRelatedSelected( Content mContent ) {
        // A related item opens a new stacked CONTENT card on top of this one.
        this.openContentCard( mContent, null );
    }

    @Override
    public void ContentCardOpenTag( ContentTag mContentTag ) {
        this.openContentCard( null, mContentTag );
    }

    @Override
    public void ContentCardOpenMiniBrowser( String url ) {
        Intent miniBrowserIntent = new Intent( getApplicationContext(), MiniBrowserActivity.class );
        miniBrowserIntent.putExtra( "url", url );
        // The request code makes onActivityResult report this card's screen again when the browser
        // closes.
        this.startActivityForResult( miniBrowserIntent, Constants.ACTIVITY_CODE_MINI_BROWSER );
    }

    // ApigeeInterface
    @Override
    public void GetSetTopBoxesCallback( List<SetTopBox> setTopBoxes, Object bag ) {
        // The list is stored in Shared before any check, and every check below reads it back
        // through Shared.
        Shared.setSetTopBoxes( setTopBoxes );
        IFFlowBag flowBag = (IFFlowBag) bag;
        String flowType = flowBag.flow;
        Content mContent = flowBag.content;
        // A recording order is handled here only when the list is non-empty. A null or empty list
        // falls through to the alerts below, as for any other flow; e.g. a recording bag with an
        // empty list shows the no-equipment alert.
        if ( flowType.equals( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_ADD_RECORDING_ORDER ) &&
                Shared.setTopBoxes() != null && Shared.setTopBoxes().size() > 0 ) {
            SetTopBox setTopBox = Shared.defaultSetTopBox();
            if ( setTopBox != null ) {
                String recordType = flowBag.recordType;
                if ( recordType != null ) {
                    apigeeTasks.add( apigeeRequests.AddRecordingOrder( mContent.Id, recordType, setTopBox.MacId ) );
                }
            } else {
                // Set-top boxes exist but none is the default: settings open with the bag, and
                // settingsExited resumes the order.
                openSettings( flowBag );
            }
        }
        else if ( Shared.setTopBoxes() == null ) {
            // Both alerts carry retry true and the set-top box error tag, so a retry in
            // ifAlertDismissed refetches the list with the same bag.
            Intent alert =  new Intent( getApplicationContext(), IFAlertActivity.class );
            alert.putExtra( "title", "" );
            alert.putExtra( "message", "Não foi possível efetuar o seu pedido.\r\nID: 01" );
            alert.putExtra( "retry", true );
            alert.putExtra( "bag", flowBag );
            alert.putExtra( "tag", Constants.IF_ALERT_TAG_ERROR_GETTING_SET_TOP_BOXES );
            startActivityForResult( alert, Constants.ACTIVITY_CODE_IF_ALERT);
        }
        else if ( Shared.setTopBoxes().size() == 0 ) {
            Intent alert =  new Intent( getApplicationContext(), IFAlertActivity.class );
            alert.putExtra( "title", "" );
            alert.putExtra( "message", "Não foi foram encontrados equipamentos. Esta aplicação está disponível apenas para " +
                    "clientes com o sistema Iris.\r\nID: 02" );
            alert.putExtra( "retry", true );
            alert.putExtra( "bag", flowBag );
            alert.putExtra( "tag", Constants.IF_ALERT_TAG_ERROR_GETTING_SET_TOP_BOXES );
            startActivityForResult( alert, Constants.ACTIVITY_CODE_IF_ALERT);
        } else {
            // A non-empty list with a play or show-details bag routes as in settingsExited; when
            // no set-top box is the default, the user is sent to settings with the bag.
            SetTopBox setTopBox = Shared.defaultSetTopBox();
            if ( setTopBox != null ) {
                if ( flowType.equals( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT ) ) {
                    try {
                        if ( Shared.canExecuteFlic() ) {
                            if ( content.Type.equalsIgnoreCase( "epg" ) && Shared.bootstrap().getCustomSettingValue("pec") != null &&
                                    Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false") ||
                                    content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null &&
                                            Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false") ) {
                                remoteRequests.SendPushAction( content, Shared.remotePushStbUrl(), true, true, flowBag );
                            }
                            else {
                                apigeeTasks.add( apigeeRequests.PlayContentOnSetTopBox( setTopBox.MacId, mContent.Id, flowBag ) );
                            }
                            Shared.flicExecuted();
                            showFlicMessageFeedback( "O conteúdo vai iniciar na sua TV dentro de momentos" );
                        } else {
                            showFlicStandbyFeedback();
                        }
                    } catch (Exception e) {}
                }
                else if ( flowType.equals( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS ) ) {
                    try {
                        if ( Shared.canExecuteFlic() ) {
                            if ( content.Type.equalsIgnoreCase( "epg" ) && Shared.bootstrap().getCustomSettingValue("pec") != null &&
                                    Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false") ||
                                    content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null &&
                                            Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false") ) {
                                remoteRequests.SendPushAction( content, Shared.remotePushStbUrl(), false, true, flowBag );
                            }
                            else {
                                apigeeTasks.add( apigeeRequests.ShowDetailsOnSetTopBox( setTopBox.MacId, mContent.Id, flowBag ) );
                            }
                            Shared.flicExecuted();
                            showFlicMessageFeedback( "Pedido enviado para TV" );
                        } else {
                            showFlicStandbyFeedback();
                        }
                    } catch (Exception e) {}
                }
            } else {
                openSettings( flowBag );
            }
        }
    }

    /**
     * Required by the request interfaces; this card ignores set-top box state and sync answers.
     */
    @Override
    public void GetSetTopBoxCurrentStateCallback( SetTopBoxState setTopBoxState ) {

    }

    @Override
    public void SyncCallback( SyncItem mSyncItem, Object bag, ErrorItem error ) {

    }

    @Override
    public void PlayContentOnSetTopBoxCallback( boolean success , Object bag) {
        // Success repeats the dispatch feedback. Failure opens a retryable alert tagged as a push
        // error and carrying the bag, so ifAlertDismissed can repeat the play flow.
        if ( success ) {
            showFlicMessageFeedback( "O conteúdo vai iniciar na sua TV dentro de momentos" );
        } else {
            IFFlowBag flowBag = (IFFlowBag) bag;
            Intent alert = new Intent( getApplicationContext(), IFAlertActivity.class );
            alert.putExtra( "title", "Ver na TV" );
            alert.putExtra( "message", "Não foi possível iniciar visualização de conteúdo na box.\r\nID: 04" );
            alert.putExtra( "retry", true );
            alert.putExtra( "bag", flowBag );
            alert.putExtra( "tag", Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB );
            startActivityForResult( alert, Constants.ACTIVITY_CODE_IF_ALERT );
        }
    }

    @Override
    public void ShowDetailsOnSetTopBoxCallback( boolean success, Object bag ) {
        // Same handling as the play callback, with the show-details wording; a retry repeats the
        // show-details flow.
        if ( success ) {
            showFlicMessageFeedback( "Pedido enviado para TV" );
        } else {
            IFFlowBag flowBag = (IFFlowBag) bag;
            Intent alert = new Intent( getApplicationContext(), IFAlertActivity.class );
            alert.putExtra( "title", "Ver Opções" );
            alert.putExtra(  "message", "Não foi possível efetuar visualização de detalhes do conteúdo na box.\r\nID: 04" );
            alert.putExtra( "retry", true );
            alert.putExtra( "bag", flowBag );
            alert.putExtra( "tag", Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB );
            startActivityForResult( alert, Constants.ACTIVITY_CODE_IF_ALERT );
        }
    }

    /**
     * The content list callbacks below are not used by the card and do nothing.
     */
    @Override
    public void GetContentIdsCallback(List<String> contentIds, Constants.CatalogType catalogType) {

    }

    @Override
    public void GetRelatedContentIdsCallback(List<String> relatedContentIds) {

    }

    @Override
    public void GetContentsCallback(List<Content> contents, Object bag) {

    }

    @Override
    public void GetTagGroupContentsCallback(List<Content> contents) {

    }

    @Override
    public void GetContentDetailsCallback( Content mContent ) {
        // The full content replaces the summary through the details pass of updateContent.
        updateContent( mContent, true );
    }

    @Override
    public void UserLikesContentCallback( boolean userLikes ) {
        updateUserLikesContent( userLikes );
    }

    @Override
    public void UserDislikesContentCallback( boolean userDislikes ) {
        updateUserDislikesContent( userDislikes );
    }

    @Override
    public void GetRelatedContentsPreviewCallback( List<Content> mRelatedContents ) {
        updateRelatedContents( mRelatedContents );
    }

    @Override
    public void GetTagRelatedContentsPreviewCallback( List<Content> mRelatedContents ) {
        // Tag previews reuse updateRelatedContents; on a topic card only the generic fragment is
        // there to take them.
        updateRelatedContents( mRelatedContents );
    }

    /**
     * Topic-group and collected-tag answers are ignored by the card.
     */
    @Override
    public void GetTopicGroupsCallback(LinkedHashMap<String, TopicGroup> topicGroups) {

    }

    @Override
    public void GetUserCollectedTopicGroupsCallback(LinkedHashMap<String, TopicGroup> topicGroups) {

    }

    @Override
    public void GetTopicDetailsCallback( Topic mTopic ) {
        // Routes by card type: a CONTENT card receives its content's topic, and a TOPIC card
        // receives its own details.
        if ( contentCardType.equals( ContentCardType.CONTENT ) ) {
            updateContentTopic( mTopic );
        }
        else if ( contentCardType.equals( ContentCardType.TOPIC ) ) {
            updateTopic( mTopic, true );
        }
    }

    @Override
    public void GetCollectedTagsCallback( List<Topic> collectedTags ) {

    }

    // Remote Interface
    @Override
    public void GetStbsListCallback(List<RemoteStb> stbsList) {

    }

    @Override
    public void TestStbConnectionCallback(boolean connected) {

    }

    @Override
    public void SendPushActionCallback(boolean success, Object bag) {
        // Mirrors the set-top box callbacks for remote pushes. Play and show-details flows get
        // success feedback or a retryable push-error alert carrying the bag, and any other flow
        // type is ignored.
        IFFlowBag flowBag = (IFFlowBag) bag;
        String flowType = flowBag.flow;
        if ( flowType.equals( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT ) ) {
            if ( success ) {
                showFlicMessageFeedback( "O conteúdo vai iniciar na sua TV dentro de momentos" );
            } else {
                Intent alert = new Intent( Shared.context(), IFAlertActivity.class );
                alert.putExtra( "title", "Ver na TV" );
                alert.putExtra( "message", "Não foi possível iniciar visualização de conteúdo na box.\r\nID: 04" );
                alert.putExtra( "retry", true );
                alert.putExtra( "bag", flowBag );
                alert.putExtra( "tag", Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB );
                startActivityForResult( alert, Constants.ACTIVITY_CODE_IF_ALERT );
            }
        } else if ( flowType.equals( Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS ) ) {
            if ( success ) {
                showFlicMessageFeedback( "Pedido enviado para TV" );
            } else {
                Intent alert = new Intent( Shared.context(), IFAlertActivity.class );
                alert.putExtra( "title", "Ver Opções" );
                alert.putExtra( "message", "Não foi possível efetuar visualização de detalhes do conteúdo na box.\r\nID: 04" );
                alert.putExtra( "retry", true );
                alert.putExtra( "bag", flowBag );
                alert.putExtra( "tag", Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB );
                startActivityForResult( alert, Constants.ACTIVITY_CODE_IF_ALERT );
            }
        }
    }

}

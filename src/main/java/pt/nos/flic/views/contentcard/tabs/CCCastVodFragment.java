/*
 * Shows a video-on-demand content card's cast tab: cover image, title, like, dislike and collected
 * state, and a tappable list of directors and actors. The host activity supplies the callback in
 * onActivityCreated, and each later updateContent call merges user flags from the previous
 * Content, loads the cover only once, and refreshes buttons and the cast list. Actions go to that
 * callback and are logged to NosAnalytics. When watch-on-TV is enabled, holding the card for a
 * second reveals flicLayout, and dragging it up past a third of its height sends the content to
 * the TV, as the button does.
 */
package pt.nos.flic.views.contentcard.tabs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFScrollView;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.ContentPerson;
import pt.nos.flic.domain.entities.ContentTag;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.contentcard.adapters.CCCastItemAdpater;

public class CCCastVodFragment extends Fragment implements View.OnClickListener {

    // Fragment Views
    public RelativeLayout baseView;
    public IFScrollView scrollView;
    public ImageView placeholderImageView;
    public ImageView coverImageView;
    public ProgressBar coverSpinner;
    public RelativeLayout flicLayout;
    public ImageView collectedImageView;
    public ImageButton likeButton;
    public TextView likeTextView;
    public ImageButton dislikeButton;
    public TextView dislikeTextView;
    public ImageButton showDetailsButton;
    public TextView showDetailsTextView;
    public ImageButton watchOnTvButton;
    public TextView watchOnTvTextView;
    public TextView videoclubeTextView;
    public TextView titleTextView;

    public ListView castListView;

    /**
     * Kept current by the global layout listener set in initInterface; flicGesture uses it for the
     * swipe threshold and the exit animation distance.
     */
    public int flicLayoutHeight;

    // Other
    public Content content;
    public List<ContentPerson> actorsDirectors;
    /**
     * Read only by updateLikesInterface, and nothing in this class sets them; while they are false
     * the like and dislike buttons stay disabled and faded, as initInterface left them.
     */
    public boolean receivedUserLikesInfo, receivedUserDislikesInfo;
    /**
     * Pixel size read from resources when the fragment is built; updateContent passes it to
     * Common.mageResize for the cover URL.
     */
    public int coverWidth = (int) Shared.context().getResources().getDimension(R.dimen.cc_cast_vod_cover_view_width);
    public int coverHeight = (int) Shared.context().getResources().getDimension(R.dimen.cc_cast_vod_cover_view_height);
    /**
     * Set after the first updateContent, even when the placeholder was shown, so later updates
     * never reload the cover.
     */
    public boolean isImageLoaded = false;
    /**
     * Y of the last touch event; each MOVE resets it while flicLayout is shown, so dy is the
     * change since the previous event rather than since the touch began.
     */
    public float flicStartY;


    // Callback interface
    public CCCastVodFragmentInterface ccCastVodFragmentInterface;
    // Long Tap Gesture
    public final Handler mLongPressHandler = new Handler();
    /**
     * Runs 1000 ms after ACTION_DOWN unless cancelled; it freezes the scroll view so vertical
     * drags move flicLayout instead of scrolling.
     */
    public Runnable mLongPressed = new Runnable() {
        public void run() {
            scrollView.setScrollEnabled(false);
            flicLayout.setVisibility(View.VISIBLE);
        }
    };
    // Slide Gesture
    public View.OnTouchListener flicGesture = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Start timing a long press; flicLayout only appears if the finger stays down for a
            // full second without moving upward.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                flicStartY = event.getY();
                mLongPressHandler.postDelayed(mLongPressed, 1000);

            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // Positive when the finger moved up since flicStartY, e.g. start 500 and now 480
                // gives dy = 20.
                float dy = flicStartY - event.getY();
                // Moving up more than 1 px before the long press fires cancels it, so a normal
                // scroll never shows flicLayout.
                if (flicLayout.getVisibility() != View.VISIBLE && dy > 1) {
                    mLongPressHandler.removeCallbacks(mLongPressed);
                    flicLayout.setVisibility(View.GONE);
                    flicLayout.setY(0);

                }
                // Swipe is happening
                if (flicLayout.getVisibility() == View.VISIBLE) {

                    float newY = flicLayout.getY() - dy;

                    // The layout can only go above its resting position: at Y -50, a 60 px
                    // downward move gives newY 10 and is ignored, while a 20 px upward move brings
                    // it to -70.
                    if (newY < 0)
                        flicLayout.setY(flicLayout.getY() - dy);

                    flicStartY = event.getY();
                }


            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mLongPressHandler.removeCallbacks(mLongPressed);

                // Swipe was long enough to play on TV
                if (flicLayout.getY() < -(flicLayoutHeight / 3)) {
                    // Slides the layout a full height further up over 300 ms before hiding it; the
                    // listener then hides it and resets Y so the next gesture starts from zero.
                    ObjectAnimator objAnim = ObjectAnimator.ofFloat(flicLayout, "translationY", -flicLayoutHeight);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(objAnim);

                    animSet.setDuration(300);
                    animSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            flicLayout.setVisibility(View.GONE);
                            flicLayout.setY(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    animSet.start();
                    if (ccCastVodFragmentInterface != null)
                        ccCastVodFragmentInterface.ContentCardWatchOnTv(content);
                    // The FLIC label tells this swipe apart from the button path in
                    // watchOnTvPressed, which logs the same action with the BUTTON label.
                    NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_CAST,
                            IFGAEvent.IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV,
                            String.format(IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_FLIC, content.Id));
                }
                else {            // Swipe was not long enough to play on TV
                    flicLayout.setVisibility(View.GONE);
                    flicLayout.setY(0);
                }

                // Scrolling comes back whichever branch ran, undoing the lock set by mLongPressed.
                scrollView.setScrollEnabled(true);
            }
            // A cancelled gesture clears every change from the long press without playing
            // anything.
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                mLongPressHandler.removeCallbacks(mLongPressed);
                flicLayout.setVisibility(View.GONE);
                flicLayout.setY(0);
                scrollView.setScrollEnabled(true);
            }

            // Consumes every event so baseView keeps receiving MOVE and UP for the whole gesture.
            return true;

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View catalogView = inflater.inflate(R.layout.cc_cast_vod_fragment, container, false);

        initInterface(catalogView);

        return catalogView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListeners();
        // Requires the host to be a ContentCardFragmentActivity whose content-card interface
        // implements CCCastVodFragmentInterface, or the casts throw ClassCastException.
        ContentCardFragmentActivity ccFragmentActivity = (ContentCardFragmentActivity) getActivity();
        ccCastVodFragmentInterface = (CCCastVodFragmentInterface) ccFragmentActivity.getContentCardInterface();
        if (ccCastVodFragmentInterface != null)
            ccCastVodFragmentInterface.CCCastVodFragmentCreated();

    }

    @Override
    public void onStart() {
        NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_VOD_CAST);
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Showing a hidden fragment does not run onStart again, so the screen view is logged here
        // when it becomes visible.
        if (!hidden)
            NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_VOD_CAST);

        super.onHiddenChanged(hidden);
    }

    public void initInterface(View catalogView) {

        baseView = (RelativeLayout) catalogView.findViewById(R.id.vodCcCastBaseView);

        scrollView = (IFScrollView) catalogView.findViewById(R.id.vodCcCastScrollView);

        placeholderImageView = (ImageView) catalogView.findViewById(R.id.vodCcCastPlaceholderImageView);
        coverImageView = (ImageView) catalogView.findViewById(R.id.vodCcCastCoverImageView);
        coverSpinner = (ProgressBar) catalogView.findViewById(R.id.vodCcCastCoverSpinner);

        flicLayout = (RelativeLayout) catalogView.findViewById(R.id.vodCcCastFlicLayout);

        ViewTreeObserver observer = flicLayout.getViewTreeObserver();
        // The listener is never removed, so the height is re-read on every layout pass, and it
        // stays 0 until the first pass.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                flicLayoutHeight = flicLayout.getHeight();
            }
        });


        collectedImageView = (ImageView) catalogView.findViewById(R.id.vodCcCastCollectedImageView);
        likeButton = (ImageButton) catalogView.findViewById(R.id.vodCcCastLikeButton);
        // Every action button starts disabled at 0.4 alpha; updateContent and updateLikesInterface
        // raise them to full alpha once their conditions hold.
        likeButton.setEnabled(false);
        likeButton.setAlpha((float) 0.4);
        likeTextView = (TextView) catalogView.findViewById(R.id.vodCcCastLikeTextView);
        likeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        likeTextView.setAlpha((float) 0.4);
        dislikeButton = (ImageButton) catalogView.findViewById(R.id.vodCcCastDislikeButton);
        dislikeButton.setEnabled(false);
        dislikeButton.setAlpha((float) 0.4);
        dislikeTextView = (TextView) catalogView.findViewById(R.id.vodCcCastDislikeTextView);
        dislikeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        dislikeTextView.setAlpha((float) 0.4);
        showDetailsButton = (ImageButton) catalogView.findViewById(R.id.vodCcCastShowDetailsButton);
        showDetailsButton.setEnabled(false);
        showDetailsButton.setAlpha((float) 0.4);
        showDetailsTextView = (TextView) catalogView.findViewById(R.id.vodCcCastShowDetailsTextView);
        showDetailsTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        showDetailsTextView.setAlpha((float) 0.4);
        watchOnTvButton = (ImageButton) catalogView.findViewById(R.id.vodCcCastSendToTvButton);
        watchOnTvButton.setEnabled(false);
        watchOnTvButton.setAlpha((float) 0.4);
        watchOnTvTextView = (TextView) catalogView.findViewById(R.id.vodCcCastSendToTvTextView);
        watchOnTvTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        watchOnTvTextView.setAlpha((float) 0.4);

        videoclubeTextView = (TextView) catalogView.findViewById(R.id.vodCcCastVideoclubeTextView);
        videoclubeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        titleTextView = (TextView) catalogView.findViewById(R.id.vodCcCastTitleTextView);
        titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        castListView = (ListView) catalogView.findViewById(R.id.vodCcCastListView);
    }

    public void setListeners() {

        likeButton.setOnClickListener(this);
        dislikeButton.setOnClickListener(this);
        watchOnTvButton.setOnClickListener(this);
        showDetailsButton.setOnClickListener(this);

    }

    /**
     * A null argument keeps the current content and just refreshes the views from it.
     */
    public void updateContent(Content mContent) {

        // If there's info in both updated and old Contents then use old user info on updated Content
        if (mContent != null) {
            // The new Content keeps the user's collected, like and dislike flags from the old one
            // instead of the values it arrived with.
            if (content != null) {
                mContent.UserCollected = content.UserCollected;
                mContent.UserLikes = content.UserLikes;
                mContent.UserDislikes = content.UserDislikes;
            }

            // Use updated content
            content = mContent;
        }

        // Set image only the first time
        if (!isImageLoaded) {

            // Download image from server
            if (content != null && content.ImageUrl != null)
                IFImageLoader.loadImage(Common.mageResize(content.ImageUrl, coverWidth, coverHeight),
                        coverImageView,
                        new IFImageLoader.IFImageLoadingListener(
                                new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(
                                        coverSpinner,
                                        placeholderImageView)));
            else {
                // Reached when there is no ImageUrl; the placeholder is shown and the spinner
                // hidden because no loader will do it.
                Common.log("No image for content: " + content.Id + " | " + content.Title, Constants.LOG_TAG_WARNING);
                placeholderImageView.setVisibility(View.VISIBLE);
                coverSpinner.setVisibility(View.GONE);
            }

            isImageLoaded = true;
        }

        // Refresh like/dislike and collected state
        updateLikesInterface();
        updateCollectInterface();

        // Show-details needs only HomeGateway, while watch-on-TV below also needs a playable
        // content.
        showDetailsButton.setEnabled(Shared.tokenInfo().HomeGateway);

        showDetailsButton.setAlpha((float) (Shared.tokenInfo().HomeGateway ? 1.0 : 0.4));
        showDetailsTextView.setAlpha((float) (Shared.tokenInfo().HomeGateway ? 1.0 : 0.4));

        watchOnTvButton.setEnabled(content != null && content.IsPlayable && Shared.tokenInfo().HomeGateway);

        watchOnTvButton.setAlpha((float) ((content != null && content.IsPlayable && Shared.tokenInfo().HomeGateway) ? 1.0 : 0.4));
        watchOnTvTextView.setAlpha((float) (((content != null && content.IsPlayable && Shared.tokenInfo().HomeGateway)) ? 1.0 : 0.4));

        // Enable the swipe gesture for playing on TV
        if (watchOnTvButton.isEnabled())
            baseView.setOnTouchListener(flicGesture);

        // Title
        titleTextView.setText((content != null && content.Title != null && !content.Title.equals("null")) ? content.Title : "");

        // Actors and directors
        actorsDirectors = new ArrayList<>();
        if (content != null && content.Directors != null && content.Directors.size() > 0) {
            for (ContentPerson cp : content.Directors) {
                cp.Role = "Realizador";
                actorsDirectors.add(cp);
            }
        }
        if (content != null && content.Actors != null && content.Actors.size() > 0) {
            for (ContentPerson cp : content.Actors) {
                cp.Role = "Ator/Atriz";
                actorsDirectors.add(cp);
            }
        }


        // Show directors/actors list
        CCCastItemAdpater ccCastItemAdpater = new CCCastItemAdpater(Shared.context(), actorsDirectors);
        castListView.setAdapter(ccCastItemAdpater);
        // Open Person when clicked
        castListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes actorsDirectors, the same list the adapter was built from, so rows
            // map directly to people.
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                ContentPerson contentPerson = actorsDirectors.get(position);
                // People with no TopicId, or the text "null", are ignored; otherwise a ContentTag
                // is built with TopicId and the person's Name as Tag.
                if (contentPerson != null && contentPerson.TopicId != null && !contentPerson.TopicId.equals("null")) {
                    ContentTag contentTag = new ContentTag();
                    contentTag.TopicId = contentPerson.TopicId;
                    contentTag.Tag = contentPerson.Name;
                    if (ccCastVodFragmentInterface != null)
                        ccCastVodFragmentInterface.ContentCardOpenTag(contentTag);
                }

            }
        });
        // Force number of list to appear in scroll
        castListView.getLayoutParams().height = ((int) Shared.context().getResources().getDimension(R.dimen.cc_cast_item_height) * actorsDirectors.size())
                + (castListView.getDividerHeight() * Math.max(0, actorsDirectors.size() - 1))
                + castListView.getPaddingTop() + castListView.getPaddingBottom()
                + (int) Shared.context().getResources().getDimension(R.dimen.cc_cast_vod_cast_list_view_margin_bottom);
        castListView.requestLayout();

    }

    public void updateLikesInterface() {
        if (content == null)
            return;

        // Called before the user flags are read below.
        content.fillWithUserInfo();

        // Enable likes info buttons
        if (receivedUserLikesInfo) {
            likeButton.setEnabled(true);
            likeButton.setAlpha((float) 1.0);
            likeTextView.setAlpha((float) 1.0);
        }
        if (receivedUserDislikesInfo) {
            dislikeButton.setEnabled(true);
            dislikeButton.setAlpha((float) 1.0);
            dislikeTextView.setAlpha((float) 1.0);
        }

        // Set buttons and text according to like/dislike
        if (content.UserLikes) {
            likeButton.setImageResource(R.drawable.icon_like_on);
            // Counts include the user: 5 likes shows "EU E 4", while 1 shows "EU".
            if (content.NumberOfLikes > 1)
                likeTextView.setText("EU E " + (content.NumberOfLikes - 1));
            else
                likeTextView.setText("EU");
        } else {
            likeButton.setImageResource(R.drawable.icon_like_off);
            // A negative count is shown as 0; the dislike count is never shown, only its icon.
            likeTextView.setText((content.NumberOfLikes < 0 ? 0 : content.NumberOfLikes) + "");
        }

        if (content.UserDislikes)
            dislikeButton.setImageResource(R.drawable.icon_dislike_on);
        else
            dislikeButton.setImageResource(R.drawable.icon_dislike_off);

    }

    /**
     * Shows the collected badge when UserCollected is true and hides it otherwise, after
     * fillWithUserInfo.
     */
    public void updateCollectInterface() {

        content.fillWithUserInfo();

        if (content.UserCollected)
            collectedImageView.setVisibility(View.VISIBLE);
        else
            collectedImageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the four buttons wired in setListeners by view id; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.vodCcCastLikeButton:
                likePressed(v);
                break;

            case R.id.vodCcCastDislikeButton:
                dislikePressed(v);
                break;

            case R.id.vodCcCastShowDetailsButton:
                showDetailsPressed(v);
                break;

            case R.id.vodCcCastSendToTvButton:
                watchOnTvPressed(v);
                break;

            default:
                break;
        }
    }

    /**
     * Passes the current content; the host decides what liking does, and this fragment's icons
     * only change on a later updateContent.
     */
    public void likePressed(View v) {
        if (ccCastVodFragmentInterface != null)
            ccCastVodFragmentInterface.ContentCardLiked(content);
    }

    public void dislikePressed(View v) {
        if (ccCastVodFragmentInterface != null)
            ccCastVodFragmentInterface.ContentCardDisliked(content);
    }

    /**
     * The analytics event is logged even when no callback is set.
     */
    public void showDetailsPressed(View v) {
        if (ccCastVodFragmentInterface != null)
            ccCastVodFragmentInterface.ContentCardShowDetails(content);
        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_CAST,
                IFGAEvent.IFGAActionType.IFGA_ACTION_SHOW_DETAILS_ON_TV,
                String.format(IFGAEvent.IFGA_LABEL_SHOW_DETAILS_ON_TV, content.Id));
    }

    /**
     * Same result as a successful flicGesture swipe, logged with the BUTTON label.
     */
    public void watchOnTvPressed(View v) {
        if (ccCastVodFragmentInterface != null)
            ccCastVodFragmentInterface.ContentCardWatchOnTv(content);
        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_CAST,
                IFGAEvent.IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV,
                String.format(IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_BUTTON, content.Id));
    }

}

/*
 * Shows the detail tab of a VOD content card: cover image, like, dislike and collected state,
 * title and details, synopsis, IMDB and Rotten Tomatoes ratings, a flowing list of tag buttons and
 * a grid of up to four related items. onCreateView looks up every view, and onActivityCreated
 * attaches listeners and fetches the host's CCDetailVodFragmentInterface. After that the host
 * pushes data in through updateContent, updateTopic and updateRelatedContents. User actions go
 * back out through that interface, each with an analytics event: button clicks, tag taps,
 * callbacks from the related templates, and a long-press-and-drag gesture that sends the content
 * to the TV.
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
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFScrollView;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.ContentTag;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.templates.ContentTemplateLayoutInterface;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

/**
 * Serves as the click listener for its fixed buttons and as the ContentTemplateLayoutInterface of
 * the EPG and VOD templates it creates, passing their events on to the host interface.
 */
public class CCDetailVodFragment extends Fragment implements View.OnClickListener, ContentTemplateLayoutInterface {
	
	public RelativeLayout baseView;
	/**
	 * Last non-null Content given to updateContent. Many methods dereference it without a null
	 * check, so it must be set before the likes, collect or click code runs.
	 */
	public Content content;
	/**
	 * Last non-null Topic given to updateTopic; the source of both ratings and of the IMDB and
	 * Wikipedia links.
	 */
	public Topic topic;
	// Interface
	public CCDetailVodFragmentInterface ccDetailVodFragmentInterface;
	
	public IFScrollView scrollView;
	
	public ImageView placeholderImageView, coverImageView;
	public ProgressBar coverSpinner;
	/**
	 * Read when the fragment is constructed, so Shared.context() must already be usable then; the
	 * pair is passed to Common.mageResize to size the requested cover image.
	 */
	public int coverWidth = (int) Shared.context().getResources().getDimension(R.dimen.cc_detail_vod_cover_view_width);
	public int coverHeight = (int) Shared.context().getResources().getDimension(R.dimen.cc_detail_vod_cover_view_height);
	/**
	 * Set after the first updateContent call even when there is no image URL, so the cover is
	 * loaded or replaced by the placeholder at most once per fragment instance.
	 */
	public boolean isImageLoaded = false;
	
	public RelativeLayout flicLayout;
	/**
	 * Kept current by the global layout listener registered in initInterface. It stays 0 before
	 * the first layout pass, which makes the release threshold in flicGesture 0.
	 */
	public int flicLayoutHeight;
	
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
	public TextView originalTitleTextView;
	public TextView miscDetailsTextView;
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
	 * The list from the last updateRelatedContents call, stored as given, including items that got
	 * no slot.
	 */
	public List<Content> relatedContents;
	/**
	 * Templates actually placed, in slot order; items skipped by the grid rules have no entry.
	 */
	public List<Object> relatedContentViews;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Load the XML layout file
        View catalogView = inflater.inflate(R.layout.cc_detail_vod_fragment, container, false);
		// Must run here, so that every view field is set before onActivityCreated attaches
		// listeners and before the host calls any update method.
		initInterface(catalogView);
         
		return catalogView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Set interface listeners
		setListeners();
		
		// Interface
		ContentCardFragmentActivity ccFragmentActivity = (ContentCardFragmentActivity) getActivity();
		// The activity must be a ContentCardFragmentActivity whose interface object implements
		// CCDetailVodFragmentInterface, or a cast throws ClassCastException. A null interface is
		// allowed, and each callback site checks for it.
		ccDetailVodFragmentInterface = (CCDetailVodFragmentInterface) ccFragmentActivity.getContentCardInterface();
		
		if (ccDetailVodFragmentInterface != null) {
			// Tells the host that the views and listeners are ready, so it can start pushing data
			// with the update methods.
			ccDetailVodFragmentInterface.CCDetailVodFragmentCreated();
		}
	}
	
	@Override
	public void onStart() {
		// Analytics
		NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_VOD_DETAIL);
		super.onStart();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		
		if (!hidden) {
			// Analytics
			NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_VOD_DETAIL);
		}
		
		super.onHiddenChanged(hidden);
	}
	
	public void initInterface(View catalogView) {
		
		baseView = (RelativeLayout) catalogView.findViewById(R.id.vodCcDetailBaseView);
		scrollView = (IFScrollView) catalogView.findViewById(R.id.vodCcDetailScrollView);
		
		placeholderImageView = (ImageView) catalogView.findViewById(R.id.vodCcDetailPlaceholderImageView);
		coverImageView = (ImageView) catalogView.findViewById(R.id.vodCcDetailCoverImageView);
		coverSpinner = (ProgressBar) catalogView.findViewById(R.id.vodCcDetailCoverSpinner);
		
		// Flic layout
		flicLayout = (RelativeLayout) catalogView.findViewById(R.id.vodCcDetailFlicLayout);
		// The listener is never removed, so it runs on every layout pass and keeps
		// flicLayoutHeight equal to the overlay's current height.
		ViewTreeObserver observer = flicLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	flicLayoutHeight = flicLayout.getHeight();
            }
        });
		
		collectedImageView = (ImageView) catalogView.findViewById(R.id.vodCcDetailCollectedImageView);
		likeButton = (ImageButton) catalogView.findViewById(R.id.vodCcDetailLikeButton);
		// All four action buttons and their labels start disabled at 0.4 alpha. updateContent
		// later sets show details and watch on TV from the gateway flag and the content; this
		// class only changes the images of like and dislike.
		likeButton.setEnabled(false);
		likeButton.setAlpha(0.4f);
		likeTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailLikeTextView);
		likeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		likeTextView.setAlpha(0.4f);
		dislikeButton = (ImageButton) catalogView.findViewById(R.id.vodCcDetailDislikeButton);
		dislikeButton.setEnabled(false);
		dislikeButton.setAlpha(0.4f);
		dislikeTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailDislikeTextView);
		dislikeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		dislikeTextView.setAlpha(0.4f);
		showDetailsButton = (ImageButton) catalogView.findViewById(R.id.vodCcDetailShowDetailsButton);
		showDetailsButton.setEnabled(false);
		showDetailsButton.setAlpha(0.4f);
		showDetailsTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailShowDetailsTextView);
		showDetailsTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		showDetailsTextView.setAlpha(0.4f);
		watchOnTvButton = (ImageButton) catalogView.findViewById(R.id.vodCcDetailSendToTvButton);
		watchOnTvButton.setEnabled(false);
		watchOnTvButton.setAlpha(0.4f);
		watchOnTvTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailSendToTvTextView);
		watchOnTvTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		watchOnTvTextView.setAlpha(0.4f);
		videoclubeTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailVideoclubeTextView);
		videoclubeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		
		titleTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailTitleTextView);
		titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		originalTitleTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailOriginalTitleTextView);
		originalTitleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		miscDetailsTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailMiscDetailsTextView);
		miscDetailsTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		synopsisTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailSynopsisTextView);
		synopsisTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		
		ratingsView = (LinearLayout) catalogView.findViewById(R.id.vodCcDetailRatingsView);
		imdbImageView = (ImageView) catalogView.findViewById(R.id.vodCcDetailImdbImageView);
		imdbTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailImdbTextView);
		imdbTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		rottenTomatoesImageView = (ImageView) catalogView.findViewById(R.id.vodCcDetailRottenTomatoesImageView);
		rottenTomatoesTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailRottenTomatoesTextView);
		rottenTomatoesTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		imdbButton = (ImageButton) catalogView.findViewById(R.id.vodCcDetailImdbButton);
		// updateTopic only ever makes these two buttons visible and never hides them again.
		wikipediaButton = (ImageButton) catalogView.findViewById(R.id.vodCcDetailWikipediaButton);
		
		tagsTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailTagsTextView);
		tagsTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		tagsLayout = (RelativeLayout) catalogView.findViewById(R.id.vodCcDetailTagsLayout);
		tagsSpinner = (ProgressBar) catalogView.findViewById(R.id.vodCcDetailTagsSpinner);
		tagsErrorTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailTagsErrorTextView);
		tagsErrorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		
		relatedTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailRelatedTextView);
		relatedTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		relatedButton = (ImageButton) catalogView.findViewById(R.id.vodCcDetailRelatedButton);
		relatedLayout = (RelativeLayout) catalogView.findViewById(R.id.vodCcDetailRelatedLayout);
		relatedSpinner = (ProgressBar) catalogView.findViewById(R.id.vodCcDetailRelatedSpinner);
		relatedErrorTextView = (TextView) catalogView.findViewById(R.id.vodCcDetailRelatedErrorTextView);
		relatedErrorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
	}
	
	private void setListeners() {
		
		// Button listeners
		likeButton.setOnClickListener(this);
		// All seven buttons share this fragment as listener; onClick tells them apart by view id.
		dislikeButton.setOnClickListener(this);
		showDetailsButton.setOnClickListener(this);
		watchOnTvButton.setOnClickListener(this);
		imdbButton.setOnClickListener(this);
		wikipediaButton.setOnClickListener(this);
		relatedButton.setOnClickListener(this);
	}
	
	/**
	 * Merges a new Content into the view. A null mContent re-renders the stored one. With details
	 * false, only the title is set and the tags show the error text when the title is missing.
	 * With details true, original title, misc details, synopsis and tag buttons are filled as
	 * well.
	 */
	public void updateContent(Content mContent, boolean details) {
		
		if (mContent != null) {
			
			// Save status
			if (content != null) {
				// Carries the user's collected, like and dislike flags over to the new object, so
				// a refreshed Content does not reset them before updateLikesInterface and
				// updateCollectInterface run.
				mContent.UserCollected = content.UserCollected;
				mContent.UserLikes = content.UserLikes;
				mContent.UserDislikes = content.UserDislikes;
			}
			
			// Keep content
			content = mContent;
		}
		
		
		// Image
		if (isImageLoaded == false) {
			if (content != null && content.ImageUrl != null) {
				// The loader handler shows coverSpinner and placeholderImageView while the resized
				// image loads into coverImageView.
				IFImageLoader.loadImage(Common.mageResize(content.ImageUrl,
									coverWidth, coverHeight),
									coverImageView,
									new IFImageLoader.IFImageLoadingListener(
											new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(
													coverSpinner,
													placeholderImageView)));
			} else {
				Common.log("No image for content: " + content.Id + " | " + content.Title, Constants.LOG_TAG_WARNING);
				// With no URL, the placeholder stays in place of the cover and the spinner is
				// hidden.
				placeholderImageView.setVisibility(View.VISIBLE);
				coverSpinner.setVisibility(View.GONE);
			}
			isImageLoaded = true;
		}
		
		// Update interface
		updateLikesInterface();
		// Both calls dereference content, so by this point at least one non-null Content must have
		// been given.
		updateCollectInterface();
		// Show details depends only on the HomeGateway flag of Shared.tokenInfo(). Watch on TV
		// also needs a playable content: for example IsPlayable true but HomeGateway false leaves
		// it disabled at 0.4 alpha.
		showDetailsButton.setEnabled(Shared.tokenInfo().HomeGateway);
		showDetailsButton.setAlpha(Shared.tokenInfo().HomeGateway ? 1.0f : 0.4f);
		showDetailsTextView.setAlpha(Shared.tokenInfo().HomeGateway ? 1.0f : 0.4f);
		watchOnTvButton.setEnabled(content != null && content.IsPlayable && Shared.tokenInfo().HomeGateway);
		watchOnTvButton.setAlpha((content != null && content.IsPlayable && Shared.tokenInfo().HomeGateway) ? 1.0f : 0.4f);
		watchOnTvTextView.setAlpha((content != null && content.IsPlayable && Shared.tokenInfo().HomeGateway) ? 1.0f : 0.4f);
		
		if (watchOnTvButton.isEnabled()) {
			// The gesture is attached only while watch on TV is enabled; nothing in this class
			// detaches it again.
			baseView.setOnTouchListener(flicGesture);
		}
		
		// Title
		if (details == false || titleTextView.getText().length() == 0) {
			titleTextView.setText((content != null && content.Title != null && content.Title.equals("null") == false) ? content.Title : "");
		}
		
		if (details && content != null){
			
			// Details
			if (content.VodData != null) {
				
				originalTitleTextView.setText((content.VodData.OriginalTitle != null) ? content.VodData.OriginalTitle : "");
				// Common.vodDisplayMiscDetails builds one line from release year, runtime, HD flag
				// and rating.
				miscDetailsTextView.setText(Common.vodDisplayMiscDetails(content.ReleaseYear, content.VodData.Runtime, content.VodData.FlagHD, content.Rating));
			}
			
			// Without a usable description the synopsis keeps whatever text it already had.
			if (content.Description != null && content.Description.equals("null") == false) {
				synopsisTextView.setText(content.Description);
			}
		}
		
		// Tags
		updateTagsInterface(details);
	}
	
	/**
	 * A null mTopic keeps and re-renders the previous topic.
	 */
	public void updateTopic(Topic mTopic) {
		
		if (mTopic != null) {
			topic = mTopic;
		}
		
		// Each rating is chosen separately, with film data before TV program data, so IMDB and
		// Rotten Tomatoes can come from different sources. A hidden rating gets the text "-".
		if (topic != null && topic.FilmData != null
			&& topic.FilmData.ImdbRating != null
			&& topic.FilmData.ImdbRating.equals("null") == false) {
			
			// Film data IMDB rating
			imdbImageView.setVisibility(View.VISIBLE);
			imdbTextView.setText(topic.FilmData.ImdbRating);
			imdbTextView.setVisibility(View.VISIBLE);
			
		} else if (topic != null && topic.TvProgramData != null
					&& topic.TvProgramData.ImdbRating != null
					&& topic.TvProgramData.ImdbRating.equals("null") == false){
			
			// Tv program data IMDB rating
			imdbImageView.setVisibility(View.VISIBLE);
			imdbTextView.setText(topic.TvProgramData.ImdbRating);
			imdbTextView.setVisibility(View.VISIBLE);
			
		} else {
			
			imdbImageView.setVisibility(View.GONE);
			imdbTextView.setText("-");
			imdbTextView.setVisibility(View.GONE);
		}
		
		// Rotten tomatoes rating
		if (topic != null && topic.FilmData != null
			&& topic.FilmData.RottenTomatoesRating != null
			&& topic.FilmData.RottenTomatoesRating.equals("null") == false) {
			
			// Film data rating
			rottenTomatoesImageView.setVisibility(View.VISIBLE);
			// The rating is shown with a percent sign appended, for example "87" becomes "87%".
			rottenTomatoesTextView.setText(topic.FilmData.RottenTomatoesRating + "%");
			rottenTomatoesTextView.setVisibility(View.VISIBLE);
			
		} else if (topic != null && topic.TvProgramData != null
					&& topic.TvProgramData.RottenTomatoesRating != null
					&& topic.TvProgramData.RottenTomatoesRating.equals("null") == false){
			
			// Tv program data rating
			rottenTomatoesImageView.setVisibility(View.VISIBLE);
			rottenTomatoesTextView.setText(topic.TvProgramData.RottenTomatoesRating + "%");
			rottenTomatoesTextView.setVisibility(View.VISIBLE);
			
		} else {
			
			rottenTomatoesImageView.setVisibility(View.GONE);
			rottenTomatoesTextView.setText("-");
			rottenTomatoesTextView.setVisibility(View.GONE);
		}
		
		// The ratings row is shown even when both ratings are hidden.
		ratingsView.setVisibility(View.VISIBLE);
		
		// IMDB link button
		if ((topic != null && topic.FilmData != null
			&& topic.FilmData.ImdbUrl != null
			&& topic.FilmData.ImdbUrl.equals("null") == false)
			|| (topic != null && topic.TvProgramData != null
				&& topic.TvProgramData.ImdbUrl != null
				&& topic.TvProgramData.ImdbUrl.equals("null") == false)) {

			imdbButton.setVisibility(View.VISIBLE);
		}
		
		// Wikipedia button
		if (topic != null && topic.TopicData != null
											&& topic.TopicData.WikipediaLink != null) {

			wikipediaButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rebuilds the related area on each call: old templates are removed and the spinner hidden. A
	 * null or empty list shows the error text and sets the layout to the error height.
	 */
	public void updateRelatedContents(List<Content> mRelatedContents) {
		
		relatedContents = mRelatedContents;
		
		relatedLayout.removeAllViews();
		relatedSpinner.setVisibility(View.GONE);
		
		if (relatedContents == null || relatedContents.size() == 0) {
			
			relatedErrorTextView.setVisibility(View.VISIBLE);
			
			// Adjust layout height
			relatedLayout.getLayoutParams().height = (int) Shared.context().getResources().getDimension(R.dimen.cc_detail_vod_related_error_layout_height);
			
		} else {
			
			// The see-all button appears only when there is at least one related item.
			relatedButton.setVisibility(View.VISIBLE);
			
			// Layout updates
			relatedContentViews = new ArrayList<Object>();
			
			// Origins of the four grid slots: the right column is offset by CATALOG_CONTENT_WIDTH
			// plus right padding, the bottom row by CATALOG_CONTENT_HEIGHT plus bottom padding.
			// With height 200 and padding 20, for example, slot 1 starts at y 220.
			List<Point> coordinatesArray = new ArrayList<Point>();
			coordinatesArray.add(new Point(0, 0));
			coordinatesArray.add(new Point(0, Constants.CATALOG_CONTENT_HEIGHT + Constants.CATALOG_BOTTOM_PADDING));
			coordinatesArray.add(new Point(Constants.CATALOG_CONTENT_WIDTH + Constants.CATALOG_RIGHT_PADDING, 0));
			coordinatesArray.add(new Point(Constants.CATALOG_CONTENT_WIDTH + Constants.CATALOG_RIGHT_PADDING, Constants.CATALOG_CONTENT_HEIGHT + Constants.CATALOG_BOTTOM_PADDING));
			
			// Types are collected first so that the rules for slots 1 and 3 can look at items 0
			// and 2.
			List<String> contentTypesArray = new ArrayList<String>();
			for (Content c : relatedContents) {
				contentTypesArray.add(c.Type);
			}
			
			int relatedHeight = 0;
			
			for (int i=0; i<coordinatesArray.size(); i++){
				
				Point coordinate = coordinatesArray.get(i);
				
				// At most four related items are used; a shorter list stops the loop at its size,
				// and extra items are ignored.
				if (relatedContents.size() == i) {
					break;
				}
				
				Content c = relatedContents.get(i);
				
				// Four slots form a 2x2 grid: 0 and 1 fill the left column top to bottom, 2 and 3
				// the right column. A VOD item is placed only in a top slot (0 or 2) and takes the
				// height of two rows. An EPG item is placed in a top slot always, in slot 1 only
				// when item 0 is not VOD, and in slot 3 only when item 2 is not VOD. An item
				// matching neither rule leaves its slot empty. Every Type must be non-null.
				if (c.Type.toLowerCase().equals("epg")
					&& (i == 0 || i == 2
						|| (i == 1
							&& contentTypesArray.get(0).toLowerCase().equals("vod") == false)
						|| (i == 3
							&& contentTypesArray.get(2).toLowerCase().equals("vod") == false))) {
					
					// EPG Template
					EpgTemplateLayout epgTemplateLayout = new EpgTemplateLayout(Shared.context());
					epgTemplateLayout.contentTemplateLayoutInterface = this;
					epgTemplateLayout.setX(coordinate.x);
					epgTemplateLayout.setY(coordinate.y);
					relatedLayout.addView(epgTemplateLayout);
					// The template is added to the layout before updateContent is called with the
					// content's Id.
					epgTemplateLayout.updateContent(c.Id, true);
					relatedContentViews.add(epgTemplateLayout);
					
					// Tracks the lowest bottom edge of the EPG tiles. A top-row tile gives
					// CATALOG_CONTENT_HEIGHT, and a bottom-row tile gives twice that plus the
					// bottom padding.
					if (relatedHeight < (int) epgTemplateLayout.getY() + Constants.CATALOG_CONTENT_HEIGHT) {
						relatedHeight = (int) epgTemplateLayout.getY() + Constants.CATALOG_CONTENT_HEIGHT;
					}
					
				} else if (c.Type.toLowerCase().equals("vod")
							&& (i == 0 || i == 2)) {
					
					// VOD Template
					VodTemplateLayout vodTemplateLayout = new VodTemplateLayout(Shared.context());
					vodTemplateLayout.contentTemplateLayoutInterface = this;
					vodTemplateLayout.setX(coordinate.x);
					vodTemplateLayout.setY(coordinate.y);
					relatedLayout.addView(vodTemplateLayout);
					vodTemplateLayout.updateContent(c.Id, true);
					relatedContentViews.add(vodTemplateLayout);
					
					// Adjust layout height
					relatedHeight = Constants.CATALOG_CONTENT_HEIGHT * 2 + Constants.CATALOG_BOTTOM_PADDING;
				}
			}
			
			// Adjust layout height
			relatedLayout.getLayoutParams().height = (int) Shared.context().getResources().getDimension(R.dimen.cc_detail_vod_related_layout_margin_bottom)
					+ relatedHeight;
		}
	}
	
	// Flic gesture
	public float flicStartY;
	/**
	 * Created on the thread that constructs the fragment and used to delay the long-press
	 * runnable.
	 */
	public final Handler mLongPressHandler = new Handler();
	/**
	 * Runs 1000 ms after ACTION_DOWN unless an upward move, ACTION_UP or ACTION_CANCEL removes it
	 * first.
	 */
	public Runnable mLongPressed = new Runnable() {

		@Override
		public void run() {
			// While the overlay is shown, scrolling is off so the drag moves the overlay and not
			// the page. It is turned back on at ACTION_UP and ACTION_CANCEL.
			scrollView.setScrollEnabled(false);
			flicLayout.setVisibility(View.VISIBLE);
		}
    };
	
	/**
	 * Long press on the base view shows the flic overlay, upward drags pull it up, and a release
	 * beyond a third of its height sends the content to the TV. Any other release or a cancel
	 * hides it again.
	 */
	public View.OnTouchListener flicGesture = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    		
	    		flicStartY = event.getY();
	    		
				mLongPressHandler.postDelayed(mLongPressed, 1000);
			}
			
	    	if (event.getAction() == MotionEvent.ACTION_MOVE) {
	    		
	    		// Positive when the finger moved up since the last handled event.
	    		float dY = flicStartY - event.getY();
	    		
	    		// Before the overlay appears, an upward move of more than 1 pixel cancels the
	    		// pending long press; downward moves do not.
	    		if (flicLayout.getVisibility() != View.VISIBLE && dY > 1) {
	    			
	    			mLongPressHandler.removeCallbacks(mLongPressed);
		    		flicLayout.setVisibility(View.GONE);
		    		flicLayout.setY(0);
				}
	    		
	    		if (flicLayout.getVisibility() == View.VISIBLE) {
	    			
	    			// The overlay follows the finger, but Y is applied only while negative, so it
	    			// never goes below its start. For example, Y -50 with dY 20 becomes -70.
	    			float newY = flicLayout.getY() - dY ;
		    		
		    		if (newY < 0) {
		    			flicLayout.setY(newY);
		    		}
	    		
	    			flicStartY = event.getY();
		    	}
	    	}
	    	
	    	if (event.getAction() == MotionEvent.ACTION_UP) {
	    		
	    		mLongPressHandler.removeCallbacks(mLongPressed);
	    		
	    		// The threshold uses integer division: with a height of 300 the overlay must be
	    		// above -100 on release.
	    		if (flicLayout.getY() < -(flicLayoutHeight / 3)) {
	    			
	    			// Slides the overlay by its full height over 300 ms; onAnimationEnd hides it
	    			// and resets Y for the next gesture.
	    			ObjectAnimator objAnim = ObjectAnimator.ofFloat(flicLayout, "translationY", -flicLayoutHeight);
	    			AnimatorSet animSet = new AnimatorSet();
	    			animSet.play(objAnim);
	    			animSet.setDuration(300);
	    			animSet.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
							// Empty
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
							// Empty
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							
							flicLayout.setVisibility(View.GONE);
				    		flicLayout.setY(0);
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
							// Empty
						}
					});
	    			animSet.start();
	    			
	    			// Interface and analytics
	    			if (ccDetailVodFragmentInterface != null) {
						// Same host callback as the watch on TV button, logged with the flic label
						// instead of the button label.
						ccDetailVodFragmentInterface.ContentCardWatchOnTv(content);
					}
					NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_DETAIL,
												IFGAEvent.IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV,
												String.format(IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_FLIC, content.Id));
					
	    		} else {
	    			
	    			// Released short of the threshold, or never shown: the overlay is reset with
	    			// no action.
	    			flicLayout.setVisibility(View.GONE);
		    		flicLayout.setY(0);
	    		}
	    		
	    		// Scrolling is turned back on after every release, whichever branch ran.
	    		scrollView.setScrollEnabled(true);
	    	}
	    	
	    	if (event.getAction() == MotionEvent.ACTION_CANCEL) {
	    		
	    		mLongPressHandler.removeCallbacks(mLongPressed);
	    		
	    		flicLayout.setVisibility(View.GONE);
	    		flicLayout.setY(0);
	    		
	    		scrollView.setScrollEnabled(true);
	    	}
			
			// Consumes every event on the base view, so the listener keeps receiving the move and
			// up events the gesture needs.
			return true;
		}
	};
	
	/**
	 * Refreshes user flags through fillWithUserInfo, then sets the icons and the like label. For
	 * example, liked with 5 likes shows "EU E 4", liked with 1 shows "EU", and not liked with -1
	 * shows "0".
	 */
	public void updateLikesInterface() {
		
		// Update like button image
		content.fillWithUserInfo();
		
		if (content.UserLikes) {
			
			likeButton.setImageResource(R.drawable.icon_like_on);
			if (content.NumberOfLikes > 1) {
				likeTextView.setText("EU E " + (content.NumberOfLikes - 1));
			} else {
				likeTextView.setText("EU");
			}
			
		} else {
			
			likeButton.setImageResource(R.drawable.icon_like_off);
			likeTextView.setText("" + ((content.NumberOfLikes < 0) ? 0 : content.NumberOfLikes));
		}
		
		// Update dislike button image
		if (content.UserDislikes) {
			dislikeButton.setImageResource(R.drawable.icon_dislike_on);
		} else {
			dislikeButton.setImageResource(R.drawable.icon_dislike_off);
		}
	}
	
	/**
	 * Shows the collected marker only when the refreshed content has UserCollected set.
	 */
	public void updateCollectInterface() {
		
		// Update collected indicator
		content.fillWithUserInfo();

		if (content.UserCollected) {
			collectedImageView.setVisibility(View.VISIBLE);
		} else {
			collectedImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Lays the tag buttons out left to right, wrapping when a line is full. It shows the error
	 * text when details is false and the title is missing, or when details is true and there are
	 * no tags. With details false, a valid title and no tags, neither branch runs and the spinner
	 * is left as it was.
	 */
	public void updateTagsInterface(boolean details) {
		
		tagsLayout.removeAllViews();
		// Resets the layout to the error height first; only the button branch replaces this
		// height.
		tagsLayout.getLayoutParams().height = (int) Shared.context().getResources().getDimension(R.dimen.cc_detail_vod_tags_layout_error_height);
		
		if (details == false
			&& (content == null
				|| content.Title == null
				|| content.Title.equals("null"))
			|| (details
				&& (content.Tags == null
					|| content.Tags.size() == 0))) {
			
			tagsSpinner.setVisibility(View.GONE);
			tagsErrorTextView.setVisibility(View.VISIBLE);
			
		} else if (content.Tags != null && content.Tags.size() != 0) {
			
			tagsSpinner.setVisibility(View.GONE);
			
			// Create tag buttons
			
			float currentLineWidth = 0;
			float currentLineHeight = 0;
			
			int tagsLayoutWidth = (int) Shared.context().getResources().getDimension(R.dimen.cc_detail_vod_tags_layout_width);
			
			for (int i=0; i<content.Tags.size(); i++) {
				
				// Each ContentTag's Tag must be non-null; it is shown in upper case.
				String tagValue = content.Tags.get(i).Tag.toUpperCase();
				Button tagButton = new Button(Shared.context());
				tagButton.setTextColor(Color.BLACK);
				tagButton.setText(tagValue);
				tagButton.setSingleLine(true);
				tagButton.setEllipsize(TextUtils.TruncateAt.END);
				// The pixel dimension is divided by DEVICE_SCREEN_DENSITY before being passed to
				// setTextSize, whose default unit is sp.
				tagButton.setTextSize(Shared.context().getResources().getDimension(R.dimen.cc_detail_vod_tag_button_text_size) / Constants.DEVICE_SCREEN_DENSITY);
				tagButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
				tagButton.setBackgroundResource(R.drawable.tag_bk);
				RelativeLayout.LayoutParams tagButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Shared.context().getResources().getDimension(R.dimen.cc_detail_vod_tag_button_height));
				tagButton.setLayoutParams(tagButtonParams);
				// Measuring with unspecified specs gives the button's natural width, which the
				// line-wrapping step uses before the button is laid out.
				tagButton.measure(0, 0);
				int tagButtonWidth = tagButton.getMeasuredWidth();
				
				// New line
				if ((tagButtonWidth + currentLineWidth) > tagsLayoutWidth) {
					currentLineWidth = 0;
					currentLineHeight += Shared.context().getResources().getDimension(R.dimen.cc_detail_vod_tag_line_height);
				}
				
				// Adjust width if needed
				if (tagButtonWidth > tagsLayoutWidth) {
					tagButtonWidth = tagsLayoutWidth;
					tagButton.getLayoutParams().width = tagButtonWidth;
				}
				
				// Position
				tagButton.setX(currentLineWidth);
				tagButton.setY(currentLineHeight);
				// Tag
				tagButton.setTag(i);
				tagButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						ContentTag tag = content.Tags.get((Integer) v.getTag());

						// Interface
						if (ccDetailVodFragmentInterface != null) {
							ccDetailVodFragmentInterface.ContentCardOpenTag(tag);
						}
						
						// Analytics
						NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_DETAIL,
													IFGAEvent.IFGAActionType.IFGA_ACTION_TAGS,
													String.format(IFGAEvent.IFGA_LABEL_CONTENT_TAG_PRESSED, tag.Id));
					}
				});
				
				// Add view
				tagsLayout.addView(tagButton);
				
				// Update line width
				currentLineWidth += tagButtonWidth + Shared.context().getResources().getDimension(R.dimen.cc_detail_vod_tag_button_margin_right);
			}
			
			// Adjust tags layout height
			currentLineHeight += Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_line_height);
			tagsLayout.getLayoutParams().height = (int) currentLineHeight + (int) Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_line_height);
		}
	}
	
	// OnClick listener
	@Override
	public void onClick(View v) {
		
		// Calls the handler that matches the view id; other ids are ignored.
		switch (v.getId()) {
		case R.id.vodCcDetailLikeButton:
			
			likePressed(v);
			
			break;
		case R.id.vodCcDetailDislikeButton:
			
			dislikePressed(v);
			
			break;
		case R.id.vodCcDetailShowDetailsButton:
			
			showDetailsPressed(v);
			
			break;
		case R.id.vodCcDetailSendToTvButton:
			
			watchOnTvPressed(v);
			
			break;
		case R.id.vodCcDetailImdbButton:
			
			imdbPressed(v);
			
			break;
		case R.id.vodCcDetailWikipediaButton:
			
			wikipediaPressed(v);
			
			break;
		case R.id.vodCcDetailRelatedButton:
			
			relatedPressed(v);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Forwards the current content to the host and logs the like event with content.Id;
	 * updateLikesInterface does not run here.
	 */
	public void likePressed(View v) {
		
		// Interface
		if (ccDetailVodFragmentInterface != null) {
			ccDetailVodFragmentInterface.ContentCardLiked(content);
		}
		
		// Analytics
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_DETAIL,
									IFGAEvent.IFGAActionType.IFGA_ACTION_LIKE_DISLIKE,
									String.format(IFGAEvent.IFGA_LABEL_LIKE_PRESSED, content.Id));
	}
	
	/**
	 * Forwards the current content to the host and logs the dislike event with content.Id.
	 */
	public void dislikePressed(View v) {
		
		// Interface
		if (ccDetailVodFragmentInterface != null) {
			ccDetailVodFragmentInterface.ContentCardDisliked(content);
		}
		
		// Analytics
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_DETAIL,
									IFGAEvent.IFGAActionType.IFGA_ACTION_LIKE_DISLIKE,
									String.format(IFGAEvent.IFGA_LABEL_DISLIKE_PRESSED, content.Id));
	}
	
	/**
	 * Forwards the current content to the host and logs a show details on TV event.
	 */
	public void showDetailsPressed(View v) {
		
		// Interface
		if (ccDetailVodFragmentInterface != null) {
			ccDetailVodFragmentInterface.ContentCardShowDetails(content);
		}
		
		// Analytics
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_DETAIL,
									IFGAEvent.IFGAActionType.IFGA_ACTION_SHOW_DETAILS_ON_TV,
									String.format(IFGAEvent.IFGA_LABEL_SHOW_DETAILS_ON_TV, content.Id));
	}
	
	/**
	 * Forwards the current content to the host and logs a watch on TV event with the button label.
	 */
	public void watchOnTvPressed(View v) {
		
		// Interface
		if (ccDetailVodFragmentInterface != null) {
			ccDetailVodFragmentInterface.ContentCardWatchOnTv(content);
		}
		
		// Analytics
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_DETAIL,
									IFGAEvent.IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV,
									String.format(IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_BUTTON, content.Id));
	}
	
	/**
	 * Picks the IMDB URL with the same film-first priority as updateTopic, and passes null to the
	 * host when neither source has one. The event uses topic.TopicId, so topic must be set.
	 */
	public void imdbPressed(View v) {
		
		// Imdb url
		boolean hasFilmDataUrl = ((topic != null && topic.FilmData != null
									&& topic.FilmData.ImdbUrl != null
									&& topic.FilmData.ImdbUrl.equals("null") == false));
		
		boolean hasTvProgramData = ((topic != null && topic.TvProgramData != null
										&& topic.TvProgramData.ImdbUrl != null
										&& topic.TvProgramData.ImdbUrl.equals("null") == false));
		
		String imdbUrl = null;
		
		if (hasFilmDataUrl) {
			imdbUrl = topic.FilmData.ImdbUrl;
		} else if (hasTvProgramData) {
			imdbUrl = topic.TvProgramData.ImdbUrl;
		}
		
		// Interface
		if (ccDetailVodFragmentInterface != null) {
			ccDetailVodFragmentInterface.ContentCardOpenMiniBrowser(imdbUrl);
		}
		
		// Analytics
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_DETAIL,
									IFGAEvent.IFGAActionType.IFGA_ACTION_EXTERNAL_LINKS,
									String.format(IFGAEvent.IFGA_LABEL_IMDB_PRESSED, topic.TopicId));
	}
	
	/**
	 * Opens the topic's Wikipedia link through the host; topic and its TopicData must be non-null
	 * here.
	 */
	public void wikipediaPressed(View v) {
		
		// Interface
		if (ccDetailVodFragmentInterface != null) {
			ccDetailVodFragmentInterface.ContentCardOpenMiniBrowser(topic.TopicData.WikipediaLink);
		}
		
		// Analytics
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_DETAIL,
									IFGAEvent.IFGAActionType.IFGA_ACTION_EXTERNAL_LINKS,
									String.format(IFGAEvent.IFGA_LABEL_IMDB_PRESSED, topic.TopicId));
	}
	
	/**
	 * Asks the host to show every related item for the current content, and logs the event.
	 */
	public void relatedPressed(View v) {
		
		// Interface
		if (ccDetailVodFragmentInterface != null) {
			ccDetailVodFragmentInterface.ContentCardRelatedSeeAll(content);
		}
		
		// Analytics
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VOD_DETAIL,
									IFGAEvent.IFGAActionType.IFGA_ACTION_RELATED,
									String.format(IFGAEvent.IFGA_LABEL_SEE_ALL_RELATED_PRESSED, content.Id));
	}
	
	// Content template interface
	@Override
	public void ContentTemplateSelected(Content mContent) {
		
		// Interface
		if (ccDetailVodFragmentInterface != null) {
			ccDetailVodFragmentInterface.ContentCardRelatedSelected(mContent);
		}
	}

	@Override
	public void ContentTemplateSendToTv(Content mContent) {
		
		// Interface
		if (ccDetailVodFragmentInterface != null) {
			ccDetailVodFragmentInterface.ContentCardWatchOnTv(mContent);
		}
	}

	@Override
	public void ContentTemplateCollected(Content mContent) {
		// Empty
	}
	
	@Override
	public void ContentTemplateSetScrollEnabled(boolean enabled) {
		scrollView.setScrollEnabled(enabled);
	}
}

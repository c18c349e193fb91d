/*
 * Shows one content card's cast tab: a cover image, the channel logo and name, a title, a list of
 * directors and actors, and buttons for like, dislike, record and watch on TV. The hosting
 * ContentCardFragmentActivity supplies a CCCastEpgFragmentInterface in onActivityCreated, and each
 * action goes to it when it is non-null, with an analytics event logged as well. updateContent
 * feeds data in: it keeps the user flags from the previous content, loads the images once,
 * refreshes the like, collect and recording state, and rebuilds the cast list. The record label's
 * text also serves as state, which recordPressed reads to choose what to do. A long press and then
 * an upward drag on the base view slide a flic layout, and releasing it high enough sends the
 * content to the TV.
 */
package pt.nos.flic.views.contentcard.tabs;

import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_CONTENT_PERSON_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_DISLIKE_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_LIKE_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_BUTTON;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_FLIC;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_RECORDING_ORDER_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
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
import pt.nos.flic.domain.entities.ContentPerson;
import pt.nos.flic.domain.entities.ContentTag;
import pt.nos.flic.domain.entities.RecordingOrder;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.img.IFImageLoader.IFImageLoadingListener;
import pt.nos.flic.img.IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler;
import pt.nos.flic.img.IFImageLoader.TextPlaceHolderImageLoadingListenerHandler;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Common.AzoWebFont;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.contentcard.adapters.CCCastItemAdpater;

/**
 * Clicks on all four action buttons come to this fragment's onClick, which tells them apart by
 * view id.
 */
public class CCCastEpgFragment extends Fragment implements OnClickListener {
	
	/**
	 * The content now shown. updateContent replaces it, and every click handler and update method
	 * reads it.
	 */
	public Content content;
    /**
     * Rebuilt on each updateContent call. The item click listener indexes it by list position, so
     * it must be the same list that was given to the adapter.
     */
    public List<ContentPerson> actorsDirectors;
    /**
     * Filled by getRecordingOrders with the shared orders whose ScheduledRecordings contain the
     * current content's Id.
     */
    public List<RecordingOrder> recordingOrders;

	public RelativeLayout rootView;
	public RelativeLayout baseView;
    public IFScrollView scrollView;
    public ImageView placeholderImageView;
    public ImageView coverImageView;
	public ProgressBar coverSpinner;
	
	public RelativeLayout flicLayout;
	/**
	 * Kept current by the global layout listener. It reads 0 until the first layout pass, and the
	 * release threshold in flicGesture uses it.
	 */
	public int flicLayoutHeight;
	/**
	 * Y of the last touch event handled by flicGesture. MOVE events measure each drag step from
	 * it.
	 */
	public float flicStartY;
	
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
	public ListView castListView;
	
	/**
	 * Read once per instance through Shared.context(). getDimension returns float pixels, and the
	 * cast to int drops the fraction.
	 */
	public int coverWidth = (int)Shared.context().getResources().getDimension(R.dimen.cc_cast_epg_cover_view_width);
	public int coverHeight = (int)Shared.context().getResources().getDimension(R.dimen.cc_cast_epg_cover_view_height);
	public int logoImageViewHeight = (int)Shared.context().getResources().getDimension(R.dimen.cc_cast_epg_logo_image_view_height);
	
	public IFPopoverView recordingPopoverView;
	public int recordPopupWidth = (int)Shared.context().getResources().getDimension(R.dimen.record_options_layout_width);
	public int recordPopupHeight = (int)Shared.context().getResources().getDimension(R.dimen.record_options_layout_height);
	
	/**
	 * updateLikesInterface enables the like button only while this is true. It never disables the
	 * button again when the flag is false.
	 */
	public boolean receivedUserLikesInfo;
	public boolean receivedUserDislikesInfo;
	
	public CCCastEpgFragmentInterface ccCastEpgFragmentInterface;
	
	/**
	 * These two flags make the cover and the logo load at most once per fragment instance, however
	 * often updateContent runs.
	 */
	public boolean isImageLoaded = false;
	public boolean isLogoLoaded = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View catalogView = inflater.inflate(R.layout.cc_cast_epg_fragment, container, false);
		initInterface(catalogView);
		return catalogView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Listeners are set here because the buttons already exist by now, having been looked up
		// in onCreateView through initInterface.
		setListeners();
		
		// The cast assumes the host is a ContentCardFragmentActivity. Any other activity makes it
		// throw ClassCastException.
		ContentCardFragmentActivity ccFragmentActivity = (ContentCardFragmentActivity)this.getActivity();
		ccCastEpgFragmentInterface = (CCCastEpgFragmentInterface)ccFragmentActivity.getContentCardInterface();
		// Tells the host that the views and listeners are ready. It is skipped when the activity
		// supplies no interface.
		if (ccCastEpgFragmentInterface!=null)
			ccCastEpgFragmentInterface.CCCastEpgFragmentCreated();
	}
	
	@Override
	public void onStart() {
		// Logs a screen view each time the fragment starts.
		NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_EPG_CAST);
		super.onStart();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing a hidden fragment does not run onStart again, so the screen view is logged here
		// when the fragment becomes visible.
		if (!hidden)
			NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_EPG_CAST);
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Looks up every view. The action buttons start disabled and dimmed to alpha 0.4 until
	 * updateContent decides their state.
	 */
	public void initInterface(View catalogView) {
		rootView = (RelativeLayout)catalogView.findViewById(R.id.epgCcCastRoot);
		baseView = (RelativeLayout)catalogView.findViewById(R.id.epgCcCastBaseView);
		scrollView = (IFScrollView)catalogView.findViewById(R.id.epgCcCastScrollView);
		placeholderImageView = (ImageView)catalogView.findViewById(R.id.epgCcCastPlaceholderImageView);
		coverImageView = (ImageView)catalogView.findViewById(R.id.epgCcCastCoverImageView);
		coverSpinner = (ProgressBar)catalogView.findViewById(R.id.epgCcCastCoverSpinner);
		
		flicLayout = (RelativeLayout)catalogView.findViewById(R.id.epgCcCastFlicLayout);
		ViewTreeObserver observer = flicLayout.getViewTreeObserver(); 
		// The listener is never removed, so it runs on every layout pass and keeps
		// flicLayoutHeight in step with any change of size.
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() {
		    	flicLayoutHeight = flicLayout.getHeight();
		    }
		});
		
		collectedImageView = (ImageView)catalogView.findViewById(R.id.epgCcCastCollectedImageView);
		
		likeButton = (ImageButton)catalogView.findViewById(R.id.epgCcCastLikeButton);
		likeButton.setEnabled(false);
		likeButton.setAlpha(0.4F);
		likeTextView = (TextView)catalogView.findViewById(R.id.epgCcCastLikeTextView);
		likeTextView.setTypeface(Common.getFont(Shared.context(), AzoWebFont.AZO_WEB_REGULAR));
		likeTextView.setAlpha(0.4F);
		
		dislikeButton = (ImageButton)catalogView.findViewById(R.id.epgCcCastDislikeButton);
		dislikeButton.setEnabled(false);
		dislikeButton.setAlpha(0.4F);
		dislikeTextView = (TextView)catalogView.findViewById(R.id.epgCcCastDislikeTextView);
		dislikeTextView.setTypeface(Common.getFont(Shared.context(), AzoWebFont.AZO_WEB_REGULAR));
		dislikeTextView.setAlpha(0.4F);
		
		recordButton = (ImageButton)catalogView.findViewById(R.id.epgCcCastRecordButton);
		recordButton.setEnabled(false);
		recordButton.setAlpha(0.4F);
		// Unlike the other action labels, the record label is not dimmed here. Its text is set
		// later by updateRecordingInterface.
		recordTextView = (TextView)catalogView.findViewById(R.id.epgCcCastRecordTextView);
		recordTextView.setTypeface(Common.getFont(Shared.context(), AzoWebFont.AZO_WEB_REGULAR));
		
		watchOnTvButton = (ImageButton)catalogView.findViewById(R.id.epgCcCastSendToTvButton);
		watchOnTvButton.setEnabled(false);
		watchOnTvButton.setAlpha(0.4F);
		watchOnTvTextView = (TextView)catalogView.findViewById(R.id.epgCcCastSendToTvTextView);
		watchOnTvTextView.setTypeface(Common.getFont(Shared.context(), AzoWebFont.AZO_WEB_REGULAR));
		watchOnTvTextView.setAlpha(0.4F);
		
		logoTextView = (TextView)catalogView.findViewById(R.id.epgCcCastLogoTextView);
		logoTextView.setTypeface(Common.getFont(Shared.context(), AzoWebFont.AZO_WEB_REGULAR));
		
		logoImageView = (ImageView)catalogView.findViewById(R.id.epgCcCastLogoImageView);
		
		titleTextView = (TextView)catalogView.findViewById(R.id.epgCcCastTitleTextView);
		titleTextView.setTypeface(Common.getFont(Shared.context(), AzoWebFont.AZO_WEB_REGULAR));
		castListView = (ListView)catalogView.findViewById(R.id.epgCcCastListView);
	}
	
	public void setListeners() {
		likeButton.setOnClickListener(this);
		dislikeButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		watchOnTvButton.setOnClickListener(this);
	}
	
	/**
	 * A null argument keeps the current content and only refreshes the views from it.
	 */
	public void updateContent(Content mContent) {
		
		if (mContent!=null) {
			// carry the user information over from the previous content
			if (content!=null) {
				// The new object takes over the collected, like and dislike flags, so the user's
				// state is not lost when fresher content data arrives.
				mContent.UserCollected = content.UserCollected;
				mContent.UserLikes = content.UserLikes;
				mContent.UserDislikes = content.UserDislikes;
			}
			content = mContent;
		}
		
		// The cover is requested only on the first call. Later calls with other content keep the
		// first cover.
		if (!isImageLoaded) {
			
			if (content!=null && content.ImageUrl!=null) {
				
				// The image URL is sized to the cover view's pixel size before loading. The
				// handler passed in is given the spinner and the placeholder.
				String imageUrl = Common.mageResize(content.ImageUrl, coverWidth, coverHeight);
				IFImageLoader.loadImage(imageUrl, coverImageView, new IFImageLoadingListener(
						new ProgressBarPlaceHolderImageLoadingListenerHandler(coverSpinner, placeholderImageView)));
			}
			else {
				// With no image URL, the placeholder is shown and the spinner hidden in place of a
				// load.
				Common.log("No image for content: "+content.Id+" | "+content.Title, Constants.LOG_TAG_WARNING);
				placeholderImageView.setVisibility(View.VISIBLE);
				coverSpinner.setVisibility(View.GONE);
			}
			
			// The flag is set in both branches, so a content without an image is not retried on
			// later calls.
			isImageLoaded = true;
		}
		
		updateLikesInterface();
		updateCollectInterface();
		updateRecordingInterface(null);

		// Sending to TV needs all three: the content exists, it is playable, and the token reports
		// a home gateway. The same test sets the alpha of the button and of its label.
		watchOnTvButton.setEnabled(content!=null && content.IsPlayable && Shared.tokenInfo().HomeGateway);
		watchOnTvButton.setAlpha(content!=null && content.IsPlayable && Shared.tokenInfo().HomeGateway ? 1.0F : 0.4F);
		watchOnTvTextView.setAlpha(content!=null && content.IsPlayable && Shared.tokenInfo().HomeGateway ? 1.0F : 0.4F);

		// The drag gesture is attached only while sending to TV is allowed.
		if (watchOnTvButton.isEnabled())
			baseView.setOnTouchListener(flicGesture);
			
		// The literal string "null" counts as a missing value here, the same as a Java null.
		if (content!=null && content.Channel!=null && content.Channel.Name!=null && !content.Channel.Name.equals("null"))
			logoTextView.setText(content.Channel.Name);
		
		if (!isLogoLoaded) {
		
			if (content!=null && content.Channel!=null && content.Channel.ImageUrl!=null && !content.Channel.ImageUrl.equals("null")) {
				// A width of -1 is passed together with the logo's height. The handler is given
				// logoTextView, which already holds the channel name.
				String imageUrl = Common.mageResizeInvertedLogo(content.Channel.ImageUrl, -1, logoImageViewHeight);
				IFImageLoader.loadImage(imageUrl, logoImageView, new IFImageLoadingListener(
						new TextPlaceHolderImageLoadingListenerHandler(logoTextView),false));
			}
		
			// Set even when there is no logo URL, so the logo is never tried again for this
			// instance.
			isLogoLoaded = true;
		}
		
	    titleTextView.setText(content.Title!=null && !content.Title.equals("null") ? content.Title : "");
	    
	    // A new list is built on each call: directors first, then actors. Role is written on the
	    // ContentPerson objects themselves, so the content's own lists change too. With 2
	    // directors and 3 actors, positions 0–1 get "Realizador" and positions 2–4 get
	    // "Ator/Atriz".
	    actorsDirectors = new ArrayList<ContentPerson>();
	    
	    if (content!=null && content.Directors!=null && content.Directors.size()>0) {
			for (ContentPerson cp : content.Directors) {
				cp.Role = "Realizador";
				actorsDirectors.add(cp);
			}
		}
		if (content!=null && content.Actors!=null && content.Actors.size()>0) {
			for (ContentPerson cp : content.Actors) {
				cp.Role = "Ator/Atriz";
				actorsDirectors.add(cp);
			}
		}
		
		CCCastItemAdpater ccCastItemAdpater = new CCCastItemAdpater(Shared.context(), actorsDirectors);
		castListView.setAdapter(ccCastItemAdpater);
		// A tap opens a tag only when the person has a TopicId that is neither null nor "null".
		// The tag is built from that TopicId and the person's Name.
		castListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContentPerson contentPerson = actorsDirectors.get(position);
				if (contentPerson!=null && contentPerson.TopicId!=null && !contentPerson.TopicId.equals("null")) {
					ContentTag contentTag = new ContentTag();
					contentTag.TopicId = contentPerson.TopicId;
					contentTag.Tag = contentPerson.Name;
					if (ccCastEpgFragmentInterface!=null)
						ccCastEpgFragmentInterface.ContentCardOpenTag(contentTag);
					NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_CAST, IFGAActionType.IFGA_ACTION_CONTENT_PERSON, String.format(IFGA_LABEL_CONTENT_PERSON_PRESSED, contentPerson.TopicId));
				}				
			}
		});
		
		// size the list so that all items fit without scrolling
		castListView.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.cc_cast_item_height)*actorsDirectors.size()
				+(castListView.getDividerHeight()*Math.max(0, actorsDirectors.size()-1))
				+castListView.getPaddingTop()+castListView.getPaddingBottom()+(int)Shared.context().getResources().getDimension(R.dimen.cc_cast_epg_cast_list_view_margin_bottom);
		// Makes the new height computed above take effect. For 5 items of height h with divider d,
		// the list gets 5h + 4d plus padding and the bottom margin. An empty list gets max(0, -1)
		// = 0 dividers, so only padding and margin remain.
		castListView.requestLayout();
	}
	
	/**
	 * Calls fillWithUserInfo before reading the user flags, so the icons and label follow them. If
	 * the user likes the content and NumberOfLikes is 5, the label reads "EU E 4"; with 1 it reads
	 * "EU". If the user does not like it, a negative count shows as 0.
	 */
	public void updateLikesInterface() {
		
		if (content!=null) {

			content.fillWithUserInfo();
			
			if (receivedUserLikesInfo) {
				likeButton.setEnabled(true);
				likeButton.setAlpha(1.0F);
				likeTextView.setAlpha(1.0F);
			}
			
			if (receivedUserDislikesInfo) {
				dislikeButton.setEnabled(true);
				dislikeButton.setAlpha(1.0F);
				dislikeTextView.setAlpha(1.0F);
			}
			//TODO:Alterar o EU para a key do botao
			if (content.UserLikes) {
				likeButton.setImageResource(R.drawable.icon_like_on);
				if (content.NumberOfLikes>1)
					likeTextView.setText("EU E "+(content.NumberOfLikes-1));
				else
					likeTextView.setText("EU");
			}
			else {
				likeButton.setImageResource(R.drawable.icon_like_off);
				likeTextView.setText(""+(content.NumberOfLikes<0?0:content.NumberOfLikes));
			}
			
			if (content.UserDislikes)
				dislikeButton.setImageResource(R.drawable.icon_dislike_on);
			else
				dislikeButton.setImageResource(R.drawable.icon_dislike_off);
		}
	}
	
	/**
	 * Shows the collected marker only when UserCollected is true after fillWithUserInfo has run.
	 */
	public void updateCollectInterface() {
		content.fillWithUserInfo();
		if (content.UserCollected)
			collectedImageView.setVisibility(View.VISIBLE);
		else
			collectedImageView.setVisibility(View.GONE);
	}
	
	/**
	 * A non-null recordText sets the label, and the icon to match, first. The block below then
	 * overwrites both unless the user and NPVRData exist with IsEnabled false. Only in that case
	 * does the passed text stay, and the button keeps its previous enabled state.
	 */
	public void updateRecordingInterface(String recordText) {
		
		if (recordText!=null) {
			if (recordText.equals("CANCELAR"))
				recordButton.setImageResource(R.drawable.cancel_recording);
			else
				recordButton.setImageResource(R.drawable.icon_record_off);
			recordTextView.setText(recordText);
		}
		
		// The orders are recomputed before the decision, so the state reflects the shared list as
		// it is now.
		getRecordingOrders();
		if (Shared.user()==null || Shared.user().NPVRData==null || (Shared.user()!=null && Shared.user().NPVRData!=null && Shared.user().NPVRData.IsEnabled)) {		
			// Any existing order for this content makes the button a "CANCELAR" action.
			if (recordingOrders.size()>0) {
				recordButton.setImageResource(R.drawable.cancel_recording);
				recordTextView.setText("CANCELAR");
				recordButton.setEnabled(true);
				recordButton.setAlpha(1.0F);
			}
			else {
				recordButton.setImageResource(R.drawable.icon_record_off);
				// With no order, an event whose end is still in the future gets "GRAVAR". An ended
				// event, or missing EpgEventData, gets "MANTER", which is enabled only for
				// playable content. A non-playable one keeps its previous enabled state.
				if (content.EpgEventData != null && content.EpgEventData.UtcDateTimeEnd.after(GregorianCalendar.getInstance().getTime())) {
					recordTextView.setText("GRAVAR");
					recordButton.setEnabled(true);
					recordButton.setAlpha(1.0F);
				}
				else {
					recordTextView.setText("MANTER");
					if (content.IsPlayable) {
						recordButton.setEnabled(true);
						recordButton.setAlpha(1.0F);
					}
				}
			}
		}
	}
	
	/**
	 * Starts a new list on each call and adds each shared recording order whose
	 * ScheduledRecordings contain the current content's Id.
	 */
	public void getRecordingOrders() {
		recordingOrders = new ArrayList<RecordingOrder>();
		for (RecordingOrder recordingOrder : Shared.recordingOrders())
			if (recordingOrder.ScheduledRecordings.contains(content.Id))
				recordingOrders.add(recordingOrder);
	}
	
	/**
	 * Any id not listed is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.epgCcCastLikeButton:
				likePressed(v);
				break;
			case R.id.epgCcCastDislikeButton:
				dislikePressed(v);
				break;
			case R.id.epgCcCastRecordButton:
				recordPressed(v);
				break;
			case R.id.epgCcCastSendToTvButton:
				watchOnTvPressed(v);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Only the host is told and the event logged. The like display changes only when
	 * updateLikesInterface runs again.
	 */
	public void likePressed(View v) {
		
		if (ccCastEpgFragmentInterface!=null)
			ccCastEpgFragmentInterface.ContentCardLiked(content);
		
		NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_CAST, IFGAActionType.IFGA_ACTION_LIKE_DISLIKE, String.format(IFGA_LABEL_LIKE_PRESSED, content.Id));
	}
	
	public void dislikePressed(View v) {

		if (ccCastEpgFragmentInterface!=null)
			ccCastEpgFragmentInterface.ContentCardDisliked(content);
		
		NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_CAST, IFGAActionType.IFGA_ACTION_LIKE_DISLIKE, String.format(IFGA_LABEL_DISLIKE_PRESSED, content.Id));
	}
	
	/**
	 * Picks one of three paths. A "CANCELAR" label removes an order. An event that is not a
	 * numbered series episode records just this episode. Everything else opens a popover of series
	 * options.
	 */
	public void recordPressed(View v) {
		
		// recompute every time
		getRecordingOrders();
		
		NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_CAST, IFGAActionType.IFGA_ACTION_RECORDING, String.format(IFGA_LABEL_RECORDING_ORDER_PRESSED, content.Id));
		
		// Only the first matching order is removed, even if several match. The label then falls
		// back by end time, as in updateRecordingInterface.
		if (recordTextView.getText().toString().equals("CANCELAR")) {
			
			RecordingOrder recordingOrder = null;
			if (recordingOrders!=null && recordingOrders.size()>0)
				recordingOrder = recordingOrders.get(0);
			
			if (recordingOrder!=null && ccCastEpgFragmentInterface!=null)
				ccCastEpgFragmentInterface.ContentCardRemoveRecord(recordingOrder);
			
			recordButton.setImageResource(R.drawable.icon_record_off);
			if (content.EpgEventData != null && content.EpgEventData.UtcDateTimeEnd.after(GregorianCalendar.getInstance().getTime()))
				recordTextView.setText("GRAVAR");
			else
				recordTextView.setText("MANTER");
		}
		else if (content.EpgEventData != null && (content.EpgEventData.SeriesId==0 || content.EpgEventData.Episode ==0)) {
			
			// Any label other than "GRAVAR" or "MANTER", such as text passed to
			// updateRecordingInterface, is handled as a cancel.
			if (!recordTextView.getText().toString().equals("GRAVAR") && !recordTextView.getText().toString().equals("MANTER")) {
				
				RecordingOrder recordingOrder = null;
				if (recordingOrders!=null && recordingOrders.size()>0)
					recordingOrder = recordingOrders.get(0);
				
				if (recordingOrder!=null && ccCastEpgFragmentInterface!=null)
					ccCastEpgFragmentInterface.ContentCardRemoveRecord(recordingOrder);
				
				recordButton.setImageResource(R.drawable.icon_record_off);
				if (content.EpgEventData != null && content.EpgEventData.UtcDateTimeEnd.after(GregorianCalendar.getInstance().getTime()))
					recordTextView.setText("GRAVAR");
				else
					recordTextView.setText("MANTER");
			}
			else {
				// The label switches to "CANCELAR" even when there is no interface to add the
				// order.
				if (ccCastEpgFragmentInterface!=null)
					ccCastEpgFragmentInterface.ContentCardAddRecord(content, Constants.RECORDING_ORDER_EPISODE);

				recordButton.setImageResource(R.drawable.cancel_recording);
				recordTextView.setText("CANCELAR");
			}
		}
		else {
			
			// A new popover is built on each press. Each of its four buttons dismisses it, asks
			// the host for its own order type, switches the label to "CANCELAR" only when the
			// interface exists, and logs the season event.
			recordingPopoverView = new IFPopoverView(Shared.context(), R.layout.record_options_layout);
			recordingPopoverView.setContentSizeForViewInPopover(new Point(recordPopupWidth, recordPopupHeight));
			recordingPopoverView.setPopoverBackgroundDrawable(R.drawable.record_options_popup);
		    
			Button thisEpisodeButton = (Button)recordingPopoverView.popoverInflatedView.findViewById(R.id.recordThisEpisodeButton);
		    thisEpisodeButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	recordingPopoverView.dismissPopover(true);
	            	if (ccCastEpgFragmentInterface!=null) {
	    				ccCastEpgFragmentInterface.ContentCardAddRecord(content, Constants.RECORDING_ORDER_EPISODE);
	    				recordButton.setImageResource(R.drawable.cancel_recording);
	    				recordTextView.setText("CANCELAR");
	            	}
	            	NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_CAST, IFGAActionType.IFGA_ACTION_RECORDING, String.format(IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED, content.Id));
	            }
	        });
		    
		    Button futureEpisodesButton = (Button)recordingPopoverView.popoverInflatedView.findViewById(R.id.recordFutureEpisodesButton);
		    futureEpisodesButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	recordingPopoverView.dismissPopover(true);
	            	if (ccCastEpgFragmentInterface!=null) {
	    				ccCastEpgFragmentInterface.ContentCardAddRecord(content, Constants.RECORDING_ORDER_SEASON_FUTURE_EPISODES);
	    				recordButton.setImageResource(R.drawable.cancel_recording);
	    				recordTextView.setText("CANCELAR");
	            	}
	            	NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_CAST, IFGAActionType.IFGA_ACTION_RECORDING, String.format(IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED, content.Id));
	            }
	        });
		    
		    Button thisSeasonEpisodesButton = (Button)recordingPopoverView.popoverInflatedView.findViewById(R.id.recordThisSeasonEpisodesButton);
		    thisSeasonEpisodesButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	recordingPopoverView.dismissPopover(true);
	            	if (ccCastEpgFragmentInterface!=null) {
	    				ccCastEpgFragmentInterface.ContentCardAddRecord(content, Constants.RECORDING_ORDER_SEASON_EPISODES);
	    				recordButton.setImageResource(R.drawable.cancel_recording);
	    				recordTextView.setText("CANCELAR");
	            	}
	            	NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_CAST, IFGAActionType.IFGA_ACTION_RECORDING, String.format(IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED, content.Id));
	            }
	        });
		    
		    Button allEpisodesButton = (Button)recordingPopoverView.popoverInflatedView.findViewById(R.id.recordAllEpisodesButton);
		    allEpisodesButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	recordingPopoverView.dismissPopover(true);
	            	if (ccCastEpgFragmentInterface!=null) {
	    				ccCastEpgFragmentInterface.ContentCardAddRecord(content, Constants.RECORDING_ORDER_ALL_SEASON_EPISODES);
	    				recordButton.setImageResource(R.drawable.cancel_recording);
	    				recordTextView.setText("CANCELAR");
	            	}
	            	NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_CAST, IFGAActionType.IFGA_ACTION_RECORDING, String.format(IFGA_LABEL_RECORDING_ORDER_SEASON_PRESSED, content.Id));
	            }
	        });
			
		    // The popover is placed from the pressed button's frame inside rootView.
		    recordingPopoverView.showPopoverFromRectInViewGroup(rootView, IFPopoverView.getFrameForView(v), 2, false, -1, -1, 0, true);
		}
	}
	
	/**
	 * Sends the current content to the host and logs the button variant of the play-on-TV event.
	 * The flic gesture logs the flic variant.
	 */
	public void watchOnTvPressed(View v) {

		if (ccCastEpgFragmentInterface!=null)
			ccCastEpgFragmentInterface.ContentCardWatchOnTv(content);
		
		NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_CAST, IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV, String.format(IFGA_LABEL_PLAY_CONTENT_ON_TV_BUTTON, content.Id));
	}

	/**
	 * Created with the fragment on the thread that builds it, and used to run mLongPressed after a
	 * delay.
	 */
	public final Handler mLongPressHandler = new Handler();
	/**
	 * Runs after a 1000 ms hold. It turns off scrolling so that later moves drag the flic layout
	 * instead of the scroll view, then shows the layout.
	 */
	public Runnable mLongPressed = new Runnable() { 
	    public void run() { 
	    	scrollView.setScrollEnabled(false);
	    	flicLayout.setVisibility(View.VISIBLE);
	    }   
	};
    public OnTouchListener flicGesture = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {			
        	
    		// Records where the press started and schedules the long-press reveal.
    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
				flicStartY = event.getY();
				mLongPressHandler.postDelayed(mLongPressed, 1000);
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// dy is positive when the finger moves up. A start at 500 and a move to 480 give
				// dy = 20.
				float dy = flicStartY-event.getY();
				
				// Moving up by more than 1 px before the reveal fires cancels it, so only a hold
				// without upward motion shows the layout.
				if (flicLayout.getVisibility()!=View.VISIBLE && dy>1) {
					mLongPressHandler.removeCallbacks(mLongPressed);
					flicLayout.setVisibility(View.GONE);
					flicLayout.setY(0);
				}
				
				if (flicLayout.getVisibility()==View.VISIBLE) {
					
					// While shown, the layout follows the finger step by step, and newY < 0 keeps
					// it from going below its rest position. From Y 0, dy 20 gives -20; a later dy
					// of -30 would give 10, which is not applied.
					float newY = flicLayout.getY()-dy;
					
					if (newY<0)
						flicLayout.setY(newY);
					
					// The start point is reset after each move, so the next dy is only that step's
					// movement.
					flicStartY = event.getY();
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				mLongPressHandler.removeCallbacks(mLongPressed);
				
	    		// The release counts as a flic when the layout has risen more than a third of its
	    		// height. With a height of 300, Y must be below -100.
	    		if (flicLayout.getY() < -(flicLayoutHeight/3)) {

	    			// Slides the layout fully up over 300 ms. When the animation ends, the layout
	    			// is hidden and its Y reset to 0, so the next reveal starts from rest.
	    			ObjectAnimator objAnim = ObjectAnimator.ofFloat(flicLayout, "translationY", flicLayoutHeight*-1); // px
					AnimatorSet animSet = new AnimatorSet();
					animSet.play(objAnim);
					animSet.setDuration(300);
					animSet.addListener(new AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {}
						@Override
						public void onAnimationRepeat(Animator animation) {}
						@Override
						public void onAnimationEnd(Animator animation) {
							flicLayout.setVisibility(View.GONE);
							flicLayout.setY(0);
						}
						@Override
						public void onAnimationCancel(Animator animation) {}
					});
					animSet.start();
	    			
	    			// The host is told as soon as the finger lifts, without waiting for the
	    			// animation.
	    			if (ccCastEpgFragmentInterface!=null)
	    				ccCastEpgFragmentInterface.ContentCardWatchOnTv(content);
	    			
	    			NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_EPG_CAST, IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV, String.format(IFGA_LABEL_PLAY_CONTENT_ON_TV_FLIC, content.Id));
	    		}
	    		else {
	    			// A short drag snaps the layout back at once, with no send.
	    			flicLayout.setVisibility(View.GONE);
	    			flicLayout.setY(0);
	    		}
	    		
	    		// Scrolling comes back on every release, flic or not.
	    		scrollView.setScrollEnabled(true);
			}
			// A cancelled gesture resets everything like a short release, with no send.
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				mLongPressHandler.removeCallbacks(mLongPressed);
				flicLayout.setVisibility(View.GONE);
				flicLayout.setY(0);
				scrollView.setScrollEnabled(true);
			}
        	
        	// Returning true consumes the DOWN event, which is what lets this listener receive the
        	// MOVE and UP events that follow.
        	return true;
        }
    };
}

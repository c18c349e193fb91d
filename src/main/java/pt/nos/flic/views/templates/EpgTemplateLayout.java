package pt.nos.flic.views.templates;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.GregorianCalendar;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.frontend.ContentItem;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;

/**
 * EPG Template layout controller.
 * 
 */
public class EpgTemplateLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * The base view.
	 */
	public RelativeLayout baseView;

	/**
	 * The title text view.
	 */
	public TextView titleTextView;

	/**
	 * The cover image view.
	 */
	public ImageView coverImageView;
	
	/**
	 * The placeholder image view.
	 */
	public ImageView placeholderImageView;
	
	/**
	 * The mask image view.
	 */
	public ImageView maskImageView;
	
	/**
	 * The hour text view.
	 */
	public TextView hourTextView;

	/**
	 * The 'now' text view.
	 */
	public TextView nowTextView;

	/**
	 * The cover spinner progress bar.
	 */
	public ProgressBar coverSpinner;

	/**
	 * The send to TV button.
	 */
	public ImageButton sendToTvButton;

	/**
	 * The collected image view.
	 */
	public ImageView collectedImageView;

	/**
	 * The collect button.
	 */
	public ImageButton collectButton;

	/**
	 * The cover width.
	 */
	public int coverWidth = (int)Shared.context().getResources().getDimension(R.dimen.epg_cover_image_view_width);

	/**
	 * The cover height.
	 */
	public int coverHeight = (int)Shared.context().getResources().getDimension(R.dimen.epg_cover_image_view_height);

	/**
	 * The content.
	 */
	public Content content;

	/**
	 * The content cover url.
	 */
	public String contentCoverUrl;

	/**
	 * Checks if the cover image is already loaded.
	 */
	public boolean isImageLoaded = false;

	/**
	 * The flic layout.
	 */
	public RelativeLayout flicLayout;

	/**
	 * The flic layout height.
	 */
	public int flicLayoutHeight;

	/**
	 * Rectangle to check hit point.
	 */
	public Rect hitRect = new Rect();
	
	/**
	 * The onStart Y position of the flic action.
	 */
	public float flicStartY;

	/**
	 * Long press handler.
	 */
	public final Handler mLongPressHandler = new Handler();

	/**
	 * The content template layout interface.
	 */
	public ContentTemplateLayoutInterface contentTemplateLayoutInterface;

	/**
	 * Flic gesture event.
	 */
	public OnTouchListener flicGesture = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the event, so baseView's click listener does not fire. Only
			// an ACTION_UP that arrives while the flic layout is visible returns true; a plain tap
			// still counts as a click.
			float newY = 0;
			boolean returnNoClick = false;

			// Start flic gesture
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				flicStartY = event.getY();
				// If the finger stays down for 1000 ms, mLongPressed shows the flic layout and
				// turns off scrolling. The ACTION_UP and ACTION_CANCEL branches remove it when the
				// touch ends earlier.
				mLongPressHandler.postDelayed(mLongPressed, 1000);
			}

			// Flic gesture
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Screen Y grows downward, so dx is positive when the finger moves up.
				float dx = flicStartY - event.getY();

				// Cancel the pending long press if the finger moves up before the flic layout is shown
				if (flicLayout.getVisibility() != View.VISIBLE && dx > 1) {
					mLongPressHandler.removeCallbacks(mLongPressed);
					flicLayout.setVisibility(View.GONE);
					flicLayout.setY(0);
				}

				// Check if the flic gesture is active
				if (flicLayout.getVisibility() == View.VISIBLE) {
					// The layout only follows upward movement. Keeping newY below 0 stops it from
					// sliding under its resting position.
					newY = flicLayout.getY() - dx;

					if (newY < 0) {
						flicLayout.setY(newY);
					}

					// The start point is reset on every move, so dx is the change since the last
					// event, not since ACTION_DOWN.
					flicStartY = event.getY();
				}
			}

			// Touch up
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Check if the flic gesture is up
				if (flicLayout.getVisibility() == View.VISIBLE) {
					returnNoClick = true;
				}

				// Disable long press
				mLongPressHandler.removeCallbacks(mLongPressed);

				// Check if I should send the content
				if (flicLayout.getY() < -(flicLayoutHeight / 3)) {
					// Trigger send flic
					ObjectAnimator objAnim = ObjectAnimator.ofFloat(flicLayout, "translationY", new float[] { -flicLayoutHeight });

					AnimatorSet animSet = new AnimatorSet();
					animSet.play(objAnim);
					animSet.setDuration(300);
					animSet.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							flicLayout.setVisibility(View.GONE);
							flicLayout.setY(0);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});

					animSet.start();
					// The send is triggered at once, without waiting for the animation to finish.
					sendToTv();

					// Analytics failures are swallowed so they cannot break the touch handling.
					try {
						NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_EPG_CARD,
								IFGAEvent.IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV,
								String.format(IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_FLIC, content.Id));
					}
					catch (Exception ex) {
					}
				}
				else {
					// Reset position
					flicLayout.setVisibility(View.GONE);
					flicLayout.setY(0);
				}

				// Scrolling is turned back on at every ACTION_UP, whether or not the long press
				// fired.
				if (contentTemplateLayoutInterface != null) {
					contentTemplateLayoutInterface.ContentTemplateSetScrollEnabled(true);
				}
			}

			// Cancel event
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				mLongPressHandler.removeCallbacks(mLongPressed);
				flicLayout.setVisibility(View.GONE);
				flicLayout.setY(0);

				if (contentTemplateLayoutInterface != null) {
					contentTemplateLayoutInterface.ContentTemplateSetScrollEnabled(true);
				}
			}

			return returnNoClick;
		}
	};

	/**
	 * Runnable to start the flic gesture on long press.
	 */
	public Runnable mLongPressed = new Runnable() {
		@Override
		public void run() {
			// Scrolling is turned off so the parent does not take the vertical drag that moves the
			// flic layout.
			if (contentTemplateLayoutInterface != null) {
				contentTemplateLayoutInterface.ContentTemplateSetScrollEnabled(false);
			}
			flicLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Default constructor. Initializes EPG template layout controller.
	 * 
	 * @param context
	 *            The application context.
	 */
	public EpgTemplateLayout(Context context) {
		// The layout is inflated before initInterface, which looks up its children, and
		// initInterface runs before setListeners, which uses the views it assigns.
		super(context);

		// Initialize layout
		LayoutInflater.from(context).inflate(R.layout.epg_template_layout, this);

		initInterface();
		setListeners();
	}

	/**
	 * Init template interface.
	 */
	public void initInterface() {
		baseView = (RelativeLayout) findViewById(R.id.epgBaseView);
		titleTextView = (TextView) findViewById(R.id.epgTitleTextView);
		titleTextView.setTypeface(Common.getFont(getContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
		placeholderImageView = (ImageView) findViewById(R.id.epgPlaceholderImageView);
		coverImageView = (ImageView) findViewById(R.id.epgCoverImageView);
		maskImageView = (ImageView) findViewById(R.id.epgCoverMaskImageView);
		hourTextView = (TextView) findViewById(R.id.epgCoverHourTextView);
		hourTextView.setTypeface(Common.getFont(getContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
		nowTextView = (TextView) findViewById(R.id.epgCoverNowTextView);
		nowTextView.setTypeface(Common.getFont(getContext(), Common.AzoWebFont.AZO_WEB_MEDIUM));
		sendToTvButton = (ImageButton) findViewById(R.id.epgSendToTvButton);
		collectedImageView = (ImageView) findViewById(R.id.epgCollectedImageView);
		collectButton = (ImageButton) findViewById(R.id.epgCollectButton);
		coverSpinner = (ProgressBar) findViewById(R.id.epgCoverSpinner);
		flicLayout = (RelativeLayout) findViewById(R.id.epgFlicLayout);
		
		// flicLayoutHeight stays 0 until the first layout pass. The listener is never removed, so
		// the height is read again on every layout.
		ViewTreeObserver observer = flicLayout.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				flicLayoutHeight = flicLayout.getHeight();
			}
		});
	}

	/**
	 * Set cell listeners.
	 */
	public void setListeners() {
		baseView.setOnClickListener(this);
		sendToTvButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
	}

	/**
	 * Update content.
	 * 
	 * @param contentId
	 *            The content id to update it from.
	 * @param loadCover
	 *            Load the cover for this content.
	 */
	public void updateContent(String contentId, boolean loadCover) {
		// Get content
		content = Content.getContentById(contentId);

		if (content != null) {
			// The literal string "null" counts as no URL. Either the content image or the channel
			// image is enough to build a cover URL.
			if ((content.ImageUrl != null && !content.ImageUrl.equals("null")) || (content.Channel.ImageUrl != null && !content.Channel.ImageUrl.equals("null"))) {
				contentCoverUrl = Common.mageEpgCover(content.ImageUrl, coverWidth, coverHeight, content.Channel.ImageUrl, content.Channel.Name);
			}

			updateContentInterface(loadCover);
		}
	}

	/**
	 * Update content.
	 * 
	 * @param mContentItem
	 *            The content item to update it from.
	 * @param loadCover
	 *            Load the cover for this content.
	 * @param nowIndication
	 *            Show now indication.
	 */
	public void updateContentItem(ContentItem mContentItem, boolean loadCover, boolean nowIndication) {
		content = new Content(mContentItem);

		if (content != null) {
			// Cover image
			if (content.ImageUrl != null && !content.ImageUrl.equals("null")) {
				contentCoverUrl = Common.mageResize(content.ImageUrl, coverWidth, coverHeight);
			}
			else {
				contentCoverUrl = null;
			}

			updateContentInterface(loadCover);
			
			// Show mask and hour
			maskImageView.setVisibility(View.VISIBLE);
			hourTextView.setText(Common.guideDisplayHour(mContentItem.EpgEventData.UtcDateTimeStart));
			hourTextView.setVisibility(View.VISIBLE);
			
			// Check if is now indication
			nowTextView.setVisibility(View.GONE);
			if (nowIndication) {
				Date nowDate = GregorianCalendar.getInstance().getTime();
				
				if (mContentItem.EpgEventData.UtcDateTimeStart.before(nowDate) && mContentItem.EpgEventData.UtcDateTimeEnd.after(nowDate)) {
					nowTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Update content information.
	 * 
	 * @param loadCover
	 *            Load cover image.
	 */
	public void updateContentInterface(boolean loadCover) {
		String msg = content.Title + " " + Common.epgDisplaySeasonAndEpisode(content.EpgEventData.Season, content.EpgEventData.Episode);
		titleTextView.setText(msg);
		updateCollectInterface();

		if (loadCover) {
			loadCoverImage();
		}

		// Check if is the sendToTv
		sendToTvButton.setEnabled((content.IsPlayable && Shared.tokenInfo().HomeGateway));
		// A disabled button is dimmed to 20% opacity.
		sendToTvButton.setAlpha(sendToTvButton.isEnabled() ? 1 : 0.2f);

		if (sendToTvButton.isEnabled()) {
			// The flic gesture is attached only when sending to TV is allowed.
			baseView.setOnTouchListener(flicGesture);
		}
		else {
			baseView.setOnTouchListener(null);
		}
	}

	/**
	 * Load cover image.
	 */
	public void loadCoverImage() {
		// isImageLoaded is also set when there is no URL, so the placeholder path counts as
		// loaded. Only releaseCoverImage clears it and allows a new load.
		if (!isImageLoaded) {
			// Download cover
			if (contentCoverUrl != null) {
				IFImageLoader.loadImage(contentCoverUrl, coverImageView, new IFImageLoader.IFImageLoadingListener(
						new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(coverSpinner, placeholderImageView)));
			}
			else {
				// Show placeholder, don't present content url is null
				placeholderImageView.setVisibility(View.VISIBLE);
				coverSpinner.setVisibility(View.GONE);
			}
			
			isImageLoaded = true;
		}
	}

	/**
	 * Release cover image.
	 */
	public void releaseCoverImage() {
		placeholderImageView.setVisibility(View.VISIBLE);
		coverImageView.setImageBitmap(null);
		isImageLoaded = false;
	}

	/**
	 * Update collect interface.
	 */
	public void updateCollectInterface() {
		// UserCollected is refreshed from the user's data before the button state is chosen.
		content.fillWithUserInfo();

		if (content.UserCollected) {
			// parseColor reads #AARRGGBB here, so the first two hex digits are the alpha.
			collectButton.setBackgroundColor(Color.parseColor("#50323e43"));
			collectButton.setImageResource(R.drawable.collect_minus);
			collectedImageView.setVisibility(View.VISIBLE);
		}
		else {
			collectButton.setBackgroundColor(Color.parseColor("#40ff893d"));
			collectButton.setImageResource(R.drawable.collect_plus);
			collectedImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Send to TV.
	 */
	public void sendToTv() {
		// When Shared.canExecuteFlic() is true, the content is also selected before it is sent.
		if (Shared.canExecuteFlic() && contentTemplateLayoutInterface != null) {
			contentTemplateLayoutInterface.ContentTemplateSelected(content);
		}

		if (contentTemplateLayoutInterface != null) {
			contentTemplateLayoutInterface.ContentTemplateSendToTv(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.epgSendToTvButton:
			sendToTvPressed(v);
			break;
		case R.id.epgBaseView:
			contentSelected();
			break;
		case R.id.epgCollectButton:
			collectPressed();
			break;
		}
	}

	/**
	 * Content selected.
	 */
	public void contentSelected() {
		if (contentTemplateLayoutInterface != null) {
			contentTemplateLayoutInterface.ContentTemplateSelected(content);
		}
		try{
			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_EPG_CARD, 
					IFGAEvent.IFGAActionType.IFGA_ACTION_CARD_SELECT,
					String.format(IFGAEvent.IFGA_LABEL_CONTENT_PRESSED, content.Id));
		}catch (Exception ex) {}
	}

	/**
	 * Play content on tv button pressed.
	 * 
	 * @param view
	 *            View.
	 */
	public void sendToTvPressed(View view) {
		sendToTv();
		
		try{
			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_EPG_CARD,
					IFGAEvent.IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV,
					String.format(IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_BUTTON, content.Id));
		}catch (Exception ex) {}
	}

	/**
	 * Collect button pressed.
	 */
	public void collectPressed() {
		// The listener is told before the flag is toggled, so it sees the value from before the
		// toggle.
		if (contentTemplateLayoutInterface != null) {
			contentTemplateLayoutInterface.ContentTemplateCollected(content);
		}

		if (content.UserCollected) {
			content.UserCollected = false;
		}
		else {
			content.UserCollected = true;
		}

		// The toggled flag is saved before the collect interface is redrawn.
		content.saveContent();
		
		try{
			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_EPG_CARD,
					IFGAEvent.IFGAActionType.IFGA_ACTION_PLAYLIST,
					String.format(IFGAEvent.IFGA_LABEL_CONTENT_PLAYLIST_PRESSED, content.Id));
		}catch (Exception ex) {}
		
		updateCollectInterface();
	}
}

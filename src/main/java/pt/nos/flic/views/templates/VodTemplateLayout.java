/*
 * Renders one video-on-demand card. It inflates its layout, fills the title, cover and collect
 * state from a Content looked up by id, and passes user actions to an optional
 * ContentTemplateLayoutInterface. Taps on the card, the send-to-TV button and the collect button
 * all go through onClick. When sending is enabled, the card also gets a touch gesture: a
 * one-second press reveals an overlay, and dragging it up far enough and releasing sends the
 * content to the TV. Every handler uses the content field that updateContent sets, so
 * updateContent should run before user input arrives.
 */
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

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;

public class VodTemplateLayout extends LinearLayout implements View.OnClickListener
{
	public Context context;
	public RelativeLayout baseView, flicLayout;
	public TextView titleTextView;
	public ImageView placeholderImageView, coverImageView, collectedImageView;
	public ProgressBar coverSpinner;
	public ImageButton sendToTvButton, collectButton;
	/**
	 * Optional listener; every call into it is null-checked, so the card still works when none is
	 * set.
	 */
	public ContentTemplateLayoutInterface contentTemplateLayoutInterface;
	
	/**
	 * Cover target size in pixels, read from dimension resources through the shared context and
	 * passed to the cover URL builder.
	 */
	public int coverWidth = (int) (Shared.context().getResources().getDimension(R.dimen.vod_cover_image_view_width));
	public int coverHeight = (int) (Shared.context().getResources().getDimension(R.dimen.vod_cover_image_view_height));
	
    /**
     * Refreshed on every global layout pass; it sets the drag threshold and the slide-out distance
     * of the gesture.
     */
    public int flicLayoutHeight;
	/**
	 * Finger Y from the last touch event the gesture processed, so each move applies only the
	 * change since the previous event.
	 */
	public float flicStartY;
	public boolean isImageLoaded = false;
	public Content content;
	
	public Rect hitRect = new Rect();
	
	/**
	 * Posts mLongPressed one second after a touch down; the post is removed on an early upward
	 * move, on up or on cancel, so it never fires after the touch ends.
	 */
	public final Handler mLongPressHandler = new Handler();
    /**
     * Long-press action: it freezes the parent's scrolling so vertical drags move the overlay
     * instead of the list, then shows the overlay.
     */
    public Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            if(contentTemplateLayoutInterface != null)
            	contentTemplateLayoutInterface.ContentTemplateSetScrollEnabled(false);
            flicLayout.setVisibility(View.VISIBLE);
        }   
     };  
	
	public VodTemplateLayout(Context context)
	{
		super(context);
		this.context = context;
		
		// Inflates with this view as the root before initInterface, because the lookups there
		// search this view's children.
		LayoutInflater.from(context).inflate(R.layout.vod_template_layout, this);

		this.initInterface();
		this.setListeners();
	}
	
	public void initInterface()
	{
		this.baseView = (RelativeLayout) this.findViewById(R.id.vodBaseView);
		
		this.titleTextView = (TextView) this.findViewById(R.id.vodTitleTextView);
		this.titleTextView.setTypeface(Common.getFont(this.getContext(), Common.AzoWebFont.AZO_WEB_REGULAR)); 
		
		this.placeholderImageView = (ImageView) this.findViewById(R.id.vodPlaceholderImageView);
		this.coverImageView = (ImageView) this.findViewById(R.id.vodCoverImageView);
		this.sendToTvButton = (ImageButton) this.findViewById(R.id.vodSendToTvButton);
		this.collectedImageView = (ImageView) this.findViewById(R.id.vodCollectedImageView);
		this.collectButton = (ImageButton) this.findViewById(R.id.vodCollectButton);
		this.coverSpinner = (ProgressBar) this.findViewById(R.id.vodCoverSpinner);
		this.flicLayout = (RelativeLayout)this.findViewById(R.id.vodFlicLayout);
		
		// The overlay height is only known after layout, so a listener captures it instead of
		// reading it here.
		ViewTreeObserver observer = this.flicLayout.getViewTreeObserver();
	    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    	@Override
	    	public void onGlobalLayout() {
	    		flicLayoutHeight = VodTemplateLayout.this.flicLayout.getHeight();
	    	}
	    });
	}
	
	public void setListeners()
	{
		this.baseView.setOnClickListener(this);
		this.sendToTvButton.setOnClickListener(this);
		this.collectButton.setOnClickListener(this);
	}
	
	public void updateContent(String contentId, boolean loadCover)
	{
		// Assigned even when the lookup returns null; the views then keep their previous values.
		this.content = Content.getContentById(contentId);

		if(this.content != null)
		{
			this.titleTextView.setText(
					this.content.Title + " " +
					Common.epgDisplaySeasonAndEpisode(this.content.EpgEventData.Season, this.content.EpgEventData.Episode));
			
			this.updateCollectInterface();
	
			if(loadCover)
				this.loadCoverImage();
			
			// Sending needs a playable content and the home gateway flag on the current token; a
			// disabled button is dimmed to 20% opacity.
			this.sendToTvButton.setEnabled(this.content.IsPlayable && Shared.tokenInfo().HomeGateway);
			this.sendToTvButton.setAlpha(this.sendToTvButton.isEnabled() ? 1.0f : 0.2f);
			// Se o envio para a TV estiver ativo, ativa o drag and drop (Flic)
			if(this.sendToTvButton.isEnabled())
			{
				// The gesture is attached only while sending is possible; removing it otherwise
				// keeps the overlay from appearing on cards that cannot be sent.
				this.baseView.setOnTouchListener(flicGesture);
			}
			else
			{
				this.baseView.setOnTouchListener(null);
			}
		}
	}
	
	public void loadCoverImage()
	{
		// The guard makes repeated calls do nothing; only releaseCoverImage clears it.
		if(!this.isImageLoaded)
		{
			// A missing URL, or the literal text "null", falls back to the placeholder and hides
			// the spinner.
			if(this.content != null && this.content.ImageUrl != null && !this.content.ImageUrl.equals("null"))
			{
				IFImageLoader.loadImage(
		    			Common.mageVodCover(this.content.ImageUrl, this.coverWidth, this.coverHeight, this.content.IsPlayable),
		    			this.coverImageView,
		    			new IFImageLoader.IFImageLoadingListener(
		    				new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(this.coverSpinner, this.placeholderImageView)));
			}
			else
			{
				this.placeholderImageView.setVisibility(View.VISIBLE);
		     	this.coverSpinner.setVisibility(View.GONE);
			}

			// Set in both branches, so a card with no URL is not retried.
			this.isImageLoaded = true;
		}
	}
	
	public void releaseCoverImage()
	{
		this.placeholderImageView.setVisibility(View.VISIBLE);
		// Clearing the bitmap drops the image while the placeholder covers the slot; the next
		// loadCoverImage fetches it again.
		this.coverImageView.setImageBitmap(null);

		this.isImageLoaded = false;
	}
	
	public void updateCollectInterface()
	{
		// Refreshes UserCollected from stored user info before choosing the minus or plus style;
		// content must not be null here.
		this.content.fillWithUserInfo();
		
		if(this.content.UserCollected)
		{
			this.collectButton.setBackgroundColor(Color.parseColor("#50323e43")); //semi-transparent background
			this.collectButton.setImageResource(R.drawable.collect_minus);
			this.collectedImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			this.collectButton.setBackgroundColor(Color.parseColor("#40ff893d")); //semi-transparent background
			this.collectButton.setImageResource(R.drawable.collect_plus);
			this.collectedImageView.setVisibility(View.GONE);
		}
	}
	
	// Drag and drop
	public View.OnTouchListener flicGesture = new View.OnTouchListener() {
		 @Override  
		 public boolean onTouch(View v, MotionEvent event) {
			 boolean returnNoClick = false;
			
			 // A touch down records the start point and arms the one-second long press.
			 if(event.getAction() == MotionEvent.ACTION_DOWN)
			 {
				flicStartY = event.getY();
				mLongPressHandler.postDelayed(mLongPressed, 1000);
			 }
			
			 if(event.getAction() == MotionEvent.ACTION_MOVE)
			 {				
			 	// Positive when the finger moves up, since screen Y grows downward.
			 	float dY = flicStartY - event.getY();
			 	
				 // An upward move of more than one pixel before the long press fires counts as a
				 // scroll, so the pending press is cancelled and the overlay reset.
				 if(flicLayout.getVisibility() != View.VISIBLE && dY > 1)
				 {
					mLongPressHandler.removeCallbacks(mLongPressed);
					flicLayout.setVisibility(View.GONE);
					flicLayout.setY(0);
				 }
				 if(flicLayout.getVisibility() == View.VISIBLE)
				 {
				 	// The overlay follows the finger. Example: with the overlay at 0, a move from
				 	// 500 to 470 gives dY 30 and yFlic -30; a move back down to 480 gives dY -10
				 	// and yFlic -20. Targets at or below 0 are ignored, so the overlay never drops
				 	// below its resting place.
				 	float yFlic = flicLayout.getY() - dY;
					
		            if(yFlic < 0)
		            {
		            	flicLayout.setY(yFlic);
		            }
		            flicStartY = event.getY();
				}
			}
			 
			if(event.getAction() == MotionEvent.ACTION_UP)
			{	 
				// if drop
				if(flicLayout.getVisibility() == View.VISIBLE)
				 {
					// Returning true consumes the up event, so the base view's click does not fire
					// after a drag.
					returnNoClick = true; // Não fazer click se estiver a tentar fazer Flic	 
				 }
		
				mLongPressHandler.removeCallbacks(mLongPressed);
				
				// Dragged far enough: slide out and send to TV, otherwise reset
				if (flicLayout.getY() < -(flicLayoutHeight / 3))
					 {
					 	// Reached only when the overlay was dragged above a third of its height,
					 	// using integer division: for a height of 300 the limit is -100, so -120
					 	// sends and -80 resets. The animation slides the overlay out to minus its
					 	// full height.
					 	ObjectAnimator objAnim = ObjectAnimator.ofFloat(VodTemplateLayout.this.flicLayout, "translationY", new float[] {-flicLayoutHeight});
					 	AnimatorSet animSet = new AnimatorSet();
		                animSet.play(objAnim);
		                animSet.setDuration(300);

		                animSet.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {}
							
							@Override
							public void onAnimationRepeat(Animator animation) {}
							
							@Override
							public void onAnimationEnd(Animator animation) {
								// Resets after the slide so the overlay is hidden and at rest for
								// the next long press.
								flicLayout.setVisibility(View.GONE);
					 			flicLayout.setY(0);
							}
							
							@Override
							public void onAnimationCancel(Animator animation) {}
						});
		                
		                animSet.start();
		                
		                // Called right after the animation starts, not when it ends, so sending
		                // does not wait the 300 ms.
		                sendToTv();
		                
		                try 
                        {
                        	// Analytics failures are swallowed so they cannot break the gesture.
                        	NosAnalytics.createEvent(
                						IFGAEvent.IFGACategoryType.IFGA_CATEGORY_VOD_CARD, 
                						IFGAEvent.IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV,
                						String.format(IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_FLIC, content.Id));
                		} 
                        catch (Exception exception) {}
					 }
				else
				{
					flicLayout.setVisibility(View.GONE);
		 			flicLayout.setY(0);
				}
				
				// Scrolling frozen by the long press is re-enabled on every up, whether or not the
				// drop sent the content.
				if(contentTemplateLayoutInterface != null)
					contentTemplateLayoutInterface.ContentTemplateSetScrollEnabled(true);
			}
			else if(event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				// A cancel resets the overlay as a short release would, but never sends.
				mLongPressHandler.removeCallbacks(mLongPressed);
				flicLayout.setVisibility(View.GONE);
	 			flicLayout.setY(0);

				if(contentTemplateLayoutInterface != null)
					contentTemplateLayoutInterface.ContentTemplateSetScrollEnabled(true);
			}
			
			// False lets the base view handle the event normally, including its click.
			return returnNoClick;
		}
	};
	
	public void sendToTv()
	{
		// Se pode executar Flic faz Content selected
		if(Shared.canExecuteFlic())
		{
			// When flic can run, the content is first reported as selected and then sent;
			// otherwise only the send call goes out.
			if(this.contentTemplateLayoutInterface != null)
				this.contentTemplateLayoutInterface.ContentTemplateSelected(this.content);
		}
		
		//Envia para tv
		if(this.contentTemplateLayoutInterface != null)
			this.contentTemplateLayoutInterface.ContentTemplateSendToTv(this.content);
	}

	@Override
	public void onClick(View view)
	{
		// Routed by view id, because one listener serves the three views registered in
		// setListeners.
		switch (view.getId())
		{
			case R.id.vodBaseView:
				this.contentSelected();
				break;

			case R.id.vodSendToTvButton:
				this.sendToTvPressed(view);
				break;
				
			case R.id.vodCollectButton:
				this.collectPressed();
				break;
		}
	}
	
	public void contentSelected()
	{
		// Passes the current content, which is null if updateContent found nothing.
		if(this.contentTemplateLayoutInterface != null)
			this.contentTemplateLayoutInterface.ContentTemplateSelected(this.content);
		
		try 
		{
        	NosAnalytics.createEvent(
					IFGAEvent.IFGACategoryType.IFGA_CATEGORY_VOD_CARD, 
					IFGAEvent.IFGAActionType.IFGA_ACTION_CARD_SELECT,
					String.format(IFGAEvent.IFGA_LABEL_CONTENT_PRESSED, this.content.Id));
		} 
        catch (Exception exception) {}
	}
	
	public void sendToTvPressed(View view)
	{
		this.sendToTv();
		
		try 
        {
        	NosAnalytics.createEvent(
						IFGAEvent.IFGACategoryType.IFGA_CATEGORY_VOD_CARD, 
						IFGAEvent.IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV,
						String.format(IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_BUTTON, this.content.Id));
		} 
        catch (Exception exception) {}
	}
	
	public void collectPressed()
	{
		if(this.content == null)
			return;

		// The listener is notified before the flag flips, so it sees the UserCollected value from
		// before the toggle.
		if(this.contentTemplateLayoutInterface != null)
			this.contentTemplateLayoutInterface.ContentTemplateCollected(this.content);
		
		if(this.content.UserCollected)
			this.content.UserCollected = false;
		else
			this.content.UserCollected = true;

		// Persisted before updateCollectInterface, which calls fillWithUserInfo before it reads
		// the flag.
		this.content.saveContent();
		
		try 
		{
        	NosAnalytics.createEvent(
					IFGAEvent.IFGACategoryType.IFGA_CATEGORY_VOD_CARD, 
					IFGAEvent.IFGAActionType.IFGA_ACTION_PLAYLIST,
					String.format(IFGAEvent.IFGA_LABEL_CONTENT_PLAYLIST_PRESSED, this.content.Id));
		} 
        catch (Exception exception) {}
		
		this.updateCollectInterface();
	}
}

/*
 * Shows one catalog card for a VOD package or category and reports taps, collect toggles and
 * send-to-TV requests to a host through VodPackageTemplateLayoutInterface. updateVodPackageItem
 * binds the item and must run before any click or touch, because every handler reads
 * vodPackageItem. It also decides whether the send-to-TV button and the collect controls are
 * shown, and loads a resized poster once, guarded by isImageLoaded until releasePosterImage clears
 * it. When send-to-TV is enabled, a touch listener adds a drag gesture: a one-second hold reveals
 * flicLayout and stops the host from scrolling. Dragging the layer up past a third of its height
 * calls sendToTv, and scrolling is turned back on when the finger lifts or the gesture is
 * cancelled.
 */
package pt.nos.flic.views.vod.templates;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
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

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.frontend.VodCatalogItem;
import pt.nos.flic.domain.frontend.VodItemData;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;

public class VodPackageTemplateLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Each callback is null-checked before it is called, so a card with no listener set ignores
     * input. This class always passes null as relatedItem.
     */
    public interface VodPackageTemplateLayoutInterface {
        public void VodPackageTemplatePressed(VodCatalogItem vodItem, VodCatalogItem relatedItem);
        public void VodPackageTemplateStackPressed(VodCatalogItem vodItem, VodCatalogItem relatedItem);
        public void VodPackageTemplateCollected(VodCatalogItem vodItem);
        public void VodPackageTemplateSetScrollEnabled(boolean enabled);
        public void VodPackageTemplateSendToTv(VodCatalogItem vodItem);
    }

    /**
     * STACKED turns the card into a "show all" stack with a fixed size and a shadow background. It
     * never shows send-to-TV or collect controls, and its taps go to
     * VodPackageTemplateStackPressed.
     */
    public enum VodPackageTemplateType {
        VOD_PACKAGE_TEMPLATE_CONTENT,
        VOD_PACKAGE_TEMPLATE_STACKED
    }

    /** Interface - START **/
    public RelativeLayout rootLayout;
    public RelativeLayout baseView;
    public ImageView placeholderImageView;
    public ImageView coverImageView;
    public ProgressBar coverSpinner;
    public ImageView maskImageView;
    public ImageButton sendToTvButton;
    public ImageView collectedImageView;
    public ImageButton collectButton;
    /** Interface - END **/

    public boolean isImageLoaded = false;
    /**
     * Pixel sizes passed to Common.mageResize for the poster URL; getDimension returns a float,
     * which the int cast truncates.
     */
    public int VOD_PACKAGE_IMAGE_WIDTH;
    public int VOD_PACKAGE_IMAGE_HEIGHT;

    /**
     * Set by updateVodPackageItem; the click and touch handlers dereference it without a null
     * check.
     */
    public VodCatalogItem vodPackageItem;

    public VodPackageTemplateType vodPackageTemplateType;

    public VodPackageTemplateLayoutInterface vodPackageTemplateInterface;

    public Context context;

    /**
     * Inflation has to come before initInterface, since findViewById only finds children once the
     * layout is attached to this view. Dimensions come from Shared.context(), not from the context
     * argument.
     */
    public VodPackageTemplateLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.vod_package_template_layout, this);

        initInterface();
        setListeners();

        VOD_PACKAGE_IMAGE_WIDTH = (int)Shared.context().getResources().getDimension(R.dimen.vod_package_image_width);
        VOD_PACKAGE_IMAGE_HEIGHT = (int)Shared.context().getResources().getDimension(R.dimen.vod_package_image_height);
    }

    public void initInterface() {
        rootLayout = (RelativeLayout) findViewById(R.id.vodPackageRootLayout);
        baseView = (RelativeLayout) findViewById(R.id.vodPackageBaseView);
        placeholderImageView = (ImageView) findViewById(R.id.vodPackagePlaceholderImageView);
        coverImageView = (ImageView) findViewById(R.id.vodPackageCoverImageView);
        coverSpinner = (ProgressBar) findViewById(R.id.vodPackageCoverSpinner);
        maskImageView = (ImageView) findViewById(R.id.vodPackageMaskImageView);
        sendToTvButton = (ImageButton) findViewById(R.id.vodPackageSendToTvButton);
        collectedImageView = (ImageView) findViewById(R.id.vodPackageCollectedImageView);
        collectButton = (ImageButton) findViewById(R.id.vodPackageCollectButton);

        // The height is re-read on every global layout pass because the listener is never removed.
        // It is the full travel distance of the flic animation and the base of its one-third
        // threshold.
        flicLayout = (RelativeLayout) findViewById(R.id.vodPackageFlicLayout);
        ViewTreeObserver observer=flicLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                flicLayoutHeight = flicLayout.getHeight();
            }
        });
    }

    public void setListeners() {
        baseView.setOnClickListener(this);
        sendToTvButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
    }

    /**
     * With a null item only the two fields are stored and no view changes. For an item that is
     * neither a category nor a package, and is not stacked, the visibility branches are skipped
     * and the views keep their earlier state.
     */
    public void updateVodPackageItem(VodCatalogItem mVodPackageItem, VodPackageTemplateType mVodPackageTemplateType, boolean loadPoster) {
        vodPackageItem = mVodPackageItem;
        vodPackageTemplateType = mVodPackageTemplateType;

        if(vodPackageItem != null) {
            // The stack size, background and accessibility text are only ever set here and never
            // undone. A later call with the CONTENT type therefore leaves the stacked look in
            // place.
            if(vodPackageTemplateType == VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_STACKED) {
                int stackedWidth = (int)Shared.context().getResources().getDimension(R.dimen.vod_stacked_width);
                int stackedHeight = (int)Shared.context().getResources().getDimension(R.dimen.vod_package_height);
                LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(stackedWidth, stackedHeight);
                rootLayout.setLayoutParams(rootLayoutParams);

                rootLayout.setBackgroundResource(R.drawable.vod_cover_stack_shadow);

                rootLayout.setContentDescription("show all");
            }

            if(loadPoster) {
                loadPosterImage();
            }

            // Categories, SVOD or BVOD parent packages, and stacked cards never get send-to-TV;
            // the button is both hidden and disabled.
            if (vodPackageItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_CATEGORY ||
                    (vodPackageItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE &&
                            (vodPackageItem.Content.VodData.PackageType == VodItemData.VodPackageType.VOD_PACKAGE_SVOD_PARENT ||
                                    vodPackageItem.Content.VodData.PackageType == VodItemData.VodPackageType.VOD_PACKAGE_BVOD_PARENT)) ||
                    (vodPackageTemplateType == VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_STACKED)) {

                maskImageView.setVisibility(View.GONE);
                sendToTvButton.setVisibility(View.GONE);
                sendToTvButton.setEnabled(false);
            }
            else if (vodPackageItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {

                // The enabled state must match the visibility below, because the isEnabled check
                // further down uses it to decide whether to attach the gesture.
                sendToTvButton.setEnabled(vodPackageItem.Content.IsPlayable && Shared.tokenInfo().HomeGateway);

                if (vodPackageItem.Content.IsPlayable && Shared.tokenInfo().HomeGateway) {
                    maskImageView.setVisibility(View.VISIBLE);
                    sendToTvButton.setVisibility(View.VISIBLE);
                    sendToTvButton.setImageResource(R.drawable.vod_send_to_tv_icon_on);
                }
                else {
                    maskImageView.setVisibility(View.GONE);
                    sendToTvButton.setVisibility(View.GONE);
                }
            }

            updateCollectInterface();
            // The gesture is only attached, never detached. A later call with an ineligible item
            // does not remove a listener set by an earlier call.
            if(sendToTvButton.isEnabled()) {
                baseView.setOnTouchListener(flicGesture);
            }
        }
    }

    /**
     * The condition reduces to this: the item is a package, it is not an SVOD or BVOD parent, and
     * the template is not stacked. Otherwise the collect views are left as they were.
     */
    public void updateCollectInterface() {
        if (vodPackageItem.ItemType != VodCatalogItem.VodItemType.VOD_ITEM_CATEGORY &&
                (vodPackageItem.ItemType != VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE ||
                        (vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_SVOD_PARENT &&
                                vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_BVOD_PARENT)) &&
                (vodPackageTemplateType != VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_STACKED) &&
                vodPackageItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
            if (vodPackageItem.Content.IsCollected) {
                // parseColor reads this as #AARRGGBB, so the first two hex digits set the alpha of
                // the background tint.
                collectButton.setBackgroundColor(Color.parseColor("#50323e43"));
                collectButton.setImageResource(R.drawable.vod_collect_minus);
                collectedImageView.setVisibility(View.VISIBLE);
            } else {
                collectButton.setBackgroundColor(Color.parseColor("#40ff893d"));
                collectButton.setImageResource(R.drawable.vod_collect_plus);
                collectedImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both branches differ only in the URL source: PosterUrl for categories and stacked cards,
     * Content.ImageUrl for packages. The literal text "null" counts as missing. The flag is set
     * even when only the placeholder is shown, so a missing URL is not retried until
     * releasePosterImage. Other item types change nothing and leave the flag untouched.
     */
    public void loadPosterImage() {
        if(vodPackageItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_CATEGORY || (vodPackageTemplateType == VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_STACKED)) {
            if(!isImageLoaded) {
                if (vodPackageItem.PosterUrl != null && !vodPackageItem.PosterUrl.equals("null")) {
                    IFImageLoader.loadImage(Common.mageResize(vodPackageItem.PosterUrl, VOD_PACKAGE_IMAGE_WIDTH, VOD_PACKAGE_IMAGE_HEIGHT), coverImageView, new IFImageLoader.IFImageLoadingListener(new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(coverSpinner, placeholderImageView)));
                } else {
                    placeholderImageView.setVisibility(View.VISIBLE);
                    coverSpinner.setVisibility(View.GONE);
                }

                isImageLoaded = true;
            }
        }
        else if (vodPackageItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
            if (!isImageLoaded) {
                if (vodPackageItem.Content.ImageUrl != null && !vodPackageItem.Content.ImageUrl.equals("null")) {
                    IFImageLoader.loadImage(Common.mageResize(vodPackageItem.Content.ImageUrl, VOD_PACKAGE_IMAGE_WIDTH, VOD_PACKAGE_IMAGE_HEIGHT), coverImageView, new IFImageLoader.IFImageLoadingListener(new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(coverSpinner, placeholderImageView)));
                } else {
                    placeholderImageView.setVisibility(View.VISIBLE);
                    coverSpinner.setVisibility(View.GONE);
                }

                isImageLoaded = true;
            }
        }
    }

    /**
     * Clears the bitmap and the flag so that the next loadPosterImage fetches again. The spinner's
     * visibility is not changed here.
     */
    public void releasePosterImage() {
        placeholderImageView.setVisibility(View.VISIBLE);
        coverImageView.setImageBitmap(null);
        isImageLoaded = false;
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three clickable views, so routing depends on the view ids from
        // the inflated layout.
        switch (v.getId()) {
            case R.id.vodPackageBaseView:
                vodPackagePressed(v);
                break;

            case R.id.vodPackageSendToTvButton:
                sendToTvPressed(v);
                break;

            case R.id.vodPackageCollectButton:
                collectPressed(v);
                break;

            default:
                break;
        }
    }

    /**
     * A null template type matches neither branch, so the tap is ignored.
     */
    public void vodPackagePressed(View v) {
        if(vodPackageTemplateType == VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_CONTENT) {
            if (vodPackageTemplateInterface != null) {
                vodPackageTemplateInterface.VodPackageTemplatePressed(vodPackageItem, null);
            }
        } else if(vodPackageTemplateType == VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_STACKED) {
            if (vodPackageTemplateInterface != null) {
                vodPackageTemplateInterface.VodPackageTemplateStackPressed(vodPackageItem, null);
            }
        }
    }

    /**
     * The analytics call is wrapped so that any exception from it, including a null Content,
     * cannot undo or interrupt the send that already happened.
     */
    public void sendToTvPressed(View v) {
        sendToTv();

        try {
            NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAEvent.IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV, String.format(IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_BUTTON, vodPackageItem.Content.Id));
        } catch (Exception e) {}
    }

    /**
     * The outer test is the collect condition without the package check. Items that pass it but
     * are not packages skip the toggle, yet still log the analytics event.
     */
    public void collectPressed(View v) {
        if (vodPackageItem.ItemType != VodCatalogItem.VodItemType.VOD_ITEM_CATEGORY &&
                (vodPackageItem.ItemType != VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE ||
                        (vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_SVOD_PARENT &&
                                vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_BVOD_PARENT)) &&
                (vodPackageTemplateType != VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_STACKED)) {

            if(vodPackageItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
                // The host is told before the flag flips, so the callback sees the item's previous
                // IsCollected value.
                if (vodPackageTemplateInterface != null) {
                    vodPackageTemplateInterface.VodPackageTemplateCollected(vodPackageItem);
                }

                if (vodPackageItem.Content.IsCollected) {
                    vodPackageItem.Content.IsCollected = false;
                } else {
                    vodPackageItem.Content.IsCollected = true;
                }

                // Redraws the button and badge from the newly flipped flag.
                updateCollectInterface();
            }

            try {
                NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAEvent.IFGAActionType.IFGA_ACTION_PLAYLIST, String.format(IFGAEvent.IFGA_LABEL_CONTENT_PLAYLIST_PRESSED, vodPackageItem.Content.Id));
            } catch (Exception e) {}
        }
    }

    //Flic Gesture
    public RelativeLayout flicLayout;

    public int flicLayoutHeight;

    public float flicStartY;

    /**
     * A Handler built with no Looper argument binds to the constructing thread's looper, which for
     * a view is the UI thread, so mLongPressed runs there.
     */
    public final Handler mLongPressHandler = new Handler();

    /**
     * Long-press action: stops the parent from scrolling while the flic layer is dragged.
     * Scrolling is turned back on in the ACTION_UP and ACTION_CANCEL branches.
     */
    public Runnable mLongPressed = new Runnable() {
        public void run()
        {
            if(vodPackageTemplateInterface != null) {
                vodPackageTemplateInterface.VodPackageTemplateSetScrollEnabled(false);
            }

            flicLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Returning true only on ACTION_UP with the layer visible consumes the release, so the base
     * view's click does not also fire after a flic. Every other event returns false and normal
     * click handling goes on.
     */
    public View.OnTouchListener flicGesture = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            if(event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                flicStartY = event.getY();
                // If the finger stays down for 1000 ms without an early upward move, mLongPressed
                // reveals the layer.
                mLongPressHandler.postDelayed(mLongPressed, 1000);
            }

            if(event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
                // swipeY is positive when the finger moves up. For example, a start at 200 and a
                // current position of 150 give 50.
                float swipeY = flicStartY - event.getY();

                // Before the reveal, any upward move of more than 1 px cancels the pending long
                // press, so a quick swipe scrolls instead of arming the gesture.
                if(flicLayout.getVisibility() != View.VISIBLE && swipeY > 1) {
                    mLongPressHandler.removeCallbacks(mLongPressed);
                    flicLayout.setVisibility(View.GONE);
                    flicLayout.setY(0);
                }

                if(flicLayout.getVisibility() == View.VISIBLE) {
                    // The layer follows the finger but only above its origin: at Y -30, a 20 px
                    // upward move gives -50, while any result of 0 or more is ignored. Resetting
                    // flicStartY makes each move relative to the previous event.
                    float flicNewY = flicLayout.getY() - swipeY;
                    if(flicNewY < 0) {
                        flicLayout.setY(flicNewY);
                    }

                    flicStartY = event.getY();
                }
            }

            if(event.getAction() == android.view.MotionEvent.ACTION_UP) {
                boolean flicReturn = false;
                if(flicLayout.getVisibility() == View.VISIBLE) {
                    flicReturn = true;
                }

                mLongPressHandler.removeCallbacks(mLongPressed);

                // The integer division sets the threshold. With a height of 300, the layer must be
                // above -100 for the send to fire; it then animates to -300 over 300 ms.
                if(flicLayout.getY() < -(flicLayoutHeight / 3)) {
                    ObjectAnimator objAnim = ObjectAnimator.ofFloat(flicLayout, "translationY", -flicLayoutHeight);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(objAnim);
                    animSet.setDuration(300);
                    animSet.addListener(new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animation) {}

                        // The reset happens after the animation so the layer slides fully out
                        // before it jumps back to the origin for the next gesture.
                        public void onAnimationEnd(Animator animation) {
                            flicLayout.setVisibility(View.GONE);
                            flicLayout.setY(0);
                        }

                        public void onAnimationCancel(Animator animation) {}

                        public void onAnimationRepeat(Animator animation) {}
                    });
                    animSet.start();

                    // Called right away, without waiting for the animation to finish.
                    sendToTv();

                    try {
                        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAEvent.IFGAActionType.IFGA_ACTION_PLAY_CONTENT_ON_TV, String.format(IFGAEvent.IFGA_LABEL_PLAY_CONTENT_ON_TV_FLIC, vodPackageItem.Content.Id));
                    }catch (Exception e){}
                }
                else {
                    flicLayout.setVisibility(View.GONE);
                    flicLayout.setY(0);
                }

                // Runs on every release, balancing the scroll disable in mLongPressed whether or
                // not the send fired.
                if(vodPackageTemplateInterface != null) {
                    vodPackageTemplateInterface.VodPackageTemplateSetScrollEnabled(true);
                }

                return flicReturn;
            }

            // Cancellation, for example when a parent takes over the touch, hides and resets the
            // layer and restores scrolling without sending.
            if(event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                mLongPressHandler.removeCallbacks(mLongPressed);

                flicLayout.setVisibility(View.GONE);
                flicLayout.setY(0);

                if(vodPackageTemplateInterface != null) {
                    vodPackageTemplateInterface.VodPackageTemplateSetScrollEnabled(true);
                }
            }

            return false;
        }
    };

    /**
     * When Shared.canExecuteFlic() is true, the host first gets VodPackageTemplatePressed and then
     * VodPackageTemplateSendToTv. Otherwise it gets only the send-to-TV callback.
     */
    public void sendToTv() {
        if(Shared.canExecuteFlic()) {
            if (vodPackageTemplateInterface != null) {
                vodPackageTemplateInterface.VodPackageTemplatePressed(vodPackageItem, null);
            }
        }

        if (vodPackageTemplateInterface != null) {
            vodPackageTemplateInterface.VodPackageTemplateSendToTv(vodPackageItem);
        }
    }
}

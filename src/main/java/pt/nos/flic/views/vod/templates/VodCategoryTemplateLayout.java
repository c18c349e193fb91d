/*
 * Shows one VOD catalog category as a titled horizontal row of item views. The caller sets the
 * category with updateVodCategory before anything that reads it; updateVodCatalogItems then places
 * one VodPackageTemplateLayout per item at absolute x positions inside the scroll layout. When the
 * loadImages flag is set, loadImages requests the category's package items once through
 * ApigeeRequests and posts poster loads for the current views. The request's callback feeds its
 * result back into updateVodCatalogItems, which ends by calling loadImages again. Presses and
 * other events from the item views are passed on to vodCategoryTemplateInterface.
 */
package pt.nos.flic.views.vod.templates;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.customui.IFVodCategoryScrollView;
import pt.nos.flic.domain.frontend.VodCatalogItem;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.requests.apigee.ApigeeRequests;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsVodInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;

/**
 * Acts as the listener for its own item views and for the ApigeeRequests it creates, so both kinds
 * of event come back through this class.
 */
public class VodCategoryTemplateLayout extends LinearLayout implements VodPackageTemplateLayout.VodPackageTemplateLayoutInterface, ApigeeRequestsVodInterface {

    public Context context;
    /**
     * When true, uncollected package items shown with the content template get a visible collect
     * button during layout.
     */
    public boolean isPlaylistVisible;
    /**
     * Holds every request started by loadImages so that clearCategory can cancel them.
     */
    public List<HttpRequester> apigeeTasks;
    public ApigeeRequests apigeeRequests;

    
    public VodCategoryTemplateInterface vodCategoryTemplateInterface;
    public IFVodCategoryScrollView itemsScrollView;
    public RelativeLayout itemsScrollViewLayout;
    public List<VodCatalogItem> vodCatalogItems;
    public List<VodPackageTemplateLayout> vodItemViews;
    /**
     * Set once the package items request has been sent, so later loadImages calls only reload
     * posters. clearCategory does not reset it.
     */
    public boolean itemsRequested = false;
    
    public ProgressBar itemsSpinner;
    public TextView itemsErrorTextView;
    
    public VodCatalogItem vodCategory;
    public VodCatalogItem vodParentCategory;
    public TextView titleTextView;
    
    /**
     * Gates both the items request and poster loading. It starts false, so nothing loads until a
     * caller sets it.
     */
    public boolean loadImages = false;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the view, and
     * poster work is queued there.
     */
    public Handler imagesHandler;

    public VodCategoryTemplateLayout(Context mContext) {
        super(mContext);
        context = mContext;
        // The layout must be inflated into this view before initInterface, because every
        // findViewById there looks up an inflated child.
        LayoutInflater.from(mContext).inflate(R.layout.vod_category_template_layout, this);
        initInterface();
        
        apigeeTasks = new ArrayList<>();
        apigeeRequests = new ApigeeRequests(context);
        // Routes the request results to the GetVod*Callback methods below.
        apigeeRequests.vodInterface = this;
        
        imagesHandler = new Handler();
    }
    
    public void initInterface() {
        titleTextView = (TextView) findViewById(R.id.vodCategoryTitleTextView);
        titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        itemsScrollView = (IFVodCategoryScrollView) findViewById(R.id.vodCategoryItemsScrollView);
        itemsScrollViewLayout = (RelativeLayout) findViewById(R.id.vodCategoryItemsScrollViewLayout);
        itemsSpinner = (ProgressBar) findViewById(R.id.vodCategorySpinner);
        itemsErrorTextView = (TextView) findViewById(R.id.vodCategoryErrorTextView);
        itemsErrorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
    }

    /**
     * Must run before updateVodCatalogItems or loadImages, since both read vodCategory
     * (ShortcutPosition and Id).
     */
    public void updateVodCategory(VodCatalogItem mVodCategory, VodCatalogItem mVodParentCategory) {
        vodCategory = mVodCategory;
        vodParentCategory = mVodParentCategory;

        String vodCategoryTitle = vodCategory.Name;

        // Package categories show their content title. The accessibility description below always
        // uses Name.
        if (vodCategory.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
            vodCategoryTitle = vodCategory.Content.Title;
        }
        
        titleTextView.setText(vodCategoryTitle);
        
        itemsScrollView.setContentDescription(vodCategory.Name);
    }
    
    public void updateVodCatalogItems(List<VodCatalogItem> mVodCatalogItems) {
        // Copies the incoming list, then drops the views from any earlier call so the row is
        // rebuilt from scratch.
        vodCatalogItems = new ArrayList<>(mVodCatalogItems);

        itemsScrollViewLayout.removeAllViews();
        
        int packageHeight = (int) Shared.context().getResources().getDimension(R.dimen.vod_package_height);
        int packageWidth = (int) Shared.context().getResources().getDimension(R.dimen.vod_package_width);
        // A single params instance is shared by every full-size item view, and stackedParams by
        // the stacked one.
        RelativeLayout.LayoutParams packageParams = new RelativeLayout.LayoutParams(packageWidth, packageHeight);
        
        int stackedWidth = (int) Shared.context().getResources().getDimension(R.dimen.vod_stacked_width);
        RelativeLayout.LayoutParams stackedParams = new RelativeLayout.LayoutParams(stackedWidth, packageHeight);
        
        float categoryMarginLeft = Shared.context().getResources().getDimension(R.dimen.vod_category_margin_left);
        float xPos = categoryMarginLeft;
        int count = 0;
        float rightMargin = Shared.context().getResources().getDimension(R.dimen.vod_category_package_margin_right);
        boolean isStacked = false;
        vodItemViews = new ArrayList<>();
        
        for(VodCatalogItem vodCatalogItem : vodCatalogItems) {
            // The item at the shortcut position is shown stacked and ends the row
            if (vodCategory.ShortcutPosition > 0 && (count + 1) == vodCategory.ShortcutPosition) {
                isStacked = true;

            }
            
            VodPackageTemplateLayout vodPackageLayout = new VodPackageTemplateLayout(context);
            vodPackageLayout.vodPackageTemplateInterface = this;
            vodPackageLayout.setLayoutParams(isStacked ? stackedParams : packageParams);
            vodPackageLayout.setX(xPos);
            vodPackageLayout.setY(0);
            itemsScrollViewLayout.addView(vodPackageLayout);
            // This sets vodPackageTemplateType and vodPackageItem on the child, which the
            // collect-button check below reads, so the order matters.
            vodPackageLayout.updateVodPackageItem(
                    vodCatalogItem,
                    isStacked ? VodPackageTemplateLayout.VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_STACKED : VodPackageTemplateLayout.VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_CONTENT,
                    false
                );

            // The collect button appears only when all four hold: playlist visible, content
            // template, package item type, not yet collected.
            if (isPlaylistVisible && vodPackageLayout.vodPackageTemplateType == VodPackageTemplateLayout.VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_CONTENT && vodPackageLayout.vodPackageItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
                if (!vodPackageLayout.vodPackageItem.Content.IsCollected) {
                    vodPackageLayout.collectButton.setVisibility(View.VISIBLE);
                }
            }

            if (vodCatalogItem.Content != null) {
                vodPackageLayout.setContentDescription(vodCatalogItem.Content.VodData.PackageType.getStringItemType());
            }
            
            vodItemViews.add(vodPackageLayout);
            count += 1;
            // Advances by the width actually applied (stacked or package) plus the gap.
            xPos += vodPackageLayout.getLayoutParams().width + rightMargin;
            if (isStacked) {
                break;
            }
            
        }
        
        // Drops the trailing gap and adds the left margin on the right. With margin 16, width 100,
        // gap 8 and two items, xPos ends at 232, so the width is 232 + 8 = 240 = 16+100+8+100+16.
        itemsScrollViewLayout.getLayoutParams().width = (int)xPos + (int)(categoryMarginLeft - rightMargin);
        
        // The listener is told after the views are laid out and before poster loading is queued.
        if (vodCategoryTemplateInterface != null) {
            vodCategoryTemplateInterface.VodCategoryTemplateItemUpdated();
        }
        
        loadImages();
    }

    /**
     * The first call with the flag set sends GetVodPackageItems for this category from offset 0.
     * Each call then queues one poster load per current view.
     */
    public void loadImages() {
        if (loadImages) {
            if (!itemsRequested) {
                apigeeTasks.add(apigeeRequests.GetVodPackageItems(vodCategory.Id, 0));
                itemsRequested = true;
            }
            
            try {
                if (vodItemViews != null) {
                    for (final VodPackageTemplateLayout vodPackageLayout : vodItemViews) {
                        try {
                            // Each post has its own catch, so a failure for one view does not stop
                            // the loop for the rest.
                            imagesHandler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    vodPackageLayout.loadPosterImage();
                                }
                            });
                        } catch (Exception ignored) {

                        }
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }
    
    /**
     * Unlike loadImages, this is not gated by the loadImages flag. It queues a poster release for
     * every current view.
     */
    public void releaseImages() {
        try {
            if (vodItemViews != null) {
                for (final VodPackageTemplateLayout vodPackageLayout : vodItemViews) {
                    try {
                        imagesHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                vodPackageLayout.releasePosterImage();
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            }
        } catch (Exception ignored) {

        }
    }
    
    public void clearCategory() {
        // Cancels only the pending requests. The views and posters stay in place.
        ApigeeRequests.cancelApigeeTasks(apigeeTasks);
    }

    // -----------------------------------------------------------
    // VodPackageTemplateLayoutInterface
    // -----------------------------------------------------------

    @Override
    public void VodPackageTemplatePressed(VodCatalogItem mVodCatalogItem, VodCatalogItem mVodParentItem) {
        // The child's parent argument is ignored, and this row's category is reported as the
        // parent instead.
        if (vodCategoryTemplateInterface != null) {
            vodCategoryTemplateInterface.VodCategoryTemplateItemPressed(mVodCatalogItem, vodCategory);
        }
    }
    
    @Override
    public void VodPackageTemplateStackPressed(VodCatalogItem mVodCatalogItem, VodCatalogItem mVodParentItem) {
        // Reports the row's category and its parent rather than the pressed item.
        if (vodCategoryTemplateInterface != null) {
            vodCategoryTemplateInterface.VodCategoryTemplateItemStackPressed(vodCategory, vodParentCategory);
        }
    }
    
    @Override
    public void VodPackageTemplateSendToTv(VodCatalogItem mVodPackageItem) {
        // Forwarded unchanged.
        if (vodCategoryTemplateInterface != null) {
            vodCategoryTemplateInterface.VodCategoryTemplateItemSendToTv(mVodPackageItem);
        }
    }
    
    @Override
    public void VodPackageTemplateCollected(VodCatalogItem mVodPackageItem) {
        if (vodCategoryTemplateInterface != null) {
            vodCategoryTemplateInterface.VodCategoryTemplateItemCollected(mVodPackageItem);
        }
    }

    @Override
    public void VodPackageTemplateSetScrollEnabled(boolean enabled){
        // Toggles this row's own scrolling first, then lets the listener apply the same state
        // elsewhere.
        itemsScrollView.setScrollEnabled(enabled);
        if(vodCategoryTemplateInterface != null){
            vodCategoryTemplateInterface.VodCategoryTemplateSetScrollEnabled(enabled);
        }
    }

    // ------------------------------------------------------------
    // ApigeeRequestsVodInterface
    // ------------------------------------------------------------

    @Override
    public void GetVodRootItemsCallback(List<VodCatalogItem> vodRootItems) {
        // Not used by this class
    }

    @Override
    public void GetVodCategoryItemsCallback(List<VodCatalogItem> vodCategoryItems) {
        // Not used by this class
    }

    @Override
    public void GetVodPackageItemsCallback(List<VodCatalogItem> vodPackageItems) {
        // A null or empty result hides the spinner and shows the error text. Any other result
        // rebuilds the row, and that branch leaves the spinner's visibility untouched.
        if (vodPackageItems == null || vodPackageItems.size() == 0) {
            itemsSpinner.setVisibility(View.GONE);
            itemsErrorTextView.setVisibility(View.VISIBLE);
        }
        else {
            // Rebuilding ends in loadImages, but itemsRequested is already true by then, so no
            // second request is sent.
            updateVodCatalogItems(vodPackageItems);
        }
    }

    // -----------------------------------------------------------
    // VodCategoryTemplateInterface
    // -----------------------------------------------------------

    public interface VodCategoryTemplateInterface {
        /**
         * Implemented by the host of the row. The parent argument is always this row's
         * vodCategory.
         */
        void VodCategoryTemplateItemPressed(VodCatalogItem mVodCatalogItem, VodCatalogItem mVodParentCatalogItem);
        /**
         * Receives the category and its parent, not the pressed stacked item.
         */
        void VodCategoryTemplateItemStackPressed(VodCatalogItem mVodCatalogItem, VodCatalogItem mVodParentCatalogItem);
        /**
         * Called after each rebuild of the item views.
         */
        void VodCategoryTemplateItemUpdated();
        void VodCategoryTemplateItemSendToTv(VodCatalogItem mVodPackageItem);
        void VodCategoryTemplateItemCollected(VodCatalogItem mVodPackageItem);
        void VodCategoryTemplateSetScrollEnabled(boolean enabled);
    }
}

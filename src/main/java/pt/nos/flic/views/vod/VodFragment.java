/*
 * Shows one level of the video-on-demand catalog: the host passes in a root item and an optional
 * parent, the fragment requests the root's children, and it draws them either as stacked category
 * rows or as a grid of package tiles, depending on what kinds of items come back. onCreateView
 * binds the views and builds the request helper, which reports back through
 * GetVodCategoryItemsCallback, so updateVodRootItem must not be called before the view exists.
 * Taps on rows and tiles come back through the template interfaces and become navigation,
 * content-card or send-to-TV calls on vodFragmentInterface, each with an analytics event. The
 * playlist button toggles a playlist mode that shows collect buttons on eligible tiles and counts
 * net additions and removals, so one feedback message can be shown when the mode closes. A
 * background task loads images for rows and tiles inside the scroll window and releases the rest;
 * scrolling and content updates rerun it.
 */
package pt.nos.flic.views.vod;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent.IFGAActionType;
import pt.nos.flic.analytics.IFGAEvent.IFGACategoryType;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFFeedbackActivity;
import pt.nos.flic.customui.IFVodCatalogScrollView;
import pt.nos.flic.customui.IFVodCatalogScrollView.IFVodCatalogScrollViewInterface;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.frontend.VodCatalogItem;
import pt.nos.flic.domain.frontend.VodItemData;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.requests.apigee.ApigeeRequests;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsVodInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.vod.templates.VodCategoryTemplateLayout;
import pt.nos.flic.views.vod.templates.VodCategoryTemplateLayout.VodCategoryTemplateInterface;
import pt.nos.flic.views.vod.templates.VodPackageTemplateLayout;
import pt.nos.flic.views.vod.templates.VodPackageTemplateLayout.VodPackageTemplateLayoutInterface;
import pt.nos.flic.views.vod.templates.VodPackageTemplateLayout.VodPackageTemplateType;

import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_BACK_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_CATEGORY_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_CONTENT_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_MORE_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_PACK_PRESSED;
import static pt.nos.flic.analytics.IFGAEvent.IFGA_LABEL_PLAYLIST_BUTTON_PRESSED;

/**
 * Acts as its own listener for clicks, scrolling, row and tile callbacks and request results, so
 * every callback below works on the shared fields of one instance.
 */
public class VodFragment extends Fragment implements OnClickListener, IFVodCatalogScrollViewInterface, VodCategoryTemplateInterface, VodPackageTemplateLayoutInterface, ApigeeRequestsVodInterface {

    /* Interfaces */
    public VodFragmentInterface vodFragmentInterface;
    /* Local Views */

    // Packages
    public List<VodCategoryTemplateLayout> vodCategoryViews;
    /**
     * Category rows and package tiles from the latest render of each kind, with null meaning that
     * kind has not been rendered. Each update method replaces only its own list, and the playlist
     * toggles and the image task walk both lists.
     */
    public List<VodPackageTemplateLayout> vodPackageViews;

    // Catalog views
    public IFVodCatalogScrollView catalogScrollView;
    /**
     * catalogLayout stacks category rows, while catalogPackagesLayout holds tiles placed at
     * explicit x and y, so updateVodPackageItems must set its height by hand.
     */
    public LinearLayout catalogLayout;
    public ProgressBar catalogSpinner;
    public TextView catalogErrorTextView;
    public RelativeLayout catalogPackagesLayout;

    // Interface
    public TextView titleTextView;
    public TextView subtitleTextView;
    public ImageButton backButton;
    public FrameLayout backButtonArea;
    public RelativeLayout playlistLayout;
    public ImageView playlistButton;
    public ImageView playlistIcon;
    // Apigee Requests
    public List<HttpRequester> apigeeTasks;
    // Background tasks
    public Handler imagesHandler;
    /**
     * True while playlist mode is on. New category rows copy this value when they are built, and
     * openContentCard ignores taps while it is set.
     */
    public boolean isPlaylistVisible;
    /**
     * Net count of collect toggles in the current playlist session: plus one per add request,
     * minus one per remove request. enablePlaylist and disablePlaylist both reset it.
     */
    public int deltaCollectedContents;
    public ApigeeRequests apigeeRequests;
    /**
     * List copy from the last non-empty result, whichever layout it produced. playlistPressed
     * checks its size before it allows playlist mode to open.
     */
    public List<VodCatalogItem> vodCatalogItems;
    /**
     * Item whose children are shown and the item it was reached from. Only updateVodRootItem sets
     * them.
     */
    public VodCatalogItem vodRootItem;
    public VodCatalogItem vodParentItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vodView = inflater.inflate(R.layout.vod_fragment, container, false);
        initInterface(vodView);
        // Created here rather than when loading starts, so the task list and request helper exist
        // before any load or collect toggle adds to them.
        this.apigeeTasks = new ArrayList<>();
        this.apigeeRequests = new ApigeeRequests(Shared.context());
        // Registers this fragment for results, which is how GetVodCategoryItemsCallback gets
        // called.
        this.apigeeRequests.vodInterface = this;
        // Created while the view is being built, so it is bound to the main thread's looper; the
        // image task posts tile work through it.
        this.imagesHandler = new Handler();
        return vodView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Expects the arguments bundle to hold the three keys below; if no bundle was set, the
        // next line throws a NullPointerException.
        Bundle args = getArguments();

        VodCatalogItem mVodCatalogItem = (VodCatalogItem) args.get("vodCatalogItem");
        VodCatalogItem mVodParentItem = (VodCatalogItem) args.get("vodParentItem");
        // A missing child key reads as false, which leaves the back controls hidden.
        boolean mChild = args.getBoolean("child");

        // Runs after onCreateView, when initInterface has already bound the views that get
        // listeners.
        setButtonListeners();

        if (this.vodFragmentInterface != null) {
            // The host only receives these values here; loading starts later, when
            // updateVodRootItem is called.
            this.vodFragmentInterface.VodCatalogFragmentCreated(mVodCatalogItem, mVodParentItem, mChild);
        }
    }

    /* Init interface */
    public void initInterface(View vodView) {
        // Every view is looked up in the freshly inflated layout, and the three text views get the
        // regular web font.
        this.titleTextView = (TextView) vodView.findViewById(R.id.vodTitleTextView);
        this.titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        this.backButton = (ImageButton) vodView.findViewById(R.id.vodBackButton);
        this.backButtonArea = (FrameLayout) vodView.findViewById(R.id.vodCatalogBackButtonArea);
        this.subtitleTextView = (TextView) vodView.findViewById(R.id.vodSubtitleTextView);
        this.subtitleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        // Playlist
        this.playlistLayout = (RelativeLayout) vodView.findViewById(R.id.vodPlaylistLayout);
        this.playlistButton = (ImageView) vodView.findViewById(R.id.vodPlaylistButton);
        this.playlistIcon = (ImageView) vodView.findViewById(R.id.vodPlaylistIcon);

        // Catalog
        this.catalogScrollView = (IFVodCatalogScrollView) vodView.findViewById(R.id.vodCatalogScrollView);
        // The scroll view reports scrolling to IFVodCatalogScrollViewScrolled, which starts an
        // image pass.
        this.catalogScrollView.vodCatalogScrollViewInterface = this;
        this.catalogLayout = (LinearLayout) vodView.findViewById(R.id.vodCatalogScrollViewLayout);
        this.catalogPackagesLayout = (RelativeLayout) vodView.findViewById(R.id.vodCatalogPackagesScrollViewLayout);
        this.catalogSpinner = (ProgressBar) vodView.findViewById(R.id.vodCatalogProgressBar);
        this.catalogErrorTextView = (TextView) vodView.findViewById(R.id.vodCatalogErrorTextView);
        this.catalogErrorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
    }

    /* Set button's listeners */
    public void setButtonListeners() {
        // The back area and the back button both reach backPressed through onClick.
        this.backButtonArea.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.playlistLayout.setOnClickListener(this);
    }

    /**
     * Sets the title and subtitle from the two items, shows the spinner and requests the root's
     * children; the result arrives later in GetVodCategoryItemsCallback. Requires onCreateView to
     * have run and mVodRootItem to be non-null.
     */
    public void updateVodRootItem(VodCatalogItem mVodRootItem, VodCatalogItem mVodParentItem, boolean child) {
        this.vodRootItem = mVodRootItem;
        this.vodParentItem = mVodParentItem;

        // Set back button visible
        if (child) {
            // The back controls are only made visible here; nothing in this class hides them
            // again.
            this.backButton.setVisibility(View.VISIBLE);
            this.backButtonArea.setVisibility(View.VISIBLE);
        }

        String rootName = this.vodRootItem.Name;
        // A package takes its name from its content's title instead of the catalog item name.
        if (this.vodRootItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
            rootName = this.vodRootItem.Content.Title;
        }

        // With no parent, the subtitle falls back to the root catalog name constant.
        String parentName = Constants.VOD_ROOT_CATALOG_NAME;
        if (this.vodParentItem != null) {
            parentName = this.vodParentItem.Name;
            if (this.vodParentItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
                parentName = this.vodParentItem.Content.Title;
            }
        }

        this.titleTextView.setText(rootName);
        this.subtitleTextView.setText(parentName.toUpperCase());

        // Start spinner
        this.catalogSpinner.setVisibility(View.VISIBLE);

        // Analytics
        NosAnalytics.createScreenView(String.format(IFGAScreen.IFGA_VIDEOCLUBE_CATEGORY, rootName));

        // Get vod category items
        this.apigeeTasks.add(this.apigeeRequests.GetVodCategoryItems(this.vodRootItem.Id));
    }

    /**
     * Rebuilds catalogLayout with one template row per item; each row inherits the current
     * playlist flag and gets the root item as its parent, then an image pass is scheduled.
     */
    public void updateVodCategoryItems(List<VodCatalogItem> mVodCategoryItems) {
        this.vodCatalogItems = new ArrayList<>(mVodCategoryItems);

        // Clear view
        this.catalogLayout.removeAllViews();
        // Only the row list is reset here; vodPackageViews keeps whatever an earlier grid render
        // left in it.
        this.vodCategoryViews = new ArrayList<>();

        // Add loaded content
        for (VodCatalogItem vodCategoryItem : this.vodCatalogItems) {
            VodCategoryTemplateLayout vodCategoryLayout = new VodCategoryTemplateLayout(Shared.context());
            vodCategoryLayout.vodCategoryTemplateInterface = this;
            vodCategoryLayout.isPlaylistVisible = this.isPlaylistVisible;
            vodCategoryLayout.updateVodCategory(vodCategoryItem, this.vodRootItem);
            this.catalogLayout.addView(vodCategoryLayout);
            this.vodCategoryViews.add(vodCategoryLayout);
        }

        // Posted rather than called directly, so the image pass starts on a later turn of the
        // message loop, after this method has added all rows.
        this.imagesHandler.post(new Runnable() {
            @Override
            public void run() {
                updateImages();
            }
        });
    }

    /**
     * Lays packages out as a grid inside a RelativeLayout by setting each tile's x and y directly,
     * wrapping to a new row after VOD_MAX_ROW_ITEMS tiles.
     */
    public void updateVodPackageItems(List<VodCatalogItem> mVodPackageItems) {
        this.vodCatalogItems = new ArrayList<>(mVodPackageItems);

        this.catalogPackagesLayout.removeAllViews();
        this.vodPackageViews = new ArrayList<>();

        int row = 0;
        int column = 0;
        float contentY = 0;
        int packageHeight = (int) Shared.context().getResources().getDimension(R.dimen.vod_package_height);
        int packageWidth = (int) Shared.context().getResources().getDimension(R.dimen.vod_package_width);

        // One LayoutParams instance is shared by every tile, since all tiles have the same size.
        RelativeLayout.LayoutParams packageParams = new RelativeLayout.LayoutParams(packageWidth, packageHeight);
        float contentMarginRight = Shared.context().getResources().getDimension(R.dimen.vod_category_package_margin_right);
        float contentMarginBottom = Shared.context().getResources().getDimension(R.dimen.vod_category_package_margin_bottom);
        float categoryMarginLeft = Shared.context().getResources().getDimension(R.dimen.vod_category_margin_left);

        // Add loaded content
        for (VodCatalogItem vodPackageItem : this.vodCatalogItems) {

            // Check which row to place the content
            if (column == Constants.VOD_MAX_ROW_ITEMS) {
                column = 0;
                row++;
            }

            // Build content layout
            VodPackageTemplateLayout vodPackageLayout = new VodPackageTemplateLayout(Shared.context());
            vodPackageLayout.vodPackageTemplateInterface = this;
            vodPackageLayout.setLayoutParams(packageParams);

            // Calculate next position
            float contentX = column * (packageWidth + contentMarginRight) + categoryMarginLeft;
            // After the loop, contentY holds the top of the last tile placed, which the height
            // calculation below depends on.
            contentY = row * (packageHeight + contentMarginBottom) + contentMarginBottom;
            column++;

            vodPackageLayout.setX(contentX);
            vodPackageLayout.setY(contentY);

            // Tiles are built with the content template type, the only type the playlist toggles
            // act on.
            vodPackageLayout.updateVodPackageItem(vodPackageItem, VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_CONTENT, false);
            this.catalogPackagesLayout.addView(vodPackageLayout);
            this.vodPackageViews.add(vodPackageLayout);
        }

        // Resize main layout height
        this.catalogPackagesLayout.getLayoutParams().height = (int) contentY + packageHeight + (int) contentMarginBottom;

        this.imagesHandler.post(new Runnable() {
            @Override
            public void run() {
                updateImages();
            }
        });
    }

    /* Enables playlist items */
    public void enablePlaylist() {
        // Proceeds when the mode is off, and also when no items are loaded even if the mode is on.
        // It switches the button to its expanded art and heights, marks every row as in playlist
        // mode, shows collect buttons and resets the counter.
        if (this.isPlaylistVisible == false || this.vodCatalogItems == null || this.vodCatalogItems.size() <= 0) {
            this.playlistButton.setImageResource(R.drawable.on_playlist_bk);
            this.playlistButton.getLayoutParams().height = (int) Shared.context().getResources().getDimension(R.dimen.catalog_playlist_button_expanded_height);
            this.playlistLayout.getLayoutParams().height = (int) Shared.context().getResources().getDimension(R.dimen.catalog_playlist_layout_expanded_height);

            try {
                if (this.vodCategoryViews != null) {
                    for (VodCategoryTemplateLayout vodCategoryLayout : this.vodCategoryViews) {
                        try {
                            vodCategoryLayout.isPlaylistVisible = true;

                            if (vodCategoryLayout.vodItemViews != null) {
                                for (final VodPackageTemplateLayout vodPackageLayout : vodCategoryLayout.vodItemViews) {
                                    // Each tile has its own try, so a tile whose item lacks
                                    // Content or VodData is skipped without stopping the loop.
                                    try {
                                        // A collect button is shown only on content-type tiles
                                        // that hold a package which is neither an SVOD nor a BVOD
                                        // parent and is not yet collected; every other tile is
                                        // skipped.
                                        if (vodPackageLayout.vodPackageTemplateType != VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_CONTENT) {
                                            continue;
                                        } else if (vodPackageLayout.vodPackageItem.ItemType != VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
                                            continue;
                                        } else if (vodPackageLayout.vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_SVOD_PARENT && vodPackageLayout.vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_BVOD_PARENT && !vodPackageLayout.vodPackageItem.Content.IsCollected) {
                                            vodPackageLayout.collectButton.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // The same rule, applied to the tiles of the package grid.
            try {
                if (this.vodPackageViews != null) {
                    for (final VodPackageTemplateLayout vodPackageLayout : this.vodPackageViews) {
                        try {
                            if (vodPackageLayout.vodPackageTemplateType != VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_CONTENT) {
                                continue;
                            } else if (vodPackageLayout.vodPackageItem.ItemType != VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
                                continue;
                            } else if (vodPackageLayout.vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_SVOD_PARENT && vodPackageLayout.vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_BVOD_PARENT && !vodPackageLayout.vodPackageItem.Content.IsCollected) {
                                vodPackageLayout.collectButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // Counting starts from zero for each playlist session.
            this.deltaCollectedContents = 0;
            this.isPlaylistVisible = true;
        }
    }

    /* Disables playlist items */
    public void disablePlaylist() {
        // Does nothing unless playlist mode is on. It shows one feedback message for the net
        // change, then restores the collapsed button art and heights and hides collect buttons.
        if (this.isPlaylistVisible) {

            if (this.deltaCollectedContents != 0) {
                String feedbackMsg = null;

                // Example: adding two items and removing one leaves +1, so the singular added
                // message is shown; removing three leaves -3, which selects the plural removed
                // message. A net of zero shows nothing.
                if (this.deltaCollectedContents < -1) {
                    feedbackMsg = "Conteúdos removidos da lista";
                } else if (this.deltaCollectedContents == -1) {
                    feedbackMsg = "Conteúdo removido da lista";
                } else if (this.deltaCollectedContents == 1) {
                    feedbackMsg = "Conteúdo adicionado à lista";
                } else if (this.deltaCollectedContents > 1) {
                    feedbackMsg = "Conteúdos adicionados à lista";
                }

                if (feedbackMsg != null) {
                    Intent feedback = new Intent(Shared.context(), IFFeedbackActivity.class);
                    feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_PLAYLIST);
                    feedback.putExtra("message", feedbackMsg);
                    // The feedback appears as a separate activity, with the playlist feedback type
                    // and the message passed as extras.
                    startActivity(feedback);
                }
            }

            this.deltaCollectedContents = 0;

            this.playlistButton.setImageResource(R.drawable.off_playlist_bk);
            this.playlistButton.getLayoutParams().height = (int) Shared.context().getResources().getDimension(R.dimen.catalog_playlist_button_height);
            this.playlistLayout.getLayoutParams().height = (int) Shared.context().getResources().getDimension(R.dimen.catalog_playlist_layout_height);

            try {
                if (this.vodCategoryViews != null) {
                    for (VodCategoryTemplateLayout vodCategoryLayout : this.vodCategoryViews) {
                        try {
                            vodCategoryLayout.isPlaylistVisible = false;

                            if (vodCategoryLayout.vodItemViews != null) {
                                for (final VodPackageTemplateLayout vodPackageLayout : vodCategoryLayout.vodItemViews) {
                                    try {
                                        if (vodPackageLayout.vodPackageTemplateType != VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_CONTENT) {
                                            continue;
                                        } else if (vodPackageLayout.vodPackageItem.ItemType != VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
                                            continue;
                                        } else if (vodPackageLayout.vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_SVOD_PARENT && vodPackageLayout.vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_BVOD_PARENT) {
                                            vodPackageLayout.collectButton.setVisibility(View.GONE);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                if (this.vodPackageViews != null) {
                    for (final VodPackageTemplateLayout vodPackageLayout : this.vodPackageViews) {
                        try {
                            if (vodPackageLayout.vodPackageTemplateType != VodPackageTemplateType.VOD_PACKAGE_TEMPLATE_CONTENT) {
                                continue;
                            } else if (vodPackageLayout.vodPackageItem.ItemType != VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
                                continue;
                            } else if (vodPackageLayout.vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_SVOD_PARENT && vodPackageLayout.vodPackageItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_BVOD_PARENT) {
                                vodPackageLayout.collectButton.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            this.isPlaylistVisible = false;
        }
    }

    /**
     * Runs the pass on the shared thread pool, so several passes can overlap. If the pool rejects
     * the task, this pass is skipped, and the next scroll or row update starts another.
     */
    public void updateImages() {
        try {
            new UpdateImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
        } catch (Exception ignored) {
        }
    }

    public void openContentCard(Content mContent) {
        // While collect buttons are shown, taps on plain packages open no content card.
        if (this.isPlaylistVisible == false) {
            if (this.vodFragmentInterface != null) {
                this.vodFragmentInterface.VodCatalogOpenContentCard(mContent);
            }
        }
    }

    /**
     * Cancels every tracked request, loads and collect toggles alike, then clears each category
     * row; package tiles are left as they are.
     */
    public void destroyVodCatalog() {
        ApigeeRequests.cancelApigeeTasks(this.apigeeTasks);

        if (this.vodCategoryViews != null) {
            for (VodCategoryTemplateLayout vodCategoryLayout : this.vodCategoryViews) {
                vodCategoryLayout.clearCategory();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views whose id matches none of these cases are ignored.
        switch (v.getId()) {
            case R.id.vodCatalogBackButtonArea:
                backPressed(v);
                break;
            case R.id.vodBackButton:
                backPressed(v);
                break;
            case R.id.vodPlaylistLayout:
                playlistPressed(v);
                break;
        }
    }

    /**
     * Passes this fragment to the host for dismissal; the analytics event is sent even when there
     * is no host.
     */
    public void backPressed(View v) {
        if (this.vodFragmentInterface != null) {
            this.vodFragmentInterface.VodCatalogDismissed(this);
        }

        // Analytics
        NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_VIDEOCLUBE, IFGAActionType.IFGA_ACTION_BACK, IFGA_LABEL_BACK_PRESSED);
    }

    public void playlistPressed(View v) {
        // Closing is always allowed, but opening needs loaded items; with an empty or unloaded
        // catalog the press does nothing and sends no event.
        if (this.isPlaylistVisible || this.vodCatalogItems != null && this.vodCatalogItems.size() != 0) {
            if (this.isPlaylistVisible) {
                disablePlaylist();

            } else {
                enablePlaylist();

            }

            // Analytics
            NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_VIDEOCLUBE, IFGAActionType.IFGA_ACTION_PLAYLIST, IFGA_LABEL_PLAYLIST_BUTTON_PRESSED);
        }
    }

    @Override
    public void IFVodCatalogScrollViewScrolled(int l, int t, int oldl, int oldt) {
        // Every scroll event starts a fresh image pass, so images follow the visible window.
        updateImages();
    }

    @Override
    public void VodCategoryTemplateItemUpdated() {
        // A row reports an update, so visibility is checked again and newly shown posters load.
        updateImages();
    }

    @Override
    public void VodCategoryTemplateItemPressed(VodCatalogItem mVodCatalogItem, VodCatalogItem mVodParentItem) {
        // Categories and SVOD or BVOD parent packages lead deeper into the catalog through
        // VodCatalogItemPressed; any other package opens its content card. Items of any other type
        // match neither branch and do nothing.
        if (mVodCatalogItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_CATEGORY || (mVodCatalogItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE && (mVodCatalogItem.Content.VodData.PackageType == VodItemData.VodPackageType.VOD_PACKAGE_BVOD_PARENT || mVodCatalogItem.Content.VodData.PackageType == VodItemData.VodPackageType.VOD_PACKAGE_SVOD_PARENT))) {
            if (this.vodFragmentInterface != null) {
                this.vodFragmentInterface.VodCatalogItemPressed(mVodCatalogItem, mVodParentItem);
            }

            // Analytics
            try {
                if (mVodCatalogItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_CATEGORY) {
                    NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAActionType.IFGA_ACTION_CARD_SELECT, String.format(IFGA_LABEL_CATEGORY_PRESSED, mVodCatalogItem.Id));
                } else {
                    NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAActionType.IFGA_ACTION_CARD_SELECT, String.format(IFGA_LABEL_PACK_PRESSED, mVodCatalogItem.Content.Id));
                }
            } catch (Exception ignored) {
            }
        } else if (mVodCatalogItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
            // The card receives a new Content object built from the item's content.
            Content mContent = new Content(mVodCatalogItem.Content);

            openContentCard(mContent);

            // Analytics
            try {
                NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAActionType.IFGA_ACTION_CARD_SELECT, String.format(IFGA_LABEL_CONTENT_PRESSED, mVodCatalogItem.Content.Id));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void VodCategoryTemplateItemStackPressed(VodCatalogItem mVodCatalogItem, VodCatalogItem mVodParentItem) {
        if (this.vodFragmentInterface != null) {
            this.vodFragmentInterface.VodCatalogItemPressed(mVodCatalogItem, mVodParentItem);
        }

        // Analytics
        try {
            NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAActionType.IFGA_ACTION_CARD_SELECT, String.format(IFGA_LABEL_MORE_PRESSED, mVodCatalogItem.Id));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void VodCategoryTemplateItemSendToTv(VodCatalogItem mVodCatalogItem) {
        // Sends the item's content to the host for playback on the box; if there is no host,
        // nothing happens.
        Content mContent = new Content(mVodCatalogItem.Content);

        if (this.vodFragmentInterface != null) {
            this.vodFragmentInterface.VodCatalogPlayContentOnStb(mContent);
        }
    }

    @Override
    public void VodCategoryTemplateItemCollected(VodCatalogItem mVodCatalogItem) {
        if (mVodCatalogItem.Content.IsCollected) {
            this.deltaCollectedContents--;
            this.apigeeTasks.add(this.apigeeRequests.RemoveCollectedContent(mVodCatalogItem.Content.Id));
        } else {
            this.deltaCollectedContents++;
            this.apigeeTasks.add(this.apigeeRequests.AddCollectedContent(mVodCatalogItem.Content.Id));
        }
    }

    @Override
    public void VodCategoryTemplateSetScrollEnabled(boolean enabled) {
        this.catalogScrollView.setScrollEnabled(enabled);
    }

    @Override
    public void VodPackageTemplatePressed(VodCatalogItem mVodCatalogItem, VodCatalogItem mVodParentItem) {
        if (mVodCatalogItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_CATEGORY || (mVodCatalogItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE && (mVodCatalogItem.Content.VodData.PackageType == VodItemData.VodPackageType.VOD_PACKAGE_BVOD_PARENT || mVodCatalogItem.Content.VodData.PackageType == VodItemData.VodPackageType.VOD_PACKAGE_SVOD_PARENT))) {
            if (this.vodFragmentInterface != null) {
                this.vodFragmentInterface.VodCatalogItemPressed(mVodCatalogItem, mVodParentItem);
            }

            // Analytics
            try {
                if (mVodCatalogItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_CATEGORY) {
                    NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAActionType.IFGA_ACTION_CARD_SELECT, String.format(IFGA_LABEL_CATEGORY_PRESSED, mVodCatalogItem.Id));
                } else {
                    NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAActionType.IFGA_ACTION_CARD_SELECT, String.format(IFGA_LABEL_PACK_PRESSED, mVodCatalogItem.Content.Id));
                }
            } catch (Exception ignored) {
            }
        } else if (mVodCatalogItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE) {
            Content mContent = new Content(mVodCatalogItem.Content);

            openContentCard(mContent);

            // Analytics
            try {
                NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAActionType.IFGA_ACTION_CARD_SELECT, String.format(IFGA_LABEL_CONTENT_PRESSED, mVodCatalogItem.Content.Id));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void VodPackageTemplateStackPressed(VodCatalogItem mVodCatalogItem, VodCatalogItem mVodParentItem) {
        if (this.vodFragmentInterface != null) {
            this.vodFragmentInterface.VodCatalogItemPressed(mVodCatalogItem, mVodParentItem);
        }

        // Analytics
        try {
            NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_VOD_CATALOG_CARD, IFGAActionType.IFGA_ACTION_CARD_SELECT, String.format(IFGA_LABEL_MORE_PRESSED, mVodCatalogItem.Id));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void VodPackageTemplateSendToTv(VodCatalogItem mVodPackageItem) {
        Content mContent = new Content(mVodPackageItem.Content);

        if (this.vodFragmentInterface != null) {
            this.vodFragmentInterface.VodCatalogPlayContentOnStb(mContent);
        }
    }

    @Override
    public void VodPackageTemplateCollected(VodCatalogItem mVodPackageItem) {
        if (mVodPackageItem.Content.IsCollected) {
            this.deltaCollectedContents--;
            this.apigeeTasks.add(this.apigeeRequests.RemoveCollectedContent(mVodPackageItem.Content.Id));
        } else {
            this.deltaCollectedContents++;
            this.apigeeTasks.add(this.apigeeRequests.AddCollectedContent(mVodPackageItem.Content.Id));
        }
    }

    @Override
    public void VodPackageTemplateSetScrollEnabled(boolean enabled) {
        this.catalogScrollView.setScrollEnabled(enabled);
    }

    @Override
    public void GetVodRootItemsCallback(List<VodCatalogItem> vodRootItems) {

    }

    @Override
    public void GetVodCategoryItemsCallback(List<VodCatalogItem> vodCategoryItems) {
        this.catalogSpinner.setVisibility(View.GONE);

        // The catalog's accessibility description is set to the current title.
        this.catalogScrollView.setContentDescription(this.titleTextView.getText());

        if (vodCategoryItems == null || vodCategoryItems.size() < 1) {
            this.catalogErrorTextView.setVisibility(View.VISIBLE);
        } else {
            // Check which kind of items
            boolean allCategories = true;
            try {
                for (VodCatalogItem testItem : vodCategoryItems) {
                    if (testItem.ItemType == VodCatalogItem.VodItemType.VOD_ITEM_PACKAGE && testItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_SVOD_PARENT && testItem.Content.VodData.PackageType != VodItemData.VodPackageType.VOD_PACKAGE_BVOD_PARENT) {
                        allCategories = false;
                        break;
                    }
                }
            } catch (Exception ignored) {
                // An item whose Content or VodData cannot be read forces the grid layout.
                allCategories = false;
            }

            if (allCategories) {
                updateVodCategoryItems(vodCategoryItems);
            } else {
                updateVodPackageItems(vodCategoryItems);
            }
        }
    }

    @Override
    public void GetVodPackageItemsCallback(List<VodCatalogItem> vodPackageItems) {

    }

    /* Background task to update image */
    private class UpdateImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Rect scrollBounds = new Rect(catalogScrollView.getScrollX(), catalogScrollView.getScrollY(), catalogScrollView.getScrollX() + catalogScrollView.getWidth(), catalogScrollView.getScrollY() + catalogScrollView.getHeight());
                if (vodCategoryViews != null) {
                    for (VodCategoryTemplateLayout vodCategoryLayout : vodCategoryViews) {
                        Rect bounds = new Rect();
                        vodCategoryLayout.getHitRect(bounds);
                        // Rows inside the window set their load flag and load images, and the rest
                        // release theirs; rows are handled directly on this background thread.
                        if (Rect.intersects(scrollBounds, bounds)) {
                            vodCategoryLayout.loadImages = true;
                            vodCategoryLayout.loadImages();
                        } else {
                            vodCategoryLayout.releaseImages();
                        }
                    }
                }
                if (vodPackageViews != null) {
                    for (final VodPackageTemplateLayout vodPackageLayout : vodPackageViews) {
                        Rect bounds = new Rect();
                        vodPackageLayout.getHitRect(bounds);
                        if (Rect.intersects(scrollBounds, bounds)) {
                            // Tile loads and releases are posted to imagesHandler, so they run on
                            // the main thread rather than here.
                            imagesHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    vodPackageLayout.loadPosterImage();
                                }
                            });
                        } else {
                            imagesHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    vodPackageLayout.releasePosterImage();
                                }
                            });
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // An exception anywhere ends the pass silently; the task returns no result.
            return null;
        }
    }
}

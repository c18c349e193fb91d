/*
 * Runs the main screen: a top bar of buttons, a side menu that slides the content aside, and one
 * base container into which catalog, search, related, VOD, guide and sync fragments are added,
 * shown, hidden and removed. User actions and child-fragment callbacks turn into backend requests
 * through apigeeRequests, or into push actions through remoteRequests once discovery is set up,
 * and the matching callbacks continue the work. Many requests carry an IFFlowBag whose flow string
 * picks what happens next: in the box-list callback, after the settings screen returns, or after
 * an alert is dismissed. State is split between this activity's fields, which track live fragments
 * and popovers, and the static Shared store, which holds the token, boxes, topic groups and
 * throttle flags. onCreate must build the views before wiring listeners, handlers and the menu,
 * and it starts a self-rescheduling token refresh chain.
 */
package pt.nos.flic.views.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFAlertActivity;
import pt.nos.flic.customui.IFFeedbackActivity;
import pt.nos.flic.customui.IFFragmentActivity;
import pt.nos.flic.customui.IFPopoverView;
import pt.nos.flic.domain.complextypes.SetTopBoxState;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.SetTopBox;
import pt.nos.flic.domain.entities.TokenInfo;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.domain.entities.TopicGroup;
import pt.nos.flic.domain.entities.User;
import pt.nos.flic.domain.frontend.ErrorItem;
import pt.nos.flic.domain.frontend.SyncItem;
import pt.nos.flic.domain.frontend.VodCatalogItem;
import pt.nos.flic.domain.ifentities.IFFlowBag;
import pt.nos.flic.domain.remote.RemoteStb;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.requests.apigee.ApigeeRequests;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsSetTopBoxInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsTopicInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsUserInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsVodInterface;
import pt.nos.flic.requests.remote.RemoteRequests;
import pt.nos.flic.requests.remote.interfaces.RemoteRequestsDiscoveryInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.catalog.CatalogFragment;
import pt.nos.flic.views.catalog.CatalogFragmentInterface;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.guide.GuideFragment;
import pt.nos.flic.views.guide.GuideFragmentInterface;
import pt.nos.flic.views.login.LogoutLayout;
import pt.nos.flic.views.login.LogoutLayoutInterface;
import pt.nos.flic.views.remote.RemoteLayout;
import pt.nos.flic.views.search.SearchFragment;
import pt.nos.flic.views.search.SearchFragmentInterface;
import pt.nos.flic.views.settings.SettingsFragmentActivity;
import pt.nos.flic.views.sync.SyncFragment;
import pt.nos.flic.views.sync.SyncFragmentInterface;
import pt.nos.flic.views.vod.VodFragment;
import pt.nos.flic.views.vod.VodFragmentInterface;

/**
 * Receives the callbacks of its menu, catalog, search, VOD, guide and sync fragments, of its
 * popovers and of both request objects; each of these is wired by assigning this activity to the
 * object's interface field before the object is used.
 */
public class TopBarFragmentActivity extends IFFragmentActivity implements View.OnClickListener, MenuFragmentInterface,
        IFPopoverView.IFPopoverViewDelegate, LogoutLayoutInterface,
        CatalogFragmentInterface, SearchFragmentInterface, VodFragmentInterface, GuideFragmentInterface, SyncFragmentInterface,
        ApigeeRequestsUserInterface, ApigeeRequestsSetTopBoxInterface, ApigeeRequestsTopicInterface, ApigeeRequestsVodInterface, RemoteRequestsDiscoveryInterface {
	
	/*  APIGEE REFRESH TOKEN  */
	public Handler refreshTokenHandler;
	
	/*  MENU FRAGMENT  */
    public MenuFragment menuFragment;
    /**
     * Written only by showMenu and hideMenu; menuPressed and onBackPressed read it to decide
     * whether a press closes or opens the menu.
     */
    public boolean isMenuVisible = false;
    /**
     * Set once GetCollectedTagsCallback receives a non-null list, even an empty one; TagsPressed
     * stops asking for collected tags after that.
     */
    public boolean userCollectedTagsReceived = false;

	/*  APIGEE REQUESTS  */
	public ApigeeRequests apigeeRequests;
	/**
	 * Each request this activity starts is added here, so destroyTopBar and LogoutPressed can
	 * cancel them together.
	 */
	public List<HttpRequester> apigeeTasks;

	/*  REMOTE REQUESTS  */
	public RemoteRequests remoteRequests;
	/**
	 * Stays null until initRemoteDiscovery creates it together with remoteRequests.
	 */
	public List<HttpRequester> remoteTasks;
	
	/*  LOGOUT  */
    public boolean isLogoutVisible;
    /**
     * Rebuilt on every login press; popover callbacks compare against this reference to tell the
     * logout popover from the remote one.
     */
    public IFPopoverView logoutPopoverView;
    /**
     * Rebuilt on every remote press; compared by identity in the popover callbacks.
     */
    public IFPopoverView remotePopoverView;
    /**
     * Set in popoverViewDidShow and cleared in popoverViewWillDismiss; onBackPressed uses it to
     * dismiss the remote before any fragment.
     */
    public boolean isRemoteVisible;
    /**
     * Kept across presses so the same remote view is reused; onActivityResult drops it when
     * settings returns resetRemote, so the next press builds a fresh one.
     */
    public RemoteLayout remoteLayout;
	
	/*  LAYOUTS  */
	public RelativeLayout popupsBackView;
    /**
     * Overlay made visible while the menu is open; a tap on it reaches backLayoutPressed and
     * closes the menu.
     */
    public FrameLayout backLayout;
    /**
     * Holds MenuFragment; its width is how far showMenu slides the content and the overlay.
     */
    public FrameLayout menuFragmentLayout;
	/**
	 * Shared container for every content fragment; the lazy creators only build a fragment when
	 * this was found in the layout.
	 */
	public FrameLayout baseFragmentLayout;
	
	/*  BUTTONS  */
	public ImageButton menuButton;
	public ImageButton logoButton;
	/**
	 * Starts dimmed and disabled; GetTokenInfoCallback enables it and GetUserCallback loads the
	 * avatar into it.
	 */
	public ImageView loginButton;
	public ImageButton guideButton;
	/**
	 * Starts dimmed and disabled and is enabled only for HomeGateway tokens; the blink runnable
	 * flips its selected state and icon.
	 */
	public ImageButton syncButton;
	public ImageButton remoteButton;
	
	/*  SEARCH  */
	public SearchView searchView;
	public ImageButton searchButton;
	/**
	 * Created on the first search press and reused; it shows suggestions while the user types.
	 */
	public SearchFragment searchFragment;
	/**
	 * Catalog fragment used only for search results, created lazily by updateSearchResults.
	 */
	public CatalogFragment searchResultsFragment;
	
	/*  INTERNAL FRAGMENTS  */
	public CatalogFragment catalogFragment;
	/**
	 * Shows one topic's contents above the main catalog; reused for each topic.
	 */
	public CatalogFragment tagContentsFragment;
	/**
	 * Stack of related catalogs; the last element is the topmost, and back presses remove from the
	 * end.
	 */
	public List<CatalogFragment> relatedCatalogFragments;
	/**
	 * Stack of VOD levels; the last element is the topmost, and its title names the analytics
	 * screen.
	 */
	public List<VodFragment> vodCatalogFragments;
	/**
	 * Hidden and shown rather than removed, so its selected channel and sync data survive between
	 * visits.
	 */
	public GuideFragment guideFragment;
	/**
	 * Replaced by loadSync on each multi-content sync result.
	 */
	public SyncFragment syncFragment;

	/*  FLIC FEEDBACK  */
	public boolean isSynchronizing;
	public Handler syncHandler;
	public Runnable syncRunnable;
	
	/*  RETURNING DATA  */
    public Intent output;

	/**
	 * Runs refreshToken when a scheduled refresh time comes.
	 */
	public Runnable refreshTokenRunnable = new Runnable() {
		@Override
		public void run() {
			refreshToken();
		}
	};
	
	/**
	 * Builds the screen, then starts the startup requests and the token refresh chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initInterface, because every findViewById there reads from
		// it.
		setContentView(R.layout.topbar_activity);
		
	    /*  INITIALIZE INTERFACE AND LISTENERS  */
		initInterface();
		setListeners();
		// Creates the handler and runnable that startBlinkingSync and stopBlinkingSync rely on.
		setBlinkingStb();
		
		loadMenu();
		
		/*  QUERY APIGEE FOR TOKEN/USER INFO  */
        apigeeRequests = new ApigeeRequests(Shared.context());
		apigeeRequests.userInterface = this;
		apigeeRequests.setTopBoxInterface = this;
		apigeeRequests.topicInterface = this;
		apigeeRequests.vodInterface = this;
		apigeeTasks = new ArrayList<HttpRequester>();
        requestUserInfo();
        
        Shared.setInitializedJar(false);
        
		// Registers this activity with Shared as the refresh token entity.
		Shared.setRefreshTokenEntity(this);
		
        refreshTokenHandler = new Handler();
        // The first refresh is scheduled REFRESH_SECURE_DELTA seconds ahead of expiry so the token
        // is replaced before requests start failing. With 3,600,000 ms left and a delta of 60, it
        // fires at 3,540,000 ms.
        refreshTokenHandler.postDelayed(refreshTokenRunnable, Shared.tokenExpiresIn()-Constants.REFRESH_SECURE_DELTA*1000L);
        
	}
	
	@Override
	protected void onDestroy() {
		// A closed main screen sends nothing more: its requests are cancelled, a refresh cancelled
		// with them no longer blocks the next one, and the refresh chain stops.
		destroyTopBar();
		Shared.setIsRefreshingToken(false);
		refreshTokenHandler.removeCallbacks(refreshTokenRunnable);
		syncHandler.removeCallbacks(syncRunnable);
		super.onDestroy();
	}
	
	/**
	 * Applies what the content card screen left in Shared, then clears it so a later resume does
	 * not apply it again.
	 */
	@Override
    protected void onResume(){
        super.onResume();
        /*  OPEN RELATED CATALOG FOR THE CONTENT/TOPIC LEFT BY THE CONTENT CARD  */
        if (Shared.topBarOnResumeBag() != null) {
            ContentCardFragmentActivity.ContentCardType contentType = (ContentCardFragmentActivity.ContentCardType) Shared.topBarOnResumeBag().get("type");
            if (contentType == ContentCardFragmentActivity.ContentCardType.CONTENT) {
                Content mContent = (Content) Shared.topBarOnResumeBag().get("content");
                loadRelatedCatalog(mContent, null);
            }
            else if (contentType == ContentCardFragmentActivity.ContentCardType.TOPIC) {
                Topic mTopic = (Topic) Shared.topBarOnResumeBag().get("topic");
                loadRelatedCatalog(null, mTopic);
            }
        }
    	/*  -> remove tapped item from playlist (dynamically)  */
    	if (Shared.playlistContentIdsToRemove() != null) {
            List<String> contentIds = Shared.playlistContentIdsToRemove();
            if (catalogFragment.currentCatalogType == Constants.CatalogType.PLAYLIST_TYPE) {
                if (contentIds != null && contentIds.size() > 0) {
                    // The ids are stored on the fragment as well as passed to removeFromCatalog.
                    catalogFragment.contentIdsToRemove = contentIds;
                    catalogFragment.removeFromCatalog(contentIds);
                }
            }
        }
    	/* -> remove tapped item from likes (dynamically) */
    	if (Shared.likeContentIdsToRemove() != null) {
            List<String> contentIds = Shared.likeContentIdsToRemove();
            if (catalogFragment.currentCatalogType == Constants.CatalogType.LIKES_TYPE) {
                if (contentIds != null && contentIds.size() > 0) {
                    catalogFragment.contentIdsToRemove = contentIds;
                    catalogFragment.removeFromCatalog(contentIds);
                }
            }
        }
    	/* clear shared state */
    	Shared.clearTopBarOnResumeBag();
    	Shared.clearPlaylistContentIdsToRemove();
    	Shared.clearLikeContentIdsToRemove();
    	/* update collected views */
    	catalogFragment.updateCollectedViews();
    	/*  UPDATE MENU DATA  */
    	menuFragment.updateTagsMenuItems();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
    	// Any exception from missing extras or a bad cast is caught and ignored; the screen view
    	// below is still logged.
    	try {
			
			if (requestCode == Constants.ACTIVITY_CODE_SETTINGS) {
				
				// A settings result with resetRemote set to true discards the cached remote
				// layout; the returned flowBag lets settingsExited resume the interrupted flow.
				if (data != null && data.hasExtra("resetRemote") && data.getBooleanExtra("resetRemote", false)) remoteLayout = null;
				settingsExited((IFFlowBag)data.getExtras().get("flowBag"));
				
			}
			else if (requestCode == Constants.ACTIVITY_CODE_IF_ALERT) {
				
				// The alert reports which alert it was through tag and whether the user chose
				// retry; ifAlertDismissed decides from both.
				IFFlowBag flowBag = (IFFlowBag)data.getExtras().get("flowBag");
				int tag = data.getIntExtra("tag", -1);
				boolean retry = data.getBooleanExtra("retry", false);
				ifAlertDismissed(flowBag, tag, retry);
					
			}
		}
    	catch(Exception ex) {}

    	// Logged after every result, because the returning screen covered whatever
    	// getCurrentScreen now reports.
    	NosAnalytics.createScreenView(getCurrentScreen());
    	
	}
	
	@Override
	public void onBackPressed() {
		
		if (isMenuVisible) {
			hideMenu();
			NosAnalytics.createScreenView(getCurrentScreen());
		}
		else if (isRemoteVisible) {
			// isRemoteVisible is cleared in popoverViewWillDismiss, not here.
			remotePopoverView.dismissPopover(true);
		}
		else if (isLogoutVisible) {
			logoutPopoverView.dismissPopover(true);
		}
		else if (searchFragment != null && searchFragment.isAdded()) {
			searchFragment.exitSearch();
		}
		else if (syncFragment != null && syncFragment.isAdded()) {
			dismissSync();
			NosAnalytics.createScreenView(getCurrentScreen());
		}
		else if (searchResultsFragment != null && searchResultsFragment.isAdded()) {
			CatalogDismissed(searchResultsFragment);
			NosAnalytics.createScreenView(getCurrentScreen());
		}
		else if (tagContentsFragment != null && tagContentsFragment.isAdded()) {
			CatalogDismissed(tagContentsFragment);
			NosAnalytics.createScreenView(getCurrentScreen());
		}
		else if (relatedCatalogFragments != null && relatedCatalogFragments.size() > 0 && relatedCatalogFragments.get(relatedCatalogFragments.size() - 1).isAdded()) {
			CatalogDismissed(relatedCatalogFragments.get(relatedCatalogFragments.size() - 1));
			NosAnalytics.createScreenView(getCurrentScreen());
		}
		else if (vodCatalogFragments != null && vodCatalogFragments.size() > 0 && vodCatalogFragments.get(vodCatalogFragments.size() - 1).isAdded()) {
			VodCatalogDismissed(vodCatalogFragments.get(vodCatalogFragments.size() - 1));
			NosAnalytics.createScreenView(getCurrentScreen());
		}
		else if (guideFragment != null && guideFragment.isAdded() && guideFragment.isVisible()) {
			dismissGuide();
			NosAnalytics.createScreenView(getCurrentScreen());
		}
		else
			super.onBackPressed();
	
	}
	
	@Override
	public void finish() {
		// With output still null, the caller receives RESULT_OK with no data.
		setResult(RESULT_OK, output); 
		super.finish();
	}
	
	/*  ****************** MENU METHODS ****************** */
	public void loadMenu() {		
		/* add menu fragment */
		Shared.setTopBarFragmentManager(getSupportFragmentManager());
		if (menuFragmentLayout != null) {
			// MenuFragment calls MenuFragmentCreated when ready, and that selects recommendations
			// as the first view.
			menuFragment = new MenuFragment();
			menuFragment.menuFragmentInterface = this;
			// A failed commit is ignored, leaving the menu container empty.
			try {
				getSupportFragmentManager().beginTransaction().add(R.id.menuFragment, menuFragment).commit();
			}
			catch(Exception ex) {}
		}
	}	
	/*  ****************** END MENU METHODS  ****************** */
	
	/*  INTERFACE  */
	public void initInterface() {
        menuButton = (ImageButton) findViewById(R.id.menuButton);
        logoButton = (ImageButton) findViewById(R.id.logoIrisFlic);
        loginButton = (ImageView) findViewById(R.id.loginButton);
        // Login stays unusable until GetTokenInfoCallback confirms a token.
        loginButton.setEnabled(false);
        loginButton.setAlpha(0.4f);
        guideButton = (ImageButton) findViewById(R.id.guideButton);
        syncButton = (ImageButton) findViewById(R.id.syncButton);
        // Sync stays unusable unless the token info reports HomeGateway.
        syncButton.setEnabled(false);
        syncButton.setAlpha(0.4f);
        remoteButton = (ImageButton) findViewById(R.id.remoteButton);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        searchView = (SearchView) findViewById(R.id.searchView);
        // SearchView offers no accessor for its text field, so the field is found by its platform
        // resource name to set the white text and font.
        TextView searchViewTextView = ((TextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null)));
        searchViewTextView.setTextColor(Color.WHITE);
        searchViewTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        menuFragmentLayout = (FrameLayout) findViewById(R.id.menuFragment);
    	baseFragmentLayout = (FrameLayout) findViewById(R.id.baseFragment);
    	backLayout = (FrameLayout) findViewById(R.id.backLayout);
    	popupsBackView = (RelativeLayout) findViewById(R.id.popupsBackView);
	}	
	
	public void setListeners() {
		// All top-bar buttons and the overlay share onClick, which dispatches by view id.
		menuButton.setOnClickListener(this);
		logoButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		guideButton.setOnClickListener(this);
		syncButton.setOnClickListener(this);
		remoteButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		searchView.setOnQueryTextListener(searchViewTextListener);
		searchView.setOnCloseListener(searchViewCloseListener);
	}
	
	@Override
	public void onClick(View view) { 
	    // Ids outside the listed buttons are ignored.
	    switch (view.getId())
	    {
	    	case R.id.menuButton:
	    		menuPressed(view);
	    		break;
	    	case R.id.logoIrisFlic:
	    		logoPressed(view);
	    		break;
	    	case R.id.searchButton:
	    		searchPressed(view);
	    		break;	    		
	    	case R.id.remoteButton:
	    		remotePressed(view);
	    		break;
	    	case R.id.syncButton:
	    		syncPressed(view);
	    		break;
	    	case R.id.guideButton:
	    		guidePressed(view);
	    		break;
	    	case R.id.loginButton:
	    		loginPressed(view);
	    		break;
    		case R.id.backLayout:
    			backLayoutPressed(view);
    			break;
	    	default:
	    		break;
	    }
	}
	
	/*  TOP BAR PRESSED EVENT METHODS  */
	public void menuPressed(View button) {
		// An open search is closed first, so the menu never slides in over the suggestions.
		if (searchFragment != null) searchFragment.exitSearch();
		if (isMenuVisible) {
			hideMenu();
			NosAnalytics.createScreenView(getCurrentScreen());
		}
		else {
			showMenu();
			// Opening logs the menu screen; closing logs whatever getCurrentScreen now finds.
			NosAnalytics.createScreenView(IFGAScreen.IFGA_MENU);
		}
        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_TOP_BAR, IFGAEvent.IFGAActionType.IFGA_ACTION_MENU, IFGAEvent.IFGA_LABEL_MENU_PRESSED);
    }
	
    public void logoPressed(View button) {
    	// Behaves exactly as pressing the recommendations item in the menu.
    	menuFragment.recommendationsPressed(menuFragment.recommendationsButton);
    	NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_TOP_BAR, IFGAEvent.IFGAActionType.IFGA_ACTION_LOGO, IFGAEvent.IFGA_LABEL_LOGO_PRESSED);
    }
    
    public void loginPressed(View button) {
    	// Closes the menu and search, darkens the background, and shows a fresh LogoutLayout in a
    	// popover anchored to the pressed button.
    	hideMenu();
    	popupsBackView.setVisibility(View.VISIBLE);
    	if (searchFragment != null) searchFragment.exitSearch();
        RelativeLayout rootViewGroup = (RelativeLayout)findViewById(R.id.topBarRoot);
        LogoutLayout logoutLayout = new LogoutLayout(this);
        logoutLayout.logoutInterface = this;
        // Popover size comes from dimension resources, cast to whole pixels.
        int width = (int)Shared.context().getResources().getDimension(R.dimen.logout_layout_width);
        int height = (int)Shared.context().getResources().getDimension(R.dimen.logout_layout_height);
        logoutPopoverView = new IFPopoverView(this, logoutLayout);
        logoutPopoverView.setContentSizeForViewInPopover(new Point(width, height));
	    logoutPopoverView.setPopoverBackgroundDrawable(R.drawable.login_popup_bk);
        logoutPopoverView.setDelegate(this);
        // Popover callbacks go to this activity through setDelegate above, which sets
        // isLogoutVisible and logs the logout screen.
        logoutPopoverView.showPopoverFromRectInViewGroup(rootViewGroup, 
				IFPopoverView.getFrameForView(button), 
				1, 
				false,
		    	-1,
				-1,
		    	0,
				true);
	    NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_TOP_BAR, IFGAEvent.IFGAActionType.IFGA_ACTION_LOGIN, IFGAEvent.IFGA_LABEL_LOGIN_PRESSED);
    }
    
    public void guidePressed(View button) {
    	hideMenu();
    	// loadGuide closes the other overlays itself before showing the guide.
    	loadGuide();
    	NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_TOP_BAR, IFGAEvent.IFGAActionType.IFGA_ACTION_GUIDE, IFGAEvent.IFGA_LABEL_GUIDE_PRESSED);
    }
    
    public void syncPressed(View button) {
    	// Presses while a sync is running are ignored, so only one sync request runs from this
    	// button at a time.
    	if (!isSynchronizing) {
	    	hideMenu();
	    	if (searchFragment != null) searchFragment.exitSearch();	    	
	    	// Blinking starts before the request; SyncCallback, an alert dismissal or
	    	// settingsExited stops it.
	    	startBlinkingSync();
	    	final IFFlowBag requestFlowBag = new IFFlowBag(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SYNC);
	    	// With a default box the sync is sent directly; without one the boxes are fetched, and
	    	// GetSetTopBoxesCallback continues with the SYNC flow in the bag.
	    	SetTopBox stb = Shared.defaultSetTopBox();
	    	if (stb != null)
	    		apigeeTasks.add(apigeeRequests.Sync(stb.MacId, requestFlowBag));
	    	else
		        apigeeTasks.add(apigeeRequests.GetSetTopBoxes(requestFlowBag));
	    	NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_TOP_BAR, IFGAEvent.IFGAActionType.IFGA_ACTION_SYNC, IFGAEvent.IFGA_LABEL_SYNC_PRESSED);
    	}
    }
    
    public void remotePressed(View button) {
    	// Same preparation as loginPressed, but for the remote control popover.
    	hideMenu();
		popupsBackView.setVisibility(View.VISIBLE);
    	if (searchFragment != null) searchFragment.exitSearch();
    	RelativeLayout rootViewGroup = (RelativeLayout)findViewById(R.id.topBarRoot);
    	// The remote layout is reused so its state carries over between openings; only the popover
    	// around it is new.
    	if (remoteLayout == null)
    		remoteLayout = new RemoteLayout(this);
    	int width = (int)Shared.context().getResources().getDimension(R.dimen.remote_background_width);
    	int height = (int)Shared.context().getResources().getDimension(R.dimen.remote_background_height);
    	remotePopoverView = new IFPopoverView(this, remoteLayout);
    	remotePopoverView.setContentSizeForViewInPopover(new Point(width, height));
	    remotePopoverView.setPopoverArrowUpDrawable(R.drawable.remote_background_arrow);
	    remotePopoverView.setPopoverBackgroundDrawable(R.drawable.remote_background);
    	remotePopoverView.setDelegate(this);
    	// This popover, unlike the logout one, has an arrow drawable sized from dimension
    	// resources.
    	remotePopoverView.showPopoverFromRectInViewGroup(rootViewGroup, 
				IFPopoverView.getFrameForView(button), 
				1, 
				true,
		    	(int)Shared.context().getResources().getDimension(R.dimen.remote_background_arrow_width),
				(int)Shared.context().getResources().getDimension(R.dimen.remote_background_arrow_height),
		    	(int)Shared.context().getResources().getDimension(R.dimen.remote_background_arrow_margin),
				true);
    	NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_TOP_BAR, IFGAEvent.IFGAActionType.IFGA_ACTION_REMOTE, IFGAEvent.IFGA_LABEL_REMOTE_PRESSED);
    }
    
    public void searchPressed(View button) {
    	// Open search fragment
    	searchButton.setImageResource(R.drawable.search_selected);
    	// Every right-side button is hidden and the search field takes their place;
    	// SearchDismissed reverses each step.
    	loginButton.setVisibility(View.GONE);
    	guideButton.setVisibility(View.GONE);
    	remoteButton.setVisibility(View.GONE);
    	syncButton.setVisibility(View.GONE);
    	searchButton.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard up so the user can type right away.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchView.setIconified(false);
    	hideMenu();
    	// The fragment is built once and reused on later presses.
    	if (searchFragment == null && baseFragmentLayout != null) {
			searchFragment = new SearchFragment();
			searchFragment.searchFragmentInterface = this;
		}
    	// Added only when not already attached, so repeated presses do not stack copies.
    	if (!searchFragment.isAdded()) {
	    	try {
	    		getSupportFragmentManager().beginTransaction().add(R.id.baseFragment, searchFragment).commit();
	    	}
	    	catch(Exception ex) {}
    	}
    	NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_TOP_BAR, IFGAEvent.IFGAActionType.IFGA_ACTION_SEARCH, IFGAEvent.IFGA_LABEL_SEARCH_PRESSED);
    }

    public void backLayoutPressed(View button) {
    	// Tapping the dim overlay beside the open menu closes the menu.
    	hideMenu();
    	NosAnalytics.createScreenView(getCurrentScreen());
    }
    
    /**
     * Returns the analytics name of the visible screen, or an empty string when nothing matches or
     * an exception occurs.
     */
    public String getCurrentScreen() {
    	
    	String screen = "";
    	
    	try {
    		
	    	/*  EXECUTE ALL PENDING FRAGMENT MANAGER OPERATIONS BEFORE READING FRAGMENT STATE  */
	    	getSupportFragmentManager().executePendingTransactions();
	    	
	    	// Checks in priority order: sync, VOD stack, guide, related stack, tag contents, main
	    	// catalog. The VOD and related checks look at list size, not visibility. With one VOD
	    	// level titled Movies, the result is IFGA_VIDEOCLUBE_CATEGORY formatted with Movies,
	    	// even if the guide is also visible.
	    	if (syncFragment != null && syncFragment.isVisible()) 
	    		screen = IFGAScreen.IFGA_SYNC;
	    	else if (vodCatalogFragments != null && vodCatalogFragments.size() > 0)
	    		screen = String.format(IFGAScreen.IFGA_VIDEOCLUBE_CATEGORY, (String) vodCatalogFragments.get(vodCatalogFragments.size() - 1).titleTextView.getText());
	    	else if (guideFragment != null && guideFragment.isVisible()) 
	    		screen = guideFragment.getAnalyticsScreen();
	    	else if (relatedCatalogFragments != null && relatedCatalogFragments.size() > 0) 
	    		screen = IFGAScreen.IFGA_CATALOG_RELATED;
	    	else if (tagContentsFragment != null && tagContentsFragment.isAdded())
	        screen = IFGAScreen.IFGA_CATALOG_COLLECTED_TAG;
	    	else if (catalogFragment != null && catalogFragment.isVisible())
	    		screen = IFGAScreen.screenNameForCatalogType(catalogFragment.currentCatalogType);
 	
    	}
    	catch (Exception ex) {}
    	
    	return screen;
    	
    }
    
    /*  POPOVER METHODS  */
	@Override
	public void popoverViewWillShow(IFPopoverView popoverView) {
	}

	@Override
	public void popoverViewDidShow(IFPopoverView popoverView) {
		try {
			// Both flags come from identity with the stored popovers, so at most one is true after
			// any show.
			isRemoteVisible = (popoverView == remotePopoverView);
			isLogoutVisible = (popoverView == logoutPopoverView);
			// For the remote, the visible inner fragment picks the screen name: connection, box
			// list, or the main fragment's own visible screen.
			if (isRemoteVisible) {
				if (remoteLayout.connectionFragment != null && remoteLayout.connectionFragment.isVisible()) {
					NosAnalytics.createScreenView(IFGAScreen.IFGA_REMOTE_CONNECTION);
				}
				else if (remoteLayout.stbListFragment != null && remoteLayout.stbListFragment.isVisible()) {
					NosAnalytics.createScreenView(IFGAScreen.IFGA_REMOTE_STB_LIST);
				}
				else if (remoteLayout.mainFragment != null && remoteLayout.mainFragment.isVisible()) {
					NosAnalytics.createScreenView(remoteLayout.mainFragment.getVisibleFragment());
				}
			}
			else if (isLogoutVisible) {
				NosAnalytics.createScreenView(IFGAScreen.IFGA_LOGOUT_POPUP);
			}
		}
		catch (Exception ex) {}
	}

	@Override
	public void popoverViewWillDismiss(IFPopoverView popoverView) {
		// The dark background is hidden for either popover.
		popupsBackView.setVisibility(View.GONE);
		if (popoverView == remotePopoverView) {
			// Restores the normal remote icon on dismissal.
			remoteButton.setImageResource(R.drawable.remote);
			
			isRemoteVisible = false;
			Common.log("Remote Control dismissed", Constants.LOG_TAG_REMOTE);
			
		}
		else if (popoverView == logoutPopoverView) {
			isLogoutVisible = false;
			Common.log("Logout Popup dismissed", Constants.LOG_TAG_LOGIN);
		}
		// Runs after the flags are cleared, so the screen logged is the one beneath the popover.
		NosAnalytics.createScreenView(getCurrentScreen());
	}

	@Override
	public void popoverViewDidDismiss(IFPopoverView popoverView) {
	}
	
	/*  ****************** BASE FRAGMENT METHODS ****************** */
	
	public void updateCatalog(Constants.CatalogType type) {
		// Creates the fragment lazily on first use.
		if (catalogFragment == null && baseFragmentLayout != null) {
			catalogFragment = new CatalogFragment();
			catalogFragment.catalogFragmentInterface = this;
		}
		if (catalogFragment.isAdded()) {
			catalogFragment.updateCatalog(type);
		}
		else {
			// The Intent is used only to build a Bundle; its extras become the fragment's
			// arguments.
			Intent extras = new Intent();
			extras.putExtra("catalogType", type);
			catalogFragment.setArguments(extras.getExtras());
			try {
				// Once the added fragment is created it calls CatalogFragmentCreated, which loads
				// the type from the arguments.
				getSupportFragmentManager().beginTransaction().add(R.id.baseFragment, catalogFragment).commit();
			}
			catch(Exception ex) {}
		}
	}
	
	/**
	 * Same in-place-or-add pattern as updateCatalog, for the page shown when the user has no
	 * collected tags.
	 */
	public void updateTagsEmpty() {
		if (catalogFragment == null && baseFragmentLayout != null) {
			catalogFragment = new CatalogFragment();
			catalogFragment.catalogFragmentInterface = this;
		}
		if (catalogFragment.isAdded()) {
			catalogFragment.updateTagsEmpty();
		}
		else {
			Intent extras = new Intent();
			extras.putExtra("catalogType", Constants.CatalogType.TAGS_EMPTY_TYPE);
			catalogFragment.setArguments(extras.getExtras());
			try {
				getSupportFragmentManager().beginTransaction().add(R.id.baseFragment, catalogFragment).commit();
			}
			catch(Exception ex) {}
		}
	}
	
	/**
	 * Same pattern, loading one topic group into the main catalog.
	 */
	public void updateCatalogWithTopicGroup(TopicGroup topicGroup) {
		if (catalogFragment == null && baseFragmentLayout != null) {
			catalogFragment = new CatalogFragment();
			catalogFragment.catalogFragmentInterface = this;
		}
		if (catalogFragment.isAdded()) {
			catalogFragment.updateCatalogWithTopicGroup(topicGroup);
		}
		else {
			Intent extras = new Intent();
			extras.putExtra("catalogType", Constants.CatalogType.TAG_GROUP_TYPE);
			extras.putExtra("catalogTopicGroup", (TopicGroup)topicGroup);
			catalogFragment.setArguments(extras.getExtras());
			try {
				getSupportFragmentManager().beginTransaction().add(R.id.baseFragment, catalogFragment).commit();
			}
			catch(Exception ex) {}
		}
	}
	
	/**
	 * Uses the separate tagContentsFragment, so the main catalog stays beneath it and is shown
	 * again on dismissal.
	 */
	public void updateTopicContents(Topic topic) {
		if (tagContentsFragment == null && baseFragmentLayout != null) {
			tagContentsFragment = new CatalogFragment();
			tagContentsFragment.catalogFragmentInterface = this;
		}
		if (tagContentsFragment.isAdded()) {
			tagContentsFragment.updateTopicContents(topic);
		}
		else {
			Intent extras = new Intent();
			extras.putExtra("catalogType", Constants.CatalogType.TAG_TYPE);
			extras.putExtra("catalogTopic", (Topic)topic);
			tagContentsFragment.setArguments(extras.getExtras());
			try {
				getSupportFragmentManager().beginTransaction().add(R.id.baseFragment, tagContentsFragment).commit();
			}
			catch(Exception ex) {}
		}
	}
	
	public void updateSearchResults(String searchKeyword, String searchCriteria) {
		if (searchResultsFragment == null && baseFragmentLayout != null) {
			searchResultsFragment = new CatalogFragment();
			searchResultsFragment.catalogFragmentInterface = this;
		}
		if (searchResultsFragment.isAdded()) {
			// Related catalogs opened from the previous results are removed first; added later to
			// the same container, they would otherwise sit above the new results.
			dismissAllRelatedCatalogs();
			searchResultsFragment.updateSearchResults(searchKeyword, searchCriteria);
		}
		else {
			Intent extras = new Intent();
			extras.putExtra("catalogType", Constants.CatalogType.SEARCH_TYPE);
			extras.putExtra("searchKeyword", searchKeyword);
			extras.putExtra("searchCriteria", searchCriteria);
			searchResultsFragment.setArguments(extras.getExtras());
			try {
				getSupportFragmentManager().beginTransaction().add(R.id.baseFragment, searchResultsFragment).commit();
			}
			catch(Exception ex) {}
		}
	}
	
	/**
	 * Always pushes a new fragment; one of the two arguments is expected to be null, as in the
	 * onResume calls.
	 */
	public void loadRelatedCatalog(Content relatedContent, Topic relatedTopic) {
		
		if (relatedCatalogFragments == null)
			relatedCatalogFragments = new ArrayList<CatalogFragment>();
			
		if (baseFragmentLayout != null) {
			CatalogFragment relatedCatalog = new CatalogFragment();
			relatedCatalog.catalogFragmentInterface = this;
			Intent extras = new Intent();
			extras.putExtra("catalogType", Constants.CatalogType.RELATED_TYPE);
			extras.putExtra("relatedContent", (Content)relatedContent);
			extras.putExtra("relatedTopic", (Topic)relatedTopic);
			relatedCatalog.setArguments(extras.getExtras());
			try {
				getSupportFragmentManager().beginTransaction().add(R.id.baseFragment, relatedCatalog).commit();
			}
			catch(Exception ex) {}
			/* add to new fragments list */
			relatedCatalogFragments.add(relatedCatalog);
		}
	}
	
	/**
	 * Only pops the list; CatalogDismissed removes the fragment from the fragment manager before
	 * calling this.
	 */
	public void dismissRelatedCatalog(CatalogFragment mRelatedCatalogFragment) {
		if (relatedCatalogFragments != null) {
			relatedCatalogFragments.remove(mRelatedCatalogFragment);
			
			NosAnalytics.createScreenView(getCurrentScreen());
		}
	}
	
	/**
	 * Removes each attached related catalog and then empties the list, so unattached entries are
	 * dropped too.
	 */
	public void dismissAllRelatedCatalogs() {
		if (relatedCatalogFragments != null) {
			for (CatalogFragment relatedCatalog : relatedCatalogFragments) {
				if (relatedCatalog.isAdded()) {
					try {
						getSupportFragmentManager().beginTransaction().remove(relatedCatalog).commit();
					}
					catch(Exception ex) {}
				}
			}
			relatedCatalogFragments.clear();
		}
	}
	
	/**
	 * child is false for a level opened from the menu and true for a level opened from inside
	 * another VOD level.
	 */
	public void loadVodCatalog(VodCatalogItem vodCatalogItem, VodCatalogItem vodParentItem, boolean child) {
		
		if (vodCatalogFragments == null)
			vodCatalogFragments = new ArrayList<VodFragment>();
			
		if (baseFragmentLayout != null) {
			VodFragment vodCatalog = new VodFragment();
			vodCatalog.vodFragmentInterface = this;
			Intent extras = new Intent();
			extras.putExtra("vodCatalogItem", (VodCatalogItem)vodCatalogItem);
			extras.putExtra("vodParentItem", (VodCatalogItem)vodParentItem);
			extras.putExtra("child", child);
			vodCatalog.setArguments(extras.getExtras());
			try {
				getSupportFragmentManager().beginTransaction().add(R.id.baseFragment, vodCatalog).commit();
			}
			catch(Exception ex) {}
			/* add to new fragments list */
			vodCatalogFragments.add(vodCatalog);
		}
	}
	
	/**
	 * After the pop, a remaining level names the screen from its title; with none left,
	 * getCurrentScreen decides.
	 */
	public void dismissVodCatalog(VodFragment mVodCatalogFragment) {
		if (vodCatalogFragments != null) {
			vodCatalogFragments.remove(mVodCatalogFragment);
			try {
				if (!vodCatalogFragments.isEmpty()) {
					// If the title view is not ready, the exception is caught and no screen view
					// is logged.
					String vodCategoryTitle = (String) vodCatalogFragments.get(vodCatalogFragments.size()-1).titleTextView.getText();
					NosAnalytics.createScreenView(String.format(IFGAScreen.IFGA_VIDEOCLUBE_CATEGORY, vodCategoryTitle));
				}
				else {
					NosAnalytics.createScreenView(getCurrentScreen());
				}
			}
			catch (Exception ex) {
				
			}
		}
	}
	
	public void dismissAllVodCatalogs() {
		if (vodCatalogFragments != null) {
			for (VodFragment vodCatalog : vodCatalogFragments) {
				// destroyVodCatalog runs on every level, attached or not, before removal.
				vodCatalog.destroyVodCatalog();
				if (vodCatalog.isAdded()) {
					try {
						getSupportFragmentManager().beginTransaction().remove(vodCatalog).commit();
					}
					catch(Exception ex) {
						
					}
				}
			}
			vodCatalogFragments.clear();
		}
	}
	
	/**
	 * Opens the program guide after clearing what could cover it: search, search results, tag
	 * contents, the topmost related catalog, all VOD levels and sync.
	 */
	public void loadGuide() {
		
		if (searchFragment != null && searchFragment.isAdded()) 
			searchFragment.exitSearch();
		
		if (searchResultsFragment != null && searchResultsFragment.isAdded())
			CatalogDismissed(searchResultsFragment);
		
		if (tagContentsFragment != null && tagContentsFragment.isAdded())
			CatalogDismissed(tagContentsFragment);
		
		// Only the topmost related catalog is dismissed here; any lower entries stay on the stack.
		if (relatedCatalogFragments != null && relatedCatalogFragments.size() > 0 && relatedCatalogFragments.get(relatedCatalogFragments.size() - 1).isAdded()) 
			CatalogDismissed(relatedCatalogFragments.get(relatedCatalogFragments.size() - 1));
		
		dismissAllVodCatalogs();
		
		dismissSync();
		
		// A guide that was hidden earlier is shown again with its previous state.
		if (guideFragment != null && guideFragment.isHidden()) {
			
			try {
				getSupportFragmentManager().beginTransaction().show(guideFragment).commit();
			}
			catch(Exception ex) {}

			
		}
		else {
			
			// Otherwise the guide is created if needed and added if not yet attached.
			if (guideFragment == null && baseFragmentLayout != null) {
				guideFragment = new GuideFragment();
				guideFragment.guideFragmentInterface = this;
			}
			
			if (!guideFragment.isAdded()) {
				try {
					getSupportFragmentManager().beginTransaction().add(R.id.baseFragment, guideFragment).commit();
				}
				catch(Exception ex) {}
			}
			
			// Without a selected channel, the guide needs a sync result: a GUIDE-flow Sync sends
			// it to guideFragment through SyncCallback, and with no default box,
			// GetSetTopBoxesCallback takes the GUIDE flow.
			if (guideFragment.selectedChannelItem == null) {
				final IFFlowBag requestFlowBag = new IFFlowBag(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_GUIDE);
				SetTopBox stb = Shared.defaultSetTopBox();
				if (stb != null)
					apigeeTasks.add(apigeeRequests.Sync(stb.MacId, requestFlowBag));
				else
					apigeeTasks.add(apigeeRequests.GetSetTopBoxes(requestFlowBag));
			}
			else if (guideFragment != null) {
				// With a channel already selected, the stored sync item is applied again instead
				// of asking the server.
				guideFragment.updateSyncItem(guideFragment.syncItem);
			}
				
		}
	
	}
	
	public void dismissGuide() {
		if (guideFragment != null) {
			// exitGuide is called even when the fragment is not attached.
			guideFragment.exitGuide();
			if (guideFragment.isAdded()) {
				try {
					// Hidden rather than removed, so loadGuide can show the same instance later.
					getSupportFragmentManager().beginTransaction().hide(guideFragment).commit();
				}
				catch(Exception ex) {}
			}
		}
	}
	
	public void loadSync(SyncItem mSyncItem) {
		
		// A previous sync fragment is removed and dropped, because the sync item goes in as an
		// argument only when a fragment is created.
		if (syncFragment != null) {
			dismissSync();
			syncFragment = null;
		}
		
		if (syncFragment == null && baseFragmentLayout != null) {
			syncFragment = new SyncFragment();
			syncFragment.syncFragmentInterface = this;
			Intent extras = new Intent();
			extras.putExtra("syncItem", (SyncItem)mSyncItem);
			syncFragment.setArguments(extras.getExtras());
		}
		
		if (!syncFragment.isAdded()) {
			try {
				getSupportFragmentManager().beginTransaction().add(R.id.baseFragment, syncFragment).commit();
			}
			catch(Exception ex) {}
		}
	
	}
	
	public void dismissSync() {
		// Safe to call when no sync fragment exists; it does nothing then.
		if (syncFragment != null && syncFragment.isAdded()) {
			try {
				getSupportFragmentManager().beginTransaction().remove(syncFragment).commit();
			}
			catch(Exception ex) {}
		}
	}
	
	/*  ****************** END BASE FRAGMENT METHODS ****************** */
	
	public void openSettings(IFFlowBag flowBag) {
		// The result comes back to onActivityResult under ACTIVITY_CODE_SETTINGS, carrying the
		// flow bag that settingsExited resumes.
		Intent intent = new Intent(Shared.context(), SettingsFragmentActivity.class);
		intent.putExtra("flowBag", flowBag);
		startActivityForResult(intent, Constants.ACTIVITY_CODE_SETTINGS);
	}
	
	public void settingsExited(IFFlowBag flowBag) {
		// A null bag means settings returned with no flow to continue, so only the sync blinking
		// is stopped.
		if (flowBag == null)
			stopBlinkingSync();
		else {
			final String flowType = flowBag.flow;
			final Content content = flowBag.content;
			final SetTopBox setTopBox = Shared.defaultSetTopBox();
			// SYNC: if a default box exists now, the sync goes ahead with the same bag; otherwise
			// the sync attempt ends.
			if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SYNC)) {
				if (setTopBox != null)
					apigeeTasks.add(apigeeRequests.Sync(setTopBox.MacId, flowBag));
				else
					stopBlinkingSync();
			}
			else if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_GUIDE)) {
				if (setTopBox != null)
					apigeeTasks.add(apigeeRequests.Sync(setTopBox.MacId, flowBag));
			}
			else if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT)) {
				if (content != null) {
					if (setTopBox != null) {
		                try {
						    if (Shared.canExecuteFlic()) {
							    if ((content.Type.equalsIgnoreCase("epg") && Shared.bootstrap().getCustomSettingValue("pec") != null && Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false")) ||
							    	(content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null && Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false"))) {
								    remoteRequests.SendPushAction(content, Shared.remotePushStbUrl(), true, true, flowBag);
							    }
						    	else {
						    		apigeeTasks.add(apigeeRequests.PlayContentOnSetTopBox(setTopBox.MacId, content.Id, flowBag));
						    	}
						    	// Records the send in Shared so canExecuteFlic can refuse the next
						    	// one; the feedback is shown right after the request starts,
						    	// before any reply.
						    	Shared.flicExecuted();
						    	showFlicMessageFeedback("O conteúdo vai iniciar na sua TV dentro de momentos");
					        }
					        else {
						    	showFlicStandbyFeedback();
						    }
	                    }
						catch (Exception e) {}
					}
				}
			}
			else if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS)) {
				if (content != null) {
					if (setTopBox != null) {
                        try {
					        if (Shared.canExecuteFlic()) {
							    if ((content.Type.equalsIgnoreCase("epg") && Shared.bootstrap().getCustomSettingValue("pec") != null && Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false")) ||
							    	(content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null && Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false"))) {
								    remoteRequests.SendPushAction(content, Shared.remotePushStbUrl(), false, true, flowBag);
							    }
						        else {
							    	apigeeTasks.add(apigeeRequests.ShowDetailsOnSetTopBox(setTopBox.MacId, content.Id, flowBag));
							    }
						    	Shared.flicExecuted();
						    	showFlicMessageFeedback("Pedido enviado para TV");
					        }
					        else {
						        showFlicStandbyFeedback();
						    }
                        }
					    catch (Exception e) {}
					}
				}
			}
		}
	}
	
	/**
	 * The card screen reports back through Shared, which onResume reads, not through
	 * onActivityResult.
	 */
	public void openContentCard(Content mContent) {
		Intent intent = new Intent(Shared.context(), ContentCardFragmentActivity.class);
		intent.putExtra("type", ContentCardFragmentActivity.ContentCardType.CONTENT);
		intent.putExtra("content", mContent);
		intent.putExtra("isFirst", true);
		startActivityForResult(intent, Constants.ACTIVITY_CODE_CONTENT_CARD);
	}
	
	/*  FLIC FEEDBACK  */
	public void showFlicMessageFeedback(String message) {
		// Opens the feedback screen with the given message.
		Intent intent = new Intent(Shared.context(), IFFeedbackActivity.class);
		intent.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_FLICK);
        intent.putExtra("message", message);
        startActivity(intent);
	}
	
	public void showFlicStandbyFeedback() {
		// Same feedback screen, with the fixed message used while canExecuteFlic refuses a new
		// request.
		Intent intent = new Intent(Shared.context(), IFFeedbackActivity.class);
		intent.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_FLICK);
        intent.putExtra("message", "Ainda estamos a processar o seu pedido anterior.");
        startActivity(intent);
	}

	/*  IFALERT CALLBACK HANDLING  */
	public void ifAlertDismissed(final IFFlowBag flowBag, final int tag, final boolean retry) {
		/* Token Expired Alert */
		if (tag == Constants.IF_ALERT_TAG_TOKEN_EXPIRED) {
			// Token expiry ends this screen and returns tokenExpired in the result for the caller.
			output = new Intent();
			output.putExtra("tokenExpired", true);
			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_ALERT, IFGAEvent.IFGAActionType.IFGA_ACTION_TOP_BAR, IFGAEvent.IFGA_LABEL_TOKEN_EXPIRED);
			finish();
		}
		/* Error Getting SetTopBoxes */
		else if (tag == Constants.IF_ALERT_TAG_ERROR_GETTING_SET_TOP_BOXES) {
			// A retry asks for the box list again with the same bag, so GetSetTopBoxesCallback
			// resumes the original flow.
			if (retry) {
				apigeeTasks.add(apigeeRequests.GetSetTopBoxes(flowBag));
				NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_ALERT, IFGAEvent.IFGAActionType.IFGA_ACTION_TOP_BAR, IFGAEvent.IFGA_LABEL_RETRY_GET_STBS);
			}
			else {
				stopBlinkingSync();
			}
		}
		/* No SetTopBoxes */
		else if (tag == Constants.IF_ALERT_TAG_NO_STBS) {
			// With no boxes there is nothing to retry, so the sync attempt ends.
			stopBlinkingSync();
		}
		/* Error Getting SetTopBox State */
		else if (tag == Constants.IF_ALERT_TAG_ERROR_GETTING_STB_STATE) {
			if (retry) {
				// A retry starts a new SYNC-flow request for the default box.
				final IFFlowBag requestFlowBag = new IFFlowBag(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SYNC);
				apigeeTasks.add(apigeeRequests.Sync(Shared.defaultSetTopBox().MacId, requestFlowBag));
				NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_ALERT, IFGAEvent.IFGAActionType.IFGA_ACTION_TOP_BAR, IFGAEvent.IFGA_LABEL_RETRY_SYNC);
			}
			else {
				stopBlinkingSync();
			}
		}
		/* Error Sending Push to STB */
		else if (tag == Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB) {
			// A retry repeats the flow held in the bag; the declined case does nothing further.
			if (retry) {
				/*  RETRY THE ACTION USING THE GIVEN FLOWBAG  */
				final String flowType = flowBag.flow;
				final Content content = flowBag.content;
				final SetTopBox setTopBox = Shared.defaultSetTopBox();
				if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT) && content != null) {
					try {
                        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_ALERT, IFGAEvent.IFGAActionType.IFGA_ACTION_TOP_BAR,
                                String.format(IFGAEvent.IFGA_LABEL_RETRY_PLAY_CONTENT_ON_TV, content.Id));
                        // For play, a missing default box leads to a box-list request, and the
                        // return skips the feedback because GetSetTopBoxesCallback shows it when
                        // it continues the flow.
                        if (Shared.canExecuteFlic()) {
                            if ((content.Type.equalsIgnoreCase("epg") && Shared.bootstrap().getCustomSettingValue("pec") != null && Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false")) ||
                                    (content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null && Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false"))) {
                                remoteRequests.SendPushAction(content, Shared.remotePushStbUrl(), true, true, flowBag);
                            }
                            else if (setTopBox == null) {
                                apigeeTasks.add(apigeeRequests.GetSetTopBoxes(flowBag));
                                return;
                            }
                            else {
                                apigeeTasks.add(apigeeRequests.PlayContentOnSetTopBox(setTopBox.MacId, content.Id, flowBag));
                            }
					    	Shared.flicExecuted();
					    	showFlicMessageFeedback("O conteúdo vai iniciar na sua TV dentro de momentos");
				        }
				        else {
					        showFlicStandbyFeedback();
					    }
                    }
					catch (Exception e) {}
				}
				else if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS) && content != null) {
					try {
                        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_ALERT, IFGAEvent.IFGAActionType.IFGA_ACTION_TOP_BAR,
                                String.format(IFGAEvent.IFGA_LABEL_RETRY_SHOW_DETAILS_ON_TV, content.Id));
                        if (Shared.canExecuteFlic()) {
                            if ((content.Type.equalsIgnoreCase("epg") && Shared.bootstrap().getCustomSettingValue("pec") != null && Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false")) ||
                                    (content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null && Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false"))) {
                                remoteRequests.SendPushAction(content, Shared.remotePushStbUrl(), false, true, flowBag);
                            }
                            else {
                                apigeeTasks.add(apigeeRequests.ShowDetailsOnSetTopBox(setTopBox.MacId, content.Id, flowBag));
                            }
					    	Shared.flicExecuted();
					    	showFlicMessageFeedback("Pedido enviado para TV");
				        }
				        else {
					        showFlicStandbyFeedback();
					    }
                    }
					catch (Exception e) {}
				}
				
			}
		}
	}
	
	/*  FLIC FEEDBACK LOGIC (BLINKING SYNC)  */
	public void setBlinkingStb() {
		// The runnable toggles the sync icon between normal and selected and reposts itself every
		// 500 ms, so one full blink cycle takes 1000 ms; it runs until its callbacks are removed.
		syncHandler = new Handler();
		syncRunnable = new Runnable() {
		    @Override
		    public void run() {
		    	if (syncButton.isSelected()) {
		    		syncButton.setImageResource(R.drawable.sync);
		    		syncButton.setSelected(false);
		    	}
		    	else {
		    		syncButton.setImageResource(R.drawable.sync_selected);
		    		syncButton.setSelected(true);
		    	}
		        syncHandler.postDelayed(this, 500);
		    }
		};
	}
	
	public void startBlinkingSync() {
		isSynchronizing = true;
		// Pending posts are removed first, so a second start does not run two chains and double
		// the toggle rate.
		syncHandler.removeCallbacks(syncRunnable);
        syncHandler.postDelayed(syncRunnable, 500);
	}
	
	public void stopBlinkingSync() {
		isSynchronizing = false;
		// Restores the unselected icon whatever phase the blink was in.
		syncHandler.removeCallbacks(syncRunnable);
		syncButton.setImageResource(R.drawable.sync);
		syncButton.setSelected(false);
	}
	
	/* APIGEE REFRESH TOKEN */
	public void refreshToken() {
		// The Shared flag stops overlapping refreshes; onDestroy resets it, and the result arrives
		// in RefreshTokenCallback.
		if (!Shared.isRefreshingToken()) {
			stopBlinkingSync();
			Common.log("Apigee access token expired or will expire soon. Will refresh it.", Constants.LOG_TAG_LOGIN);
			Shared.setIsRefreshingToken(true);
			apigeeTasks.add(apigeeRequests.RefreshToken());
		}
	}
	
	public void refreshLogin() {
		// Shown when a refresh returns no token; with retry false, its dismissal reaches the
		// token-expired branch of ifAlertDismissed, which finishes this screen.
		final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
		alertIntent.putExtra("title", "Sessão Expirada");
        alertIntent.putExtra("message", "A sua sessão expirou. Volte a fazer login para continuar a utilizar a aplicação.");
        alertIntent.putExtra("retry", false);
        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_TOKEN_EXPIRED);
        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
	}
	
	
	public void destroyTopBar() {
		// Cancels every request this screen started, both backend and remote.
		ApigeeRequests.cancelApigeeTasks(apigeeTasks);
		RemoteRequests.cancelRemoteTasks(remoteTasks);
	}
	
	
	/*  ****************** SEARCHVIEW LISTENERS ****************** */
	public SearchView.OnQueryTextListener searchViewTextListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// An empty query starts no search, but the suggestion overlay is closed in either
			// case.
			if (query.length() > 0){
				SearchPerform(query, Constants.SEARCH_CRITERIA_ALL);
				NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SEARCH, IFGAEvent.IFGAActionType.IFGA_ACTION_SEARCH, String.format(IFGAEvent.IFGA_LABEL_SEARCH_PRESSED, query));

			}
	        searchFragment.exitSearch();
			// Returning false lets the SearchView also run its default submit handling.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			try {
				// Suggestions are requested only from the third character on: ab clears them, abc
				// requests them; errors such as a missing search fragment are ignored.
				if ((newText != null) && (newText.length() > 2)) {
					searchFragment.apigeeTasks.add(searchFragment.apigeeRequests.GetSuggestions(newText));
					searchFragment.showSuggestions();
				}
				else
					searchFragment.resetSuggestions();
			}
			catch(Exception ex) {}
			return false;
		}
	};
	
	public SearchView.OnCloseListener searchViewCloseListener = new SearchView.OnCloseListener() {

		@Override
		public boolean onClose() {
			// Closing the field ends search; returning false keeps the SearchView's default close
			// handling.
			searchFragment.exitSearch();
			return false;
		}
		
	};
	/*  ****************** END SEARCHVIEW LISTENERS ****************** */
	
	
	/*  ****************** MENU FRAGMENT INTERFACE CALLBACKS ****************** */
	@Override
	public void MenuFragmentCreated() {
		// Selects recommendations once the menu exists, so the screen opens on that catalog.
		menuFragment.recommendationsPressed(menuFragment.recommendationsButton);
	}

	@Override
	public void CatalogPressed(Constants.CatalogType catalogType) {
		// Collapses the tag and VOD submenus, removes every overlay, then switches the main
		// catalog; the overlays go first so the new catalog is not left hidden beneath them.
		hideMenu();
		menuFragment.tagsButton.setBackgroundResource(R.drawable.off_menu_2nd);
		menuFragment.tagGroupsLayout.setVisibility(View.GONE);
		menuFragment.vodButton.setBackgroundResource(R.drawable.off_menu_2nd);
		menuFragment.vodCategoriesLayout.setVisibility(View.GONE);
    	if (searchFragment != null) searchFragment.exitSearch();
		if (searchResultsFragment != null && searchResultsFragment.isAdded()) {
			try{
		        getSupportFragmentManager().beginTransaction().remove(searchResultsFragment).commit();
			}catch(Exception ex) {}
		}
    	if (tagContentsFragment != null && tagContentsFragment.isAdded()) {
			try {
	        	getSupportFragmentManager().beginTransaction().remove(tagContentsFragment).commit();
			}
			catch(Exception ex) {}
    	}
		dismissGuide();
		dismissSync();
		dismissAllVodCatalogs();
		dismissAllRelatedCatalogs();
		updateCatalog(catalogType);
	}

	@Override
	public void TagsPressed() {
		
		// With topic groups loaded, only collected tags are fetched, once; without them the groups
		// are fetched, and their callback then asks for the tags.
		if (Shared.topicGroups() != null && Shared.topicGroups().size() != 0) {
			if (!userCollectedTagsReceived) {
				apigeeTasks.add(apigeeRequests.GetCollectedTags());
			}
		}
		else {
			apigeeTasks.add(apigeeRequests.GetUserCollectedTopicGroups());
		}
		
		// Decided from the data already in Shared, before the requests above return: true unless
		// some group holds at least one collected tag.
		boolean noTags = true;
		if (Shared.topicGroups() != null && Shared.topicGroups().size() > 0) {
			for (Map.Entry<String, TopicGroup> entry : Shared.topicGroups().entrySet()) {
				TopicGroup topicGroup = (TopicGroup)entry.getValue();
				if (topicGroup.UserCollectedTags != null && topicGroup.UserCollectedTags.size() > 0) {
					noTags = false;
					break;
				}
			}
		}
		
		// With no tags, the empty-tags page opens directly and the tags button alone is
		// highlighted.
		if (noTags) {
			hideMenu();
	    	if (searchFragment != null) searchFragment.exitSearch();
			if (searchResultsFragment != null && searchResultsFragment.isAdded()) {
				try {
			        getSupportFragmentManager().beginTransaction().remove(searchResultsFragment).commit();
				}
				catch(Exception ex) {}
			}
	    	if (tagContentsFragment != null && tagContentsFragment.isAdded()) {
				try {
		        	getSupportFragmentManager().beginTransaction().remove(tagContentsFragment).commit();
				}
				catch(Exception ex) {}
	    	}
			dismissGuide();
			dismissSync();
			dismissAllVodCatalogs();
			dismissAllRelatedCatalogs();
			updateTagsEmpty();
			menuFragment.recommendationsButton.setBackgroundResource(R.drawable.off_menu_1st);
			menuFragment.mostPopularButton.setBackgroundResource(R.drawable.off_menu_2nd);
			menuFragment.playlistButton.setBackgroundResource(R.drawable.off_menu_2nd);
			menuFragment.likesButton.setBackgroundResource(R.drawable.off_menu_2nd);
			menuFragment.tagsButton.setBackgroundResource(R.drawable.on_menu_2nd_tags);
		}
		menuFragment.vodButton.setBackgroundResource(R.drawable.off_menu_2nd);
		menuFragment.vodCategoriesLayout.setVisibility(View.GONE);
		// Otherwise the tag-group submenu toggles open or closed.
		if (!noTags) {
			if (menuFragment.tagGroupsLayout.getVisibility() == View.GONE)
	        	menuFragment.tagGroupsLayout.setVisibility(View.VISIBLE);
	    	else
	    		menuFragment.tagGroupsLayout.setVisibility(View.GONE);
	    	boolean selected = false;
	    	// Looks for a selected child whose class is exactly Button; the tags button is
	    	// highlighted only when the submenu is open and no group is selected.
	    	for (int i = 0; i < menuFragment.tagGroupsLayout.getChildCount(); i++) {
	    		View group = menuFragment.tagGroupsLayout.getChildAt(i);
	    		if (group.getClass().equals(Button.class)) {
		    		if (group.isSelected()) {
		    			selected = true;
		    			break;
		    		}
	    		}
	    	}
	    	if (!selected && menuFragment.tagGroupsLayout.getVisibility() != View.GONE) {
	    		menuFragment.tagsButton.setBackgroundResource(R.drawable.on_menu_2nd_tags);
	    	}
	    	else {
	    		menuFragment.tagsButton.setBackgroundResource(R.drawable.off_menu_2nd);
	    	}
		}
	}

	@Override
	public void TagGroupPressed(TopicGroup topicGroup) {
    	// Clears every overlay and loads the chosen group into the main catalog.
    	hideMenu();
    	if (searchFragment != null) searchFragment.exitSearch();
		if (searchResultsFragment != null && searchResultsFragment.isAdded()) {
			try {
		        getSupportFragmentManager().beginTransaction().remove(searchResultsFragment).commit();
			}
			catch(Exception ex) {}
		}
    	if (tagContentsFragment != null && tagContentsFragment.isAdded()) {
			try {
	        	getSupportFragmentManager().beginTransaction().remove(tagContentsFragment).commit();
			}
			catch(Exception ex) {}
    	}
		dismissGuide();
		dismissSync();
		dismissAllVodCatalogs();
		dismissAllRelatedCatalogs();
		updateCatalogWithTopicGroup(topicGroup);
		//reset tag group notifications
		if (topicGroup.NewNotifications > 0) {
			apigeeTasks.add(apigeeRequests.ResetUserCollectedTopicGroup(topicGroup.Id));
			Shared.topicGroups().get(topicGroup.Id).NewNotifications = 0;
			menuFragment.updateTagsMenuItems();
		}
	}

	@Override
	public void VodPressed() {
		// VOD root items are fetched when the menu has none; GetVodRootItemsCallback fills them
		// in.
		if (menuFragment.vodRootItems == null || menuFragment.vodRootItems.size() == 0) {
			apigeeTasks.add(apigeeRequests.GetVodRootItems());
		}
    	// The tag submenu closes because only one submenu is open at a time.
    	menuFragment.tagsButton.setBackgroundResource(R.drawable.off_menu_2nd);
    	menuFragment.tagGroupsLayout.setVisibility(View.GONE);
		if (menuFragment.vodCategoriesLayout.getVisibility() == View.GONE)
        	menuFragment.vodCategoriesLayout.setVisibility(View.VISIBLE);
    	else
    		menuFragment.vodCategoriesLayout.setVisibility(View.GONE);
    	boolean selected = false;
    	// Same selection rule as the tag submenu: the VOD button is highlighted only when the
    	// submenu is open and no category is selected.
    	for (int i = 0; i < menuFragment.vodCategoriesLayout.getChildCount(); i++) {
    		View category = menuFragment.vodCategoriesLayout.getChildAt(i);
    		if (category.getClass().equals(Button.class)) {
	    		if (category.isSelected()) {
	    			selected = true;
	    			break;
	    		}
    		}
    	}
    	if (!selected && menuFragment.vodCategoriesLayout.getVisibility() != View.GONE) {
    		menuFragment.vodButton.setBackgroundResource(R.drawable.on_menu_2nd_others);
    	}
    	else {
    		menuFragment.vodButton.setBackgroundResource(R.drawable.off_menu_2nd);
    	}
	}

	@Override
	public void VodCategoryPressed(VodCatalogItem vodCategory) {
		// Clears every overlay, including the existing VOD stack, and starts a new stack at the
		// chosen category with child false.
		hideMenu();
    	if (searchFragment != null) searchFragment.exitSearch();
		if (searchResultsFragment != null && searchResultsFragment.isAdded()) {
			try {
		        getSupportFragmentManager().beginTransaction().remove(searchResultsFragment).commit();
			}
			catch(Exception ex) {}
		}
    	if (tagContentsFragment != null && tagContentsFragment.isAdded()) {
			try {
	        	getSupportFragmentManager().beginTransaction().remove(tagContentsFragment).commit();
			}
			catch(Exception ex) {}
    	}
		dismissGuide();
		dismissSync();
		dismissAllVodCatalogs();
		dismissAllRelatedCatalogs();
		loadVodCatalog(vodCategory, null, false);
	}

	@Override
	public void SettingsPressed() {
		hideMenu();
		// The SETTINGS flow is not continued after settings closes; settingsExited has no branch
		// for it.
		final IFFlowBag requestFlowBag = new IFFlowBag(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SETTINGS);
		openSettings(requestFlowBag);
	}
	/*  ****************** END MENU FRAGMENT INTERFACE CALLBACKS ****************** */
	
	
	/*  ****************** MENU FRAGMENT AUXILIARY METHODS ****************** */
	public void showMenu() {
		// Slides the content container and the overlay right by the menu's width over 450 ms; with
		// a 300 px menu both move to 300. The menu itself stays still beneath them.
		menuButton.setImageResource(R.drawable.menu_selected);
		ObjectAnimator backLayoutAnim = ObjectAnimator.ofFloat(baseFragmentLayout, "translationX", menuFragmentLayout.getWidth());
	    ObjectAnimator hideLayoutAnim = ObjectAnimator.ofFloat(backLayout, "translationX", menuFragmentLayout.getWidth());
	    AnimatorSet set = new AnimatorSet();
	    set.playTogether(backLayoutAnim, hideLayoutAnim);
	    set.setDuration(450);
	    set.start();
	    // Visibility and the flag change at once, while the animation is still running.
	    backLayout.setVisibility(View.VISIBLE);
	    isMenuVisible = true;
	}
	
	/**
	 * Slides both layers back to 0 over 450 ms and hides the overlay; calling it with the menu
	 * already closed only replays a zero-distance animation.
	 */
	public void hideMenu() {
		menuButton.setImageResource(R.drawable.menu);
		ObjectAnimator backLayoutAnim = ObjectAnimator.ofFloat(baseFragmentLayout, "translationX", 0);
	    ObjectAnimator hideLayoutAnim = ObjectAnimator.ofFloat(backLayout, "translationX", 0);
	    AnimatorSet set = new AnimatorSet();
	    set.playTogether(backLayoutAnim, hideLayoutAnim);
	    set.setDuration(450);
	    set.start();
	    backLayout.setVisibility(View.GONE);
	    isMenuVisible = false;
	}
	
	/*  ****************** END MENU FRAGMENT AUXILIARY METHODS ****************** */
	
	/*  ****************** LOGOUT INTERFACE CALLBACK ****************** */
	@Override
	public void LogoutPressed() {
		// Cancels pending requests, then returns logout in the result so the caller can act on it.
		ApigeeRequests.cancelApigeeTasks(apigeeTasks);
		output = new Intent();
		output.putExtra("logout", true);
		finish();
	}
	/*  ****************** END LOGOUT INTERFACE CALLBACK ****************** */
	
	/*  ****************** CATALOG FRAGMENT INTERFACE CALLBACKS ****************** */
	@Override
	public void CatalogFragmentCreated(Constants.CatalogType catalogType, String searchKeyword, String searchCriteria, TopicGroup catalogTopicGroup, Topic catalogTopic, Content relatedContent, Topic relatedTopic) {
		// Called by a catalog fragment once created, routing by type to the loader that fills it.
		// The four plain types go to catalogFragment, which must be the creator.
		switch (catalogType) {
			case RECOMMENDATIONS_TYPE:
			case TRENDINGS_TYPE:
			case PLAYLIST_TYPE:
			case LIKES_TYPE:
				catalogFragment.updateCatalog(catalogType);
				break;
			case SEARCH_TYPE:
				searchResultsFragment.updateSearchResults(searchKeyword, searchCriteria);
				break;
			// These types go back through the update methods, which now find the fragment attached
			// and update it in place.
			case TAGS_EMPTY_TYPE:
				updateTagsEmpty();
				break;
			case TAG_GROUP_TYPE:
				updateCatalogWithTopicGroup(catalogTopicGroup);
				break;
			case TAG_TYPE:
				updateTopicContents(catalogTopic);
				break;
			case RELATED_TYPE:
				// Assumes the creator is the last related catalog pushed, which holds because
				// loadRelatedCatalog appends on each push.
				if (relatedCatalogFragments != null && relatedCatalogFragments.size() > 0) {
					CatalogFragment relatedCatalog = relatedCatalogFragments.get(relatedCatalogFragments.size()-1);
					relatedCatalog.updateRelatedCatalog(relatedContent, relatedTopic);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void CatalogUpdateTagsMenu() {
		menuFragment.updateTagsMenuItems();
	}

	@Override
	public void CatalogTopicPressed(Topic mTopic) {
		// Opens the topic in the reused tagContentsFragment above the main catalog.
		updateTopicContents(mTopic);
	}

	@Override
	public void CatalogOpenContentCard(Content mContent) {
		openContentCard(mContent);
	}

	@Override
	public void CatalogPlayContentOnStb(Content mContent) {
		// Plays a content on the TV. A live epg event is pushed through remoteRequests without
		// needing a default box; every other case goes through the default box.
		if (mContent != null) {
			final IFFlowBag requestFlowBag = new IFFlowBag(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT, mContent);
		    Date nowDate = GregorianCalendar.getInstance().getTime();
		    // Live means started before now and ending after now: a 20:00 to 21:00 event checked
		    // at 20:30 is pushed directly, while the same check at 21:30 takes the default-box
		    // path.
		    if (mContent.Type.equals("epg") && mContent.EpgEventData.UtcDateTimeStart.before(nowDate) && mContent.EpgEventData.UtcDateTimeEnd.after(nowDate)) {
		        if (Shared.canExecuteFlic()) {
		            try {
		            	remoteRequests.SendPushAction(mContent, Shared.remotePushStbUrl(), true, false, requestFlowBag);
		            	Shared.flicExecuted();
		            	showFlicMessageFeedback("O conteúdo vai iniciar na sua TV dentro de momentos");
				    }
		            catch (Exception ex) {
		            	final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
		    			alertIntent.putExtra("title", "Ver na TV");
		    	        alertIntent.putExtra("message", "Não foi possível iniciar visualização de conteúdo na box.\r\nID: 04");
		    	        alertIntent.putExtra("retry", true);
		    	        alertIntent.putExtra("bag", requestFlowBag);
		    	        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB);
		    	        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
		    		}
		        }
		        else {
			    	showFlicStandbyFeedback();
			    }
		    }
		    else {
		    	final SetTopBox setTopBox = Shared.defaultSetTopBox();
		    	if (setTopBox != null) {
		            try {
					    if (Shared.canExecuteFlic()) {
					    	// An "epg" item with custom setting "pec", or a "vod" item with "pvc",
					    	// set to "false" (any case) is sent through
					    	// remoteRequests.SendPushAction. Otherwise, including when the setting
					    	// is absent or remote discovery is not set up, the apigeeRequests call
					    	// is used. A similar rule is repeated in every play and show-details path.
					    	if (remoteRequests != null && ((mContent.Type.equalsIgnoreCase("epg") && Shared.bootstrap().getCustomSettingValue("pec") != null && Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false")) ||
							    	(mContent.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null && Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false")))) {
						    	remoteRequests.SendPushAction(mContent, Shared.remotePushStbUrl(), true, true, requestFlowBag);
						    }
					    	else {
					    		apigeeTasks.add(apigeeRequests.PlayContentOnSetTopBox(setTopBox.MacId, mContent.Id, requestFlowBag));
					    	}
					    	Shared.flicExecuted();
					    	showFlicMessageFeedback("O conteúdo vai iniciar na sua TV dentro de momentos");
				        }
				        else {
					    	showFlicStandbyFeedback();
					    }
			        }
					catch (Exception e) {}
				}
				else
					apigeeTasks.add(apigeeRequests.GetSetTopBoxes(requestFlowBag));
		    }
		}
	}
	
	@Override
	public void CatalogShowDetailsOnStb(Content mContent) {
		// Unlike play, show-details has no live-event path and always needs the default box,
		// fetching the boxes when there is none.
		if (mContent != null) {
			final SetTopBox setTopBox = Shared.defaultSetTopBox();
			final IFFlowBag requestFlowBag = new IFFlowBag(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS, mContent);
			if (setTopBox != null) {
				try {
			        if (Shared.canExecuteFlic()) {
					    if ((mContent.Type.equalsIgnoreCase("epg") && Shared.bootstrap().getCustomSettingValue("pec") != null && Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false")) ||
						    	(mContent.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null && Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false"))) {
						    remoteRequests.SendPushAction(mContent, Shared.remotePushStbUrl(), false, true, requestFlowBag);
					    }
				        else {
					    	apigeeTasks.add(apigeeRequests.ShowDetailsOnSetTopBox(setTopBox.MacId, mContent.Id, requestFlowBag));
					    }
				    	Shared.flicExecuted();
				    	showFlicMessageFeedback("Pedido enviado para TV");
			        }
			        else {
				        showFlicStandbyFeedback();
				    }
                }
				catch (Exception e) {}
			}
			else {
				apigeeTasks.add(apigeeRequests.GetSetTopBoxes(requestFlowBag));
			}
		}
	}

	@Override
	public void CatalogDismissed(CatalogFragment cFragment) {
		// The fragment's own pending requests are cancelled before it is removed.
		ApigeeRequests.cancelApigeeTasks(cFragment.apigeeTasks);
		if (cFragment != null && cFragment.isAdded()) {
			try {
		    	getSupportFragmentManager().beginTransaction().remove(cFragment).commit();
			}
			catch(Exception ex) {
			}
		}
		// The catalog type picks the follow-up: search logs the screen, a related catalog is
		// popped from the stack, and other types do nothing more.
		switch (cFragment.currentCatalogType) {
			case SEARCH_TYPE:
				NosAnalytics.createScreenView(getCurrentScreen());
				break;
			case TAG_TYPE:
				// When topicAffected is set and the main catalog shows a tag group, that group is
				// reloaded; otherwise only the screen is logged.
				if (cFragment.topicAffected && catalogFragment != null && catalogFragment.currentCatalogType == Constants.CatalogType.TAG_GROUP_TYPE && catalogFragment.topicGroup != null) {
					updateCatalogWithTopicGroup(catalogFragment.topicGroup);
				}
				else {
					NosAnalytics.createScreenView(getCurrentScreen());
				}
				break;
			case RELATED_TYPE:
				dismissRelatedCatalog(cFragment);
				break;
			default:
				break;
		}
	}
	/*  ****************** END CATALOG FRAGMENT INTERFACE CALLBACKS ****************** */
	
	
	/*  ****************** VOD FRAGMENT INTERFACE CALLBACKS ****************** */
	@Override
	public void VodCatalogFragmentCreated(VodCatalogItem vodCatalogItem, VodCatalogItem vodParentItem, boolean child) {
		// The creator is taken to be the last VOD level, since loadVodCatalog appends on each
		// push.
		if (vodCatalogFragments != null && vodCatalogFragments.size() > 0) {
			VodFragment vodCatalog = vodCatalogFragments.get(vodCatalogFragments.size()-1);
			vodCatalog.updateVodRootItem(vodCatalogItem, vodParentItem, child);
		}
	}

	@Override
	public void VodCatalogItemPressed(VodCatalogItem mVodCategory, VodCatalogItem mVodParentItem) {
		// A nested item pushes a new level with child true.
		loadVodCatalog(mVodCategory, mVodParentItem, true);
	}

	@Override
	public void VodCatalogOpenContentCard(Content mContent) {
		CatalogOpenContentCard(mContent);
	}
	
	@Override
	public void VodCatalogPlayContentOnStb(Content mContent) {
		CatalogPlayContentOnStb(mContent);
	}

	@Override
	public void VodCatalogDismissed(VodFragment vFragment) {
		// destroyVodCatalog runs first, then the fragment is removed and popped through
		// dismissVodCatalog.
		vFragment.destroyVodCatalog();
		if (vFragment != null && vFragment.isAdded()) {
			try {
				getSupportFragmentManager().beginTransaction().remove(vFragment).commit();
			}
			catch(Exception ex) {
			}
		}
		dismissVodCatalog(vFragment);		
	}
	/*  ****************** END VOD FRAGMENT INTERFACE CALLBACKS ****************** */
	
	
	/*  ****************** SEARCH FRAGMENT INTERFACE CALLBACKS ****************** */
	@Override
	public void SearchPerform(String keyword, String searchCriteria) {
		// Shared by SearchFragment and the submit listener.
		updateSearchResults(keyword, searchCriteria);
	}

	@Override
	public void SearchDismissed() {
		// Empties and unfocuses the field, then restores the buttons hidden by searchPressed.
		searchView.setQuery("", false);
		searchView.clearFocus();
		searchButton.setImageResource(R.drawable.search);
		searchView.setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);
    	guideButton.setVisibility(View.VISIBLE);
    	remoteButton.setVisibility(View.VISIBLE);
    	syncButton.setVisibility(View.VISIBLE);
    	searchButton.setVisibility(View.VISIBLE);
		if (searchFragment != null && searchFragment.isAdded()) {
			try {
		        getSupportFragmentManager().beginTransaction().remove(searchFragment).commit();
			}
			catch(Exception ex) {}
			// The screen is logged only when an attached fragment was removed.
			NosAnalytics.createScreenView(getCurrentScreen());
		}
	}
	/*  ****************** END SEARCH FRAGMENT INTERFACE CALLBACKS ****************** */
	
	
	/*  ****************** GUIDE FRAGMENT INTERFACE CALLBACKS ****************** */
	@Override
	public void GuideCatalogOpenContentCard(Content mContent) {
		CatalogOpenContentCard(mContent);
	}

	@Override
	public void GuideCatalogPlayContentOnStb(Content mContent) {
		CatalogPlayContentOnStb(mContent);
	}
	/*  ****************** END GUIDE FRAGMENT INTERFACE CALLBACKS ****************** */
	
	
	/*  ****************** SYNC FRAGMENT INTERFACE CALLBACKS ****************** */
	@Override
	public void SyncOpenContentCard(Content mContent) {
		CatalogOpenContentCard(mContent);
	}

	@Override
	public void SyncPlayContentOnStb(Content mContent) {
		CatalogPlayContentOnStb(mContent);
	}

	@Override
	public void SyncDismissed() {
		// Removes the sync list and logs the screen beneath it.
		dismissSync();
		NosAnalytics.createScreenView(getCurrentScreen());
	}
	/*  ****************** END SYNC FRAGMENT INTERFACE CALLBACKS ****************** */
	
	
	/*  ****************** APIGEE USER DELEGATE ****************** */

	@Override
	public void GetTokenInfoCallback(TokenInfo tokenInfo) {
		// Stores the token info; a null value leaves both buttons disabled.
		Shared.setTokenInfo(tokenInfo);
        if (Shared.tokenInfo() != null) {
        	loginButton.setEnabled(true);
        	loginButton.setAlpha(1f);
            if (Shared.tokenInfo().HomeGateway) {
            	syncButton.setEnabled(true);
            	syncButton.setAlpha(1f);
            }
        }
        // Discovery can only start once boxes are known, so this call also covers the case where
        // the box list arrived first.
        if (Shared.setTopBoxes() != null) initRemoteDiscovery();
	}
	
	@Override
	public void RefreshTokenCallback(TokenInfo tokenInfo) {
		// No token means the refresh failed, so the session-expired alert is shown.
		if (tokenInfo == null) {
			refreshLogin();
		}
		else {
			
			Shared.setTokenInfo(tokenInfo);
			
			Shared.setAccessToken(tokenInfo.AccessToken); //(ACCESS TOKEN)
			Shared.setRefreshToken(tokenInfo.RefreshToken); //(REFRESH TOKEN)
			// ExpiresIn is a count of seconds as a string: 3600 becomes 3,600,000 ms, and the
			// expiry date is now plus 3600 seconds.
			Shared.setTokenExpiresIn(Long.parseLong(tokenInfo.ExpiresIn) * 1000); //(TOKEN EXPIRES IN MILISSECONDS)
			Calendar dateCalendar = GregorianCalendar.getInstance();
			dateCalendar.add(Calendar.SECOND, (int)(Shared.tokenExpiresIn()/1000));
			Shared.setTokenExpirationDate(dateCalendar.getTime()); //(TOKEN EXPIRATIONS DATE)
			
			Common.log("Token Expires In: " + Shared.tokenExpiresIn() + " ms", Constants.LOG_TAG_LOGIN);
			Common.log("Token Expiration Date: " + Shared.tokenExpirationDate().toString(), Constants.LOG_TAG_LOGIN);
			
			// Each successful refresh posts the next one, so refreshes form a chain that starts in
			// onCreate. The delay again fires REFRESH_SECURE_DELTA seconds before the new token lapses.
			refreshTokenHandler.postDelayed(refreshTokenRunnable, Shared.tokenExpiresIn()-Constants.REFRESH_SECURE_DELTA*1000L);
			
		}
	}
	
	/* APIGEE USER */
	public void requestUserInfo() {
		// Seven startup requests, each answered through its own callback.
		apigeeTasks.add(apigeeRequests.GetTokenInfo());
		apigeeTasks.add(apigeeRequests.GetUser());
		// A null bag means the callback only stores the list and tries remote discovery.
		apigeeTasks.add(apigeeRequests.GetSetTopBoxes(null));
        apigeeTasks.add(apigeeRequests.GetCollectedContents());
		apigeeTasks.add(apigeeRequests.GetUserCollectedTopicGroups());
		apigeeTasks.add(apigeeRequests.GetRecordingOrders());
		apigeeTasks.add(apigeeRequests.GetVodRootItems());
	}
	
	@Override
	public void GetUserCallback(User user) {
		// Loads the avatar into the login button as a 33 by 33 PNG, skipped when the URL is absent
		// or the literal text null.
		Shared.setUser(user);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "image/png");
		if (Shared.user() != null && Shared.user().IrisProfile != null && Shared.user().IrisProfile.AvatarUrl != null && !Shared.user().IrisProfile.AvatarUrl.equals("null")) {
            IFImageLoader.loadImage(Common.mageResizeFormatPng(Shared.user().IrisProfile.AvatarUrl, 33, 33), loginButton);
        }
	}
	
	@Override
	public void GetTopicGroupsCallback(LinkedHashMap<String, TopicGroup> topicGroups) {
		// Stores the groups; a non-empty map triggers the collected-tags request.
		Shared.setTopicGroups(topicGroups);
		if (topicGroups != null && topicGroups.size() > 0)
			apigeeTasks.add(apigeeRequests.GetCollectedTags());
	}
	
	@Override
	public void GetUserCollectedTopicGroupsCallback(LinkedHashMap<String, TopicGroup> topicGroups) {
		// Same handling as GetTopicGroupsCallback, for the user's collected groups.
		Shared.setTopicGroups(topicGroups);
		if (topicGroups != null && topicGroups.size() > 0)
			apigeeTasks.add(apigeeRequests.GetCollectedTags());
	}

	@Override
	public void GetTopicDetailsCallback(Topic topic) {

	}

	@Override
	public void GetCollectedTagsCallback(List<Topic> tagCollection) {
		// Each group's tag list is reset first, so a repeated response does not add the same tags
		// twice.
		for (Map.Entry<String, TopicGroup> entry : Shared.topicGroups().entrySet()) {
			TopicGroup tagGroup = entry.getValue();
			tagGroup.UserCollectedTags = new ArrayList<Topic>();
        }
		if (tagCollection != null) {
        	if (tagCollection.size() > 0) {
	        	for (Topic tag : tagCollection) {
	        		try {
		        		// A tag whose GroupId matches no group gives a null group; the exception
		        		// is caught and that tag is skipped.
		        		TopicGroup tagGroup = Shared.topicGroups().get(tag.GroupId);
		        		tagGroup.UserCollectedTags.add(tag);
	        		}
	        		catch (Exception ex) {}
	        	}
        	}
			userCollectedTagsReceived = true;
		}
		// The menu is redrawn even when the list was null.
		menuFragment.updateTagsMenuItems();
	}
	/*  ****************** END APIGEE USER DELEGATE ****************** */
	
	
	/*  ****************** APIGEE SET TOP BOX DELEGATE ****************** */

	/**
	 * Remote discovery is set up once per activity instance, and only for home-gateway users. The
	 * flag is reset in onCreate; the token info or the first box list, whichever arrives last,
	 * creates remoteRequests and remoteTasks.
	 */
	private void initRemoteDiscovery() {
		if (Shared.tokenInfo() != null && Shared.tokenInfo().HomeGateway && !Shared.initializedJar()) {
			remoteTasks = new ArrayList<HttpRequester>();
	        remoteRequests = new RemoteRequests(getApplicationContext());
	        remoteRequests.discoveryInterface = this;
	        remoteTasks.add(remoteRequests.GetStbsList());
	        Shared.setInitializedJar(true);
		}
	}

	@Override
	public void GetSetTopBoxesCallback(List<SetTopBox> setTopBoxes, Object bag) {
		// Stores the list, tries remote discovery, then continues the flow in the bag; a null bag
		// from startup ends here.
		Shared.setSetTopBoxes(setTopBoxes);
		initRemoteDiscovery();
		if (bag != null) {
			final IFFlowBag flowBag = (IFFlowBag)bag;
			final String flowType = flowBag.flow;
			final Content content = flowBag.content;
			// GUIDE: syncs the default box, or tells the guide there is no sync item when there is
			// none.
			if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_GUIDE)) {
				SetTopBox setTopBox = Shared.defaultSetTopBox();
				if (setTopBox != null)
					apigeeTasks.add(apigeeRequests.Sync(setTopBox.MacId, flowBag));
				else
					guideFragment.updateSyncItem(null);
			}
			else if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SETTINGS)) {
				
			}
			else if (Shared.setTopBoxes() == null) {
				final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
    			alertIntent.putExtra("title", "");
    	        alertIntent.putExtra("message", "Não foi possível efetuar o seu pedido.\r\nID: 01");
    	        alertIntent.putExtra("retry", true);
    	        alertIntent.putExtra("bag", flowBag);
    	        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_ERROR_GETTING_SET_TOP_BOXES);
    	        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
			}
			else if (Shared.setTopBoxes().size() == 0) {
				final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
    			alertIntent.putExtra("title", "");
    	        alertIntent.putExtra("message", "Não foram encontrados equipamentos. Esta aplicação está disponível apenas para clientes com o sistema Iris.\r\nID: 02");
    	        alertIntent.putExtra("retry", true);
    	        alertIntent.putExtra("bag", flowBag);
    	        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_ERROR_GETTING_SET_TOP_BOXES);
    	        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
			}
			else {
				// With boxes but no default one, settings opens with the same bag so the user can
				// pick one and settingsExited resumes the flow.
				final SetTopBox setTopBox = Shared.defaultSetTopBox();
				if (setTopBox != null) {
					// SYNC continues straight to the sync request for the default box.
					if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SYNC)) {
						apigeeTasks.add(apigeeRequests.Sync(setTopBox.MacId, flowBag));
					}
					else if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT)) {
                        try {
                            if (Shared.canExecuteFlic()) {
                                if ((content.Type.equalsIgnoreCase("epg") && Shared.bootstrap().getCustomSettingValue("pec") != null && Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false")) ||
                                        (content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null && Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false"))) {
                                    remoteRequests.SendPushAction(content, Shared.remotePushStbUrl(), true, true, flowBag);
                                }
                                else {
                                    apigeeTasks.add(apigeeRequests.PlayContentOnSetTopBox(setTopBox.MacId, content.Id, flowBag));
                                }
                                Shared.flicExecuted();
                                showFlicMessageFeedback("O conteúdo vai iniciar na sua TV dentro de momentos");
                            }
                            else {
                                showFlicStandbyFeedback();
                            }
                        }
                        catch (Exception e) {}
					}
					else if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS)) {
                        try {
                            if (Shared.canExecuteFlic()) {
                                if ((content.Type.equalsIgnoreCase("epg") && Shared.bootstrap().getCustomSettingValue("pec") != null && Shared.bootstrap().getCustomSettingValue("pec").equalsIgnoreCase("false")) ||
                                        (content.Type.equalsIgnoreCase("vod") && Shared.bootstrap().getCustomSettingValue("pvc") != null && Shared.bootstrap().getCustomSettingValue("pvc").equalsIgnoreCase("false"))) {
                                    remoteRequests.SendPushAction(content, Shared.remotePushStbUrl(), false, true, flowBag);
                                }
                                else {
                                    apigeeTasks.add(apigeeRequests.ShowDetailsOnSetTopBox(setTopBox.MacId, content.Id, flowBag));
                                }
                                Shared.flicExecuted();
                                showFlicMessageFeedback("Pedido enviado para TV");
                            }
                            else {
                                showFlicStandbyFeedback();
                            }
                        }
                        catch (Exception e) {}
					}
				}
				else {
					openSettings(flowBag);
				}
			}
		}
	}
	
	@Override
	public void GetSetTopBoxCurrentStateCallback(SetTopBoxState currentState) {
		// A box that is watching something opens the content card for a minimal Content holding
		// only id and type.
		if (currentState != null && currentState.WatchingContentId != null) {
			stopBlinkingSync();
			Content mContent = new Content();
			mContent.Id = currentState.WatchingContentId;
			mContent.Type = currentState.WatchingContentType;
			openContentCard(mContent);
		}
		else {
			// Otherwise an alert offers retry with the box-state tag, whose retry starts a new
			// sync.
			final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
	        alertIntent.putExtra("title", "Sincronizar");
	        alertIntent.putExtra("message", "Não foi possível efetuar o seu pedido.\r\nID: 03");
	        alertIntent.putExtra("retry", true);
	        alertIntent.putExtra("bag", new IFFlowBag());
	        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_ERROR_GETTING_STB_STATE);
	        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
		}
	}
	
	@Override
	public void SyncCallback(SyncItem mSyncItem, Object bag, ErrorItem error) {
		// The bag's flow decides: SYNC results go to the user, GUIDE results go to the guide.
		final IFFlowBag flowBag = (IFFlowBag)bag;
		if (flowBag.flow.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SYNC)) {
			// A display-type error with a real message shows that message verbatim, with the same
			// retry as the generic failure below.
			if (error != null && error.ErrorType == ErrorItem.ErrorTypeType.ERROR_TYPE_DISPLAY && error.ErrorMessage != null && !error.ErrorMessage.equals("null") && error.ErrorMessage.length() > 0) {
				final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
		        alertIntent.putExtra("title", "Sincronizar");
		        alertIntent.putExtra("message", error.ErrorMessage);
		        alertIntent.putExtra("retry", true);
		        alertIntent.putExtra("bag", new IFFlowBag());
		        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_ERROR_GETTING_STB_STATE);
		        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
			}
			else if (mSyncItem != null && mSyncItem.Contents != null && mSyncItem.Contents.size() > 0) {
				stopBlinkingSync();
                try {
					NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_TOP_BAR, IFGAEvent.IFGAActionType.IFGA_ACTION_SYNC,
							String.format(IFGAEvent.IFGA_LABEL_SYNC_CONTENT, mSyncItem.WatchingContentId));
				}
                catch (Exception e) {}
				// One content opens its card directly; several open the sync list through
				// loadSync.
				if (mSyncItem.Contents != null && mSyncItem.Contents.size() == 1) {
					openContentCard(new Content(mSyncItem.Contents.get(0)));
				}
				else {
					loadSync(mSyncItem);
				}
			}
			else {
				final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
		        alertIntent.putExtra("title", "Sincronizar");
		        alertIntent.putExtra("message", "Não foi possível efetuar o seu pedido.\r\nID: 03");
		        alertIntent.putExtra("retry", true);
		        alertIntent.putExtra("bag", new IFFlowBag());
		        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_ERROR_GETTING_STB_STATE);
		        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
			}
		}
		else if (flowBag.flow.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_GUIDE)) {
			// The guide receives the result as is, including null.
			guideFragment.updateSyncItem(mSyncItem);
		}
	}

	@Override
	public void PlayContentOnSetTopBoxCallback(boolean success, Object bag) {
		// Success shows the play feedback; failure shows an alert whose retry repeats the flow in
		// the bag through ifAlertDismissed.
		if (success) {
			showFlicMessageFeedback("O conteúdo vai iniciar na sua TV dentro de momentos");
		}
		else {
			final IFFlowBag flowBag = (IFFlowBag)bag;
        	final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
			alertIntent.putExtra("title", "Ver na TV");
	        alertIntent.putExtra("message", "Não foi possível iniciar visualização de conteúdo na box.\r\nID: 04");
	        alertIntent.putExtra("retry", true);
	        alertIntent.putExtra("bag", flowBag);
	        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB);
	        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
		}
	}

	@Override
	public void ShowDetailsOnSetTopBoxCallback(boolean success, Object bag) {
		// Same as the play callback, with the show-details title, message and feedback.
		if (success) {
			showFlicMessageFeedback("Pedido enviado para TV");
		}
		else {
			final IFFlowBag flowBag = (IFFlowBag)bag;
        	final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
			alertIntent.putExtra("title", "Ver Opções");
	        alertIntent.putExtra("message", "Não foi possível efetuar visualização de detalhes do conteúdo na box.\r\nID: 04");
	        alertIntent.putExtra("retry", true);
	        alertIntent.putExtra("bag", flowBag);
	        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB);
	        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
		}
	}
	/*  ****************** END APIGEE SET TOP BOX DELEGATE ****************** */
	
	
	/*  ****************** APIGEE VOD DELEGATE ****************** */
	@Override
	public void GetVodRootItemsCallback(List<VodCatalogItem> vodRootItems) {
		// Hands the VOD root categories to the menu, which VodPressed checks later.
		menuFragment.updateVodRootItems(vodRootItems);
	}
	
	@Override
	public void GetVodCategoryItemsCallback(List<VodCatalogItem> vodRootItems) {
		
	}

	@Override
	public void GetVodPackageItemsCallback(List<VodCatalogItem> vodRootItems) {
		
	}
	/*  ****************** END APIGEE VOD DELEGATE ****************** */
	
	
	/*  ****************** REMOTE REQUESTS DELEGATE ****************** */
	
	@Override
	public void GetStbsListCallback(List<RemoteStb> stbs) {
		// A non-empty discovery result is stored and a push notification is sent to
		// remotePushStbUrl; an empty or null result is ignored.
		if (stbs != null && stbs.size() != 0) {
			Shared.setRemoteSetTopBoxes(stbs);
			remoteRequests.SendPushNotification(Shared.remotePushStbUrl());
		}
	}

	@Override
	public void TestStbConnectionCallback(boolean success) {
		
	}

	@Override
	public void SendPushActionCallback(boolean success, Object bag) {
		// Gives a remote push the same feedback or retry alert as the matching request callbacks;
		// flows other than play and show-details are ignored.
		final IFFlowBag flowBag = (IFFlowBag)bag;
		final String flowType = flowBag.flow;
		if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_PLAY_CONTENT)) {
			if (success) {
				showFlicMessageFeedback("O conteúdo vai iniciar na sua TV dentro de momentos");
			}
			else {
				final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
				alertIntent.putExtra("title", "Ver na TV");
		        alertIntent.putExtra("message", "Não foi possível iniciar visualização de conteúdo na box.\r\nID: 04");
		        alertIntent.putExtra("retry", true);
		        alertIntent.putExtra("bag", flowBag);
		        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB);
		        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
			}
		}
		else if (flowType.equals(Constants.APIGEE_REQUEST_BAG_SET_TOP_BOXES_SHOW_DETAILS)) {
			if (success) {
				showFlicMessageFeedback("Pedido enviado para TV");
			}
			else {
				final Intent alertIntent = new Intent(Shared.context(), IFAlertActivity.class);
				alertIntent.putExtra("title", "Ver Opções");
		        alertIntent.putExtra("message", "Não foi possível efetuar visualização de detalhes do conteúdo na box.\r\nID: 04");
		        alertIntent.putExtra("retry", true);
		        alertIntent.putExtra("bag", flowBag);
		        alertIntent.putExtra("tag", Constants.IF_ALERT_TAG_ERROR_SENDING_PUSH_TO_STB);
		        startActivityForResult(alertIntent, Constants.ACTIVITY_CODE_IF_ALERT);
			}
		}
	}
	
	/*  ****************** END REMOTE REQUESTS DELEGATE ****************** */
	
}

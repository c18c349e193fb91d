/*
 * Shows a scrolling grid of content cards for one catalog at a time: a typed list, a followed tag
 * group, a single tag, a search or related items. Each update method resets the shared state, sets
 * the title and sends a request through apigeeRequests. The id callbacks store the ids and call
 * requestContents, which pages them in; fillCatalog then lays out EPG and VOD cards four per row.
 * Filters swap in filteredContentIds under FILTER_MODE, and playlist mode shows collect buttons
 * whose changes are applied when it closes. The views bound in onCreateView must exist before any
 * update method runs.
 */
package pt.nos.flic.views.catalog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFFeedbackActivity;
import pt.nos.flic.customui.IFScrollView;
import pt.nos.flic.domain.complextypes.Keyword;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.Filter;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.domain.entities.TopicGroup;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.requests.apigee.ApigeeRequests;
import pt.nos.flic.requests.apigee.ApigeeRequestsCounter;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsContentInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsFiltersInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsSearchInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.filters.FiltersFragment;
import pt.nos.flic.views.filters.FiltersFragmentInterface;
import pt.nos.flic.views.templates.ContentTemplateLayoutInterface;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

/**
 * Serves as its own click, scroll, filter-panel, card and request listener. Every request it sends
 * is added to apigeeTasks so destroyCatalog can cancel them. Handlers run on the UI thread, except
 * UpdateImagesTask, which posts its view changes back through imagesHandler.
 */
public class CatalogFragment
		extends
		Fragment
		implements
		View.OnClickListener,
		IFScrollView.IFScrollViewInterface,
		FiltersFragmentInterface,
		ContentTemplateLayoutInterface,
		ApigeeRequestsContentInterface,
		ApigeeRequestsFiltersInterface,
		ApigeeRequestsSearchInterface {
	public RelativeLayout catalogLayout;
	public RelativeLayout tagsLayout;
	public ProgressBar catalogSpinner;
	
	public TextView catalogTitleTextView;
	public HorizontalScrollView filtersScrollView;
	public IFScrollView catalogScrollView;
	
	public FrameLayout backButtonArea;
	public ImageButton backButton;
	public RelativeLayout filterLayout;
	public ImageView filterButton;
	public ImageView filterIcon;
	public ImageButton followButton;
	public RelativeLayout playlistLayout;
	public ImageView playlistButton;
	public ImageView playlistIcon;
	public RelativeLayout emptyCatalogLayout;
	public ImageView emptyCatalogImageView;
	public TextView emptyCatalogTextView;
	public FrameLayout catalogFiltersFragmentLayout;
	
	/**
	 * Handles of every request sent from this fragment, kept only so destroyCatalog can cancel
	 * them together.
	 */
	public List<HttpRequester> apigeeTasks;
	public ApigeeRequests apigeeRequests;
	public CatalogFragmentInterface catalogFragmentInterface;
	
	/**
	 * Ids of the whole unfiltered catalog as last returned by the server.
	 * currentNormalContentsPointer counts how many of them requestContents has already paged in,
	 * so only ids before it can be drawn by fillCatalog.
	 */
	public List<String> normalContentIds;
	public int currentNormalContentsPointer;
	/**
	 * The same id list and pointer pair for FILTER_MODE, filled by ExecuteFiltersCallback.
	 * fillCatalog and requestContents choose this pair or the normal one from currentCatalogMode.
	 */
	public List<String> filteredContentIds;
	public int currentFilteredContentsPointer;
	/**
	 * Ids uncollected while playlist mode is on in PLAYLIST_TYPE. disablePlaylist drops them from
	 * the grid in one batch, and collecting an id again takes it back out of this list.
	 */
	public List<String> contentIdsToRemove;
	/**
	 * Top-left positions of grid cells already taken. A VOD card adds two entries, its own cell
	 * and the one below it, so later cards skip both.
	 */
	public List<Point> catalogUsedPoints;
	/**
	 * Next row-major cell index that fillCatalog tries, at four cells per row; set back to 0
	 * whenever the grid is cleared.
	 */
	public int catalogPositionIndex;
	/**
	 * Card views in draw order, holding EpgTemplateLayout and VodTemplateLayout objects. The image
	 * task, the playlist toggles and updateCollectedViews all walk this list.
	 */
	public List<Object> catalogViews;
	public TopicGroup topicGroup;
	public Topic topic;
	/**
	 * Set when the user follows or unfollows the shown topic, and cleared by resetCatalog.
	 */
	public boolean topicAffected;
	public List<Filter> selectedFilters;
	public FiltersFragment filtersFragment;
	public boolean isFiltersVisible;
	public boolean isPlaylistVisible;
	/**
	 * True from sending an id or content request until its callback fills the grid. While it is
	 * set, reaching the bottom does not request another page.
	 */
	public boolean isRequestingContents;
	/**
	 * Stops FiltersFragmentCreated from asking for available filters twice; only resetCatalog
	 * clears it.
	 */
	boolean isRequestingFilters;
	/**
	 * Built in onCreateView, so it posts to the looper of the thread running that method.
	 * UpdateImagesTask uses it to run cover loads and releases there.
	 */
	public Handler imagesHandler;
	public Constants.CatalogType currentCatalogType;
	public Constants.CatalogMode currentCatalogMode;
	/**
	 * Read at construction through Shared.context(), so that context must be ready before this
	 * fragment is instantiated. The title truncation subtracts each fixed prefix width from this
	 * value.
	 */
	public float catalogTitleWidth = Shared.context().getResources().getDimension(R.dimen.catalog_title_text_view_width);
	/**
	 * How many ids the last requestContents call moved the pointer past, whether or not they
	 * needed fetching. fillCatalog starts drawing that far back from the pointer.
	 */
	public int recentRequestedContents;
	/**
	 * Net collects minus uncollects since playlist mode was opened. Its sign and size choose the
	 * feedback text in disablePlaylist.
	 */
	public int deltaCollectedContents;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View catalogView = inflater.inflate(R.layout.catalog_fragment, container, false);
		
		initInterface(catalogView);
		// All three callback slots point at this fragment, so every reply from this ApigeeRequests
		// instance lands in the callback methods near the end of the class.
		apigeeRequests = new ApigeeRequests(Shared.context());
		apigeeRequests.contentInterface = this;
		apigeeRequests.filtersInterface = this;
		apigeeRequests.searchInterface = this;
		apigeeTasks = new ArrayList<HttpRequester>();
		imagesHandler = new Handler();
		
		return catalogView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setButtonListeners();
		
		// getArguments() must be non-null here. Each value, which is null for a missing key, goes
		// to the host through CatalogFragmentCreated; this method itself starts no catalog load.
		Bundle args = getArguments();
		Constants.CatalogType catalogType = (Constants.CatalogType) args.get("catalogType");
		String searchKeyword = args.getString("searchKeyword");
		String searchCriteria = args.getString("searchCriteria");
		TopicGroup catalogTopicGroup = (TopicGroup) args.get("catalogTopicGroup");
		Topic catalogTopic = (Topic) args.get("catalogTopic");
		Content relatedContent = (Content) args.get("relatedContent");
		Topic relatedTopic = (Topic) args.get("relatedTopic");
		
		if (catalogFragmentInterface != null) {
			catalogFragmentInterface.CatalogFragmentCreated(catalogType, searchKeyword, searchCriteria, catalogTopicGroup, catalogTopic, relatedContent, relatedTopic);
		}
	}

	@Override
	public void onResume() {
		// currentCatalogType stays null until an update method has run. The screen view is sent
		// only when a screen name comes back for the type.
		String analyticsCatalogScreen = IFGAScreen.screenNameForCatalogType(currentCatalogType);
		if (analyticsCatalogScreen != null) {
			NosAnalytics.createScreenView(analyticsCatalogScreen);
		}
		
		super.onResume();
	}
	
	/**
	 * Must run before setButtonListeners and before any update method, since both use the views
	 * found here. The scroll view reports scroll and bottom-reached events back to this fragment.
	 */
	public void initInterface(View catalogView) {
		catalogTitleTextView = (TextView) catalogView.findViewById(R.id.catalogTitleTextView);
		catalogTitleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		
		filtersScrollView = (HorizontalScrollView) catalogView.findViewById(R.id.catalogFiltersScrollView);
		backButton = (ImageButton) catalogView.findViewById(R.id.catalogBackButton);
		backButtonArea = (FrameLayout) catalogView.findViewById(R.id.catalogBackButtonArea);
		filterLayout = (RelativeLayout) catalogView.findViewById(R.id.catalogFilterLayout);
		filterButton = (ImageView) catalogView.findViewById(R.id.catalogFilterButton);
		filterIcon = (ImageView) catalogView.findViewById(R.id.catalogFilterIcon);
		followButton = (ImageButton) catalogView.findViewById(R.id.catalogFollowButton);
		playlistLayout = (RelativeLayout) catalogView.findViewById(R.id.catalogPlaylistLayout);
		playlistButton = (ImageView) catalogView.findViewById(R.id.catalogPlaylistButton);
		playlistIcon = (ImageView) catalogView.findViewById(R.id.catalogPlaylistIcon);
		tagsLayout = (RelativeLayout) catalogView.findViewById(R.id.catalogTagsLayout);
		catalogScrollView = (IFScrollView) catalogView.findViewById(R.id.catalogScrollView);
		catalogScrollView.ifScrollViewInterface = this;
		catalogLayout = (RelativeLayout) catalogView.findViewById(R.id.catalogLayout);
		emptyCatalogLayout = (RelativeLayout) catalogView.findViewById(R.id.emptyCatalogLayout);
		emptyCatalogImageView = (ImageView) catalogView.findViewById(R.id.emptyCatalogImageView);
		emptyCatalogTextView = (TextView) catalogView.findViewById(R.id.emptyCatalogTextView);
		emptyCatalogTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		catalogSpinner = (ProgressBar) catalogView.findViewById(R.id.catalogProgressBar);
		catalogFiltersFragmentLayout = (FrameLayout) catalogView.findViewById(R.id.catalogFiltersBaseFragment);
	}
	
	/**
	 * Routes all five tappable views to onClick, which dispatches on the view id.
	 */
	public void setButtonListeners() {
		backButton.setOnClickListener(this);
		backButtonArea.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		followButton.setOnClickListener(this);
		playlistLayout.setOnClickListener(this);
	}
	
	// Catalog creations
	public void updateCatalog(Constants.CatalogType catalogType) {
		// The reply to GetContentIds comes back through GetContentIdsCallback, which drops it if
		// the catalog type has changed since the request was sent.
		currentCatalogType = catalogType;
		currentCatalogMode = Constants.CatalogMode.NORMAL_MODE;
		resetCatalog();
		String catalogText = Constants.catalogText(currentCatalogType);
		String analyticsCatalogScreen = IFGAScreen.screenNameForCatalogType(currentCatalogType);
		NosAnalytics.createScreenView(analyticsCatalogScreen);
		catalogTitleTextView.setText(catalogText);
		// Must follow resetCatalog, which sets the add icon. In PLAYLIST_TYPE the same button
		// removes items, so the icon is swapped afterwards.
		if (currentCatalogType == Constants.CatalogType.PLAYLIST_TYPE) {
			playlistIcon.setImageResource(R.drawable.remove_playlist_icon);
		}
		isRequestingContents = true;
		apigeeTasks.add(apigeeRequests.GetContentIds(currentCatalogType));
	}
	
	public void updateTagsEmpty() {
		// Shows the empty view for the no-followed-tags case without sending any request.
		// showEmptyCatalog also hides the spinner that resetCatalog made visible.
		currentCatalogType = Constants.CatalogType.TAGS_EMPTY_TYPE;
		currentCatalogMode = Constants.CatalogMode.NORMAL_MODE;
		resetCatalog();
		String catalogText = Constants.catalogText(currentCatalogType);
		String analyticsCatalogScreen = IFGAScreen.screenNameForCatalogType(currentCatalogType);
		NosAnalytics.createScreenView(analyticsCatalogScreen);
		catalogTitleTextView.setText(catalogText);
		showEmptyCatalog();
	}
	
	public void updateCatalogWithTopicGroup(TopicGroup mTopicGroup) {
		currentCatalogType = Constants.CatalogType.TAG_GROUP_TYPE;
		currentCatalogMode = Constants.CatalogMode.NORMAL_MODE;
		resetCatalog();
		// Only the Id of the argument is used. The group is looked up again in
		// Shared.topicGroups(), so its UserCollectedTags are the stored ones.
		topicGroup = (TopicGroup) Shared.topicGroups().get(mTopicGroup.Id);
		// The prefix and quote marks are measured first and their width is subtracted from
		// catalogTitleWidth. substringCatalogTitle then cuts the upper-cased name to the space
		// left between the quotes.
		float catalogTextUsedSpace = Common.measureText("A seguir \" \"", catalogTitleTextView.getTextSize(), catalogTitleTextView.getTypeface());
		String catalogText = "A seguir \"" + Common.substringCatalogTitle(topicGroup.Name.toUpperCase(), catalogTitleTextView.getTextSize(), catalogTitleTextView.getTypeface(), catalogTitleWidth - catalogTextUsedSpace) + "\"";
		String analyticsCatalogScreen = IFGAScreen.screenNameForCatalogType(currentCatalogType);
		NosAnalytics.createScreenView(analyticsCatalogScreen);
		catalogTitleTextView.setText(catalogText);
		// resetCatalog already ran fillTags while topicGroup was null, which only cleared the
		// area. This second call draws the tags now that the type and the group are set.
		fillTags();
		isRequestingContents = true;
		List<String> topicIds = new ArrayList<String>();
		for (Topic t: topicGroup.UserCollectedTags) {
			topicIds.add(t.TopicId);
		}
		// A group with no followed tags shows the empty view at once. Otherwise a single tag
		// search covers all their ids and returns through SearchCallback.
		if (topicIds.size() > 0) {
			apigeeTasks.add(apigeeRequests.Search(topicIds, Constants.SEARCH_CRITERIA_TAG));
		}
		else {
			showEmptyCatalog();
		}
	}
	
	public void updateTopicContents(Topic mTopic) {
		currentCatalogType = Constants.CatalogType.TAG_TYPE;
		currentCatalogMode = Constants.CatalogMode.NORMAL_MODE;
		resetCatalog();
		topic = mTopic;
		backButton.setVisibility(View.VISIBLE);
		backButtonArea.setVisibility(View.VISIBLE);
		// The follow button's image and its string tag are set together; followPressed reads the
		// tag to decide which way the next press goes.
		if (Shared.userCollectedTag(topic.TopicId)) {
			followButton.setImageResource(R.drawable.bot_unfollow_on);
			followButton.setTag("unfollow");
		}
		else {
			followButton.setImageResource(R.drawable.bot_follow_on);
			followButton.setTag("follow");
		}
		followButton.setVisibility(View.VISIBLE);
		float catalogTextUsedSpace = Common.measureText("A seguir \" \"", catalogTitleTextView.getTextSize(), catalogTitleTextView.getTypeface());
		String catalogText = "A seguir \"" + Common.substringCatalogTitle(topic.Name.toUpperCase(), catalogTitleTextView.getTextSize(), catalogTitleTextView.getTypeface(), catalogTitleWidth - catalogTextUsedSpace) + "\"";
		String analyticsCatalogScreen = IFGAScreen.screenNameForCatalogType(currentCatalogType);
		NosAnalytics.createScreenView(analyticsCatalogScreen);
		catalogTitleTextView.setText(catalogText);
		isRequestingContents = true;
		List<String> topicKeyword = new ArrayList<String>();
		topicKeyword.add(topic.TopicId);
		// A tag search on the single topic id. SearchCallback accepts it because TAG_TYPE is one
		// of the four types it handles.
		apigeeTasks.add(apigeeRequests.Search(topicKeyword, Constants.SEARCH_CRITERIA_TAG));
	}
	
	public void updateSearchResults(String keyword, String criteria) {
		currentCatalogType = Constants.CatalogType.SEARCH_TYPE;
		currentCatalogMode = Constants.CatalogMode.NORMAL_MODE;
		resetCatalog();
		backButton.setVisibility(View.VISIBLE);
		backButtonArea.setVisibility(View.VISIBLE);
		float catalogTextUsedSpace = Common.measureText("Pesquisa por \" \"", catalogTitleTextView.getTextSize(), catalogTitleTextView.getTypeface());
		// Only the keyword is upper-cased, and only for the title. The criteria string goes to
		// Search unchanged.
		String catalogText = "Pesquisa por \"" + Common.substringCatalogTitle(keyword.toUpperCase(), catalogTitleTextView.getTextSize(), catalogTitleTextView.getTypeface(), catalogTitleWidth - catalogTextUsedSpace) + "\"";
		String analyticsCatalogScreen = IFGAScreen.screenNameForCatalogType(currentCatalogType);
		NosAnalytics.createScreenView(analyticsCatalogScreen);
		catalogTitleTextView.setText(catalogText);
		isRequestingContents = true;
		List<String> searchKeyword = new ArrayList<String>();
		searchKeyword.add(keyword);
		apigeeTasks.add(apigeeRequests.Search(searchKeyword, criteria));
	}
	
	public void updateRelatedCatalog(Content mContent, Topic mTopic) {
		currentCatalogType = Constants.CatalogType.RELATED_TYPE;
		currentCatalogMode = Constants.CatalogMode.NORMAL_MODE;
		resetCatalog();
		backButton.setVisibility(View.VISIBLE);
		backButtonArea.setVisibility(View.VISIBLE);
		float catalogTextUsedSpace = Common.measureText("Relacionados de \" \"", catalogTitleTextView.getTextSize(), catalogTitleTextView.getTypeface());
		// The title falls back from the content title to the topic name, and to empty quotes when
		// both are null.
		String catalogText = "Relacionados de \"" + Common.substringCatalogTitle(mContent != null? mContent.Title.toUpperCase() : mTopic != null? mTopic.Name.toUpperCase() : "", catalogTitleTextView.getTextSize(), catalogTitleTextView.getTypeface(), catalogTitleWidth - catalogTextUsedSpace) + "\"";
		String analyticsCatalogScreen = IFGAScreen.screenNameForCatalogType(currentCatalogType);
		NosAnalytics.createScreenView(analyticsCatalogScreen);
		catalogTitleTextView.setText(catalogText);
		isRequestingContents = true;
		// With a content, the related ids come from GetRelatedContentIds and return through
		// GetRelatedContentIdsCallback. Without one, mTopic must be non-null, because its TopicId
		// drives a tag search instead.
		if (mContent != null) {
			apigeeTasks.add(apigeeRequests.GetRelatedContentIds(mContent.Id));
		}
		else {
			List<String> topicKeyword = new ArrayList<String>();
			topicKeyword.add(mTopic.TopicId);
			apigeeTasks.add(apigeeRequests.Search(topicKeyword, Constants.SEARCH_CRITERIA_TAG));
		}
	}
	
	// Catalog functions
	public void resetCatalog() {
		// Catalog state
		disableFilters();
		
		// Runs before the id lists are replaced, so disablePlaylist still applies pending
		// PLAYLIST_TYPE removals and feedback to the catalog being left.
		if (isPlaylistVisible) {
			disablePlaylist();
		}
		// Both id lists and both pointers restart empty, so paging, filtering and playlist removal
		// all begin afresh for the new catalog.
		normalContentIds = new ArrayList<String>();
		currentNormalContentsPointer = 0;
		filteredContentIds = new ArrayList<String>();
		currentFilteredContentsPointer = 0;
		contentIdsToRemove = new ArrayList<String>();
		filterLayout.setVisibility(View.INVISIBLE);
		followButton.setVisibility(View.INVISIBLE);
		playlistLayout.setVisibility(View.INVISIBLE);
		
		// Catalog interface
		resetCatalogInterface();
		
		// Extra variables reset
		topicGroup = null;
		// topicGroup is null at this point, so fillTags only clears the tags area and sets its
		// height to 0.
		fillTags();
		topic = null;
		topicAffected = false;
		playlistIcon.setImageResource(R.drawable.add_playlist_icon);
		// The empty selection plus fillSelectedFilters clears the chip row. Dropping
		// filtersFragment makes enableFilters build a new panel for the next catalog.
		selectedFilters = new ArrayList<Filter>();
		fillSelectedFilters();
		filtersFragment = null;
		isRequestingFilters = false;
	}
	
	public void resetCatalogInterface() {
		// Clears only the grid, not the id lists or pointers, so requestContents(true) and the
		// filter paths can redraw the same ids from scratch.
		catalogUsedPoints = new ArrayList<Point>();
		catalogPositionIndex = 0;
		catalogViews = new ArrayList<Object>();
		catalogLayout.removeAllViews();
		hideEmptyCatalog();
		// Centers the spinner in the visible scroll area. For an 800 px viewport and a 60 px
		// spinner, 800/2 - 60/2 gives 370. A tag group keeps the spinner's current Y.
		if (currentCatalogType != Constants.CatalogType.TAG_GROUP_TYPE) {
			catalogSpinner.setY(catalogScrollView.getHeight()/2 - catalogSpinner.getHeight()/2);
		}
		catalogSpinner.setVisibility(View.VISIBLE);
		// Posted so that the scroll to the top runs after the pending layout pass of the emptied
		// grid.
		catalogScrollView.post(new Runnable() {
			@Override
			public void run() {
				catalogScrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
	
	public void fillTags() {
		// The area is always cleared first. Buttons are built only for TAG_GROUP_TYPE when the
		// group has followed tags.
		tagsLayout.removeAllViews();
		tagsLayout.getLayoutParams().height = 0;
		if (currentCatalogType == Constants.CatalogType.TAG_GROUP_TYPE && topicGroup != null && topicGroup.UserCollectedTags != null && topicGroup.UserCollectedTags.size() > 0) {
			float currentLineWidth = Shared.context().getResources().getDimension(R.dimen.catalog_tags_layout_margin_left);
			float currentLineHeight = Shared.context().getResources().getDimension(R.dimen.catalog_tags_layout_margin_top);
			// Buttons flow left to right and wrap within the screen width minus the left margin on
			// each side.
			int tagsLayoutWidth = (int)(Constants.DEVICE_SCREEN_WIDTH - 2 * Shared.context().getResources().getDimension(R.dimen.catalog_tags_layout_margin_left));
			for (int i=0; i<topicGroup.UserCollectedTags.size(); i++) {
				Topic t = topicGroup.UserCollectedTags.get(i);
				Button tagButton = new Button(Shared.context());
				tagButton.setTextColor(Color.BLACK);
				tagButton.setText(t.Name.toUpperCase());
				tagButton.setSingleLine(true);
				tagButton.setEllipsize(TextUtils.TruncateAt.END);
				// setTextSize takes scaled units, so the pixel dimension is divided by the screen
				// density.
				tagButton.setTextSize(Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_button_text_size)/Constants.DEVICE_SCREEN_DENSITY);
				tagButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
				tagButton.setBackgroundResource(R.drawable.tag_bk);
				RelativeLayout.LayoutParams tagButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_button_height));
				tagButton.setLayoutParams(tagButtonParams);
				// measure(0, 0) uses unspecified specs, which gives the button's natural width for
				// the wrap test below.
				tagButton.measure(0, 0);
				int tagButtonWidth = tagButton.getMeasuredWidth();
				
				// Wraps when the button would run past the usable width. With 1040 px usable, x at
				// 900 and a 200 px button, 1100 > 1040, so x returns to the left margin and y
				// moves down one line height.
				if (tagButtonWidth + currentLineWidth > tagsLayoutWidth) {
					currentLineWidth = Shared.context().getResources().getDimension(R.dimen.catalog_tags_layout_margin_left);
					currentLineHeight += Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_line_height);
				}
				tagButton.setX(currentLineWidth);
				tagButton.setY(currentLineHeight);
				// The index stored as the tag lets tagPressed find the Topic in
				// topicGroup.UserCollectedTags.
				tagButton.setTag(i);
				tagButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tagPressed(v);
					}
				});
				tagsLayout.addView(tagButton);
				
				currentLineWidth += tagButtonWidth + Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_button_margin_right);
			}
			
			// The height is the last line's top plus a bottom margin and one line height, so the
			// last row of buttons fits inside it.
			currentLineHeight += Shared.context().getResources().getDimension(R.dimen.catalog_tags_layout_margin_top);
			tagsLayout.getLayoutParams().height = (int)currentLineHeight + (int)Shared.context().getResources().getDimension(R.dimen.cc_detail_epg_tag_line_height);
			
			ImageView tagsImageView = new ImageView(Shared.context());
			tagsImageView.setImageResource(R.drawable.tags_area_bk);
			tagsImageView.setAdjustViewBounds(true);
			tagsImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			tagsImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tagsLayout.getLayoutParams().height));
			// Inserted at index 0 so the background draws beneath the buttons added before it.
			tagsLayout.addView(tagsImageView, 0);
		}
	}
	
	public void fillSelectedFilters() {
		// The row is rebuilt from selectedFilters every time. Chip tags are list positions, so any
		// change to the list must be followed by this call, or removeFilterPressed and
		// FiltersReplace will index the wrong filter.
		filtersScrollView.removeAllViews();
		float currentLineWidth = 0;
		if (selectedFilters!= null && selectedFilters.size() > 0) {
			int index = 0;
			RelativeLayout selectedFiltersLayout = new RelativeLayout(Shared.context());
			selectedFiltersLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			for (Filter filter: selectedFilters) {
				Button selectedFilterButton = new Button(Shared.context());
				selectedFilterButton.setTextColor(Color.BLACK);
				selectedFilterButton.setText(filter.Value.toUpperCase());
				selectedFilterButton.setSingleLine(true);
				selectedFilterButton.setTextSize(Shared.context().getResources().getDimension(R.dimen.filters_filter_button_text_size)/Constants.DEVICE_SCREEN_DENSITY);
				selectedFilterButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
				selectedFilterButton.setBackgroundResource(R.drawable.remove_filter_bk);
				RelativeLayout.LayoutParams selectedFilterButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)Shared.context().getResources().getDimension(R.dimen.filters_filter_button_height));
				selectedFilterButton.setLayoutParams(selectedFilterButtonParams);
				selectedFilterButton.measure(0, 0);
				int selectedFilterButtonWidth = selectedFilterButton.getMeasuredWidth();
				// Chips sit in a single row, and x grows by each measured width plus the right
				// margin. Chips of 120 and 90 px with a 10 px margin sit at x 0 and x 130.
				selectedFilterButton.setX(currentLineWidth);
				selectedFilterButton.setY(0);
				selectedFilterButton.setTag(index);
				selectedFilterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeFilterPressed(v);
					}
				});
				selectedFiltersLayout.addView(selectedFilterButton);
				
				currentLineWidth += selectedFilterButtonWidth + Shared.context().getResources().getDimension(R.dimen.filters_filter_button_margin_right);
				
				index++;
			}
			
			// The container is sized to the summed width so the horizontal scroll view can scroll
			// across every chip.
			selectedFiltersLayout.getLayoutParams().width = (int)currentLineWidth;
			filtersScrollView.addView(selectedFiltersLayout);
			// Scrolling right after layout keeps the newest chip, which is appended last, in view.
			filtersScrollView.post(new Runnable() {
				@Override
				public void run() {
					filtersScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
				}
			});
		}
	}
	
	/**
	 * Draws cards for ids already paged in, reading each Content from local storage through
	 * Content.getContentById. With all set to true it draws every paged id from index 0; with
	 * false, only the last page that requestContents moved past.
	 */
	public void fillCatalog(boolean all) {
		int currentPointer;
		if (currentCatalogMode == Constants.CatalogMode.FILTER_MODE) {
			currentPointer = currentFilteredContentsPointer;
		}
		else {
			currentPointer = currentNormalContentsPointer;
		}
		List<String> contentIds;
		if (currentCatalogMode == Constants.CatalogMode.FILTER_MODE) {
			contentIds = new ArrayList<String>(filteredContentIds);
		}
		else {
			contentIds = new ArrayList<String>(normalContentIds);						
		}
		int row = 0, column = 0, limit = currentPointer, contentsDrawed = 0, biggestY = 0;
		// The pointer marks the end of the paged ids and is clamped to the list size for when ids
		// have been removed.
		if (limit > contentIds.size()) {
			limit = contentIds.size();
		}
		if (all) {
			currentPointer = 0;
		}
		else {
			// With the pointer at 40 after a second page and recentRequestedContents at 20,
			// indices 20 to 39 are drawn onto the existing grid.
			currentPointer -= recentRequestedContents;
			if (currentPointer < 0) {
				currentPointer = 0;
			}
		}
		for (int i=currentPointer; i<limit; i++) {
			Content content = Content.getContentById(contentIds.get(i));
			// Ids that are missing from local storage or have no title are skipped and take no
			// cell.
			if (content != null && content.Title != null) {
				// In the playlist or likes list, each shown content is marked collected, or liked
				// and not disliked, and then saved, so its local flags match the list it appears
				// in.
				if (currentCatalogType == Constants.CatalogType.PLAYLIST_TYPE) {
					content.UserCollected = true;
					content.saveContent();
				}
				else if (currentCatalogType == Constants.CatalogType.LIKES_TYPE) {
					content.UserLikes = true;
					content.UserDislikes = false;
					content.saveContent();
				}
				
				boolean repeat = true;
				int nextX = 0;
				int nextY = 0;
				// Tries cells in row-major order until it finds one not in catalogUsedPoints. A
				// VOD at index 1 reserves row 1, column 1, so index 5 is skipped and the next card
				// lands at index 6.
				while (repeat) {
					repeat = false;
					row = catalogPositionIndex/4;
					column = catalogPositionIndex%4;
					catalogPositionIndex++;
					nextX = Constants.CATALOG_LEFT_PADDING + (Constants.CATALOG_CONTENT_WIDTH + Constants.CATALOG_RIGHT_PADDING) * column;
					nextY = Constants.CATALOG_TOP_PADDING + (Constants.CATALOG_CONTENT_HEIGHT + Constants.CATALOG_BOTTOM_PADDING) * row;
					Point possiblePoint = new Point(nextX, nextY);
					for (Point testPoint: catalogUsedPoints) {
						if (testPoint.x == possiblePoint.x && testPoint.y == possiblePoint.y) {
							repeat = true;
						}
					}
				}
				
				Point contentFrame = new Point(nextX, nextY);
				catalogUsedPoints.add(contentFrame);
				
				// The type is compared case-insensitively against epg and vod.
				if (content.Type.toLowerCase().equals("epg")) {
					EpgTemplateLayout epgTemplateLayout = new EpgTemplateLayout(Shared.context());
					epgTemplateLayout.contentTemplateLayoutInterface = CatalogFragment.this;
					if (nextY > biggestY) {
						biggestY = nextY;
					}
					epgTemplateLayout.setX(contentFrame.x);
					epgTemplateLayout.setY(contentFrame.y);
					catalogLayout.addView(epgTemplateLayout);
					epgTemplateLayout.updateContent(content.Id, false);
					// Cards added while playlist mode is already on show their collect button
					// straight away.
					if (isPlaylistVisible) {
						epgTemplateLayout.collectButton.setVisibility(View.VISIBLE);
					}
					catalogViews.add(epgTemplateLayout);
				}
				else if (content.Type.toLowerCase().equals("vod")) {
					// VOD items take two rows; reserve the cell below
					row++;
					
					int stillUsedX = Constants.CATALOG_LEFT_PADDING + (Constants.CATALOG_CONTENT_WIDTH + Constants.CATALOG_RIGHT_PADDING) * column;
					int stillUsedY = Constants.CATALOG_TOP_PADDING + (Constants.CATALOG_CONTENT_HEIGHT + Constants.CATALOG_BOTTOM_PADDING) * row;
					catalogUsedPoints.add(new Point(stillUsedX, stillUsedY));
					
					if (stillUsedY > biggestY) {
						biggestY = stillUsedY;
					}
					
					VodTemplateLayout vodTemplateLayout = new VodTemplateLayout(Shared.context());
					vodTemplateLayout.contentTemplateLayoutInterface = CatalogFragment.this;
					vodTemplateLayout.setX(contentFrame.x);
					vodTemplateLayout.setY(contentFrame.y);
					catalogLayout.addView(vodTemplateLayout);
					vodTemplateLayout.updateContent(content.Id, false);
					if (isPlaylistVisible) {
						vodTemplateLayout.collectButton.setVisibility(View.VISIBLE);
					}
					catalogViews.add(vodTemplateLayout);
				}
				
				contentsDrawed++;
			}
		}
		
		// The height comes from the lowest used cell plus one cell height, the bottom padding and
		// 15 px, and is never less than the viewport height. For a VOD card the lowest cell is its
		// reserved lower cell.
		Point biggestPoint = new Point(0, 0);
		for (Point testPoint: catalogUsedPoints) {
			if (testPoint.y > biggestPoint.y) {
				biggestPoint = testPoint;
			}
		}
		
		int contentHeight = biggestPoint.y + Constants.CATALOG_CONTENT_HEIGHT + Constants.CATALOG_BOTTOM_PADDING + 15;
		if (contentHeight < catalogScrollView.getHeight()) {
			contentHeight = catalogScrollView.getHeight();
		}
		
		ViewGroup.LayoutParams catalogLayoutParams = catalogLayout.getLayoutParams();
		catalogLayoutParams.height = contentHeight;
		catalogLayoutParams.width = catalogLayout.getWidth();
		catalogLayout.setLayoutParams(catalogLayoutParams);
		catalogSpinner.setVisibility(View.INVISIBLE);
		// With nothing drawn, the empty view replaces the grid. Otherwise the playlist button is
		// shown for every type, and the filter button for every type except the two tag types.
		if (catalogViews.size() == 0 && contentsDrawed == 0) {
			showEmptyCatalog();
		}
		else {
			if (currentCatalogType != Constants.CatalogType.TAG_GROUP_TYPE && currentCatalogType != Constants.CatalogType.TAG_TYPE) {
				filterLayout.setVisibility(View.VISIBLE);
			}
			playlistLayout.setVisibility(View.VISIBLE);
		}
		
		// Runs after the new cards are positioned, so the image task sees their hit rectangles.
		updateImages();
	}
	
	/**
	 * Removes the ids from both lists, clears the grid and redraws every paged id. Both pointers
	 * drop by the number of ids given, so 20 paged with 3 removed leaves 17, and the drawn range
	 * still ends at the remaining paged ids.
	 */
	public void removeFromCatalog(List<String> contentIds) {
		for (String contentId: contentIds) {
			normalContentIds.remove(contentId);
			filteredContentIds.remove(contentId);
		}
		catalogUsedPoints = new ArrayList<Point>();
		catalogPositionIndex = 0;
		catalogViews = new ArrayList<Object>();
		catalogLayout.removeAllViews();
		
		currentNormalContentsPointer -= contentIds.size();
		currentFilteredContentsPointer -= contentIds.size();
		fillCatalog(true);
	}
	
	/**
	 * Refreshes the collect state of each card. Only the exact EpgTemplateLayout and
	 * VodTemplateLayout classes match.
	 */
	public void updateCollectedViews() {
		for (Object catalogView: catalogViews) {
			if (catalogView.getClass().equals(EpgTemplateLayout.class)) {
				EpgTemplateLayout epgTemplateLayout = (EpgTemplateLayout) catalogView;
				epgTemplateLayout.updateCollectInterface();
			}
			else if (catalogView.getClass().equals(VodTemplateLayout.class)) {
				VodTemplateLayout vodTemplateLayout = (VodTemplateLayout) catalogView;
				vodTemplateLayout.updateCollectInterface();
			}
		}
	}
	
	/**
	 * The tags area height is added to y as an offset. The grid grows to hold the spinner plus 50
	 * px and scrolls to the bottom after layout so the spinner is in view.
	 */
	public void showCatalogSpinner(int y) {
		catalogSpinner.setY(tagsLayout.getLayoutParams().height + y);
		ViewGroup.LayoutParams catalogLayoutParams = catalogLayout.getLayoutParams();
		catalogLayoutParams.height = catalogSpinner.getHeight() + y + 50;
		catalogLayoutParams.width = catalogLayout.getWidth();
		catalogLayout.setLayoutParams(catalogLayoutParams);
		catalogSpinner.setVisibility(View.VISIBLE);
		catalogScrollView.post(new Runnable() {
			@Override
			public void run() {
				catalogScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	
	/**
	 * Reverses showCatalogSpinner's growth by taking the spinner height off the current grid
	 * height and adding the bottom padding. requestContents calls it when no ids are left to page.
	 */
	public void hideCatalogSpinner() {
		catalogSpinner.setVisibility(View.GONE);
		ViewGroup.LayoutParams catalogLayoutParams = catalogLayout.getLayoutParams();
		catalogLayoutParams.height = catalogLayout.getHeight() - catalogSpinner.getHeight() + Constants.CATALOG_BOTTOM_PADDING;
		catalogLayoutParams.width = catalogLayout.getWidth();
		catalogLayout.setLayoutParams(catalogLayoutParams);
	}
	
	public void showEmptyCatalog() {
		// The icon and text color depend on the type. The three tag types share one look, and
		// every other type shows text only.
		switch (currentCatalogType) {
			case LIKES_TYPE:
				emptyCatalogImageView.setImageResource(R.drawable.likes_empty_icon);
				emptyCatalogImageView.setVisibility(View.VISIBLE);
				emptyCatalogTextView.setText(Constants.catalogEmptyText(currentCatalogType));
				emptyCatalogTextView.setTextColor(Color.parseColor("#607781"));
				break;
			case PLAYLIST_TYPE:
				emptyCatalogImageView.setImageResource(R.drawable.playlist_empty_icon);
				emptyCatalogImageView.setVisibility(View.VISIBLE);
				emptyCatalogTextView.setText(Constants.catalogEmptyText(currentCatalogType));
				emptyCatalogTextView.setTextColor(Color.parseColor("#fd8a2e"));
				break;
			case TAGS_EMPTY_TYPE:
			case TAG_GROUP_TYPE:
			case TAG_TYPE:
				emptyCatalogImageView.setImageResource(R.drawable.tags_empty_icon);
				emptyCatalogImageView.setVisibility(View.VISIBLE);
				emptyCatalogTextView.setText(Constants.catalogEmptyText(currentCatalogType));
				emptyCatalogTextView.setTextColor(Color.parseColor("#559bb8"));
				break;
			default:
				emptyCatalogImageView.setVisibility(View.GONE);
				emptyCatalogTextView.setText(Constants.catalogEmptyText(currentCatalogType));
				emptyCatalogTextView.setTextColor(Color.BLACK);
				break;
		}
		
		// Sized to the viewport with scrolling turned off, so the empty message stays in place;
		// hideEmptyCatalog turns scrolling back on.
		ViewGroup.LayoutParams emptyCatalogLayoutParams = emptyCatalogLayout.getLayoutParams();
		emptyCatalogLayoutParams.height = catalogScrollView.getHeight();
		emptyCatalogLayoutParams.width = catalogLayout.getWidth();
		emptyCatalogLayout.setLayoutParams(emptyCatalogLayoutParams);
		emptyCatalogLayout.setVisibility(View.VISIBLE);
		ContentTemplateSetScrollEnabled(false);
		catalogSpinner.setVisibility(View.GONE);
	}
	
	public void hideEmptyCatalog() {
		ContentTemplateSetScrollEnabled(true);
		emptyCatalogLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Skips only when the panel is already open and the current mode's id list is non-empty.
	 * Otherwise it builds the FiltersFragment once, adds it as a child into its container if it is
	 * not yet added, and slides the panel and the grid together.
	 */
	public void enableFilters() {
		if (!(isFiltersVisible && ((currentCatalogMode == Constants.CatalogMode.NORMAL_MODE && normalContentIds != null && normalContentIds.size() > 0) || (currentCatalogMode == Constants.CatalogMode.FILTER_MODE && filteredContentIds != null && filteredContentIds.size() > 0)))) {
			if (filtersFragment == null) {
				filtersFragment = new FiltersFragment();
				filtersFragment.filtersFragmentInterface = CatalogFragment.this;
			}
			
			if (!filtersFragment.isAdded()) {
				getChildFragmentManager().beginTransaction().add(R.id.catalogFiltersBaseFragment, filtersFragment).commit();
			}
			// The panel slides to 0 while the scroll view moves down by the panel height, both
			// over 450 ms; disableFilters runs the reverse.
			ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(catalogFiltersFragmentLayout, "translationY", 0);
			ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(catalogScrollView, "translationY", Shared.context().getResources().getDimension(R.dimen.catalog_filters_fragment_layout_height));
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(objAnim1, objAnim2);
			animSet.setDuration(450);
			animSet.start();
			filterButton.setImageResource(R.drawable.on_filters_bk);
			filterButton.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_filter_button_expanded_height);
			filterLayout.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_filter_layout_expanded_height);
			isFiltersVisible = true;
		}
	}
	
	public void disableFilters() {
		// There is no visibility check here, so resetCatalog's unconditional call replays the
		// closed position even when the panel is already closed.
		ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(catalogFiltersFragmentLayout, "translationY", -Shared.context().getResources().getDimension(R.dimen.catalog_filters_fragment_layout_height));
		ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(catalogScrollView, "translationY", 0);
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(objAnim1, objAnim2);
		animSet.setDuration(450);
		animSet.start();
		filterButton.setImageResource(R.drawable.off_filters_bk);
		filterButton.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_filter_button_height);
		filterLayout.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_filter_layout_height);
		isFiltersVisible = false;
	}
	
	/**
	 * Uses the same check as enableFilters. In PLAYLIST_TYPE every card gets a collect button for
	 * removal; elsewhere only cards not yet collected get one. A failure on one card is swallowed
	 * so the rest still update.
	 */
	public void enablePlaylist() {
		if (!(isPlaylistVisible && ((currentCatalogMode == Constants.CatalogMode.NORMAL_MODE && normalContentIds != null && normalContentIds.size() > 0) || (currentCatalogMode == Constants.CatalogMode.FILTER_MODE && filteredContentIds != null && filteredContentIds.size() > 0)))) {
			playlistButton.setImageResource(R.drawable.on_playlist_bk);
			playlistButton.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_playlist_button_expanded_height);
			playlistLayout.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_playlist_layout_expanded_height);
			if (catalogViews != null) {
				for (Object catalogView: catalogViews) {
					try {
						if (catalogView.getClass().equals(EpgTemplateLayout.class)) {
							EpgTemplateLayout epgTemplateLayout = (EpgTemplateLayout) catalogView;
							if (currentCatalogType == Constants.CatalogType.PLAYLIST_TYPE || !epgTemplateLayout.content.UserCollected) {
								epgTemplateLayout.collectButton.setVisibility(View.VISIBLE);
							}
						}
						else if (catalogView.getClass().equals(VodTemplateLayout.class)) {
							VodTemplateLayout vodTemplateLayout = (VodTemplateLayout) catalogView;
							if (currentCatalogType == Constants.CatalogType.PLAYLIST_TYPE || !vodTemplateLayout.content.UserCollected) {
								vodTemplateLayout.collectButton.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {}
				}
			}
			// Counting restarts here, so disablePlaylist reports only the changes made while this
			// session of playlist mode was open.
			deltaCollectedContents = 0;
			isPlaylistVisible = true;
		}
	}
	
	public void disablePlaylist() {
		if (isPlaylistVisible) {
			// Pending removals are applied to the grid only when closing PLAYLIST_TYPE. The list
			// is cleared afterwards so the same ids are not removed twice.
			if (currentCatalogType == Constants.CatalogType.PLAYLIST_TYPE && contentIdsToRemove != null && contentIdsToRemove.size() > 0) {
				removeFromCatalog(contentIdsToRemove);
				contentIdsToRemove.clear();
			}
			
			if (deltaCollectedContents != 0) {
				String feedbackMsg = null;
				// Picks a plural or singular message from the net delta. Three collected and one
				// uncollected gives +2 and the plural added message; a delta of 0 shows nothing.
				if (deltaCollectedContents < -1) {
					feedbackMsg = "Conteúdos removidos da lista";
				}
				else if (deltaCollectedContents == -1) {
					feedbackMsg = "Conteúdo removido da lista";
				}
				else if (deltaCollectedContents == 1) {
					feedbackMsg = "Conteúdo adicionado à lista";
				}
				else if (deltaCollectedContents > 1) {
					feedbackMsg = "Conteúdos adicionados à lista";
				}
				if (feedbackMsg != null) {
					Intent feedback = new Intent(Shared.context(), IFFeedbackActivity.class);
					feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_PLAYLIST);
					feedback.putExtra("message", feedbackMsg);
					startActivity(feedback);
				}
			}
			
			deltaCollectedContents = 0;
			// Button sizes return to collapsed and every collect button is hidden, whatever the
			// type.
			playlistButton.setImageResource(R.drawable.off_playlist_bk);
			playlistButton.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_playlist_button_height);
			playlistLayout.getLayoutParams().height = (int)Shared.context().getResources().getDimension(R.dimen.catalog_playlist_layout_height);
			if (catalogViews != null) {
				for (Object catalogView: catalogViews) {
					try {
						if (catalogView.getClass().equals(EpgTemplateLayout.class)) {
							EpgTemplateLayout epgTemplateLayout = (EpgTemplateLayout) catalogView;
							epgTemplateLayout.collectButton.setVisibility(View.GONE);
						}
						else if (catalogView.getClass().equals(VodTemplateLayout.class)) {
							VodTemplateLayout vodTemplateLayout = (VodTemplateLayout) catalogView;
							vodTemplateLayout.collectButton.setVisibility(View.GONE);
						}
					} catch (Exception e) {}
				}
			}
			isPlaylistVisible = false;
		}
	}
	
	// Catalog contents request&manipulation
	public void requestContents(boolean clear) {
		// Pages in the next CATALOG_PAGE_SIZE ids of the current mode's list. Every id in the page
		// moves the pointer, but only ids not yet saved locally are fetched. The grid is filled by
		// GetContentsCallback or GetTagGroupContentsCallback, or here directly when nothing needs
		// fetching.
		isRequestingContents = true;
		int currentPointer;
		if (currentCatalogMode == Constants.CatalogMode.FILTER_MODE) {
			currentPointer = currentFilteredContentsPointer;
		}
		else {
			currentPointer = currentNormalContentsPointer;
		}
		List<String> contentIds;
		if (currentCatalogMode == Constants.CatalogMode.FILTER_MODE) {
			contentIds = new ArrayList<String>(filteredContentIds);
		}
		else {
			contentIds = new ArrayList<String>(normalContentIds);						
		}
		// With clear set, the grid is emptied first, as happens after a new id list arrives.
		if (clear) {
			resetCatalogInterface();
		}
		// When the pointer is at or past the end, an empty list included, the bottom spinner is
		// taken away and nothing else happens.
		if (contentIds != null && currentPointer >= contentIds.size()) {
			hideCatalogSpinner();
		}
		else if (contentIds != null && contentIds.size() > 0) {
			List<String> contentIdsToRequest = new ArrayList<String>();
			int contentsToRequest = 0, limit = currentPointer + Constants.CATALOG_PAGE_SIZE;
			if (limit > contentIds.size()) {
				limit = contentIds.size();
			}
			// With the pointer at 0, 50 ids, a page size of 20 and 5 of those ids unsaved, the
			// pointer and recentRequestedContents both end at 20 and 5 ids are fetched. A failed
			// saved check is swallowed and still moves the pointer.
			recentRequestedContents = 0;
			for (int i=currentPointer; i<limit; i++) {
				try {
					if (!Content.isContentSaved(contentIds.get(i))) {
						contentIdsToRequest.add(contentIds.get(i));
						contentsToRequest++;
					}
				} catch (Exception e) {}
				currentPointer++;
				recentRequestedContents++;
			}
			if (currentCatalogMode == Constants.CatalogMode.FILTER_MODE) {
				currentFilteredContentsPointer = currentPointer;
			}
			else {
				currentNormalContentsPointer = currentPointer;
			}
			if (contentsToRequest > 0) {
				// Tag-group fetches carry a bag value, which makes GetContentsCallback ignore
				// their reply.
				if (currentCatalogType == Constants.CatalogType.TAG_GROUP_TYPE) {
					apigeeTasks.add(apigeeRequests.GetContents(contentIdsToRequest, Constants.APIGEE_REQUEST_BAG_TAG_GROUP_CONTENTS));
				}
				else {
					apigeeTasks.add(apigeeRequests.GetContents(contentIdsToRequest, null));
				}
			}
			else {
				// Every id was already saved, so the grid is drawn at once, and clear decides
				// whether drawing starts from index 0.
				isRequestingContents = false;
				fillCatalog(clear);
			}
		}
	}
	
	public void openContentCard(Content mContent) {
		// Tapping a card opens nothing while playlist mode is on.
		if (!isPlaylistVisible) {
			if (catalogFragmentInterface != null) {
				catalogFragmentInterface.CatalogOpenContentCard(mContent);
			}
		}
	}
	
	// Image updater
	private class UpdateImagesTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Runs on a pool thread and only reads view geometry. Each load or release is posted
		 * through imagesHandler so the card views change on the UI thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Rect scrollBounds = new Rect();
				// The scroll view's drawing rect is its visible region in scrolled coordinates,
				// and each card's hit rect is compared against it below.
				catalogScrollView.getDrawingRect(scrollBounds);
				
				if (catalogViews != null) {
					for (Object catalogView : catalogViews) {
						if (catalogView.getClass().equals(EpgTemplateLayout.class)) {
							final EpgTemplateLayout epgTemplateLayout = (EpgTemplateLayout) catalogView;
							final int width = Constants.CATALOG_CONTENT_WIDTH;
							final int height = Constants.CATALOG_CONTENT_HEIGHT;
							
							// The hit rect is cached on the card and read from the view only while
							// it is empty.
							if (epgTemplateLayout.hitRect.isEmpty()) {
								epgTemplateLayout.getHitRect(epgTemplateLayout.hitRect);
							}
							// A cached rect that has the wrong size or reaches past the visible
							// right edge, but has a positive left and top, is reset to one cell's
							// size from that left and top.
							if ((epgTemplateLayout.hitRect.width() != width || epgTemplateLayout.hitRect.height() != height || epgTemplateLayout.hitRect.right > scrollBounds.right || epgTemplateLayout.hitRect.left > scrollBounds.right)
									&& epgTemplateLayout.hitRect.left > 0
									&& epgTemplateLayout.hitRect.top > 0) {
								epgTemplateLayout.hitRect.right = epgTemplateLayout.hitRect.left + width;
								epgTemplateLayout.hitRect.bottom = epgTemplateLayout.hitRect.top + height;
							}
							
							// Cards that overlap the visible region load their cover; every other
							// card releases its cover.
							if (Rect.intersects(scrollBounds, epgTemplateLayout.hitRect)) {
								imagesHandler.post(new Runnable() {
									@Override
									public void run() {
										epgTemplateLayout.loadCoverImage();
									}
								});
							}
							else {
								// An off-screen card whose rect is still the wrong size, past the
								// right edge, or at a left or top of 0 or less gets an empty rect,
								// so the next pass reads its hit rect again.
								if (epgTemplateLayout.hitRect.width() != width || epgTemplateLayout.hitRect.height() != height || epgTemplateLayout.hitRect.right > scrollBounds.right || epgTemplateLayout.hitRect.left > scrollBounds.right
										|| epgTemplateLayout.hitRect.left <= 0
										|| epgTemplateLayout.hitRect.top <= 0) {
									epgTemplateLayout.hitRect = new Rect();
								}
								
								imagesHandler.post(new Runnable() {
									@Override
									public void run() {
										epgTemplateLayout.releaseCoverImage();
									}
								});
							}
						}
						else if (catalogView.getClass().equals(VodTemplateLayout.class)) {
							final VodTemplateLayout vodTemplateLayout = (VodTemplateLayout) catalogView;
							final int width = Constants.CATALOG_CONTENT_WIDTH;
							// VOD cards use their own height constant in place of the EPG cell
							// height; the steps below follow the EPG branch.
							final int height = Constants.CATALOG_CONTENT_HEIGHT_VOD;
							
							if (vodTemplateLayout.hitRect.isEmpty()) {
								vodTemplateLayout.getHitRect(vodTemplateLayout.hitRect);
							}
							if ((vodTemplateLayout.hitRect.width() != width || vodTemplateLayout.hitRect.height() != height || vodTemplateLayout.hitRect.right > scrollBounds.right || vodTemplateLayout.hitRect.left > scrollBounds.right)
									&& vodTemplateLayout.hitRect.left > 0
									&& vodTemplateLayout.hitRect.top > 0) {
								vodTemplateLayout.hitRect.right = vodTemplateLayout.hitRect.left + width;
								vodTemplateLayout.hitRect.bottom = vodTemplateLayout.hitRect.top + height;
							}
							
							if (Rect.intersects(scrollBounds, vodTemplateLayout.hitRect)) {
								imagesHandler.post(new Runnable() {
									@Override
									public void run() {
										vodTemplateLayout.loadCoverImage();
									}
								});
							}
							else {
								if (vodTemplateLayout.hitRect.width() != width || vodTemplateLayout.hitRect.height() != height || vodTemplateLayout.hitRect.right > scrollBounds.right || vodTemplateLayout.hitRect.left > scrollBounds.right
										|| vodTemplateLayout.hitRect.left <= 0
										|| vodTemplateLayout.hitRect.top <= 0) {
									vodTemplateLayout.hitRect = new Rect();
								}
								
								imagesHandler.post(new Runnable() {
									@Override
									public void run() {
										vodTemplateLayout.releaseCoverImage();
									}
								});
							}
						}
					}
				}
			} catch (Exception e) {}
			
			return null;
		}
	}
	
	/**
	 * Starts a new task on the shared pool for each call, so tasks can overlap. A rejected
	 * execution only skips this refresh.
	 */
	public void updateImages() {
		try {
			new UpdateImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (RejectedExecutionException e) {}
		catch (Exception e) {}
	}
	
	// Destroys catalog
	public void destroyCatalog() {
		// Cancels the outstanding requests gathered in apigeeTasks.
		ApigeeRequests.cancelApigeeTasks(apigeeTasks);
	}
	
	// On click
	@Override
	public void onClick(View v) {
		// The back arrow and the larger area around it both lead to backPressed.
		switch (v.getId()) {
			case R.id.catalogBackButtonArea:
				backPressed(v);
				break;
			case R.id.catalogBackButton:
				backPressed(v);
				break;
			case R.id.catalogPlaylistLayout:
				playlistPressed(v);
				break;
			case R.id.catalogFilterLayout:
				filterPressed(v);
				break;
			case R.id.catalogFollowButton:
				followPressed(v);
				break;
			default:
				break;
		}
	}
	
	// Catalog buttons
	public void backPressed(View v) {
		// Dismissal is left to the host, and the analytics event is sent whether or not a host is
		// set.
		if (catalogFragmentInterface != null) {
			catalogFragmentInterface.CatalogDismissed(CatalogFragment.this);
		}
		
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CATALOG, IFGAEvent.IFGAActionType.IFGA_ACTION_BACK, IFGAEvent.IFGA_LABEL_BACK_PRESSED);
	}
	
	public void filterPressed(View v) {
		// Acts only once the normal list has ids, and closes the playlist first, so this path
		// never leaves both panels open.
		if (normalContentIds != null && normalContentIds.size() != 0) {
			if (isPlaylistVisible) {
				disablePlaylist();
			}
			
			if (isFiltersVisible) {
				disableFilters();
			}
			else {
				enableFilters();
			}
			
			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CATALOG, IFGAEvent.IFGAActionType.IFGA_ACTION_FILTERS, IFGAEvent.IFGA_LABEL_FILTERS_BUTTON_PRESSED);
		}
	}
	
	/**
	 * Needs topic to be set, as updateTopicContents does. Updates the server and the shared
	 * followed-tag store, shows feedback, asks the host to refresh its tags menu and sets
	 * topicAffected.
	 */
	public void followPressed(View v) {
		// The tag, set in updateTopicContents and after each press, decides whether this press
		// unfollows or follows.
		if (followButton.getTag().equals("unfollow")) {
			followButton.setImageResource(R.drawable.bot_follow_on);
			followButton.setTag("follow");
			apigeeTasks.add(apigeeRequests.RemoveCollectedTag(topic.TopicId));
			Shared.removeCollectedTag(topic);
			Intent feedback = new Intent(Shared.context(), IFFeedbackActivity.class);
			feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_TAGS);
			feedback.putExtra("message", "Tag removida da lista");
			startActivity(feedback);
		}
		else {
			followButton.setImageResource(R.drawable.bot_unfollow_on);
			followButton.setTag("unfollow");
			apigeeTasks.add(apigeeRequests.AddCollectedTag(topic.TopicId));
			Shared.addCollectedTag(topic);
			Intent feedback = new Intent(Shared.context(), IFFeedbackActivity.class);
			feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_TAGS);
			feedback.putExtra("message", "Tag adicionada à lista");
			startActivity(feedback);
		}
		
		if (catalogFragmentInterface != null) {
			catalogFragmentInterface.CatalogUpdateTagsMenu();
		}
		
		topicAffected = true;
		// The analytics label is formatted with the topic id, and any failure there is swallowed.
		try {
			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CATALOG, IFGAEvent.IFGAActionType.IFGA_ACTION_TAGS_COLLECTION, String.format(IFGAEvent.IFGA_LABEL_TAG_BUTTON_PRESSED, topic.TopicId));
		} catch (Exception e) {}
	}
	
	public void playlistPressed(View v) {
		// Allowed when the playlist is open, so it can always be closed, or when the normal list
		// has ids. Filters are closed first.
		if (isPlaylistVisible || (normalContentIds != null && normalContentIds.size() != 0)) {
			if (isFiltersVisible) {
				disableFilters();
			}
			
			if (isPlaylistVisible) {
				disablePlaylist();
			}
			else {
				enablePlaylist();
			}
			
			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CATALOG, IFGAEvent.IFGAActionType.IFGA_ACTION_PLAYLIST, IFGAEvent.IFGA_LABEL_PLAYLIST_BUTTON_PRESSED);
		}
	}
	
	public void tagPressed(View v) {
		try {
			// The button tag is the index set in fillTags. A bad index or a null group is
			// swallowed, and no event is sent.
			Topic t = topicGroup.UserCollectedTags.get((Integer)v.getTag());
			if (catalogFragmentInterface != null) {
				catalogFragmentInterface.CatalogTopicPressed(t);
			}
			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CATALOG, IFGAEvent.IFGAActionType.IFGA_ACTION_COLLECTED_TAG, String.format(IFGAEvent.IFGA_LABEL_TAG_BUTTON_PRESSED, t.TopicId));
		} catch (Exception e) {}
	}
	
	public void removeFilterPressed(View v) {
		// Ignored while filtersFragment reports a filter execution in progress.
		if (!(filtersFragment != null && filtersFragment.isExecutingFilters)) {
			if ((Integer) v.getTag() < selectedFilters.size()) {
				// The filters panel is told first, and then the chip row is rebuilt so the
				// remaining chips get fresh indices.
				filtersFragment.filterOptionRemoved(selectedFilters.get((Integer) v.getTag()));
				selectedFilters.remove((int) ((Integer) v.getTag()));
				fillSelectedFilters();
				// While filters remain, the whole normal list is filtered again with the remaining
				// ids. With none left, both ApigeeRequestsCounter counters are bumped, the mode
				// returns to NORMAL_MODE and the already paged normal ids are redrawn without a
				// request.
				if (selectedFilters.size() > 0) {
					List<String> filterIds = new ArrayList<String>();
					for (Filter f : selectedFilters) {
						filterIds.add(f.Id);
					}
					
					resetCatalogInterface();
					apigeeTasks.add(apigeeRequests.ExecuteFilters(normalContentIds, filterIds));
					if (filtersFragment != null) {
						filtersFragment.isExecutingFilters = true;
					}
				}
				else {
					ApigeeRequestsCounter.incExecuteFiltersCounter();
					ApigeeRequestsCounter.incContentsCounter();
					currentCatalogMode = Constants.CatalogMode.NORMAL_MODE;
					resetCatalogInterface();
					fillCatalog(true);
				}
				try {
					NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CATALOG, IFGAEvent.IFGAActionType.IFGA_ACTION_FILTERS, String.format(IFGAEvent.IFGA_LABEL_TAG_BUTTON_PRESSED, (int) ((Integer) v.getTag())));
				} catch (Exception e) {}
			}
		}
	}
	
	// Catalog scroller
	@Override
	public void IFScrollViewScrolled(int l, int t, int oldl, int oldt) {
		// Every scroll event checks again which covers are visible.
		updateImages();
	}
	
	@Override
	public void IFScrollViewReachedBottom(IFScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Only one page request runs at a time, and the spinner is placed at the bottom of the
		// grid before paging.
		if (!isRequestingContents) {
			showCatalogSpinner(catalogLayout.getHeight() - catalogSpinner.getHeight());
			requestContents(false);
		}
	}
	
	// Apigee requests callbacks
	@Override
	public void GetContentIdsCallback(List<String> contentIds, Constants.CatalogType catalogType) {
		isRequestingContents = false;
		// A reply for a type other than the one now shown is dropped as stale.
		if (catalogType == currentCatalogType) {
			if (currentCatalogType == Constants.CatalogType.PLAYLIST_TYPE) {
				// For PLAYLIST_TYPE the ids also replace the shared collected list, even when they
				// are empty.
				Shared.setCollectedContents(contentIds);
			}
			if (contentIds == null || contentIds.size() == 0) {
				catalogSpinner.setVisibility(View.INVISIBLE);
				showEmptyCatalog();
			}
			else {
				// A copy of the ids is kept and paging restarts at 0; requestContents(true) then
				// clears the grid and pages in the first ids.
				normalContentIds = new ArrayList<String>(contentIds);
				currentNormalContentsPointer = 0;
				requestContents(true);
			}
		}
	}
	
	@Override
	public void GetRelatedContentIdsCallback(List<String> relatedContentIds) {
		isRequestingContents = false;
		// Dropped unless the related catalog is still the one shown.
		if (currentCatalogType == Constants.CatalogType.RELATED_TYPE) {
			if (relatedContentIds == null || relatedContentIds.size() == 0) {
				catalogSpinner.setVisibility(View.INVISIBLE);
				showEmptyCatalog();
			}
			else {
				normalContentIds = new ArrayList<String>(relatedContentIds);
				currentNormalContentsPointer = 0;
				requestContents(true);
			}
		}
	}
	
	@Override
	public void GetContentsCallback(List<Content> contents, Object bag) {
		// Only replies without a bag are handled, and requestContents sends a bag only for
		// TAG_GROUP_TYPE. The list argument is unused, since fillCatalog reads contents from local
		// storage. all is true only when the current mode's pointer is 0.
		if (bag == null) {
			isRequestingContents = false;
			fillCatalog((currentCatalogMode == Constants.CatalogMode.FILTER_MODE && currentFilteredContentsPointer == 0) || (currentCatalogMode == Constants.CatalogMode.NORMAL_MODE && currentNormalContentsPointer == 0));
		}
	}
	
	@Override
	public void GetTagGroupContentsCallback(List<Content> contents) {
		isRequestingContents = false;
		// Fills the grid the same way as GetContentsCallback for the tag-group fetch, but without
		// a bag check.
		fillCatalog((currentCatalogMode == Constants.CatalogMode.FILTER_MODE && currentFilteredContentsPointer == 0) || (currentCatalogMode == Constants.CatalogMode.NORMAL_MODE && currentNormalContentsPointer == 0));
	}
	
	@Override
	public void GetContentDetailsCallback(Content content) {}
	
	@Override
	public void UserLikesContentCallback(boolean userLikes) {}
	
	@Override
	public void UserDislikesContentCallback(boolean userDislikes) {}
	
	@Override
	public void GetRelatedContentsPreviewCallback(List<Content> relatedContents) {}
	
	@Override
	public void GetTagRelatedContentsPreviewCallback(List<Content> relatedContents) {}
	
	@Override
	public void GetAvailableFiltersCallback(List<Filter> availableFilters) {
		// Forwarded only while a panel exists, so a reply that arrives after resetCatalog has
		// dropped the panel is ignored.
		if (filtersFragment != null) {
			filtersFragment.updateAvailableFilters(availableFilters);
		}
	}
	
	@Override
	public void ExecuteFiltersCallback(List<String> contentIds) {
		// The execution flag is cleared whatever the result. An empty result shows the empty view
		// without leaving the current mode.
		if (filtersFragment != null) {
			filtersFragment.isExecutingFilters = false;
		}
		if (contentIds == null || contentIds.size() == 0) {
			catalogSpinner.setVisibility(View.GONE);
			showEmptyCatalog();
		}
		else {
			currentCatalogMode = Constants.CatalogMode.FILTER_MODE;
			filteredContentIds = new ArrayList<String>(contentIds);
			currentFilteredContentsPointer = 0;
			requestContents(true);
		}
	}
	
	@Override
	public void GetSuggestionsCallback(List<Keyword> suggestions) {}
	
	@Override
	public void SearchCallback(List<String> contentIds) {
		// Only the four types that call Search accept results; for any other type the reply is
		// dropped.
		if (currentCatalogType != Constants.CatalogType.TAG_GROUP_TYPE && currentCatalogType != Constants.CatalogType.TAG_TYPE && currentCatalogType != Constants.CatalogType.SEARCH_TYPE && currentCatalogType != Constants.CatalogType.RELATED_TYPE) {
			return;
		}
		isRequestingContents = false;
		if (contentIds == null || contentIds.size() == 0) {
			catalogSpinner.setVisibility(View.GONE);
			showEmptyCatalog();
		}
		else {
			normalContentIds = new ArrayList<String>(contentIds);
			currentNormalContentsPointer = 0;
			requestContents(true);
		}
	}
	
	// Filters fragment interface
	@Override
	public void FiltersFragmentCreated() {
		// Called once the panel exists. Copies the current selection into the panel's
		// selectedFilters entry for each filter's Group, then asks once for the filters available
		// across the normal ids.
		if (selectedFilters != null && selectedFilters.size() > 0) {
			for (Filter filter: selectedFilters) {
				filtersFragment.selectedFilters.get(filter.Group).add(filter);
			}
		}
		
		if (!isRequestingFilters && filtersFragment.availableFilters == null) {
			apigeeTasks.add(apigeeRequests.GetAvailableFilters(normalContentIds));
			isRequestingFilters = true;
		}
	}
	
	@Override
	public void FiltersAdd(Filter filter) {
		// Adding a filter always runs ExecuteFilters again over the full normal list with every
		// selected filter id. The panel is marked as executing until ExecuteFiltersCallback.
		if (!(filtersFragment != null && filtersFragment.isExecutingFilters)) {
			selectedFilters.add(filter);
			fillSelectedFilters();
			List<String> filterIds = new ArrayList<String>();
			for (Filter f : selectedFilters) {
				filterIds.add(f.Id);
			}
			
			resetCatalogInterface();
			apigeeTasks.add(apigeeRequests.ExecuteFilters(normalContentIds, filterIds));
			if (filtersFragment != null) {
				filtersFragment.isExecutingFilters = true;
			}
		}
	}
	
	@Override
	public void FiltersRemove(Filter filter, boolean request) {
		if (!(filtersFragment != null && filtersFragment.isExecutingFilters)) {
			// With request set to false the chip is removed without filtering again, unless it was
			// the last one, in which case the grid always returns to NORMAL_MODE.
			selectedFilters.remove(filter);
			fillSelectedFilters();
			if (selectedFilters.size() > 0) {
				if (request) {
					List<String> filterIds = new ArrayList<String>();
					for (Filter f: selectedFilters) {
						filterIds.add(f.Id);
					}
					
					resetCatalogInterface();
					apigeeTasks.add(apigeeRequests.ExecuteFilters(normalContentIds, filterIds));
					if (filtersFragment != null) {
						filtersFragment.isExecutingFilters = true;
					}
				}
			}
			else {
				ApigeeRequestsCounter.incExecuteFiltersCounter();
				ApigeeRequestsCounter.incContentsCounter();
				currentCatalogMode = Constants.CatalogMode.NORMAL_MODE;
				resetCatalogInterface();
				fillCatalog(true);
			}
		}
	}
	
	@Override
	public void FiltersReplace(Filter oldFilter, Filter newFilter) {
		// Removes the selected chip in oldFilter's Group. If other filters remain and both ids
		// match, the list is filtered again; otherwise the grid returns to NORMAL_MODE.
		if (!(filtersFragment != null && filtersFragment.isExecutingFilters)) {
			if (filtersScrollView.getChildCount() > 0) {
				RelativeLayout selectedFiltersLayout = (RelativeLayout) filtersScrollView.getChildAt(0);
				for (int j=0; j<selectedFiltersLayout.getChildCount(); j++) {
					Button selectedFilterButton = (Button) selectedFiltersLayout.getChildAt(j);
					if ((Integer)selectedFilterButton.getTag() < selectedFilters.size()) {
						if (selectedFilters.get((Integer)selectedFilterButton.getTag()).Group.equals(oldFilter.Group)) {
							filtersFragment.filterOptionRemoved(selectedFilters.get((Integer)selectedFilterButton.getTag()));
							selectedFilters.remove((int)((Integer)selectedFilterButton.getTag()));
							fillSelectedFilters();
							if (selectedFilters.size() > 0 && oldFilter.Id.equals(newFilter.Id)) {
								List<String> filterIds = new ArrayList<String>();
								for (Filter f: selectedFilters) {
									filterIds.add(f.Id);
								}
								
								resetCatalogInterface();
								apigeeTasks.add(apigeeRequests.ExecuteFilters(normalContentIds, filterIds));	
								if (filtersFragment != null) {
									filtersFragment.isExecutingFilters = true;
								}
							}
							else {
								ApigeeRequestsCounter.incExecuteFiltersCounter();
								ApigeeRequestsCounter.incContentsCounter();
								currentCatalogMode = Constants.CatalogMode.NORMAL_MODE;
								resetCatalogInterface();
								fillCatalog(true);
							}
						}
					}
				}
			}
			// When the ids differ, the new filter's button is found by comparing each button tag
			// with the panel's index for newFilter.Id and is pressed in code to select it.
			if (!oldFilter.Id.equals(newFilter.Id)) {
				for (int j=0; j<filtersFragment.availableFiltersLayout.getChildCount(); j++) {
					if (filtersFragment.availableFiltersLayout.getChildAt(j).getClass().equals(ScrollView.class)) {
						ScrollView filtersScrollView = (ScrollView) filtersFragment.availableFiltersLayout.getChildAt(j);
						if (filtersScrollView.getChildCount() > 0) {
							RelativeLayout filtersLayout = (RelativeLayout) filtersScrollView.getChildAt(0);
							for (int l=0; l<filtersLayout.getChildCount(); l++) {
								Button filterButton = (Button) filtersLayout.getChildAt(l);
								if (((Integer)filterButton.getTag()).intValue() == filtersFragment.getFilterIndexById(newFilter.Id)) {
									filtersFragment.filterPressed(filterButton);
								}
							}
						}
					}
				}
			}
		}
	}
	
	// Content template selected
	@Override
	public void ContentTemplateSelected(Content mContent) {
		openContentCard(mContent);
	}
	
	// Send to STB on catalog item
	@Override
	public void ContentTemplateSendToTv(Content mContent) {
		// Handed to the host's CatalogPlayContentOnStb; nothing happens when no host is set.
		if (catalogFragmentInterface != null) {
			catalogFragmentInterface.CatalogPlayContentOnStb(mContent);
		}
	}
	
	// Collect actions on catalog item
	@Override
	public void ContentTemplateCollected(Content mContent) {
		// A true UserCollected makes this a removal: in PLAYLIST_TYPE the id is queued for
		// disablePlaylist, the delta drops by one and a removal request goes out. Otherwise the id
		// leaves the queue, the delta rises and an add request goes out.
		if (mContent.UserCollected) {
			if (currentCatalogType == Constants.CatalogType.PLAYLIST_TYPE) {
				contentIdsToRemove.add(mContent.Id);
			}
			deltaCollectedContents--;
			apigeeTasks.add(apigeeRequests.RemoveCollectedContent(mContent.Id));
		}
		else {
			if (currentCatalogType == Constants.CatalogType.PLAYLIST_TYPE) {
				contentIdsToRemove.remove(mContent.Id);
			}
			deltaCollectedContents++;
			apigeeTasks.add(apigeeRequests.AddCollectedContent(mContent.Id));
		}
	}
	
	// Scroll enabler
	@Override
	public void ContentTemplateSetScrollEnabled(boolean enabled) {
		// Used by the empty view and by the cards to lock or unlock scrolling of the grid.
		catalogScrollView.setScrollEnabled(enabled);
	}
}

/*
 * Shows a topic tag on a content card: a photo, a title, a description, external-link buttons and
 * a grid of up to four related contents. onCreateView binds the views, and onActivityCreated
 * attaches the click listeners and takes a CCTagGenericFragmentInterface from the host
 * ContentCardFragmentActivity, then reports that the fragment was created. Data arrives through
 * updateTopic and updateRelatedContents. Both use the bound views, so they only work after
 * onCreateView. Button clicks and taps on related templates go back to the host through that
 * interface. The link buttons pass a URL for its mini browser and also log an analytics event.
 */
package pt.nos.flic.views.contentcard.tags;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.templates.ContentTemplateLayoutInterface;
import pt.nos.flic.views.templates.EpgTemplateLayout;
import pt.nos.flic.views.templates.VodTemplateLayout;

public class CCTagGenericFragment extends Fragment implements View.OnClickListener, ContentTemplateLayoutInterface {

	/**
	 * Kept across calls, because updateTopic(null) leaves the previous topic in place; the click
	 * handlers read their URLs from it.
	 */
	public Topic topic;

	public ImageView placeholderImageView, photoImageView;
	public ProgressBar photoSpinner, relatedSpinner;
	public TextView titleTextView, sourceTextView, descriptionTextView, relatedTextView, relatedErrorTextView;
	public ImageButton imdbButton, wikipediaButton, googleMapsButton, relatedButton;
	public RelativeLayout relatedLayout;

	public List<Content> relatedContents;
	/**
	 * Holds the Epg and Vod template views in placement order; each non-empty related update
	 * replaces the list.
	 */
	public List<Object> relatedContentViews;

	/**
	 * Set in onActivityCreated; every callback is guarded against null, so when the host supplies
	 * none, clicks and template events do nothing.
	 */
	public CCTagGenericFragmentInterface ccTagGenericFragmentInterface;

	/**
	 * Evaluated at construction through the context from Shared, before the fragment is attached;
	 * used as the target height when the topic image is requested.
	 */
	public int photoHeight = (int) Shared.context().getResources().getDimension(R.dimen.cc_tag_generic_photo_image_view_height);

	public CCTagGenericFragment() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View catalogView = inflater.inflate(R.layout.cc_tag_generic_fragment, container, false);

		initInterface(catalogView);
		
		return catalogView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Safe to reach the buttons here because onCreateView, which binds them, runs before
		// onActivityCreated.
		setListeners();

		ContentCardFragmentActivity ccFragmentActivity = ((ContentCardFragmentActivity)getActivity());

		// The activity must be a ContentCardFragmentActivity whose content card interface
		// implements CCTagGenericFragmentInterface, or this throws ClassCastException; a null
		// interface passes the cast.
		ccTagGenericFragmentInterface = (CCTagGenericFragmentInterface) ccFragmentActivity.getContentCardInterface();

		if(ccTagGenericFragmentInterface != null)
			ccTagGenericFragmentInterface.CCTagGenericFragmentCreated();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// onHiddenChanged only fires on show or hide, so this logs a screen view each time the
		// fragment is shown again.
		if(!hidden)
			NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_TAG_GENERIC);

		super.onHiddenChanged(hidden);
	}

	/**
	 * Needs an attached activity, because the fonts are loaded through its application context;
	 * every text view gets the regular AzoWeb font.
	 */
	public void initInterface(View catalogView) {
		placeholderImageView = (ImageView) catalogView.findViewById(R.id.ccTagGenericPlaceholderImageView);

		photoImageView = (ImageView) catalogView.findViewById(R.id.ccTagGenericPhotoImageView);
		photoSpinner = (ProgressBar) catalogView.findViewById(R.id.ccTagGenericPhotoSpinner);

		titleTextView = (TextView) catalogView.findViewById(R.id.ccTagGenericTitleTextView);
		titleTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));

		sourceTextView = (TextView) catalogView.findViewById(R.id.ccTagGenericSourceTextView);
		sourceTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));

		descriptionTextView = (TextView) catalogView.findViewById(R.id.ccTagGenericDescriptionTextView);
		descriptionTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));

		imdbButton = (ImageButton) catalogView.findViewById(R.id.ccTagGenericImdbButton);

		wikipediaButton = (ImageButton) catalogView.findViewById(R.id.ccTagGenericWikipediaButton);

		googleMapsButton = (ImageButton) catalogView.findViewById(R.id.ccTagGenericGoogleMapsButton);

		relatedTextView = (TextView) catalogView.findViewById(R.id.ccTagGenericRelatedTextView);
		relatedTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));

		relatedButton = (ImageButton) catalogView.findViewById(R.id.ccTagGenericRelatedButton);

		relatedLayout = (RelativeLayout) catalogView.findViewById(R.id.ccTagGenericRelatedLayout);
		relatedSpinner = (ProgressBar) catalogView.findViewById(R.id.ccTagGenericRelatedSpinner);

		relatedErrorTextView = (TextView) catalogView.findViewById(R.id.ccTagGenericRelatedErrorTextView);
		relatedErrorTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
	}

	public void setListeners() {
		imdbButton.setOnClickListener(this);
		wikipediaButton.setOnClickListener(this);
		googleMapsButton.setOnClickListener(this);
		relatedButton.setOnClickListener(this);
	}

	public void updateTopic(Topic mTopic) {
		// A null argument keeps the stored topic, so updateTopic(null) redraws the views from the
		// last topic.
		if(mTopic != null) topic = mTopic;

		// The spinner is shown first; the loading listener is given both the spinner and the
		// placeholder to update when the load ends.
		photoSpinner.setVisibility(View.VISIBLE);

		// A literal "null" string counts as absent, here and in every other field check of this
		// class.
		if(topic != null && topic.TopicData != null && topic.TopicData.TopicImage != null && topic.TopicData.TopicImage.Url != null && !topic.TopicData.TopicImage.Url.equals("null")) {
			// The image is requested at photoHeight, with -1 passed as the width to
			// Common.mageResize.
			IFImageLoader.loadImage(Common.mageResize(topic.TopicData.TopicImage.Url, -1, photoHeight), photoImageView, new IFImageLoader.IFImageLoadingListener(new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(photoSpinner, placeholderImageView)));
		} else {
			Common.log("No image for topic: " + (topic != null ? topic.TopicId + " | " + topic.Name : null), Constants.LOG_TAG_WARNING);

			placeholderImageView.setVisibility(View.VISIBLE);
			photoSpinner.setVisibility(View.GONE);
		}

		// title text
		titleTextView.setText(topic != null && topic.Name != null && !topic.Name.equals("null") ? topic.Name : "");

		// description text
		descriptionTextView.setText(topic != null && topic.TopicData != null && topic.TopicData.Description != null && !topic.TopicData.Description.equals("null") ? topic.TopicData.Description : "");

		// Title and description were already cleared to "" above, so a null topic still blanks old
		// text, while button visibility stays as it was.
		if(topic == null) return;

		// buttons visibility
		boolean hasPersonImdbUrl = topic.PersonData != null && topic.PersonData.ImdbUrl != null && !topic.PersonData.ImdbUrl.equals("null");
		boolean hasFilmImdbUrl = topic.FilmData != null && topic.FilmData.ImdbUrl != null && !topic.FilmData.ImdbUrl.equals("null");
		boolean hasTvProgramUrl = topic.TvProgramData != null && topic.TvProgramData.ImdbUrl != null && !topic.TvProgramData.ImdbUrl.equals("null");
		boolean hasWikipediaUrl = topic.TopicData != null && topic.TopicData.WikipediaLink != null && !topic.TopicData.WikipediaLink.equals("null");
		boolean hasGoogleMapsUrl = topic.LocationData != null && topic.LocationData.GoogleMapsUrl != null && !topic.LocationData.GoogleMapsUrl.equals("null");

		// Each button is shown only when the current topic has its link.
		imdbButton.setVisibility(hasPersonImdbUrl || hasFilmImdbUrl || hasTvProgramUrl ? View.VISIBLE : View.GONE);
		sourceTextView.setVisibility(hasWikipediaUrl ? View.VISIBLE : View.GONE);
		wikipediaButton.setVisibility(hasWikipediaUrl ? View.VISIBLE : View.GONE);
		googleMapsButton.setVisibility(hasGoogleMapsUrl ? View.VISIBLE : View.GONE);
	}

	public void updateRelatedContents(List<Content> mRelatedContents) {
		relatedContents = mRelatedContents;

		// Old templates are removed first, so repeated calls do not stack views.
		relatedLayout.removeAllViews();
		relatedSpinner.setVisibility(View.GONE);

		// A null or empty list shows the error text and sets the layout to the error height;
		// relatedButton is not touched.
		if(relatedContents == null || relatedContents.size() == 0) {
			relatedErrorTextView.setVisibility(View.VISIBLE);
			relatedLayout.getLayoutParams().height = (int) Shared.context().getResources().getDimension(R.dimen.cc_tag_generic_related_error_layout_height);
			return;
		}

		relatedButton.setVisibility(View.VISIBLE);

		relatedContentViews = new ArrayList<Object>();

		// Four slots of a two-by-two grid in column order: 0 is top-left, 1 is below it, 2 is
		// top-right and 3 is below that. Each offset is one content size plus its padding.
		List<Point> coordinatesArray = new ArrayList<Point>();
		coordinatesArray.add(new Point(0, 0));
		coordinatesArray.add(new Point(0, Constants.CATALOG_CONTENT_HEIGHT + Constants.CATALOG_BOTTOM_PADDING));
		coordinatesArray.add(new Point(Constants.CATALOG_CONTENT_WIDTH + Constants.CATALOG_RIGHT_PADDING, 0));
		coordinatesArray.add(new Point(Constants.CATALOG_CONTENT_WIDTH + Constants.CATALOG_RIGHT_PADDING, Constants.CATALOG_CONTENT_HEIGHT + Constants.CATALOG_BOTTOM_PADDING));

		List<String> contentTypesArray = new ArrayList<String>();
		// The types are gathered first, so slots 1 and 3 can check the content placed above them;
		// every c.Type must be non-null for toLowerCase.
		for(Content c: relatedContents) contentTypesArray.add(c.Type);

		Point coordinate;
		int relatedHeight = 0;

		// Only the first four contents are considered, and a content that does not fit its slot is
		// skipped without shifting later ones. For example, with types [vod, epg, epg], slot 0
		// gets the vod, slot 1's epg is dropped under it, and slot 2 gets the second epg.
		for(int i=0; i < coordinatesArray.size(); i++) {
			coordinate = coordinatesArray.get(i);
			// Stops early when there are fewer than four contents.
			if(relatedContents.size() == i) break;
			Content c = relatedContents.get(i);
			// a vod content takes the whole column, so an epg only goes below a non-vod one
			if(c.Type.toLowerCase().equals("epg") &&
					(i == 0 || i == 2 || 
							(i == 1 && !contentTypesArray.get(0).toLowerCase().equals("vod")) ||
							(i == 3 && !contentTypesArray.get(2).toLowerCase().equals("vod"))
							)
					) {
				EpgTemplateLayout epgTemplateLayout = new EpgTemplateLayout(getActivity().getApplicationContext());
				epgTemplateLayout.contentTemplateLayoutInterface = this;
				epgTemplateLayout.setX(coordinate.x);
				epgTemplateLayout.setY(coordinate.y);
				relatedLayout.addView(epgTemplateLayout);
				epgTemplateLayout.updateContent(c.Id, true);
				relatedContentViews.add(epgTemplateLayout);

				// Height tracks the lowest epg bottom. An epg in slot 1 gives
				// CATALOG_CONTENT_HEIGHT + CATALOG_BOTTOM_PADDING + CATALOG_CONTENT_HEIGHT.
				if(relatedHeight < (int) epgTemplateLayout.getY() + Constants.CATALOG_CONTENT_HEIGHT) relatedHeight = (int) epgTemplateLayout.getY() + Constants.CATALOG_CONTENT_HEIGHT;
			} else if(c.Type.toLowerCase().equals("vod") && (i == 0 || i == 2)) {
				// A vod is only placed in a top slot, 0 or 2.
				VodTemplateLayout vodTemplateLayout = new VodTemplateLayout(getActivity().getApplicationContext());
				vodTemplateLayout.contentTemplateLayoutInterface = this;
				vodTemplateLayout.setX(coordinate.x);
				vodTemplateLayout.setY(coordinate.y);
				relatedLayout.addView(vodTemplateLayout);
				vodTemplateLayout.updateContent(c.Id, true);
				relatedContentViews.add(vodTemplateLayout);

				// A plain assignment is enough here: two rows plus padding is the largest height
				// any slot can reach, which equals an epg in a bottom slot.
				relatedHeight = Constants.CATALOG_CONTENT_HEIGHT * 2 + Constants.CATALOG_BOTTOM_PADDING;
			}
		}

		// The layout's height is set to the tallest column plus the bottom margin dimension.
		relatedLayout.getLayoutParams().height = relatedHeight + (int) Shared.context().getResources().getDimension(R.dimen.cc_tag_generic_related_layout_margin_bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ccTagGenericImdbButton:
			imdbPressed();
			break;
		case R.id.ccTagGenericWikipediaButton:
			wikipediaPressed();
			break;	
		case R.id.ccTagGenericGoogleMapsButton:
			googleMapsPressed();
			break;	
		case R.id.ccTagGenericRelatedButton:
			relatedPressed(v);
			break;
		}
	}

	/**
	 * imdbUrl stays null when no source has a link, and it is still passed to the host.
	 */
	public void imdbPressed() {
		boolean hasPersonImdbUrl = topic.PersonData != null && topic.PersonData.ImdbUrl != null && !topic.PersonData.ImdbUrl.equals("null");
		boolean hasFilmImdbUrl = topic.FilmData != null && topic.FilmData.ImdbUrl != null && !topic.FilmData.ImdbUrl.equals("null");
		boolean hasTvProgramData = topic != null && topic.TvProgramData != null && topic.TvProgramData.ImdbUrl != null && !topic.TvProgramData.ImdbUrl.equals("null");

		String imdbUrl = null;

		if(hasPersonImdbUrl) imdbUrl = topic.PersonData.ImdbUrl;
		else if(hasFilmImdbUrl) imdbUrl = topic.FilmData.ImdbUrl;
		else if(hasTvProgramData) imdbUrl = topic.TvProgramData.ImdbUrl;

		if(ccTagGenericFragmentInterface != null) ccTagGenericFragmentInterface.ContentCardOpenMiniBrowser(imdbUrl);

		// The event label is filled in with the topic id through String.format.
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_GENERIC_TAG, IFGAEvent.IFGAActionType.IFGA_ACTION_EXTERNAL_LINKS, String.format(IFGAEvent.IFGA_LABEL_IMDB_PRESSED, topic.TopicId));
	}

	public void wikipediaPressed() {
		// Reads TopicData.WikipediaLink directly; updateTopic shows this button only when that
		// link exists.
		if(ccTagGenericFragmentInterface != null) ccTagGenericFragmentInterface.ContentCardOpenMiniBrowser(topic.TopicData.WikipediaLink);

		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_GENERIC_TAG, IFGAEvent.IFGAActionType.IFGA_ACTION_EXTERNAL_LINKS, String.format(IFGAEvent.IFGA_LABEL_WIKIPEDIA_PRESSED, topic.TopicId));
	}

	public void googleMapsPressed() {
		if(ccTagGenericFragmentInterface != null) ccTagGenericFragmentInterface.ContentCardOpenMiniBrowser(topic.LocationData.GoogleMapsUrl);

		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_GENERIC_TAG, IFGAEvent.IFGAActionType.IFGA_ACTION_EXTERNAL_LINKS, String.format(IFGAEvent.IFGA_LABEL_GOOGLE_MAPS_PRESSED, topic.TopicId));
	}

	public void relatedPressed(View v) {
		// The whole stored topic goes to the host, which handles the see-all view.
		if(ccTagGenericFragmentInterface != null) ccTagGenericFragmentInterface.ContentCardTagRelatedSeeAll(topic);
	}

	@Override
	public void ContentTemplateSelected(Content mContent) {
		// Taps on a related template are forwarded to the host as a related selection.
		if(ccTagGenericFragmentInterface != null) ccTagGenericFragmentInterface.ContentCardRelatedSelected(mContent);
	}

	@Override
	public void ContentTemplateCollected(Content mContent) { }

	@Override
	public void ContentTemplateSendToTv(Content mContent) {
		if(ccTagGenericFragmentInterface != null) ccTagGenericFragmentInterface.ContentCardWatchOnTv(mContent);
	}

	@Override
	public void ContentTemplateSetScrollEnabled(boolean enabled) { }

}

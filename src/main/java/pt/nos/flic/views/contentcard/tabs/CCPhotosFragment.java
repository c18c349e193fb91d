/*
 * Shows a content card's photo tab: a header with a channel logo and a title, and a three-column
 * grid of thumbnails built from the topic's related images. onCreateView binds the views through
 * initInterface. onActivityCreated gets the host's interface and tells it the tab is ready, so the
 * host can then call updateContent, which fills the header and ends by calling updateTopic to
 * rebuild the grid. Tapping a thumbnail opens CCPhotosFullscreenActivity with every image URL and
 * the tapped index. Screen views are reported to analytics on each update and whenever the tab is
 * shown again.
 */
package pt.nos.flic.views.contentcard.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.complextypes.Media;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;

public class CCPhotosFragment extends Fragment {

	// Class global variables.
	
	public Content content;
	/**
	 * Kept across calls, because updateContent and updateTopic ignore null arguments and keep the
	 * previous value. The grid and its click handlers read topic, so it must be set before the
	 * first updateTopic.
	 */
	public Topic topic;

	public TextView logoTextView;
	public ImageView logoImageView;
	public TextView videoclubeTextView;
	public TextView titleTextView;
	public RelativeLayout photosLayout;
	
	/**
	 * Pixel height asked for when loading the channel logo. It is read when the fragment object is
	 * constructed, so Shared.context() must already be usable then.
	 */
	public int logoImageViewHeight = (int) Shared.context().getResources().getDimension(R.dimen.cc_photos_logo_image_view_height);

	/**
	 * Null until onActivityCreated, and stays null if the host returns none.
	 */
	public CCPhotosFragmentInterface ccPhotosFragmentInterface;

	// Inflater methods.

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View catalogView = (View) inflater.inflate(R.layout.cc_photos_fragment, container, false);
		initInterface(catalogView);
		return catalogView;
	}

	// Activity methods.

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a ContentCardFragmentActivity whose interface implements
		// CCPhotosFragmentInterface, otherwise these casts throw ClassCastException.
		ContentCardFragmentActivity ccFA = (ContentCardFragmentActivity) getActivity();
		ccPhotosFragmentInterface = (CCPhotosFragmentInterface) ccFA.getContentCardInterface();
		// The view fields are bound by now, so the host can safely call updateContent after this
		// notification.
		if (ccPhotosFragmentInterface != null) ccPhotosFragmentInterface.CCPhotosFragmentCreated();
	}

	@Override public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// A null content means the card is a topic card. Content of any type other than epg or
			// vod reports no screen view.
			if (content == null) NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_TAG_PHOTOS);
			else if (content.Type.toLowerCase().equals("epg")) NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_EPG_PHOTOS);
			else if (content.Type.toLowerCase().equals("vod")) NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_VOD_PHOTOS);
		}
		super.onHiddenChanged(hidden);
	}
	
	// Layout methods.
	
	public void initInterface(View catalogView) {
		logoTextView = (TextView) catalogView.findViewById(R.id.photosCcLogoTextView);
		// All three text views get the same regular font.
		logoTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		
		logoImageView = (ImageView) catalogView.findViewById(R.id.photosCcLogoImageView);
		
		videoclubeTextView = (TextView) catalogView.findViewById(R.id.photosCcVideoclubeTextView);
		videoclubeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		
		titleTextView = (TextView) catalogView.findViewById(R.id.photosCcTitleTextView);
		titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		
		photosLayout = (RelativeLayout) catalogView.findViewById(R.id.photosCcPhotosView);
	}

	// Update data methods.
	
	public void updateContent(Content mContent, Topic mTopic) {
		// A null argument keeps the earlier content, so a later call can change only the topic.
		if (mContent != null) content = mContent;

		// Update the texts for all UI objects from the content and topic
		if (content != null && content.Channel != null && content.Channel.Name != null && !content.Channel.Name.equals("null")) logoTextView.setText(content.Channel.Name);
		// The channel name and image URL are skipped when null or equal to the text "null", which
		// both checks treat as missing. The logo request passes -1 for the width and
		// logoImageViewHeight for the height, and its handler receives logoTextView.
		if (content != null && content.Channel != null && content.Channel.ImageUrl != null && !content.Channel.ImageUrl.equals("null")) {
			IFImageLoader.loadImage(
				Common.mageResizeInvertedLogo(content.Channel.ImageUrl, -1, logoImageViewHeight),
				logoImageView,
				new IFImageLoader.IFImageLoadingListener(
					new IFImageLoader.TextPlaceHolderImageLoadingListenerHandler(
						logoTextView
					),
					false
				)
			);
		}

		if (content != null) {
			// For epg content the title gets the season and episode text appended, and the
			// videoclube label is hidden. For vod content the channel logo and its text are
			// hidden.
			if (content.Type.toLowerCase().equals("epg")) {
				titleTextView.setText(content.Title + " " + Common.epgDisplaySeasonAndEpisode(content.EpgEventData.Season, content.EpgEventData.Episode));
				videoclubeTextView.setVisibility(View.GONE);
				NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_EPG_PHOTOS);
			}
			else if (content.Type.toLowerCase().equals("vod")) {
				titleTextView.setText(content.Title != null && !content.Title.equals("null") ? content.Title : "");
				logoTextView.setVisibility(View.GONE);
				logoImageView.setVisibility(View.GONE);
				NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_VOD_PHOTOS);
			}
		}
		else {
			// With no content at all, the whole header except the title is hidden, and updateTopic
			// then fills the title from the topic.
			logoTextView.setVisibility(View.GONE);
			logoImageView.setVisibility(View.GONE);
			videoclubeTextView.setVisibility(View.GONE);
		}
		
		// Every content update ends by rebuilding the grid from the current topic.
		updateTopic(mTopic);
	}

	public void updateTopic(Topic mTopic) {
		if (mTopic != null) topic = mTopic;
		
		if (content == null) {
			logoTextView.setVisibility(View.GONE);
			logoImageView.setVisibility(View.GONE);
			videoclubeTextView.setVisibility(View.GONE);
		}
		if (content == null) {
			// With no content, the title comes from the topic name, and an empty name or the text
			// "null" becomes an empty string.
			titleTextView.setText(topic.Name != null && !topic.Name.equals("null") ? topic.Name : "");
			NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_TAG_PHOTOS);
		}

		// Clears old cells so that repeated updates replace the grid instead of stacking
		// thumbnails.
		photosLayout.removeAllViews();
		float positionX = 0;
		float positionY = 0;
		for (int i = 0; i < topic.TopicData.RelatedImages.size(); i++) {
			Media thumbPhoto = topic.TopicData.RelatedImages.get(i);
			// Three cells per row. For example, i = 4 gives row 1 and column 1, so x =
			// MEDIA_LEFT_PADDING + (THUMB_PHOTO_WIDTH + MEDIA_RIGHT_PADDING) and y =
			// MEDIA_TOP_PADDING + (THUMB_PHOTO_HEIGHT + MEDIA_BOTTOM_PADDING).
			int row = i / 3;
			int column = i % 3;
			positionX = Constants.MEDIA_LEFT_PADDING + ((Constants.THUMB_PHOTO_WIDTH + Constants.MEDIA_RIGHT_PADDING) * column);
			positionY = Constants.MEDIA_TOP_PADDING + ((Constants.THUMB_PHOTO_HEIGHT + Constants.MEDIA_BOTTOM_PADDING) * row);

			// Each cell stacks a default placeholder, then the clickable photo, then a centred
			// spinner. RelativeLayout draws children in the order they are added, so the photo
			// covers the placeholder.
			RelativeLayout thumbPhotoLayout = new RelativeLayout(Shared.context());
			thumbPhotoLayout.setLayoutParams(new RelativeLayout.LayoutParams(Constants.THUMB_PHOTO_WIDTH, Constants.THUMB_PHOTO_HEIGHT));
			thumbPhotoLayout.setX(positionX);
			thumbPhotoLayout.setY(positionY);
			thumbPhotoLayout.setTag(i);
			
			ImageView thumbPlaceholderButton = new ImageView(Shared.context());
			thumbPlaceholderButton.setLayoutParams(new RelativeLayout.LayoutParams(Constants.THUMB_PHOTO_WIDTH, Constants.THUMB_PHOTO_HEIGHT));
			thumbPlaceholderButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			thumbPlaceholderButton.setImageResource(R.drawable.default_epg);
			thumbPhotoLayout.addView(thumbPlaceholderButton);
			
			ImageView thumbPhotoButton = new ImageView(Shared.context());
			thumbPhotoButton.setLayoutParams(new RelativeLayout.LayoutParams(Constants.THUMB_PHOTO_WIDTH, Constants.THUMB_PHOTO_HEIGHT));
			thumbPhotoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The click handler reads this tag as the start index for the fullscreen viewer.
			thumbPhotoButton.setTag(i);
			thumbPhotoButton.setClickable(true);
			thumbPhotoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> photoUrls = new ArrayList<String>();
					// The URL list is built when the tap happens, from the topic field, and covers
					// all related images and not only the one tapped.
					for (int j = 0; j < topic.TopicData.RelatedImages.size(); j++) photoUrls.add(topic.TopicData.RelatedImages.get(j).Url);

					Intent photosFullscreenIntent = new Intent(Shared.context(), CCPhotosFullscreenActivity.class);
					photosFullscreenIntent.putStringArrayListExtra("photoUrls", photoUrls);
					photosFullscreenIntent.putExtra("currentIndex", ((Integer) v.getTag()).intValue());
					// The viewer is started from this fragment with
					// Constants.ACTIVITY_CODE_FULLSCREEN as the request code.
					startActivityForResult(photosFullscreenIntent, Constants.ACTIVITY_CODE_FULLSCREEN);

					// The analytics label uses the content id, or the topic id when there is no
					// content.
					NosAnalytics.createEvent(
						IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_PHOTOS,
						IFGAEvent.IFGAActionType.IFGA_ACTION_PHOTO_THUMBNAIL,
						String.format(IFGAEvent.IFGA_LABEL_PHOTO_THUMBNAIL_PRESSED, content != null ? content.Id : topic.TopicId)
					); 
				}
			});
			thumbPhotoLayout.addView(thumbPhotoButton);
			
			ProgressBar thumbPhotoSpinner = new ProgressBar(Shared.context());
			thumbPhotoSpinner.setIndeterminate(true);
			RelativeLayout.LayoutParams thumbSpinnerParams = new RelativeLayout.LayoutParams(
				(int) Shared.context().getResources().getDimension(R.dimen.cc_photos_media_spinner_width),
				(int) Shared.context().getResources().getDimension(R.dimen.cc_photos_media_spinner_height)
			);
			thumbSpinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			thumbPhotoLayout.addView(thumbPhotoSpinner, thumbSpinnerParams);

			photosLayout.addView(thumbPhotoLayout);

			// The thumbnail is requested at exactly the cell size. The handler receives this
			// cell's spinner and placeholder.
			IFImageLoader.loadImage(
				Common.mageResize(thumbPhoto.Url, Constants.THUMB_PHOTO_WIDTH, Constants.THUMB_PHOTO_HEIGHT),
				thumbPhotoButton,
				new IFImageLoader.IFImageLoadingListener(
					new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(
						thumbPhotoSpinner,
						thumbPlaceholderButton
					)
				)
			);
		}

		// positionY holds the top of the last row, or 0 when there are no images. For example, 7
		// images end at i = 6, which is row 2, so the height becomes MEDIA_TOP_PADDING + 2 ×
		// (THUMB_PHOTO_HEIGHT + MEDIA_BOTTOM_PADDING) + THUMB_PHOTO_HEIGHT + 4 ×
		// MEDIA_BOTTOM_PADDING.
		photosLayout.getLayoutParams().height = ((int) positionY) + Constants.THUMB_PHOTO_HEIGHT + (Constants.MEDIA_BOTTOM_PADDING * 4);
	}
}

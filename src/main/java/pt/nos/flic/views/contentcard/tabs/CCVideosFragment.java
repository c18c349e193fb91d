/*
 * Shows a content card tab of related-video thumbnails in a three-column grid, and opens a video
 * full screen when its thumbnail is tapped. onCreateView inflates the layout and initInterface
 * binds the header views. onActivityCreated then notifies the host activity's interface.
 * updateContent and updateTopic fill the header (channel name, logo, title) and rebuild the grid.
 * The content and topic fields keep their values between calls, because a null argument leaves the
 * earlier value in place, and each click handler reads the topic field when tapped. Screen-view
 * analytics are recorded on each update and whenever the tab is unhidden. The screen is chosen by
 * content type ("epg" or "vod"), or by the absence of content.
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

public class CCVideosFragment extends Fragment {

    /**
     * Last non-null content given to updateContent. While it is null, the tab is in topic-only
     * mode and the header shows the topic name.
     */
    public Content content;
    /**
     * Last non-null topic. Its TopicData.RelatedVideos list drives the grid and is read again by
     * every thumbnail click handler.
     */
    public Topic topic;

    public CCVideosFragmentInterface ccVideosFragmentInterface;

    public TextView logoTextView;
    public ImageView logoImageView;

    public TextView videoclubeTextView;
    public TextView titleTextView;

    public RelativeLayout videosLayout;

    /**
     * Logo height in pixels, read when the fragment is constructed. It is passed to the logo
     * resize call as the height, with -1 given as the width.
     */
    public int logoImageViewHeight = (int) Shared.context().getResources().getDimension(R.dimen.cc_videos_logo_image_view_height);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View catalogView = inflater.inflate(R.layout.cc_videos_fragment, container, false);
        initInterface(catalogView);

        return catalogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both casts require the host to be a ContentCardFragmentActivity whose interface
        // implements CCVideosFragmentInterface; any other host throws ClassCastException.
        ContentCardFragmentActivity ccFA = (ContentCardFragmentActivity) getActivity();
        ccVideosFragmentInterface = (CCVideosFragmentInterface) ccFA.getContentCardInterface();
        if (ccVideosFragmentInterface != null) {
            ccVideosFragmentInterface.CCVideosFragmentCreated();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A screen view is recorded each time the tab becomes visible. A content type other than
        // epg or vod records nothing.
        if (!hidden) {
            if (content == null) {
                NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_TAG_VIDEOS);
            } else if (content.Type.toLowerCase().equals("epg")) {
                NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_EPG_VIDEOS);
            } else if (content.Type.toLowerCase().equals("vod")) {
                NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_VOD_VIDEOS);
            }
        }

        super.onHiddenChanged(hidden);
    }

    /**
     * Must run before updateContent or updateTopic, because both of them write to the views bound
     * here.
     */
    public void initInterface(View mainView) {
        logoTextView = (TextView) mainView.findViewById(R.id.videosCcLogoTextView);
        logoTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        logoImageView = (ImageView) mainView.findViewById(R.id.videosCcLogoImageView);

        videoclubeTextView = (TextView) mainView.findViewById(R.id.videosCcVideoclubeTextView);
        videoclubeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        titleTextView = (TextView) mainView.findViewById(R.id.videosCcTitleTextView);
        titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        videosLayout = (RelativeLayout) mainView.findViewById(R.id.videosCcPhotosView);
    }

    public void updateContent(Content mContent, Topic mTopic) {
        // A null argument keeps the content from an earlier call, so the header is redrawn from
        // that content.
        if (mContent != null) {
            content = mContent;
        }

        // The channel name is skipped when it is null or the literal text "null"; the image URL
        // check below works the same way.
        if (content != null && content.Channel != null && content.Channel.Name != null && !content.Channel.Name.equals("null")) {
            logoTextView.setText(content.Channel.Name);
        }

        if (content != null && content.Channel != null && content.Channel.ImageUrl != null && !content.Channel.ImageUrl.equals("null")) {
            // The loading listener is built with logoTextView, the view that holds the channel
            // name set above.
            IFImageLoader.loadImage(Common.mageResizeInvertedLogo(content.Channel.ImageUrl,  -1, logoImageViewHeight), logoImageView,
                    new IFImageLoader.IFImageLoadingListener(new IFImageLoader.TextPlaceHolderImageLoadingListenerHandler(logoTextView),
                            false));
        }

        if (content != null) {
            // For EPG the title gets a season/episode suffix and the videoclube label is hidden.
            // For VOD the channel logo views are hidden and a missing title becomes empty. This
            // code never makes a hidden view visible again.
            if (content.Type.toLowerCase().equals("epg")) {
                titleTextView.setText(content.Title + " " + Common.epgDisplaySeasonAndEpisode(content.EpgEventData.Season, content.EpgEventData.Episode));
                videoclubeTextView.setVisibility(View.GONE);
                NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_EPG_VIDEOS);
            } else if (content.Type.toLowerCase().equals("vod")) {
                titleTextView.setText(content.Title != null && !content.Title.equals("null") ? content.Title : "");
                logoTextView.setVisibility(View.GONE);
                logoImageView.setVisibility(View.GONE);
                NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_VOD_VIDEOS);
            }
        } else {
            logoTextView.setVisibility(View.GONE);
            logoImageView.setVisibility(View.GONE);
            videoclubeTextView.setVisibility(View.GONE);
        }

        // Runs even when mTopic is null; updateTopic then reuses the topic stored by an earlier
        // call.
        updateTopic(mTopic);
    }

    /**
     * Requires the topic field to have been set by this or an earlier call, since the grid loop
     * reads topic.TopicData.RelatedVideos unconditionally.
     */
    public void updateTopic(Topic mTopic) {
        if (mTopic != null) {
            topic = mTopic;
        }

        if (content == null) {
            logoTextView.setVisibility(View.GONE);
            logoImageView.setVisibility(View.GONE);
            videoclubeTextView.setVisibility(View.GONE);
        }

        if (content == null) {
            // In topic-only mode the title is the topic name, shown empty when it is missing or
            // "null".
            titleTextView.setText(topic.Name != null && !topic.Name.equals("null") ? topic.Name : "");
            NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_TAG_VIDEOS);
        }

        float positionX;
        // Starting at 0 means that with no related videos, the final height is THUMB_VIDEO_HEIGHT
        // + 4 * MEDIA_BOTTOM_PADDING.
        float positionY = 0;

        // Clears the tiles from any earlier call, so repeated updates do not stack duplicate
        // grids.
        videosLayout.removeAllViews();

        // Thumbnails are laid out in a grid of three columns
        for (int i = 0; i < topic.TopicData.RelatedVideos.size(); i++) {
            final Media thumbVideo = topic.TopicData.RelatedVideos.get(i);

            // Example: i = 4 gives row 1 and column 1, so x = LEFT + (W + RIGHT) and y = TOP + (H
            // + BOTTOM).
            int row = i / 3;
            int column = i % 3;

            positionX = Constants.MEDIA_LEFT_PADDING + (Constants.THUMB_VIDEO_WIDTH + Constants.MEDIA_RIGHT_PADDING) * column;
            positionY = Constants.MEDIA_TOP_PADDING + (Constants.THUMB_VIDEO_HEIGHT + Constants.MEDIA_BOTTOM_PADDING) * row;

            RelativeLayout thumbVideoLayout = new RelativeLayout(Shared.context());
            thumbVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(Constants.THUMB_VIDEO_WIDTH, Constants.THUMB_VIDEO_HEIGHT));
            thumbVideoLayout.setX(positionX);
            thumbVideoLayout.setY(positionY);
            thumbVideoLayout.setTag(i);

            // Default image shown beneath the thumbnail. It is handed to the loading listener
            // together with the spinner.
            ImageView thumbPlaceholderButton = new ImageView(Shared.context());
            thumbPlaceholderButton.setLayoutParams(new RelativeLayout.LayoutParams(Constants.THUMB_VIDEO_WIDTH, Constants.THUMB_VIDEO_HEIGHT));
            thumbPlaceholderButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            thumbPlaceholderButton.setImageResource(R.drawable.default_epg);
            thumbVideoLayout.addView(thumbPlaceholderButton);

            ImageView thumbVideoButton = new ImageView(Shared.context());
            thumbVideoButton.setLayoutParams(new RelativeLayout.LayoutParams(Constants.THUMB_VIDEO_WIDTH, Constants.THUMB_VIDEO_HEIGHT));
            thumbVideoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The tag holds the video's index. The click handler uses it to look the Media up in
            // the current topic list rather than capturing it.
            thumbVideoButton.setTag(i);
            thumbVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Media thumbVideo = topic.TopicData.RelatedVideos.get((Integer) v.getTag());

                    Intent videosFullscreenIntent = new Intent(Shared.context(), CCVideosFullscreenActivity.class);
                    videosFullscreenIntent.putExtra("videoUrl", thumbVideo.Url);
                    // The video URL goes to the fullscreen activity as the "videoUrl" extra, which
                    // that activity reads back in onCreate.
                    startActivityForResult(videosFullscreenIntent, Constants.ACTIVITY_CODE_FULLSCREEN);

                    // The analytics label carries the content Id when content is set, and
                    // otherwise the topic's TopicId.
                    NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_VIDEOS, IFGAEvent.IFGAActionType.IFGA_ACTION_VIDEO_THUMBNAIL,
                            String.format(IFGAEvent.IFGA_LABEL_VIDEO_THUMBNAIL_PRESSED, content != null ? content.Id : topic.TopicId));
                }
            });
            thumbVideoLayout.addView(thumbVideoButton);

            ProgressBar thumbVideoSpinner = new ProgressBar(Shared.context());
            thumbVideoSpinner.setIndeterminate(true);
            RelativeLayout.LayoutParams thumbSpinnerParams = new RelativeLayout.LayoutParams((int) Shared.context().getResources().getDimension(R.dimen.cc_videos_media_spinner_width), (int) Shared.context().getResources().getDimension(R.dimen.cc_videos_media_spinner_height));
            thumbSpinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Children stack in order: placeholder, then thumbnail, then the spinner centred on
            // top.
            thumbVideoLayout.addView(thumbVideoSpinner, thumbSpinnerParams);

            // Thumbnails are appended to videosLayout. The ones added by an earlier call were
            // removed before the loop.
            videosLayout.addView(thumbVideoLayout);

            // The thumbnail URL is resized to the tile size before loading, and the spinner and
            // placeholder are passed to the listener.
            IFImageLoader.loadImage(Common.mageResize(thumbVideo.ThumbnailUrl, Constants.THUMB_VIDEO_WIDTH, Constants.THUMB_VIDEO_HEIGHT), thumbVideoButton,
                    new IFImageLoader.IFImageLoadingListener(new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(thumbVideoSpinner,
                            thumbPlaceholderButton)));
        }

        // Sizes the container from the last tile's y. Example: 7 videos put the last tile in row
        // 2, so height = TOP + 2 * (H + BOTTOM) + H + 4 * BOTTOM.
        videosLayout.getLayoutParams().height = (int) positionY + Constants.THUMB_VIDEO_HEIGHT + Constants.MEDIA_BOTTOM_PADDING * 4;
    }
}

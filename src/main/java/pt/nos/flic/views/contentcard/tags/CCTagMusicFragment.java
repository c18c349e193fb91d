/*
 * Shows a music topic in a content card tab: a photo, title, artist, label, track count, release
 * date, duration, an optional Wikipedia button and a list of tracks. onCreateView inflates the
 * layout and binds the views. onActivityCreated then wires the click listener, fetches the host's
 * callback object and reports that the fragment was created. updateTopic fills every view from the
 * stored topic. Clicks on the Wikipedia button, or on a track that has a YouTube link, go to the
 * host's mini-browser callback and are logged as analytics events. Text values equal to the string
 * "null" are treated as missing throughout.
 */
package pt.nos.flic.views.contentcard.tags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAEvent.IFGAActionType;
import pt.nos.flic.analytics.IFGAEvent.IFGACategoryType;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.complextypes.MusicalTrack;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.img.IFImageLoader.IFImageLoadingListener;
import pt.nos.flic.img.IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Common.AzoWebFont;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.contentcard.ContentCardFragmentActivity;
import pt.nos.flic.views.contentcard.adapters.CCTrackItemAdapter;

//
//	Overview:
//  ---------
//  Employ the detail tag music information screen for the content card activity. The Music tag can be given the following:
//
//	- Content card music information screen.
//	- Resizeable image and circular indicator.
//	- Editor and date information.
//	- Tracks information.
//	- Artist(s) information.
//	- Wikipedia link.
//	- Sound tracks information (including YouTube link, if provided).
//	
//

public class CCTagMusicFragment extends Fragment implements View.OnClickListener {

    /**
     * Pixel sizes read once in the constructor and cast to int, so fractional pixels are dropped;
     * photoHeight is the target height passed to the image resize helper.
     */
    public int 				photoWidth, photoHeight;
	/**
	 * Set in onActivityCreated from the host and may be null, so every call through it is guarded
	 * by a null check.
	 */
	public CCTagMusicFragmentInterface	ccTagMusicFragmentInterface;

	/**
	 * View references bound by initInterface; they stay null until onCreateView has run, so
	 * updateTopic and setListeners must not be called before then.
	 */
	public ImageView 			placeholderImageView, photoImageView;
	public ProgressBar 		photoSpinner;
	public TextView			editorTitleTextView, editorTextView, tracksTitleTextView, tracksTextView,
								dateTitleTextView, dateTextView, durationTitleTextView, durationTextView,
								titleTextView, artistTextView;
    public ListView            tracksListView;
	public ImageButton			wikipediaButton;

	/**
	 * Last non-null topic given to updateTopic; the click handlers read it when the click happens,
	 * so they act on whichever topic is current at that moment.
	 */
	public Topic 				topic;

	//
	//	Class constructor.
	//

	public CCTagMusicFragment() { 
		
  	    // Read through Shared.context() rather than getActivity(), because the fragment has no
  	    // activity yet while it is being constructed; getDimension returns the value in pixels for
  	    // the current display.
  	    photoWidth 	= (int)Shared.context().getResources().getDimension(R.dimen.cc_tag_music_photo_image_view_width);
  	    photoHeight	= (int)Shared.context().getResources().getDimension(R.dimen.cc_tag_music_photo_image_view_height);
		
	}

    //	---------------------------------------------------------------------------------------------------------------
    //
    //	Fragment Lifecycle
    //
    //	---------------------------------------------------------------------------------------------------------------
    //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View catalogView = inflater.inflate(R.layout.cc_tag_music_fragment, container, false);

        	// inflate the views of the layout
        
        initInterface(catalogView);
      
        return catalogView;
   
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);
        
        // Needs wikipediaButton, so it relies on initInterface having already run during
        // onCreateView.
        setListeners();
        
        // The host must be a ContentCardFragmentActivity whose content card interface implements
        // CCTagMusicFragmentInterface; a non-null object of any other type makes one of these
        // casts throw ClassCastException.
        ContentCardFragmentActivity ccFragmentActivity = (ContentCardFragmentActivity)getActivity( );
        ccTagMusicFragmentInterface	=  (CCTagMusicFragmentInterface)ccFragmentActivity.getContentCardInterface( );
    	// The host is notified last, once the views and the click listener are in place.
    	if (ccTagMusicFragmentInterface != null) {
    		ccTagMusicFragmentInterface.CCTagMusicFragmentCreated( );
    	}

    }
    
    @Override
	public void onHiddenChanged(boolean hidden) {
    	
    	// Logs a screen view each time the tab becomes visible again; onHiddenChanged fires only
    	// when the hidden state changes, not on the fragment's first display.
    	if (hidden == false) {
    	    	NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_TAG_MUSIC);    		
    	}
    	
		super.onHiddenChanged(hidden);
		
	}
    
    //	---------------------------------------------------------------------------------------------------------------
    //
    //	Interface Methods
    //
    //	---------------------------------------------------------------------------------------------------------------
    //     
    //

    	// method that allows to represent the content on the interface
	
    public void initInterface(View view) {

    	// Each text view gets the same regular font, loaded from the application context;
    	// getActivity() must be non-null here, which holds when this is called from onCreateView.
    	placeholderImageView		= (ImageView)view.findViewById(R.id.ccTagMusicPlaceholderImageView);
	  	photoImageView 				= (ImageView)view.findViewById(R.id.ccTagMusicPhotoImageView);
    	photoSpinner    			= (ProgressBar)view.findViewById(R.id.ccTagMusicPhotoSpinner);
    	editorTitleTextView			= (TextView)view.findViewById(R.id.ccTagMusicEditorTitleTextView);
    		editorTitleTextView.setTypeface(Common.getFont(getActivity( ).getApplicationContext( ), AzoWebFont.AZO_WEB_REGULAR));
    	editorTextView				= (TextView)view.findViewById(R.id.ccTagMusicEditorTextView);
    		editorTextView.setTypeface(Common.getFont(getActivity( ).getApplicationContext( ), AzoWebFont.AZO_WEB_REGULAR));
    	tracksTitleTextView			= (TextView)view.findViewById(R.id.ccTagMusicTracksTitleTextView);
    		tracksTitleTextView.setTypeface(Common.getFont(getActivity( ).getApplicationContext( ), AzoWebFont.AZO_WEB_REGULAR));
    	tracksTextView				= (TextView)view.findViewById(R.id.ccTagMusicTracksTextView);
    		tracksTextView.setTypeface(Common.getFont(getActivity( ).getApplicationContext( ), AzoWebFont.AZO_WEB_REGULAR));
    	dateTitleTextView			= (TextView)view.findViewById(R.id.ccTagMusicDateTitleTextView);
    		dateTitleTextView.setTypeface(Common.getFont(getActivity( ).getApplicationContext( ), AzoWebFont.AZO_WEB_REGULAR));
    	dateTextView				= (TextView)view.findViewById(R.id.ccTagMusicDateTextView);
    		dateTextView.setTypeface(Common.getFont(getActivity( ).getApplicationContext( ), AzoWebFont.AZO_WEB_REGULAR));
    	durationTitleTextView		= (TextView)view.findViewById(R.id.ccTagMusicDurationTitleTextView);
    		durationTitleTextView.setTypeface(Common.getFont(getActivity( ).getApplicationContext( ), AzoWebFont.AZO_WEB_REGULAR));
    	durationTextView    		= (TextView)view.findViewById(R.id.ccTagMusicDurationTextView);
    		durationTextView.setTypeface(Common.getFont(getActivity( ).getApplicationContext( ), AzoWebFont.AZO_WEB_REGULAR));
    		titleTextView	   			= (TextView)view.findViewById(R.id.ccTagMusicTitleTextView);
    		titleTextView.setTypeface(Common.getFont(getActivity( ).getApplicationContext( ), AzoWebFont.AZO_WEB_REGULAR));
    	artistTextView	   			= (TextView)view.findViewById(R.id.ccTagMusicArtistTextView);
    		artistTextView.setTypeface(Common.getFont(getActivity( ).getApplicationContext( ), AzoWebFont.AZO_WEB_REGULAR));
        tracksListView              = (ListView)view.findViewById(R.id.ccTagMusicTracksListView);
		wikipediaButton				= (ImageButton)view.findViewById(R.id.ccTagMusicWikipediaButton);
		
    }
    
    	// method that allows to set the interface listeners
    
    public void setListeners() {
    
    	// Only the Wikipedia button routes its clicks through onClick; track clicks use the
    	// separate item listener set in updateTopic.
    	wikipediaButton.setOnClickListener(this);

    }
    
    	// method that allows to update the interface with the topic data
    
    public void updateTopic(Topic mTopic) {
    	
    	// A null argument keeps the previous topic and redraws with it. A missing or "null" label
    	// or duration shows N/A, and a null track list shows N/A as the count. When SoundTrackData
    	// is null, the artist, editor, tracks, date and duration views keep their earlier text.
    	if (mTopic != null) { topic = mTopic; }
    	
	  	//
	  	//	Photo: url is valid and is not the string null -> resize to the photo height
	  	//
    	    	
	  	photoSpinner.setVisibility(View.VISIBLE);
	  	// The spinner is shown first. With a usable URL, the spinner and placeholder are handed to
	  	// the loading listener's handler; otherwise the placeholder is shown at once and the
	  	// spinner is hidden.
	  	if (topic != null && topic.TopicData != null && topic.TopicData.TopicImage != null &&
	  		topic.TopicData.TopicImage.Url != null && !topic.TopicData.TopicImage.Url.equals("null")) {
	  	    // Only the height is given, as photoHeight, and the width is passed as -1.
	  	    IFImageLoader.loadImage(Common.mageResize(topic.TopicData.TopicImage.Url, -1, photoHeight), photoImageView, new IFImageLoadingListener(new ProgressBarPlaceHolderImageLoadingListenerHandler(photoSpinner, placeholderImageView)));
	  	}
	  	else {
	  		if (topic != null) {
	  			// Logged only when a topic exists, so that its id and name can go in the message.
	  			Common.log("No image for topic: " + topic.TopicId + " | " + topic.Name , Constants.LOG_TAG_WARNING);
	  		}
	  		placeholderImageView.setVisibility(View.VISIBLE);
	  		photoSpinner.setVisibility(View.GONE);
	  	}
    	
		//	Content title

		titleTextView.setText((topic != null && topic.Name != null && !topic.Name.equals("null")) ? topic.Name : "");
		
		//	Music information
		
		if (topic != null && topic.SoundTrackData != null) {

			//	Artist(s)
			
			artistTextView.setText(Common.musicDisplayArtists(topic.SoundTrackData.CreditedTo));
			
			//	Editor
			
			editorTextView.setText((topic.SoundTrackData.Label != null && !topic.SoundTrackData.Label.equals("null")) ? topic.SoundTrackData.Label : "N/A");
			
			//	Tracks
			
			tracksTextView.setText((topic.SoundTrackData.MusicalTracks != null) ? "" + topic.SoundTrackData.MusicalTracks.size() : "N/A");
			
			//	Date
			
			dateTextView.setText(Common.musicDisplayReleaseDate(topic.SoundTrackData.ReleaseDate));
			
			//	Duration
			
			durationTextView.setText((topic.SoundTrackData.Duration != null && !topic.SoundTrackData.Duration.equals("null")) ? topic.SoundTrackData.Duration : "N/A");
			
		}
		
		//	Wikipedia link

		if (topic != null && topic.TopicData != null && topic.TopicData.WikipediaLink != null && !topic.TopicData.WikipediaLink.equals("null")) {			
			// The button is made visible here. A topic without a link hides it.
			wikipediaButton.setVisibility(View.VISIBLE);
		}
		else {
			// GONE also removes the button's space from the layout, not just its image.
			wikipediaButton.setVisibility(View.GONE);
		}
		
		//	Tracks

        if (topic != null && topic.SoundTrackData != null && topic.SoundTrackData.MusicalTracks != null && topic.SoundTrackData.MusicalTracks.size() > 0) {

            // Every row is given the same artist string that the header shows for the whole
            // soundtrack.
            CCTrackItemAdapter ccTrackItemAdpater = new CCTrackItemAdapter(Shared.context(), topic.SoundTrackData.MusicalTracks, Common.musicDisplayArtists(topic.SoundTrackData.CreditedTo)); 
            tracksListView.setAdapter(ccTrackItemAdpater);
            tracksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes MusicalTracks directly, because the adapter was built from
                    // that same list; each updateTopic call rebuilds both.
                    MusicalTrack musicalTrack = topic.SoundTrackData.MusicalTracks.get(position);
                    
                    // A track with no link, or with the text "null", ignores the click and logs
                    // nothing.
                    if(musicalTrack.YoutubeUrl != null && musicalTrack.YoutubeUrl.equals("null") == false) {

                    	if (ccTagMusicFragmentInterface != null) {
                    		ccTagMusicFragmentInterface.ContentCardOpenMiniBrowser(musicalTrack.YoutubeUrl);                    		
                    	}
                    	
                    	// Logged even when there is no host callback; the label is the format
                    	// string filled in with the topic id.
                    	NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_MUSIC_TAG, IFGAActionType.IFGA_ACTION_MUSIC_TRACK, String.format(IFGAEvent.IFGA_LABEL_MUSIC_TRACK_PRESSED, topic.TopicId));

                    }

                }
            });

            // list height: items, dividers, paddings and the extra bottom padding
            ViewGroup.LayoutParams params = tracksListView.getLayoutParams();
            // Sized to fit every row: the item height times the track count, plus one divider
            // between each pair, plus the top and bottom padding, plus an extra bottom space. E.g.
            // 3 tracks at 60px with 1px dividers, no padding and a 10px extra give 180 + 2 + 0 +
            // 10 = 192px.
            params.height = 
            	(int)Shared.context().getResources().getDimension(R.dimen.cc_track_item_height) * topic.SoundTrackData.MusicalTracks.size()+
            	(tracksListView.getDividerHeight() * (topic.SoundTrackData.MusicalTracks.size()-1))+
            	tracksListView.getPaddingTop() + tracksListView.getPaddingBottom() +
            	(int)Shared.context().getResources().getDimension(R.dimen.cc_tag_music_tracks_list_view_padding_bottom);
            tracksListView.setLayoutParams(params);
            tracksListView.requestLayout();
            
        }
        else {
            // Clears the rows and the item listener, so a topic without tracks shows none from the
            // previous topic; the list height stays at its last computed value.
            tracksListView.setAdapter(null);
            tracksListView.setOnItemClickListener(null);
        }

    }
    
    //	---------------------------------------------------------------------------------------------------------------
    //
    //	onClick implementation
    //
    //	---------------------------------------------------------------------------------------------------------------
    //
    
	@Override
	public void onClick(View v) {

		// Dispatches by view id; the Wikipedia button is the only view registered with this
		// listener, and any other id falls through to default.
		switch (v.getId( )) {
		
		case R.id.ccTagMusicWikipediaButton:
			wikipediaPressed( );
			break;
			
		default:
			break;
			
		}
		
	}

    //	---------------------------------------------------------------------------------------------------------------
    //
    //	Methods Related to User Interaction
    //
    //	---------------------------------------------------------------------------------------------------------------
    //

    	// music tag Wikipedia link button pressed and corresponding analytics event
    
	public void wikipediaPressed( ) {
		
		if (ccTagMusicFragmentInterface != null) {
			// Opens the current topic's link; the button is visible only when that link is present
			// and is not "null".
			ccTagMusicFragmentInterface.ContentCardOpenMiniBrowser(topic.TopicData.WikipediaLink);	
		}
    	// Logged even when there is no host callback; the label is the format string filled in
    	// with the topic id.
    	NosAnalytics.createEvent(IFGACategoryType.IFGA_CATEGORY_CONTENT_CARD_MUSIC_TAG, IFGAActionType.IFGA_ACTION_EXTERNAL_LINKS, String.format(IFGAEvent.IFGA_LABEL_WIKIPEDIA_PRESSED, topic.TopicId));
    	
	}
	    
}

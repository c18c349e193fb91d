/*
 * Fullscreen photo viewer that takes a list of URLs and a start index from the launching intent
 * and pages through them with a ViewPager backed by CCPhotoPagerAdapter. The full-size image for a
 * page is loaded only when that page is selected, and the start page is loaded by a posted task.
 * The left and right buttons move one page and are hidden at the ends of the list. Tapping the
 * background or the close button finishes the activity.
 */
package pt.nos.flic.views.contentcard.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.contentcard.adapters.CCPhotoPagerAdapter;

public class CCPhotosFullscreenActivity extends Activity implements View.OnClickListener {

	// Class global variables.

	public List<String> photoUrls;
	/**
	 * The start page taken from the intent. It is not updated as the user pages.
	 */
	public int currentIndex;

	public RelativeLayout background;
	public ImageButton leftButton;
	public ViewPager photosViewPager;
	public ImageButton rightButton;
	public ImageButton closeButton;
	
	/**
	 * Size asked for when loading each fullscreen image.
	 */
	public int imagesWidth = (int) Shared.context().getResources().getDimension(R.dimen.cc_photos_fullscreen_view_pager_width);
	public int imagesHeight = (int) Shared.context().getResources().getDimension(R.dimen.cc_photos_fullscreen_view_pager_height);
	
	// Activity methods.
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_photos_fullscreen_activity);
		
		// Without extras, no views are bound and no listeners are set, so the layout shows as
		// inflated.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			photoUrls = extras.getStringArrayList("photoUrls");
			// Bundle.getInt returns 0 when the key is absent, so the viewer then opens on the
			// first photo.
			currentIndex = extras.getInt("currentIndex");
			
			// Views must be bound first, because setListeners and updatePhotos both use these
			// fields.
			initInterface();
			setListeners();
		
			updatePhotos();
		}
	}
	
	@Override
	public void onResume() {
	    NosAnalytics.createScreenView(IFGAScreen.IFGA_CONTENT_CARD_PHOTOS_FULLSCREEN);
	    super.onResume();
	}
	
	// Layout methods.
	
	public void initInterface() {
		background = (RelativeLayout) findViewById(R.id.ccPhotosFullscreenBackground);
		
		leftButton = (ImageButton) findViewById(R.id.ccPhotosFullLeftButton);
		
		photosViewPager = (ViewPager) findViewById(R.id.ccPhotosFullViewPager);
		
		rightButton = (ImageButton) findViewById(R.id.ccPhotosFullRightButton);
		
		closeButton = (ImageButton) findViewById(R.id.ccPhotosCloseButton);
	}

	public void setListeners() {
		background.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	// Update methods.

	public void updatePhotos() {
		CCPhotoPagerAdapter ccPhotosPageAdapter = new CCPhotoPagerAdapter(this, photoUrls);
		photosViewPager.setAdapter(ccPhotosPageAdapter);
		// The page-change listener is not registered yet, so selecting the start page here
		// triggers no load. The posted task below handles that page instead.
		photosViewPager.setCurrentItem(currentIndex);

		leftButton.setVisibility(currentIndex == 0 ? View.INVISIBLE : View.VISIBLE);
		// The arrows are hidden at the ends. For example, with 5 photos and index 4, only the left
		// arrow is visible.
		rightButton.setVisibility(currentIndex == photoUrls.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		
		photosViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				leftButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
				rightButton.setVisibility(position == photoUrls.size() - 1 ? View.INVISIBLE : View.VISIBLE);
				updateFullscreenPhoto(position);
			}
		});
		// Posting delays the load until the pager has created its page views. Looking up the page
		// right away could return null and load nothing.
		photosViewPager.post(new Runnable() {
			@Override
			public void run() {
				updateFullscreenPhoto(currentIndex);
			}
		});
	}

	public void updateFullscreenPhoto(int photoIndex) {
		// Looks up the page view whose tag equals the index. If that page is not currently
		// created, nothing is loaded.
		View v = photosViewPager.findViewWithTag(photoIndex);
		if (v != null) {
			ImageView photoImageView = (ImageView) v.findViewById(R.id.ccPhotoPageImageView);
			// A page that already has a drawable is skipped, so returning to a page does not
			// request its image again.
			if (photoImageView.getDrawable() == null) {
				ImageView placeholderImageView = (ImageView) v.findViewById(R.id.ccPhotoPagePlaceholderImageView);
				ProgressBar photoSpinner = (ProgressBar) v.findViewById(R.id.ccPhotoPageSpinner);
				IFImageLoader.loadImage(
					Common.mageResize(photoUrls.get(photoIndex), imagesWidth, imagesHeight),
					photoImageView,
					new IFImageLoader.IFImageLoadingListener(
						new IFImageLoader.ProgressBarPlaceHolderImageLoadingListenerHandler(
							photoSpinner,
							placeholderImageView
						)
					)
				);
				Log.v("flic", "PHOTO: " + Common.mageResize(photoUrls.get(photoIndex), imagesWidth, imagesHeight));
			}
		}
	}
	
	// Click listener.

	@Override
	public void onClick(View v) {
		// One listener serves all four views and dispatches on the view id.
		switch (v.getId()) {
			case R.id.ccPhotosFullscreenBackground: backViewPressed(v); break;
			case R.id.ccPhotosFullLeftButton: leftPressed(v); break;
			case R.id.ccPhotosFullRightButton: rightPressed(v); break;
			case R.id.ccPhotosCloseButton: closePressed(v); break;
		}
	}
	
	// Action methods.

	public void backViewPressed(View v) {
		// Tapping the background closes the viewer, the same as the close button.
		finish();
	}

	public void leftPressed(View v) {
		// Only moves when a previous page exists. The arrows are then set again from the pager's
		// new current item.
		if (photosViewPager.getCurrentItem() > 0) {
			photosViewPager.setCurrentItem(photosViewPager.getCurrentItem() - 1, true);
			leftButton.setVisibility(photosViewPager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
			rightButton.setVisibility(photosViewPager.getCurrentItem() == photoUrls.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public void rightPressed(View v) {
		// Only moves when a next page exists, so the index never passes photoUrls.size() - 1.
		if (photosViewPager.getCurrentItem() < photoUrls.size() - 1) {
			photosViewPager.setCurrentItem(photosViewPager.getCurrentItem() + 1, true);
			leftButton.setVisibility(photosViewPager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
			rightButton.setVisibility(photosViewPager.getCurrentItem() == photoUrls.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public void closePressed(View v) {
		finish();
	}
}

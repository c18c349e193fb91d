/*
 * Shows the URL passed in the launching intent's "url" extra inside an in-app WebView panel that
 * slides in from the right, with back, forward, refresh and close controls. onCreate binds views
 * and listeners, then updateMiniBrowserUrl installs the WebView clients and loads the page. Those
 * clients keep the spinner, title and back/forward icons in step as navigation happens. currentUrl
 * is shared between the first load and the client, which overwrites it on each link followed.
 * Closing goes through hideMiniBrowser, which can first return to TopBarFragmentActivity; finish
 * then pauses the WebView and plays a slide-out transition.
 */
package pt.nos.flic.views.contentcard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFActivity;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.views.base.TopBarFragmentActivity;

public class MiniBrowserActivity extends IFActivity implements View.OnClickListener
{
	public RelativeLayout background, container, closeButton;
	public TextView titleTextView;
	public ImageButton backButton, forwardButton, refreshButton;
	public ProgressBar webSpinner;
	public WebView miniWebView;
	public ImageView closeImage;
	
	public String currentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mini_browser_activity);
		initInterface();
		setListeners();
		
		// Without extras nothing is loaded and showMiniBrowser is not called, so the container
		// keeps its layout visibility and position.
		Bundle extras = getIntent().getExtras(); 
		if(extras != null)
		{
			updateMiniBrowserUrl(extras.getString("url"));
			showMiniBrowser();
		}
	}
	
	@Override
		public void onResume() 
		{
		// Runs on every resume, not only the first, so returning to this activity logs another
		// screen view.
		NosAnalytics.createScreenView(IFGAScreen.IFGA_MINI_BROWSER);
		super.onResume();
	}
	
	@Override
	public void finish()
	{
		super.finish();

		// Pauses the WebView through reflection
		try {
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(miniWebView, (Object[]) null);

		} catch(Exception e) {

		}
		// An enter animation of 0 means none; the screen that is leaving plays card_pull_slide.
		overridePendingTransition(0, R.anim.card_pull_slide);
	}

	@Override
	public void onBackPressed()
	{
		// The system back key only finishes this activity, unlike a background tap, which also
		// returns to TopBarFragmentActivity.
		hideMiniBrowser(false);
	}
	
	public void initInterface()
	{
		background = (RelativeLayout)findViewById(R.id.miniBrowserBackground);
		container = (RelativeLayout)findViewById(R.id.miniBrowserContainer);
		titleTextView = (TextView)findViewById(R.id.miniBrowserTitleTextView);
		titleTextView.setTypeface(Common.getFont(getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
		backButton = (ImageButton)findViewById(R.id.miniBrowserBackButton);
		forwardButton = (ImageButton)findViewById(R.id.miniBrowserForwardButton);
		refreshButton = (ImageButton)findViewById(R.id.miniBrowserRefreshButton);
		webSpinner = (ProgressBar)findViewById(R.id.miniBrowserSpinner);
		miniWebView = (WebView)findViewById(R.id.miniBrowserWebView);
		// JavaScript runs on loaded pages, and wide viewport with overview mode zooms pages that
		// are laid out for wider screens out to fit the panel.
		miniWebView.getSettings().setJavaScriptEnabled(true);
		miniWebView.getSettings().setUseWideViewPort(true);                   
	    miniWebView.getSettings().setLoadWithOverviewMode(true); 		
		closeButton = (RelativeLayout)findViewById(R.id.miniBrowserCloseButton);
		closeImage = (ImageView)findViewById(R.id.miniBrowserCloseImage);
	}
	
	public void setListeners()
	{
		background.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	public void updateMiniBrowserUrl(String url)
	{
		// Each call installs fresh clients and then loads the URL, so calling it again switches
		// pages with new handlers.
		currentUrl = url;

		miniWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				Common.log("Mini-Browser error: " + description, Constants.LOG_TAG_EXCEPTION);
			}
			
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Runs when a link is followed: the spinner shows and currentUrl tracks the new
				// address; onPageFinished hides the spinner again.
				webSpinner.setVisibility(View.VISIBLE);
				
				currentUrl = url;
				updateMiniBrowserControls();
	            return false; // let the WebView load the URL itself
	       }
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				webSpinner.setVisibility(View.INVISIBLE);
				
				// Refreshed after the load as well as on link clicks, so the icons match the
				// history once the new page is in it.
				updateMiniBrowserControls();
			}
		});
		
		miniWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
	        public void onReceivedTitle(WebView view, String title)
	        {
	            super.onReceivedTitle(view, title);
	            
	            // A null or empty title leaves the previous title in place instead of blanking it.
	            if(!TextUtils.isEmpty(title))
	            {
	            	titleTextView.setText(title.toUpperCase());
	            }
	        }
	    });
		miniWebView.loadUrl(currentUrl);
		// Sets the icons for the current history right away; onPageFinished refreshes them after
		// the page loads.
		updateMiniBrowserControls();
		Common.log("Mini-Browser URL: " + currentUrl, Constants.LOG_TAG_SIDEKICK);
	}
	
	public void updateMiniBrowserControls()
	{
		// Only the drawable changes; the buttons stay clickable whether or not there is history.
		if(miniWebView.canGoBack())
			backButton.setImageResource(R.drawable.browser_back_enabled);
		else
			backButton.setImageResource(R.drawable.browser_back_disabled);

		if(miniWebView.canGoForward())
			forwardButton.setImageResource(R.drawable.browser_forward_enabled);
		else
			forwardButton.setImageResource(R.drawable.browser_forward_disabled);
	}
	
	public void showMiniBrowser()
	{
		// setX puts the container's left edge at Constants.DEVICE_SCREEN_WIDTH, then translationX
		// is animated to 0 over 500 ms, sliding it back to its layout position. For example, if
		// that constant is 1080 and the layout left is 0, translationX runs from 1080 to 0.
		container.setX(Constants.DEVICE_SCREEN_WIDTH);
		container.setVisibility(View.VISIBLE);
		ObjectAnimator objAnim = ObjectAnimator.ofFloat(container, "translationX", 0);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(objAnim);
		animSet.setDuration(500);
		animSet.start();
	}
	
	public void hideMiniBrowser(boolean closeAll)
	{
		// With closeAll, TopBarFragmentActivity is brought up, and FLAG_ACTIVITY_CLEAR_TOP closes
		// any activities above an existing instance of it in the task; either way this activity
		// then finishes.
		if(closeAll)
		{
			Intent myIntent = new Intent(MiniBrowserActivity.this, TopBarFragmentActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
		}

		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// A background tap closes all the way back to TopBarFragmentActivity, while the close
			// button only finishes this activity.
			case R.id.miniBrowserBackground:
				backViewPressed(v);
				break;
			case R.id.miniBrowserRefreshButton:
				refreshPressed(v);
				break;
			case R.id.miniBrowserForwardButton:
				forwardPressed(v);
				break;
			case R.id.miniBrowserBackButton:
				backPressed(v);
				break;
			case R.id.miniBrowserCloseButton:
				closePressed(v);
				break;
		}
	}
	
	public void backViewPressed(View v)
	{
		hideMiniBrowser(true);
	}
	
	public void backPressed(View v)
	{
		miniWebView.goBack();
		// The event is logged even when there is no page to go back to, since the button is never
		// disabled.
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_MINI_BROWSER, IFGAEvent.IFGAActionType.IFGA_ACTION_NAVIGATION, IFGAEvent.IFGA_LABEL_BACK_PRESSED);
	}
	
	public void forwardPressed(View v)
	{
		miniWebView.goForward();
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_MINI_BROWSER, IFGAEvent.IFGAActionType.IFGA_ACTION_NAVIGATION, IFGAEvent.IFGA_LABEL_FORWARD_PRESSED);
	}
	
	public void refreshPressed(View v)
	{
		miniWebView.reload();
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_MINI_BROWSER, IFGAEvent.IFGAActionType.IFGA_ACTION_NAVIGATION, IFGAEvent.IFGA_LABEL_REFRESH_PRESSED);
	}
	
	public void closePressed(View v)
	{
		hideMiniBrowser(false);
	}
}

/*
 * Plays a related video full screen by loading the "videoUrl" intent extra into a
 * JavaScript-enabled WebView. A spinner stays visible until the page finishes or an error is
 * reported. onCreate binds the views and starts loading only when extras are present. finish
 * pauses the WebView and onDestroy destroys it.
 */
package pt.nos.flic.views.contentcard.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pt.nos.flic.R;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;

public class CCVideosFullscreenActivity extends Activity {

    public String videoUrl;

    public WebView videoWebView;
    public ProgressBar videoSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cc_videos_fullscreen_activity);

        Bundle extras = getIntent().getExtras();
        // Without extras, neither initInterface nor updateVideo runs and videoWebView stays null.
        if (extras != null) {
            videoUrl = extras.getString("videoUrl");

            initInterface();
            updateVideo();
        }
    }

    @Override
    public void finish() {
        // Pause the WebView through reflection so playback stops on close
        try {
            // onPause is called reflectively. Any exception is swallowed, including the one a null
            // videoWebView causes, so super.finish always runs.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(videoWebView, (Object[]) null);
        } catch (Exception e) {}

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Guards the case where no extras arrived and the WebView was never bound.
        if (videoWebView != null) {
            videoWebView.destroy();
        }
        super.onDestroy();
    }

    public void initInterface() {
        videoWebView = (WebView) findViewById(R.id.ccVideoFullscreenWebView);
        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoSpinner = (ProgressBar) findViewById(R.id.ccVideoFullscreenSpinner);
    }

    public void updateVideo() {
        videoSpinner.setVisibility(View.VISIBLE);
        videoWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The spinner is hidden on error as well as on page finish, so it never stays
                // visible after a reported failure.
                videoSpinner.setVisibility(View.GONE);
                Common.log("Video fullscreen error: " + description, Constants.LOG_TAG_EXCEPTION);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A WebChromeClient is installed on in-page navigation. Returning false keeps
                // loading inside this WebView instead of handing the URL elsewhere.
                view.setWebChromeClient(new WebChromeClient());
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                videoSpinner.setVisibility(View.GONE);
                Common.log("Video fullscreen URL: " + url, Constants.LOG_TAG_SIDEKICK);
            }
        });
        videoWebView.loadUrl(videoUrl);
    }
}

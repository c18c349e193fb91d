/*
 * Shows a short-lived feedback card. Its background image is picked from the type extra, its text
 * comes from the message extra, and it closes itself after a fixed delay. The dismissal is
 * scheduled only when the activity was launched with extras, so without them the card stays until
 * it is closed some other way.
 */
package pt.nos.flic.customui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.utils.Common;

public class IFFeedbackActivity extends Activity {
	
	public static enum FeedbackType { FEEDBACK_PLAYLIST, FEEDBACK_TAGS, FEEDBACK_FLICK };
	
	public ImageView feedbackImageView;
	public ImageView feedbackIconImageView;
	public TextView  feedbackTextView;
	
	public Handler feedbackHandler;
    public Runnable feedbackRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_feedback_activity);
        this.initInterface();
        this.updateFeedback();
	}
	
	public void initInterface() {
		
		this.feedbackImageView = (ImageView) findViewById(R.id.feedbackImageView);
		this.feedbackIconImageView = (ImageView) findViewById(R.id.feedbackIconImageView);
		
		this.feedbackTextView = (TextView) findViewById(R.id.feedbackTextView);
		this.feedbackTextView.setTypeface(Common.getFont(this.getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
	}
	
	public void updateFeedback() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			FeedbackType type = (FeedbackType) extras.get("type");
			String message = extras.getString("message");
			
			// A null or unmatched type leaves the layout's default image, and only the flick type
			// also shows the icon view.
			if(type == FeedbackType.FEEDBACK_PLAYLIST) {
				this.feedbackImageView.setImageResource(R.drawable.feedback_playlist_bk);
				
			} else if(type == FeedbackType.FEEDBACK_TAGS) {
				this.feedbackImageView.setImageResource(R.drawable.feedback_tags_bk);	
				
			} else if(type == FeedbackType.FEEDBACK_FLICK) {
				this.feedbackImageView.setImageResource(R.drawable.feedback_flick_bk);
				this.feedbackIconImageView.setVisibility(View.VISIBLE);
			}
			
			// A missing or empty message leaves the text view as laid out.
			if(message != null && message.length() > 0) {
				this.feedbackTextView.setText(message);
			}
			
			this.setFeedbackDismiss();
		}
	}
	
	// Closes the feedback screen after five seconds
	public void setFeedbackDismiss() {
		// The handler is created while onCreate runs on the main thread, so the delayed finish
		// also runs there.
		this.feedbackHandler = new Handler();
		this.feedbackRunnable = new Runnable(){
			public void run(){
				finish();
			}
		};
		
		this.feedbackHandler.postDelayed(feedbackRunnable, 5000);
	}
}

/*
 * Shows a modal alert built from launch extras (title, message, retry flag, flow bag, tag) and
 * tells the caller how it was closed. Every way out goes through finish, which adds the bag and
 * tag to one shared result intent and sets RESULT_OK. Back, background and retry taps first mark
 * exit or retry on that intent. When the bag's flow is secret_config, repeated taps on the popup
 * open a configuration screen, and a restart answer from that screen counts as a retry.
 */
package pt.nos.flic.customui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.ifentities.IFFlowBag;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;

public class IFAlertActivity extends Activity implements View.OnClickListener {
	
	public RelativeLayout background;
	public RelativeLayout alertBackground;
	public TextView titleTextView;
	public TextView messageTextView;
	public ImageButton retryButton;
	public IFFlowBag bag;
	public int tag;
	
	public int secretConfigTouchCount = 0;
    public Handler secretConfigHandler;
    public Runnable secretConfigRunnable;
    
    /**
     * Holds result extras across calls, so values put here earlier, such as retry or exit, reach
     * the caller when finish attaches the intent.
     */
    public Intent output = new Intent();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_alert_activity);
        this.initInterface();
        this.setButtonListeners();
        this.updateAlert();
    }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == Constants.ACTIVITY_CODE_IF_SECRET_CONFIG) {
			// A restart request from the configuration screen closes this alert as if retry had
			// been pressed.
			if(data.getBooleanExtra("restart", false))
			{
				this.retryPressed(retryButton);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		output.putExtra("exit", true);
		finish();
	}
	
	@Override
	public void finish() {
		if (this.bag != null)
			this.output.putExtra("flowBag", bag);
		
		// The tag is always returned, and it stays 0 when the launch carried none, so the caller
		// can tell which alert closed.
		this.output.putExtra("tag", tag);
		
		this.setResult(RESULT_OK, output);
		super.finish();
	}
	
	public void initInterface() {
		this.background = (RelativeLayout) findViewById(R.id.alertBackground);
		this.alertBackground = (RelativeLayout) findViewById(R.id.alertPopupBk);
		this.titleTextView = (TextView) findViewById(R.id.alertTitleTextView);
		this.titleTextView.setTypeface(Common.getFont(this.getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
		this.messageTextView = (TextView) findViewById(R.id.alertMessageTextView);
		this.messageTextView.setTypeface(Common.getFont(this.getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
		this.retryButton = (ImageButton) findViewById(R.id.alertRetryButton);
	}
	
	public void setButtonListeners() {
		this.background.setOnClickListener(this);
		this.retryButton.setOnClickListener(this);
	}
	
	public void updateAlert() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String title = extras.getString("title");
			String message = extras.getString("message");
			boolean retry = extras.getBoolean("retry");
			this.bag = (IFFlowBag) extras.get("bag");
			this.tag = extras.getInt("tag");
			
			// The title view is made visible only for a non-empty title, and the message view is
			// left as laid out when the message is empty.
			if(title != null && title.length() > 0) {
				this.titleTextView.setText(title);
				this.titleTextView.setVisibility(View.VISIBLE);
			}
			if(message != null && message.length() > 0) {
				this.messageTextView.setText(message);
			}
			
			if (retry) {
				this.retryButton.setVisibility(View.VISIBLE);
			}
			
			if(this.bag != null && "secret_config".equals(this.bag.flow)) {
				this.setSecretConfig();
			}
			
			try {
	    		// The screen name uses only the message when the title is null or empty, and
	    		// otherwise "title | message". Any reporting failure is swallowed, so it cannot
	    		// stop the alert.
	    		NosAnalytics.createScreenView(String.format(IFGAScreen.IFGA_ALERT, (title == null || title.isEmpty())?message:title+" | "+message));
	    		}catch (Exception e){};
		}
	}
	
	// Opens the hidden configuration screen after more than 15 taps, each within a second of the last
	public void setSecretConfig() {
		this.secretConfigHandler = new Handler();
	    this.secretConfigRunnable = new Runnable(){
	    	public void run(){
	    		secretConfigTouchCount = 0;
	    	}
	    };
		
	    this.alertBackground.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if(event.getAction() == MotionEvent.ACTION_UP) {
	    			secretConfigTouchCount++;
	    			// Each tap cancels the pending reset, so the count only lasts while taps keep
	    			// coming.
	    			secretConfigHandler.removeCallbacks(secretConfigRunnable);
                	// "Greater than 15" means the sixteenth quick tap opens the screen. The count
                	// is cleared first, so the next attempt starts from zero.
                	if(secretConfigTouchCount > 15) {
                		secretConfigTouchCount = 0;
                		Intent secretConfig =  new Intent(Shared.context(), IFSecretConfigActivity.class);
        			    startActivityForResult(secretConfig, Constants.ACTIVITY_CODE_IF_SECRET_CONFIG);
                	} else {
                		secretConfigHandler.postDelayed(secretConfigRunnable, 1000);
                	}
                }
                // Returning true consumes every touch on the popup, not only the counted ACTION_UP
                // events.
                return true;
	    	}
	    });
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.alertBackground:
			this.backgroundPressed(v);
			break;
		case R.id.alertRetryButton:
			this.retryPressed(v);
			break;
		default:
			break;
		}
	}
	
	public void backgroundPressed(View v) {
		output.putExtra("retry", false);
		this.finish();
	}
	
	public void retryPressed(View v) {
		output.putExtra("retry", true);
		this.finish();
	}
}

/*
 * Shows the stored bootstrap URL in an editable field and lets the user save a new one or dismiss
 * the screen. onCreate binds the views in initInterface before anything else touches them, then
 * wires taps through setButtonListeners. Tapping the background ends with a "restart" extra of
 * false. The set button, or the labelled keyboard action, goes through setPressed, which saves the
 * text via Shared, sets "restart" to true and logs an analytics event. Both paths end in finish,
 * which returns the shared output intent as the result.
 */
package pt.nos.flic.customui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;

public class IFSecretConfigActivity extends Activity implements View.OnClickListener {

    public RelativeLayout background;
    public TextView titleTextView;
    public EditText urlEditText;
    public Button setButton;

    /**
     * Extras are added to this single intent by the handlers and read only when finish hands it
     * back, so it must be filled before finish is called.
     */
    public Intent output = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_secret_config_activity);
        initInterface();
        setButtonListeners();
        // The same constant is used as the custom action id here and checked in the listener
        // below, so pressing the labelled keyboard key runs the same save path as the button.
        urlEditText.setImeActionLabel("Definir", KeyEvent.KEYCODE_ENTER);
        urlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    setPressed(setButton);
                }
                // Returning false leaves the editor's own handling of the action in place.
                return false;
            }
        });
        // Pre-fills the field with the currently stored URL, so saving without editing stores the
        // same value again.
        urlEditText.setText(Shared.bootstrapUrl());
    }

    @Override
    protected void onResume() {
    	NosAnalytics.createScreenView(IFGAScreen.IFGA_SECRET_CONFIG);
    	super.onResume();
    }

    /**
     * Every exit through finish reports RESULT_OK with output; if neither handler ran, output
     * carries no "restart" extra at all.
     */
    @Override
    public void finish() {
        // setResult has to come before super.finish for the result to reach the calling activity.
        setResult(RESULT_OK, output);
        super.finish();
    }

    /**
     * Must run before setButtonListeners and before the edit text setup in onCreate, since both
     * dereference the fields assigned here.
     */
    public void initInterface() {
        background = (RelativeLayout)findViewById(R.id.secretConfigBackground);

        titleTextView = (TextView)findViewById(R.id.secretConfigTitleTextView);
        titleTextView.setTypeface(Common.getFont(getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));

        urlEditText = (EditText)findViewById(R.id.secretConfigUrlEditText);
        urlEditText.setTypeface(Common.getFont(getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));

        setButton = (Button)findViewById(R.id.secretConfigSetButton);
        setButton.setTypeface(Common.getFont(getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
    }

    public void setButtonListeners() {
        background.setOnClickListener(this);
        setButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the background and the button share this listener, so the view id decides which
        // handler runs; other ids are ignored.
        switch (v.getId()) {
            case R.id.secretConfigBackground:
                backgroundPressed(v);
                break;
            case R.id.secretConfigSetButton:
                setPressed(v);
                break;
            default:
                break;
        }
    }

    public void backgroundPressed(View v) {
        output.putExtra("restart", false);
        finish();
    }

    public void setPressed(View v) {
        // The URL is saved before finish so the caller already sees the new value when it receives
        // "restart" true.
        Shared.setBootstrapUrl(urlEditText.getText().toString());
        output.putExtra("restart", true);
        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SECRET_CONFIG, IFGAEvent.IFGAActionType.IFGA_ACTION_BOOTSTRAP, IFGAEvent.IFGA_LABEL_NEW_BOOTSRAP);
        finish();
    }

}

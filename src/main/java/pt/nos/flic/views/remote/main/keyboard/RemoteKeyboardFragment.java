/*
 * Drives a numeric keypad and a text-entry field for the remote, sending each press through
 * Shared.remoteRequests(). In normal mode each digit adds to a channel number in numpadTextView,
 * which a 3-second timer clears. While pinState is set, digits build the static pinValue, shown as
 * a four-slot mask. updateStbState takes a state number: 1 enters PIN mode and shows buttonX, and
 * 3 swaps the keypad for the text field and soft keyboard through handleKbState. Characters typed
 * there come back through the RemoteKeyboardTextViewInterface callbacks. onCreateView finds the
 * views before onActivityCreated sets the listeners and timer, and that order is required.
 */
package pt.nos.flic.views.remote.main.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.remote.controls.RemoteKeyboardTextView;

public class RemoteKeyboardFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, RemoteKeyboardTextView.RemoteKeyboardTextViewInterface{

    public Button b0;
    public Button b1;
    public Button b2;
    public Button b3;
    public Button b4;
    public Button b5;
    public Button b6;
    public Button b7;
    public Button b8;
    public Button b9;
    public ImageButton buttonX;
    public TextView numpadTextView;
    public RemoteKeyboardTextView keyboardTextView;

    public TableLayout keyboardTableLayout;

    /**
     * Set false on each resume and flipped by shiftKeyboardState; showKeyboard acts only while it
     * is false, so the soft keyboard is requested at most once per resume.
     */
    public boolean isKybrd;

    /**
     * Created in setCountdownTimer, so changeChannelText skips restarting it while it is still
     * null.
     */
    public CountDownTimer counter;

    /**
     * Time of the last ACTION_DOWN and the hold length measured at ACTION_UP, both in milliseconds
     * from System.currentTimeMillis.
     */
    public long lastDown;
    public long lastDuration;

    /**
     * True only after updateStbState(1); every updateStbState call first resets it to false.
     */
    public boolean pinState = false;
    /**
     * Static, so the entered PIN digits are shared by all instances and outlive the fragment's
     * views.
     */
    public static String pinValue = "";
    /**
     * Static flag read by updateStbState(3) to choose between only setting itself and calling
     * handleKbState.
     */
    public static boolean resumeDone = false;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // Inflate
        View remoteKeyboardView = layoutInflater.inflate(R.layout.remote_keyboard_fragment, viewGroup, false);

        // Init interface
        initInterface(remoteKeyboardView);

        // Return view
        return remoteKeyboardView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set the listeners
        setListeners();

        // set count down timer
        setCountdownTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the flag is cleared just before the test, the else branch always runs, and after
        // resume resumeDone is true, so the next updateStbState(3) calls handleKbState directly.
        resumeDone = false;
        // Cleared so showKeyboard can request the soft keyboard again after each resume.
        isKybrd = false;

        if(resumeDone){
            handleKbState();
        }else{
            resumeDone=true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            // Logged only when the fragment becomes visible.
            NosAnalytics.createScreenView(IFGAScreen.IFGA_REMOTE_KEYBOARD);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Uses getActivity() for the font context, so it needs the fragment to be attached, which
     * holds inside onCreateView.
     */
    public void initInterface(View remoteKeyboardView){

        // Get views
        numpadTextView = (TextView)remoteKeyboardView.findViewById(R.id.remoteKeyboardNumpadTextView);
        numpadTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));

        keyboardTextView = (RemoteKeyboardTextView)remoteKeyboardView.findViewById(R.id.remoteKeyboardTextView);
        keyboardTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));

        // Registers this fragment to receive the text view's delete and character callbacks.
        keyboardTextView.keyboardTextViewInterface = this;

        keyboardTableLayout = (TableLayout)remoteKeyboardView.findViewById(R.id.remoteKeyboardTableLayout);

        b1 = (Button)remoteKeyboardView.findViewById(R.id.button1);
        b1.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        b2 = (Button)remoteKeyboardView.findViewById(R.id.button2);
        b2.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        b3 = (Button)remoteKeyboardView.findViewById(R.id.button3);
        b3.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        b4 = (Button)remoteKeyboardView.findViewById(R.id.button4);
        b4.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        b5 = (Button)remoteKeyboardView.findViewById(R.id.button5);
        b5.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        b6 = (Button)remoteKeyboardView.findViewById(R.id.button6);
        b6.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        b7 = (Button)remoteKeyboardView.findViewById(R.id.button7);
        b7.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        b8 = (Button)remoteKeyboardView.findViewById(R.id.button8);
        b8.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        b9 = (Button)remoteKeyboardView.findViewById(R.id.button9);
        b9.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        b0 = (Button)remoteKeyboardView.findViewById(R.id.button0);
        b0.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));

        // buttonX gets no typeface because it is an image button; updateStbState controls whether
        // it is shown.
        buttonX = (ImageButton)remoteKeyboardView.findViewById(R.id.buttonX);
    }

    /**
     * Digit buttons get this fragment as both click listener (key send and display update) and
     * touch listener (pressed styling). buttonX gets only the click listener, since onTouch casts
     * its view to Button.
     */
    public void setListeners(){
        // Set the listeners
        b0.setOnClickListener(this);
        b0.setOnTouchListener(this);
        b1.setOnClickListener(this);
        b1.setOnTouchListener(this);
        b2.setOnClickListener(this);
        b2.setOnTouchListener(this);
        b3.setOnClickListener(this);
        b3.setOnTouchListener(this);
        b4.setOnClickListener(this);
        b4.setOnTouchListener(this);
        b5.setOnClickListener(this);
        b5.setOnTouchListener(this);
        b6.setOnClickListener(this);
        b6.setOnTouchListener(this);
        b7.setOnClickListener(this);
        b7.setOnTouchListener(this);
        b8.setOnClickListener(this);
        b8.setOnTouchListener(this);
        b9.setOnClickListener(this);
        b9.setOnTouchListener(this);
        buttonX.setOnClickListener(this);

        keyboardTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Releasing Del sends KEYCODE_LEFT; returning false lets the text view still
                // handle the key itself.
                if (event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_DEL){

                    Shared.remoteRequests().SendKey(Constants.KEYCODE_LEFT);
                }

                return false;
            }
        });
    }

    public void setCountdownTimer(){
        // set count down timer
        counter = new CountDownTimer(3000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // not used
            }

            @Override
            public void onFinish() {
                numpadTextView.setText("");
            }
        };
    }

    /**
     * In normal mode the shown number is extended: "1" then 2 gives "12". When the text is not a
     * number, such as empty after the timer or a PIN mask, Integer.valueOf throws and the display
     * restarts at the pressed digit. In PIN mode the digit goes to pinValue and the timer is left
     * alone.
     */
    public void changeChannelText(int chn){

        if(!pinState) {
            try {
                int chan = Integer.valueOf(numpadTextView.getText().toString());
                chan = chan*10 + chn;
                numpadTextView.setText(String.valueOf(chan));

            } catch (Exception e) {
                numpadTextView.setText(String.valueOf(chn));
            }

            if (counter != null) {
                // Cancelling before starting restarts the 3-second window, so the number is
                // cleared 3 s after the last digit.
                counter.cancel();
                counter.start();
            }
        }else{
            pinValue += String.valueOf(chn);
            setPinText();
        }

        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_KEYBOARD, IFGAEvent.IFGA_LABEL_DIGIT_PRESSED);
    }

    /**
     * Shows one star per entered digit. At the fourth digit the stars are at once replaced by the
     * empty mask and pinValue is cleared, so the display ends at "_ _ _ _"; a length of 0 or over
     * 4 also resets to the empty mask.
     */
    public void setPinText(){
        if(pinValue.length() == 1){
            numpadTextView.setText("* _ _ _");
        }else if(pinValue.length() == 2){
            numpadTextView.setText("* * _ _");
        }else if(pinValue.length() == 3){
            numpadTextView.setText("* * * _");
        }else if(pinValue.length() == 4){
            numpadTextView.setText("* * * *");
            numpadTextView.setText("_ _ _ _");
            pinValue = "";
        }else{
            numpadTextView.setText("_ _ _ _");
            pinValue = "";
        }
    }

    /**
     * State 3 only sets resumeDone when it is still false and otherwise switches to text input;
     * state 1 enters PIN mode; any other state hides buttonX. State 3 leaves buttonX as it is. Any
     * exception, such as from views not yet found, is ignored, so pinState still ends up false.
     */
    public void updateStbState(int state){
        pinState = false;
        try {
            if (state == 3) {
                if(!resumeDone){
                    resumeDone = true;
                }else {
                    handleKbState();
                }
            }else if (state == 1) {
                    // PIN
                    pinState = true;
                    buttonX.setVisibility(View.VISIBLE);
                    numpadTextView.setText("_ _ _ _");
            }else{
                buttonX.setVisibility(View.INVISIBLE);
            }
        }catch(Exception e){}
    }

    /**
     * The null checks allow this to be called before onCreateView without effect.
     */
    public void resetKeyboardState() {
        if (keyboardTableLayout != null && keyboardTextView != null && numpadTextView != null) {
            keyboardTableLayout.setVisibility(View.VISIBLE);
            keyboardTextView.setVisibility(View.GONE);
            numpadTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has no null checks, so the views from initInterface must already exist.
     */
    public void handleKbState(){
        // Switch from the numpad to the text input
        keyboardTableLayout.setVisibility(View.GONE);
        keyboardTextView.setVisibility(View.VISIBLE);
        numpadTextView.setVisibility(View.GONE);

        keyboardTextView.requestFocus();
        showKeyboard();
    }

    public void showKeyboard(){
        if(isKybrd==false){
            // The request runs 100 ms later and is dropped if the fragment is no longer attached
            // by then.
            keyboardTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    InputMethodManager kybd;
                    kybd = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    // SHOW_FORCED with toggleSoftInputFromWindow shows the keyboard for the text
                    // view's window even when it was not opened by the user.
                    kybd.toggleSoftInputFromWindow(keyboardTextView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
            }, 100);

            // Shift keyboard state
            shiftKeyboardState();
        }
    }

    /**
     * Flips isKybrd; showKeyboard calls it only when the flag was false, so there it always
     * becomes true.
     */
    public void shiftKeyboardState(){
        if(isKybrd){
            isKybrd = false;
        }else{
            isKybrd = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Each digit button sends its key code first and then updates the local display.
        switch (v.getId()) {
            case R.id.button1:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_ONE);
                changeChannelText(1);
                break;
            case R.id.button2:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_TWO);
                changeChannelText(2);
                break;
            case R.id.button3:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_THREE);
                changeChannelText(3);
                break;
            case R.id.button4:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_FOUR);
                changeChannelText(4);
                break;
            case R.id.button5:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_FIVE);
                changeChannelText(5);
                break;
            case R.id.button6:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_SIX);
                changeChannelText(6);
                break;
            case R.id.button7:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_SEVEN);
                changeChannelText(7);
                break;
            case R.id.button8:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_EIGHT);
                changeChannelText(8);
                break;
            case R.id.button9:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_NINE);
                changeChannelText(9);
                break;
            case R.id.button0:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_ZERO);
                changeChannelText(0);
                break;
            // Sends KEYCODE_LEFT and removes the last PIN digit, so "12" becomes "1" and the mask
            // shows "* _ _ _". On an empty pinValue, substring(0, -1) throws and the catch leaves
            // it empty.
            case R.id.buttonX:
                Shared.remoteRequests().SendKey(Constants.KEYCODE_LEFT);
                try{
                    pinValue = pinValue.substring(0, pinValue.length()-1);
                }catch (Exception e){
                    pinValue = "";
                }
                setPinText();
                break;

            default:
                break;
        }
    }

    /**
     * Enlarges and recolours the label while held and restores it on release; returning false lets
     * the click listener still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The cast holds because setListeners registers this touch listener only on the digit
        // Buttons.
        Button b = (Button) v;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDown = System.currentTimeMillis();
            b.setTextSize(TypedValue.COMPLEX_UNIT_PX, Shared.context().getResources().getDimension(R.dimen.remote_keyboard_table_layout_buttons_pressed_size));
            b.setTextColor(Color.parseColor("#DEF0FF"));

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            lastDuration = System.currentTimeMillis() - lastDown;

            b.setTextSize(TypedValue.COMPLEX_UNIT_PX, Shared.context().getResources().getDimension(R.dimen.remote_keyboard_table_layout_buttons_size));
            b.setTextColor(Color.parseColor("#AFBCC7"));
        }

        return false;
    }

    /**
     * A deletion in the text view is sent as KEYCODE_LEFT, the same code the Del key listener
     * sends.
     */
    @Override
    public void KeyboardDeleteCharacter() {
        Shared.remoteRequests().SendKey(Constants.KEYCODE_LEFT);
    }

    @Override
    public void KeyboardSendCharacter(int character) {
        // The character arrives as an int and is passed on unchanged through SendCharacter.
        Shared.remoteRequests().SendCharacter(character);
    }
}

/*
 * Runs the main remote-control screen for one selected set-top box. A row of tab buttons switches
 * between child panels for volume, trackpad, keyboard and fast zapping, and holding the power
 * button shows a power panel with a countdown. onCreateView finds the buttons. onActivityCreated
 * then reads the box from the arguments, builds a RemoteRequests client whose replies come back
 * through the callback methods at the end, adds every child panel hidden, and opens the trackpad
 * tab. currentFragment records the selected tab so the power panel can hand the screen back to it
 * when released.
 */
package pt.nos.flic.views.remote.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.remote.RemoteChannel;
import pt.nos.flic.domain.remote.RemoteStb;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.requests.remote.RemoteRequests;
import pt.nos.flic.requests.remote.interfaces.RemoteRequestsControlInterface;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.remote.main.fastzapping.RemoteFastzappingFragment;
import pt.nos.flic.views.remote.main.keyboard.RemoteKeyboardFragment;
import pt.nos.flic.views.remote.main.power.RemotePowerFragment;
import pt.nos.flic.views.remote.main.trackpad.RemoteTrackpadFragment;
import pt.nos.flic.views.remote.main.volume.RemoteVolumeFragment;

public class RemoteMainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, RemoteRequestsControlInterface {

	/**
	 * Found by initInterface in onCreateView; the power button gets a touch listener and the
	 * others click listeners in setListeners.
	 */
	public ImageButton powerButton;
	public ImageButton volumeButton;
	public ImageButton trackpadButton;
	public ImageButton keyboardButton;
	public ImageButton fastzappingButton;

	/**
	 * Child panels created in onActivityCreated; each stays attached and is only shown or hidden
	 * afterwards.
	 */
	public RemotePowerFragment powerFragment;
		
	public RemoteVolumeFragment volumeFragment;
	public RemoteTrackpadFragment trackpadFragment;
	public RemoteKeyboardFragment keyboardFragment;
	/**
	 * Stays null when the "rec" setting is "false", so code reading it outside the fast zapping
	 * path has to allow for that.
	 */
	public RemoteFastzappingFragment fastzappingFragment;
	/**
	 * Selected tab panel, null only until the first tab method runs; the power panel is never
	 * stored here, so releasing power can return to the tab.
	 */
	public Fragment currentFragment;
		
	public RemoteRequests remoteRequests;
	public RemoteStb selectedStb;
	/**
	 * Collects each HttpRequester returned by the RemoteRequests calls made here.
	 */
	public List<HttpRequester> remoteTasks; 
		
	public Handler powerHandler;
	public Runnable powerRunnable;
	/**
	 * Seconds left before standby, shown on the power panel; reset to 3 on every press and
	 * release.
	 */
	public int powerCountdown;
		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View remoteMainView = inflater.inflate(R.layout.remote_main_fragment, container, false);
		initInterface(remoteMainView);
		return remoteMainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListeners();
		
		// The caller must put a RemoteStb in the arguments under "selectedStb", and its StbUrl
		// becomes the target of every request.
		this.selectedStb = (RemoteStb) this.getArguments().get("selectedStb");
		
		this.remoteTasks = new ArrayList<HttpRequester>();
		this.remoteRequests = new RemoteRequests(this.getActivity().getApplicationContext());
		// Set before any request is issued so that every reply reaches the callbacks in this
		// class.
		this.remoteRequests.controlInterface = this;
		this.remoteRequests.setSelectedStbUrl(this.selectedStb.StbUrl);
        Shared.setRemoteRequests(this.remoteRequests);
		
		// Each panel is added and then hidden in its own transaction, so all start invisible and
		// the tab methods only toggle visibility.
		this.powerFragment = new RemotePowerFragment();
		this.addChildFragment(this.powerFragment, "remotePower");
		this.getChildFragmentManager().beginTransaction().hide(this.powerFragment).commit();
		
		this.volumeFragment = new RemoteVolumeFragment();
		this.addChildFragment(this.volumeFragment, "remoteVolume");
		this.getChildFragmentManager().beginTransaction().hide(this.volumeFragment).commit();
		
		this.trackpadFragment = new RemoteTrackpadFragment();
		this.addChildFragment(this.trackpadFragment, "remoteTrackpad");
		this.getChildFragmentManager().beginTransaction().hide(this.trackpadFragment).commit();

		this.keyboardFragment = new RemoteKeyboardFragment();
		this.addChildFragment(this.keyboardFragment, "remoteKeyboard");
		this.getChildFragmentManager().beginTransaction().hide(this.keyboardFragment).commit();
		
		// Fast zapping is only available unless the "rec" setting is explicitly disabled
        if ( Shared.bootstrap().getCustomSettingValue("rec") != null
                && Shared.bootstrap().getCustomSettingValue("rec").equals("false") ) {
			this.fastzappingButton.setEnabled(false);
            this.fastzappingButton.setAlpha((float) 0.2);
        } else {
            this.fastzappingFragment = new RemoteFastzappingFragment();
            this.addChildFragment(this.fastzappingFragment, "remoteFastzapping");
            this.getChildFragmentManager().beginTransaction().hide(this.fastzappingFragment).commit();

            this.fastzappingButton.setEnabled(true);
            this.fastzappingButton.setAlpha((float) 1);

            // Channel list is fetched once per creation; the reply arrives in
            // GetChannelsDetailsCallback.
            this.remoteTasks.add(this.remoteRequests.GetChannelListDetail());

        }

		// currentFragment is still null here, so the guard in trackpadPressed passes and the
		// trackpad becomes the opening tab.
		this.trackpadPressed(this.trackpadButton);
		
		// Must run before any power press, since startPowerCountdown and stopPowerCountdown use
		// powerHandler and powerRunnable.
		this.setPowerCountdown();
	}
	
	/**
	 * Initializes all the interface components. Must be called before calling setListeners().
	 * @param remoteMainView - The view object where to find the interface components.
	 */
	public void initInterface(View remoteMainView) {
		this.powerButton = (ImageButton) remoteMainView.findViewById(R.id.remoteMainPowerButton);
		this.volumeButton = (ImageButton) remoteMainView.findViewById(R.id.remoteMainVolumeButton);
		this.trackpadButton = (ImageButton) remoteMainView.findViewById(R.id.remoteMainTrackpadButton);
		this.keyboardButton = (ImageButton) remoteMainView.findViewById(R.id.remoteMainKeyboardButton);
		this.fastzappingButton = (ImageButton) remoteMainView.findViewById(R.id.remoteMainFastzappingButton);
	}
	
	/**
	 * Sets all the listeners to the interface components.
	 */
	public void setListeners() {
		this.powerButton.setOnTouchListener(this);
		this.volumeButton.setOnClickListener(this);
		this.trackpadButton.setOnClickListener(this);
		this.keyboardButton.setOnClickListener(this);
		this.fastzappingButton.setOnClickListener(this); 
	}

	/**
	 * Removes any child with the same tag that the manager restored from saved state, then adds
	 * the new one in the same transaction, so the container never holds two panels under one tag.
	 */
	private void addChildFragment(Fragment fragment, String tag) {
		Fragment restored = this.getChildFragmentManager().findFragmentByTag(tag);
		FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
		if (restored != null)
			transaction.remove(restored);
		transaction.add(R.id.remoteMainBaseFragment, fragment, tag).commit();
	}

	/**
	 * Builds the handler on the calling thread and a runnable that ticks once per second; posting
	 * is left to startPowerCountdown.
	 */
	public void setPowerCountdown() {
		this.powerHandler = new Handler();
		this.powerRunnable = new Runnable() {
			@Override
			public void run() {
				// Trace from 3: after 1 s it shows 2, after 2 s it shows 1, and on the third tick
				// the count is 1, so standby is sent and the power panel closes, about three
				// seconds after the press.
				if (powerCountdown == 1) {
					powerHandler.removeCallbacks(this);
					remoteTasks.add(remoteRequests.SendKey(Constants.KEYCODE_STANDBY));
					powerPressedUp(powerButton);
				} else {
					powerCountdown--;
					powerFragment.countdownTextView.setText(Integer.toString(powerCountdown));
					powerHandler.postDelayed(this, 1000);
				}
			}
		};
	}
	
	/**
	 * Removing pending callbacks before posting keeps a repeated press from running two countdown
	 * chains at once.
	 */
	public void startPowerCountdown() {
		this.powerCountdown = 3;
		this.powerFragment.countdownTextView.setText(Integer.toString(this.powerCountdown));
		this.powerHandler.removeCallbacks(this.powerRunnable);
		this.powerHandler.postDelayed(this.powerRunnable, 1000);
	}
	
	/**
	 * Releasing early cancels the pending tick, so no standby key is sent, and resets the shown
	 * count to 3.
	 */
	public void stopPowerCountdown() {
		this.powerCountdown = 3;
		this.powerFragment.countdownTextView.setText(Integer.toString(this.powerCountdown));
		this.powerHandler.removeCallbacks(this.powerRunnable);
	}

	@Override
	public void onClick(View view) {
		// Power is absent here because it is driven by onTouch, which needs separate down and up
		// events.
		switch (view.getId()) {
			case R.id.remoteMainVolumeButton:
				this.volumePressed(view);
				break;
			case R.id.remoteMainTrackpadButton:
				this.trackpadPressed(view);
				break;
			case R.id.remoteMainKeyboardButton:
				this.keyboardPressed(view);
				break;
			case R.id.remoteMainFastzappingButton: {
                this.fastzappingPressed(view);
				break;
            }
			default:
				break;
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning true consumes the gesture so the later UP or CANCEL events reach this
		// listener; CANCEL also stops the countdown when the touch is taken away.
		switch (motionEvent.getAction()) {
			case android.view.MotionEvent.ACTION_DOWN:
				this.powerPressedDown(view);
				break;
			case android.view.MotionEvent.ACTION_UP:
			case android.view.MotionEvent.ACTION_CANCEL:
				this.powerPressedUp(view);
				break;
		}
		return true;
	}
	
	/**
	 * Hides the selected tab, shows the power panel and starts the countdown; currentFragment
	 * itself is left unchanged.
	 */
	public void powerPressedDown(View view) {
		this.powerButton.setImageResource(R.drawable.remote_powerbtn_active);
		if (this.currentFragment != null) 
			this.getChildFragmentManager().beginTransaction().hide(this.currentFragment).commit();
		this.getChildFragmentManager().beginTransaction().show(this.powerFragment).commit();
		this.startPowerCountdown();

		NosAnalytics.createEvent(
				IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE,
				IFGAEvent.IFGAActionType.IFGA_ACTION_POWER,
				IFGAEvent.IFGA_LABEL_POWER_ACTION_SENT
		);
	}
	
	/**
	 * Also called by the countdown runnable after standby is sent, so a release after that just
	 * hides an already hidden panel and resets the count again.
	 */
	public void powerPressedUp(View view) {
		this.powerButton.setImageResource(R.drawable.remote_powerbtn);
		this.getChildFragmentManager().beginTransaction().hide(this.powerFragment).commit();
		this.getChildFragmentManager().beginTransaction().show(this.currentFragment).commit();
		this.stopPowerCountdown();
	}
	
	public void volumePressed(View view) {
		// Runs only when volume is not already selected, so pressing the active tab sends no
		// request and logs no event; the other three tab methods use the same guard.
		if ((this.currentFragment == null) || !this.currentFragment.getClass().equals(RemoteVolumeFragment.class)) {
			this.volumeButton.setImageResource(R.drawable.remote_soundbtn_active);
			this.trackpadButton.setImageResource(R.drawable.remote_trackpadbtn);
			this.keyboardButton.setImageResource(R.drawable.remote_numericpadbtn);
			this.fastzappingButton.setImageResource(R.drawable.remote_fastzapbtn);
			
			if (this.currentFragment != null) 
				this.getChildFragmentManager().beginTransaction().hide(this.currentFragment).commit();
			this.currentFragment = this.volumeFragment;
			this.getChildFragmentManager().beginTransaction().show(this.volumeFragment).commit();

			// The reply arrives in GetVolumeStateCallback, which passes the level to the volume
			// panel.
			this.remoteTasks.add(this.remoteRequests.GetVolumeState());

			NosAnalytics.createEvent(
					IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE,
					IFGAEvent.IFGAActionType.IFGA_ACTION_MAIN,
					IFGAEvent.IFGA_LABEL_VOLUME_TAB_PRESSED
			);
		}
	}
	
	public void trackpadPressed(View view) {
		if ((this.currentFragment == null) || !this.currentFragment.getClass().equals(RemoteTrackpadFragment.class)) {
			this.volumeButton.setImageResource(R.drawable.remote_soundbtn);
			this.trackpadButton.setImageResource(R.drawable.remote_trackpadbtn_active);
			this.keyboardButton.setImageResource(R.drawable.remote_numericpadbtn);
			this.fastzappingButton.setImageResource(R.drawable.remote_fastzapbtn);
			
			if (this.currentFragment != null) 
				this.getChildFragmentManager().beginTransaction().hide(this.currentFragment).commit();
			this.currentFragment = this.trackpadFragment;
			this.getChildFragmentManager().beginTransaction().show(this.trackpadFragment).commit();
			
			NosAnalytics.createEvent(
					IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE,
					IFGAEvent.IFGAActionType.IFGA_ACTION_MAIN,
					IFGAEvent.IFGA_LABEL_TRACKPAD_TAB_PRESSED
			);
		}
	}
	
	public void keyboardPressed(View view) {
		if ((this.currentFragment == null) || !this.currentFragment.getClass().equals(RemoteKeyboardFragment.class)) {
			this.volumeButton.setImageResource(R.drawable.remote_soundbtn);
			this.trackpadButton.setImageResource(R.drawable.remote_trackpadbtn);
			this.keyboardButton.setImageResource(R.drawable.remote_numericpadbtn_active);
			this.fastzappingButton.setImageResource(R.drawable.remote_fastzapbtn);
			
			if (this.currentFragment != null) 
				this.getChildFragmentManager().beginTransaction().hide(this.currentFragment).commit();
			this.currentFragment = this.keyboardFragment;
			this.getChildFragmentManager().beginTransaction().show(this.keyboardFragment).commit();
			// Keyboard state is reset before GetStbState is requested, and the reply is applied
			// through GetStbStateCallback.
			this.keyboardFragment.resetKeyboardState();

			this.remoteTasks.add(this.remoteRequests.GetStbState());
			
			NosAnalytics.createEvent(
					IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE,
					IFGAEvent.IFGAActionType.IFGA_ACTION_MAIN,
					IFGAEvent.IFGA_LABEL_KEYBOARD_TAB_PRESSED
			);
		}
	}
	
	public void fastzappingPressed(View view) {
		if ((this.currentFragment == null) || !this.currentFragment.getClass().equals(RemoteFastzappingFragment.class)) {
			this.volumeButton.setImageResource(R.drawable.remote_soundbtn);
			this.trackpadButton.setImageResource(R.drawable.remote_trackpadbtn);
			this.keyboardButton.setImageResource(R.drawable.remote_numericpadbtn);
			this.fastzappingButton.setImageResource(R.drawable.remote_fastzapbtn_active);
			
			if (this.currentFragment != null) 
				this.getChildFragmentManager().beginTransaction().hide(this.currentFragment).commit();
			this.currentFragment = this.fastzappingFragment;
			this.getChildFragmentManager().beginTransaction().show(this.fastzappingFragment).commit();
			
			// The current channel locator comes back through GetSelectedChannelCallback into the
			// fast zapping panel.
			this.remoteTasks.add(this.remoteRequests.GetSelectedChannel());
			
			NosAnalytics.createEvent(
					IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE,
					IFGAEvent.IFGAActionType.IFGA_ACTION_MAIN,
					IFGAEvent.IFGA_LABEL_FAST_ZAPPING_TAB_PRESSED
			);
		}
	}

	/**
	 * Returns the analytics screen name of the first visible panel, checked in this order, or an
	 * empty string when none is visible; fast zapping is null-checked because it may never be
	 * created.
	 */
	public String getVisibleFragment() {
		String r = "";

		if (this.trackpadFragment.isVisible())
			r = IFGAScreen.IFGA_REMOTE_TRACKPAD;
		else if (this.fastzappingFragment != null && this.fastzappingFragment.isVisible())
			r = IFGAScreen.IFGA_REMOTE_FAST_ZAPPING;
		else if (this.keyboardFragment.isVisible())
			r = IFGAScreen.IFGA_REMOTE_KEYBOARD;
		else if (this.powerFragment.isVisible())
			r = IFGAScreen.IFGA_REMOTE_POWER;
		else if (this.volumeFragment.isVisible())
			r = IFGAScreen.IFGA_REMOTE_VOLUME;

		return r;
	}

	/**
	 * Reply handlers called by RemoteRequests through controlInterface; each forwards the result
	 * to the matching child panel.
	 */
	@Override
	public void GetStbStateCallback(int stbState) {
		this.keyboardFragment.updateStbState(stbState);
	}
	
	@Override
	public void GetVolumeStateCallback(int level) {
		this.volumeFragment.updateVolume(level, false);
	}
	
	@Override
	public void GetSelectedChannelCallback(String locator) {
		this.fastzappingFragment.updateSelectedChannel(locator);
	}
	
	@Override
	public void GetChannelsDetailsCallback(List<RemoteChannel> channelsRemote) {
		this.fastzappingFragment.updateChannels(channelsRemote);
	}

}

/*
 * Turns touches on a remote-control trackpad screen into key codes sent through
 * Shared.remoteRequests(), and lights the trackpad's circle and arrow images as feedback.
 * onCreateView inflates the layout and binds every view, then onActivityCreated wires click
 * listeners and a GestureDetector, so the views must exist before listeners are set. Button clicks
 * map to fixed key codes, a single tap sends OK, and a fling is classified by direction and by
 * distance into a short or long animation. All animations share one handler, one runnable and the
 * iteration counter, so starting one cancels the previous one, and a nonzero iteration marks an
 * animation in progress. Every key sent is paired with an analytics event.
 */
package pt.nos.flic.views.remote.main.trackpad;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;

public class RemoteTrackpadFragment extends Fragment implements
View.OnClickListener, GestureDetector.OnGestureListener {

	/**
	 * Used as the delay in milliseconds between steps of the long animations. Ten lit steps 10 ms
	 * apart put the final reset about 100 ms after the start.
	 */
	private static final int LONG_SWIPE_VELOCITY = 10;
	/**
	 * Used as the delay in milliseconds between steps of the short animations. Six lit steps 20 ms
	 * apart put the reset about 120 ms after the start.
	 */
	private static final int SHORT_SWIPE_VELOCITY = 20;
	/**
	 * Time in milliseconds the center circle stays lit after a tap before hideAll clears it.
	 */
	private static final int CENTER_TAP_VELOCITY = 200;

	/**
	 * View references filled by initInterface. They stay null until onCreateView has run, and
	 * setListeners, hideAll and every animation read them.
	 */
	public Button backButton;
	public ImageButton recordButton;
	public ImageButton favouriteButton;
	public Button menuButton;
	public TableLayout trackpadTable;
	public ImageView upArrow;
	public ImageView rightArrow;
	public ImageView downArrow;
	public ImageView leftArrow;
	/**
	 * Four circles per direction. Short animations light 4 down to 1 after the center and before
	 * the arrow. Long animations first run 1 to 4 on the opposite side, so the light crosses the
	 * whole line.
	 */
	public ImageView circleUp1;
	public ImageView circleUp2;
	public ImageView circleUp3;
	public ImageView circleUp4;
	public ImageView circleRight1;
	public ImageView circleRight2;
	public ImageView circleRight3;
	public ImageView circleRight4;
	public ImageView circleDown1;
	public ImageView circleDown2;
	public ImageView circleDown3;
	public ImageView circleDown4;
	public ImageView circleLeft1;
	public ImageView circleLeft2;
	public ImageView circleLeft3;
	public ImageView circleLeft4;
	public ImageView circleCenter;

	/**
	 * Shared animation state. handler posts task, and iteration is the step task runs next. Each
	 * perform method replaces both and sets iteration to 0, and the task sets it back to 0 when it
	 * finishes. iteration is therefore 0 only when idle or just before a newly posted first step
	 * runs, which onFling relies on.
	 */
	public Handler handler;
	public Runnable task;
	public int iteration;

	/**
	 * Created in setListeners with this fragment as its listener, and fed every touch that reaches
	 * the root view.
	 */
	public GestureDetector gestureDetector;

	/**
	 * Minimum travel in pixels along one axis for a fling to count as a swipe in that direction.
	 */
	private static final int SWIPE_MIN_DISTANCE = 60;
	/**
	 * Minimum fling speed along the same axis, in the pixels per second that GestureDetector
	 * reports.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	// Swipes longer than half the trackpad width play the long animation
	private int SWIPE_HALF_DISTANCE;

	/**
	 * Root of the inflated layout. setListeners attaches the touch listener that drives the
	 * gesture detector to it.
	 */
	public RelativeLayout remoteTrackpadView;

	/**
	 * Captured at the end of initInterface. The animations, showAll and hideAll fetch drawables
	 * from it, so it must be set before any of them run.
	 */
	public Resources res;

	/**
	 * Inflates without attaching to the container and binds all view fields at once, so they are
	 * ready before onActivityCreated calls setListeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		remoteTrackpadView = (RelativeLayout) inflater.inflate(R.layout.remote_trackpad_fragment, container, false);

		initInterface(remoteTrackpadView);

		return remoteTrackpadView;
	}

	/**
	 * Listeners are attached here, after onCreateView, because setListeners needs the bound view
	 * fields and getActivity() for the GestureDetector.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setListeners();
	}

	/**
	 * Called only when show/hide toggles the fragment's hidden state. A screen view is logged each
	 * time it becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			NosAnalytics.createScreenView(IFGAScreen.IFGA_REMOTE_TRACKPAD);
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Binds every view field, gives the two text buttons the bold web font, and registers a layout
	 * listener that keeps SWIPE_HALF_DISTANCE current.
	 */
	public void initInterface (View remoteTrackpadView) {
		backButton = (Button) remoteTrackpadView.findViewById(R.id.remoteTrackpadBackButton);
		backButton.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));

		recordButton = (ImageButton) remoteTrackpadView.findViewById(R.id.remoteTrackpadRecordButton);

		favouriteButton = (ImageButton) remoteTrackpadView.findViewById(R.id.remoteTrackpadFavouriteButton);

		menuButton = (Button) remoteTrackpadView.findViewById(R.id.remoteTrackpadMenuButton);
		menuButton.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));

		trackpadTable = (TableLayout) remoteTrackpadView.findViewById(R.id.remoteTrackpadLayout);

		upArrow = (ImageView) remoteTrackpadView.findViewById(R.id.upArrow);
		rightArrow = (ImageView) remoteTrackpadView.findViewById(R.id.rightArrow);
		downArrow = (ImageView) remoteTrackpadView.findViewById(R.id.downArrow);
		leftArrow = (ImageView) remoteTrackpadView.findViewById(R.id.leftArrow);

		circleUp1 = (ImageView) remoteTrackpadView.findViewById(R.id.circleUp1);
		circleUp2 = (ImageView) remoteTrackpadView.findViewById(R.id.circleUp2);
		circleUp3 = (ImageView) remoteTrackpadView.findViewById(R.id.circleUp3);
		circleUp4 = (ImageView) remoteTrackpadView.findViewById(R.id.circleUp4);
		circleRight1 = (ImageView) remoteTrackpadView.findViewById(R.id.circleRight1);
		circleRight2 = (ImageView) remoteTrackpadView.findViewById(R.id.circleRight2);
		circleRight3 = (ImageView) remoteTrackpadView.findViewById(R.id.circleRight3);
		circleRight4 = (ImageView) remoteTrackpadView.findViewById(R.id.circleRight4);
		circleDown1 = (ImageView) remoteTrackpadView.findViewById(R.id.circleDown1);
		circleDown2 = (ImageView) remoteTrackpadView.findViewById(R.id.circleDown2);
		circleDown3 = (ImageView) remoteTrackpadView.findViewById(R.id.circleDown3);
		circleDown4 = (ImageView) remoteTrackpadView.findViewById(R.id.circleDown4);
		circleLeft1 = (ImageView) remoteTrackpadView.findViewById(R.id.circleLeft1);
		circleLeft2 = (ImageView) remoteTrackpadView.findViewById(R.id.circleLeft2);
		circleLeft3 = (ImageView) remoteTrackpadView.findViewById(R.id.circleLeft3);
		circleLeft4 = (ImageView) remoteTrackpadView.findViewById(R.id.circleLeft4);
		circleCenter = (ImageView) remoteTrackpadView.findViewById(R.id.circleCenter);

		// Its width and height are recomputed on each layout pass: the root's size, minus the top
		// button row's height for the height.
		final RelativeLayout.LayoutParams trackpadParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		final RelativeLayout placeHolder = (RelativeLayout)remoteTrackpadView.findViewById(R.id.remoteTrackpadRoot);
		final TableRow buttonRow = (TableRow)remoteTrackpadView.findViewById(R.id.remoteTrackpadTopButtonsRow);
		// The listener is never removed, so it runs after every layout pass and follows width
		// changes. Before the first pass SWIPE_HALF_DISTANCE is 0, so any fling past the 60 px
		// minimum then plays the long animation.
		ViewTreeObserver vto = placeHolder.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Example: a 720 px wide root gives 360, so a 400 px fling plays the long
				// animation and a 200 px fling plays the short one.
				SWIPE_HALF_DISTANCE = placeHolder.getWidth() / 2;
				trackpadParams.width = placeHolder.getWidth();
				trackpadParams.height = placeHolder.getHeight() - buttonRow.getHeight();
			}
		});

		// Read last, after the views are bound. Any animation or hideAll call made before this
		// point would find res null.
		res = getResources();
	}

	/**
	 * The four buttons and four arrow images all share onClick, which dispatches by view id.
	 */
	public void setListeners () {
		backButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		favouriteButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		upArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		downArrow.setOnClickListener(this);
		leftArrow.setOnClickListener(this);

		// Built with the activity as context, so this needs the fragment to be attached, which
		// holds by onActivityCreated.
		gestureDetector = new GestureDetector(getActivity(), this);

		remoteTrackpadView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Passing the detector's result back matters. Because onDown returns true,
				// ACTION_DOWN is claimed and the rest of the gesture reaches the detector, which
				// then reports taps and flings.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Lights the center, then up circles 4 to 1, then the up arrow, one step every 20 ms, and then
	 * clears everything. Lit images build up, since nothing is turned off before the final step.
	 */
	public void performShortUpAnimation () {
		// Cancels the pending step on the old handler before replacing it. Otherwise the old
		// runnable would keep advancing the shared iteration alongside the new one.
		if(handler != null) {
			handler.removeCallbacks(task);
		}

		handler = new Handler();

		task = new Runnable () {
			public void run() {
				// Each run performs the step named by iteration, advances it and reschedules
				// itself. Steps 0 to 5 light images, and step 6 falls to default.
				switch (iteration) {
				case 0:
					circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 1:
					circleUp4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 2:
					circleUp3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 3:
					circleUp2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 4:
					circleUp1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 5:
					upArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowup_active));
					iteration++;
					break;
				default:
					// Reached on the seventh run. It clears all images and returns iteration to 0
					// without rescheduling, which lets onFling start the next animation.
					handler.removeCallbacks(task);
					hideAll();
					iteration=0;
					return;
				}

				// Only cases 0 to 5 reach this line. The default case returns before it, which
				// ends the chain.
				handler.postDelayed(this, SHORT_SWIPE_VELOCITY);
			}
		};
		// Reset here because a previous animation may have been cut off midway with iteration
		// nonzero, and the new runnable must start from its first step.
		iteration=0;

		handler.removeCallbacks(task);
		// A delay of 0 still queues the first step on the looper of the calling thread, so it runs
		// after this call and the current touch callback return.
		handler.postDelayed(task, 0);
	}

	/**
	 * Sweeps the whole vertical line: down circles 1 to 4, the center, up circles 4 to 1, then the
	 * up arrow. That is ten steps 10 ms apart, and the eleventh run clears everything.
	 */
	public void performLongUpAnimation () {
		if(handler != null) {
			handler.removeCallbacks(task);
		}

		handler = new Handler();

		task = new Runnable () {
			public void run() {
				switch (iteration) {
				case 0:
					circleDown1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 1:
					circleDown2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 2:
					circleDown3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 3:
					circleDown4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 4:
					circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 5:
					circleUp4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 6:
					circleUp3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 7:
					circleUp2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 8:
					circleUp1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 9:
					upArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowup_active));
					iteration++;
					break;
				default:
					// Reached on the eleventh run, with iteration 10, and resets the shared state
					// the same way as the short animations.
					handler.removeCallbacks(task);
					hideAll();
					iteration=0;
					return;
				}

				handler.postDelayed(this, LONG_SWIPE_VELOCITY);
			}
		};
		iteration=0;

		handler.removeCallbacks(task);
		handler.postDelayed(task, 0);
	}

	/**
	 * Mirror of the short up animation along the right-hand circles, ending on the right arrow.
	 * Six steps run at 20 ms.
	 */
	public void performShortRightAnimation () {
		if(handler != null) {
			handler.removeCallbacks(task);
		}

		handler = new Handler();

		task = new Runnable () {
			public void run() {
				switch (iteration) {
				case 0:
					circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 1:
					circleRight4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 2:
					circleRight3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 3:
					circleRight2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 4:
					circleRight1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 5:
					rightArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowright_active));
					iteration++;
					break;
				default:
					handler.removeCallbacks(task);
					hideAll();
					iteration=0;
					return;
				}

				handler.postDelayed(this, SHORT_SWIPE_VELOCITY);
			}
		};
		iteration=0;

		handler.removeCallbacks(task);
		handler.postDelayed(task, 0);
	}

	/**
	 * Starts from the far left circles, passes the center, and ends on the right arrow. Ten steps
	 * run at 10 ms, the same timing as the other long animations.
	 */
	public void performLongRightAnimation () {
		if(handler != null) {
			handler.removeCallbacks(task);
		}

		handler = new Handler();

		task = new Runnable () {
			public void run() {
				switch (iteration) {
				case 0:
					circleLeft1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 1:
					circleLeft2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 2:
					circleLeft3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 3:
					circleLeft4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 4:
					circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 5:
					circleRight4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 6:
					circleRight3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 7:
					circleRight2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 8:
					circleRight1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 9:
					rightArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowright_active));
					iteration++;
					break;
				default:
					handler.removeCallbacks(task);
					hideAll();
					iteration=0;
					return;
				}

				handler.postDelayed(this, LONG_SWIPE_VELOCITY);
			}
		};
		iteration=0;

		handler.removeCallbacks(task);
		handler.postDelayed(task, 0);
	}

	/**
	 * Mirror of the short right animation toward the left circles and left arrow.
	 */
	public void performShortLeftAnimation () {
		if(handler != null) {
			handler.removeCallbacks(task);
		}

		handler = new Handler();

		task = new Runnable () {
			public void run() {
				switch (iteration) {
				case 0:
					circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 1:
					circleLeft4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 2:
					circleLeft3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 3:
					circleLeft2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 4:
					circleLeft1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 5:
					leftArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowleft_active));
					iteration++;
					break;
				default:
					handler.removeCallbacks(task);
					hideAll();
					iteration=0;
					return;
				}

				handler.postDelayed(this, SHORT_SWIPE_VELOCITY);
			}
		};
		iteration=0;

		handler.removeCallbacks(task);
		handler.postDelayed(task, 0);
	}

	/**
	 * Crosses from the right circles through the center to the left arrow, the reverse order of
	 * the long right animation.
	 */
	public void performLongLeftAnimation () {
		if(handler != null) {
			handler.removeCallbacks(task);
		}

		handler = new Handler();

		task = new Runnable () {
			public void run() {
				switch (iteration) {
				case 0:
					circleRight1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 1:
					circleRight2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 2:
					circleRight3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 3:
					circleRight4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 4:
					circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 5:
					circleLeft4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 6:
					circleLeft3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 7:
					circleLeft2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 8:
					circleLeft1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 9:
					leftArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowleft_active));
					iteration++;
					break;
				default:
					handler.removeCallbacks(task);
					hideAll();
					iteration=0;
					return;
				}

				handler.postDelayed(this, LONG_SWIPE_VELOCITY);
			}
		};
		iteration=0;

		handler.removeCallbacks(task);
		handler.postDelayed(task, 0);
	}

	/**
	 * Lights the center, then down circles 4 to 1, then the down arrow, at the short 20 ms step.
	 */
	public void performShortDownAnimation () {
		if(handler != null) {
			handler.removeCallbacks(task);
		}

		handler = new Handler();

		task = new Runnable () {
			public void run() {
				switch (iteration) {
				case 0:
					circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 1:
					circleDown4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 2:
					circleDown3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 3:
					circleDown2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 4:
					circleDown1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 5:
					downArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowdown_active));
					iteration++;
					break;
				default:
					handler.removeCallbacks(task);
					hideAll();
					iteration=0;
					return;
				}

				handler.postDelayed(this, SHORT_SWIPE_VELOCITY);
			}
		};
		iteration=0;

		handler.removeCallbacks(task);
		handler.postDelayed(task, 0);
	}

	/**
	 * Crosses from the up circles through the center to the down arrow, the reverse order of the
	 * long up animation.
	 */
	public void performLongDownAnimation () {
		if(handler != null) {
			handler.removeCallbacks(task);
		}

		handler = new Handler();

		task = new Runnable () {
			public void run() {
				switch (iteration) {
				case 0:
					circleUp1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 1:
					circleUp2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 2:
					circleUp3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 3:
					circleUp4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 4:
					circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 5:
					circleDown4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 6:
					circleDown3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 7:
					circleDown2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 8:
					circleDown1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					break;
				case 9:
					downArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowdown_active));
					iteration++;
					break;
				default:
					handler.removeCallbacks(task);
					hideAll();
					iteration=0;
					return;
				}

				handler.postDelayed(this, LONG_SWIPE_VELOCITY);
			}
		};
		iteration=0;

		handler.removeCallbacks(task);
		handler.postDelayed(task, 0);
	}

	/**
	 * Has only one visible step. The center lights, then the runnable reschedules itself once with
	 * a 200 ms delay, and the second run falls to default and clears everything.
	 */
	public void performCenterAnimation () {
		if(handler != null) {
			handler.removeCallbacks(task);
		}

		handler = new Handler();

		task = new Runnable () {
			public void run() {
				switch (iteration) {
				case 0:
					circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
					iteration++;
					// The repost sits inside case 0 because only that case continues. The default
					// case returns, so there is no shared postDelayed after the switch.
					handler.postDelayed(this, CENTER_TAP_VELOCITY);
					break;
				default:
					handler.removeCallbacks(task);
					hideAll();
					iteration=0;
					return;
				}

			}
		};
		iteration=0;

		handler.removeCallbacks(task);
		handler.postDelayed(task, 0);
	}

	/**
	 * Sets the active drawable on all seventeen circles and four arrows at once, the opposite of
	 * hideAll.
	 */
	public void showAll() {
		circleUp1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleUp2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleUp3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleUp4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleRight1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleRight2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleRight3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleRight4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleDown1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleDown2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleDown3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleDown4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleLeft1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleLeft2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleLeft3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleLeft4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle_active));
		upArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowup_active));
		rightArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowright_active));
		downArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowdown_active));
		leftArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowleft_active));
	}

	/**
	 * Restores the inactive drawable on all seventeen circles and four arrows. Every animation's
	 * final step calls it, so a finished animation always leaves the trackpad fully unlit.
	 */
	public void hideAll() {
		circleUp1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleUp2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleUp3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleUp4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleRight1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleRight2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleRight3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleRight4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleDown1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleDown2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleDown3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleDown4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleLeft1.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleLeft2.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleLeft3.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleLeft4.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		circleCenter.setImageDrawable(res.getDrawable(R.drawable.remote_trackcircle));
		leftArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowleft));
		rightArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowright));
		upArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowup));
		downArrow.setImageDrawable(res.getDrawable(R.drawable.remote_trackpadarrowdown));
	}

	@Override
	public void onClick(View v) {
		// Maps the eight wired view ids to their handlers. Any other id falls to the empty
		// default.
		switch(v.getId()) {
		case R.id.remoteTrackpadBackButton:
			backPressed(v);
			break;
		case R.id.remoteTrackpadRecordButton:
			recordPressed(v);
			break;
		case R.id.remoteTrackpadFavouriteButton:
			favouritePressed(v);
			break;
		case R.id.remoteTrackpadMenuButton:
			menuPressed(v);
			break;
		case R.id.upArrow:
			upPressed(v);
			break;
		case R.id.leftArrow:
			leftPressed(v);
			break;
		case R.id.rightArrow:
			rightPressed(v);
			break;
		case R.id.downArrow:
			downPressed(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Each press handler sends one key code and logs a trackpad event with its own label. The View
	 * argument is not read.
	 */
	public void backPressed (View v) {
		Shared.remoteRequests().SendKey(Constants.KEYCODE_BACK);
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_TRACKPAD, IFGAEvent.IFGA_LABEL_BACK_PRESSED);
	}

	public void recordPressed (View v) {
		Shared.remoteRequests().SendKey(Constants.KEYCODE_RECORD);
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_TRACKPAD, IFGAEvent.IFGA_LABEL_RECORD_PRESSED);
	}

	public void favouritePressed (View v) {
		Shared.remoteRequests().SendKey(Constants.KEYCODE_RATING);
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_TRACKPAD, IFGAEvent.IFGA_LABEL_FAVOURITES_PRESSED);
	}

	public void menuPressed (View v) {
		Shared.remoteRequests().SendKey(Constants.KEYCODE_MENU);
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_TRACKPAD, IFGAEvent.IFGA_LABEL_MENU_PRESSED);
	}

	/**
	 * The four arrow handlers share the direction-pressed label, so analytics does not tell the
	 * arrows apart.
	 */
	public void upPressed (View v) {
		Shared.remoteRequests().SendKey(Constants.KEYCODE_UP);
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_TRACKPAD, IFGAEvent.IFGA_LABEL_DIRECTION_PRESSED);
	}

	public void rightPressed (View v) {
		Shared.remoteRequests().SendKey(Constants.KEYCODE_RIGHT);
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_TRACKPAD, IFGAEvent.IFGA_LABEL_DIRECTION_PRESSED);
	}

	public void downPressed (View v) {
		Shared.remoteRequests().SendKey(Constants.KEYCODE_DOWN);
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_TRACKPAD, IFGAEvent.IFGA_LABEL_DIRECTION_PRESSED);
	}

	public void leftPressed (View v) {
		Shared.remoteRequests().SendKey(Constants.KEYCODE_LEFT);
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_TRACKPAD, IFGAEvent.IFGA_LABEL_DIRECTION_PRESSED);
	}

	/**
	 * Must return true. The touch listener returns this result for ACTION_DOWN, and false there
	 * would stop the view from receiving the rest of the gesture, so no tap or fling would ever be
	 * detected.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Sends OK and flashes the center. It does not check iteration, so a tap always cancels any
	 * running directional animation and replaces it.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Shared.remoteRequests().SendKey(Constants.KEYCODE_OK);
		performCenterAnimation();
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_TRACKPAD, IFGAEvent.IFGA_LABEL_OK_PRESSED);
		return false;
	}

	/**
	 * Movement during a drag is ignored. Only the fling at the end of a gesture produces a key.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Branches are tested in the order left, right, up, down, and at most one key is sent per
	 * fling. A diagonal fling that passes a horizontal test is sent as left or right, even when
	 * its vertical travel is larger.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Any exception thrown inside the branches is swallowed, and the analytics event after the
		// try still fires.
		try {
			// A positive value of start X minus end X means the finger moved left. This branch
			// sends KEYCODE_LEFT and plays the left animation. For example, a move from x=400 to
			// x=300 at 500 px/s covers 100 px, past the 60 px minimum.
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Fling left
				Shared.remoteRequests().SendKey(Constants.KEYCODE_LEFT);
				// The key is always sent, but a new animation starts only when iteration is 0. A
				// fling during a running animation lets that animation finish rather than restart
				// it.
				if (iteration == 0) {
					// Compares horizontal travel with half the root width. With a 720 px root, a
					// 300 px left fling plays the short animation and a 500 px one the long
					// animation.
					if (e1.getX() - e2.getX() > SWIPE_HALF_DISTANCE) {
						performLongLeftAnimation();
					} else {
						performShortLeftAnimation();
					}
				}
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Fling right
				Shared.remoteRequests().SendKey(Constants.KEYCODE_RIGHT);
				// Same rule as the left branch, with the travel measured as end X minus start X.
				if (iteration == 0) {
					if (e2.getX() - e1.getX() > SWIPE_HALF_DISTANCE) {
						performLongRightAnimation();
					} else {
						performShortRightAnimation();
					}
				}
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				// Fling up
				Shared.remoteRequests().SendKey(Constants.KEYCODE_UP);
				if (iteration == 0) {
					// Vertical travel is also compared with half the root width, not with the
					// height. On a 720 px wide root, an upward fling of 400 px plays the long
					// animation.
					if (e1.getY() - e2.getY() > SWIPE_HALF_DISTANCE) {
						performLongUpAnimation();
					} else {
						performShortUpAnimation();
					}
				}
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				// Fling down
				Shared.remoteRequests().SendKey(Constants.KEYCODE_DOWN);
				// Same idle check as the other branches, so down keys keep being sent while a
				// previous animation finishes.
				if (iteration == 0) {
					if (e2.getY() - e1.getY() > SWIPE_HALF_DISTANCE) {
						performLongDownAnimation();
					} else {
						performShortDownAnimation();
					}
				}
			}
		} catch (Exception e) {
		}
		// Logged for every fling, including one that matched no direction and sent no key.
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_TRACKPAD, IFGAEvent.IFGA_LABEL_DIRECTION_SWIPED);
		// This value reaches onTouch as the result for the ending touch event. The key has already
		// been sent either way.
		return false;
	}

}

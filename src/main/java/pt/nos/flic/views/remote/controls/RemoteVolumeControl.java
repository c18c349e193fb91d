/*
 * Shows a volume bar of 16 images between a low button and a high button, and keeps a level index
 * from 0 (mute) to 16 (all bars lit). Taps on a bar, on the gaps between bars or just outside
 * them, and clicks on the buttons all set the index. Each such change repaints the bars through
 * drawVolume, reports a 0 to 100 percentage through setLevel, and usually logs an analytics event.
 * drawLevel is the reverse path: it shows a level received from elsewhere without notifying
 * anyone. onDraw recomputes the spacing from the current width on every draw.
 */
package pt.nos.flic.views.remote.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedList;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.NosAnalytics;

public class RemoteVolumeControl extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
	/**
	 * When null, setLevel skips notification but the bars still repaint.
	 */
	private RemoteVolumeChangeListener _eventHandler;

	/**
	 * Number of lit bars, kept between 0 and 16.
	 */
	private int actualLevelIndex = 0;

	/**
	 * Kept in iv_0..iv_15 order; drawVolume and the gap search in onTouchEvent rely on list
	 * position matching left-to-right position.
	 */
	private LinkedList<ImageView> volume;
	private ImageButton buttonLowVolume, buttonHighVolume;
	private LinearLayout base_volume;
	private int width, marginSize;

	private LinearLayout.LayoutParams firstlp, lp;

	public RemoteVolumeControl(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.remote_volume_control, this);

		// Layout containers skip onDraw by default; the margin calculation there needs it to run.
		this.setWillNotDraw(false);

		volume = new LinkedList<ImageView>();

		ImageView iv_0 = (ImageView) findViewById(R.id.iv_0);
		volume.add(iv_0);

		ImageView iv_1 = (ImageView) findViewById(R.id.iv_1);
		volume.add(iv_1);
		ImageView iv_2 = (ImageView) findViewById(R.id.iv_2);
		volume.add(iv_2);
		ImageView iv_3 = (ImageView) findViewById(R.id.iv_3);
		volume.add(iv_3);
		ImageView iv_4 = (ImageView) findViewById(R.id.iv_4);
		volume.add(iv_4);
		ImageView iv_5 = (ImageView) findViewById(R.id.iv_5);
		volume.add(iv_5);
		ImageView iv_6 = (ImageView) findViewById(R.id.iv_6);
		volume.add(iv_6);
		ImageView iv_7 = (ImageView) findViewById(R.id.iv_7);
		volume.add(iv_7);
		ImageView iv_8 = (ImageView) findViewById(R.id.iv_8);
		volume.add(iv_8);
		ImageView iv_9 = (ImageView) findViewById(R.id.iv_9);
		volume.add(iv_9);
		ImageView iv_10 = (ImageView) findViewById(R.id.iv_10);
		volume.add(iv_10);
		ImageView iv_11 = (ImageView) findViewById(R.id.iv_11);
		volume.add(iv_11);
		ImageView iv_12 = (ImageView) findViewById(R.id.iv_12);
		volume.add(iv_12);
		ImageView iv_13 = (ImageView) findViewById(R.id.iv_13);
		volume.add(iv_13);
		ImageView iv_14 = (ImageView) findViewById(R.id.iv_14);
		volume.add(iv_14);
		ImageView iv_15 = (ImageView) findViewById(R.id.iv_15);
		volume.add(iv_15);

		buttonLowVolume = (ImageButton) findViewById(R.id.buttonLowVolume);
		buttonHighVolume = (ImageButton) findViewById(R.id.buttonHighVolume);

		base_volume = (LinearLayout) findViewById(R.id.base_volume);
		base_volume.setOnTouchListener(this);
		// These two params objects are shared by the buttons and the bars, so the margins set in
		// onDraw apply to every view holding them.
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		firstlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		for (ImageView iv : volume) {
			iv.setOnTouchListener(this);
		}
		buttonLowVolume.setOnClickListener(this);
		buttonHighVolume.setOnClickListener(this);
	}

	/**
	 * Bar 0 first gets firstlp, but the loop starts at 0, so every bar, bar 0 included, ends with
	 * lp and its right-only margin.
	 */
	private void setup() {
		this.volume.get(0).setLayoutParams(firstlp);
		for (int i = 0; i < this.volume.size(); i++) {
			this.volume.get(i).setLayoutParams(lp);
		}
	}

	/**
	 * Bar iv_k sets index k+1, so the first bar lights one bar and iv_15 lights all 16. An unknown
	 * id keeps the current index but still repaints, notifies and logs.
	 */
	public void volumeClick(View v) {
		switch (v.getId()) {
		case R.id.iv_0:
			actualLevelIndex = 1;
			break;
		case R.id.iv_1:
			actualLevelIndex = 2;
			break;
		case R.id.iv_2:
			actualLevelIndex = 3;
			break;

		case R.id.iv_3:
			actualLevelIndex = 4;
			break;
		case R.id.iv_4:
			actualLevelIndex = 5;
			break;
		case R.id.iv_5:
			actualLevelIndex = 6;
			break;

		case R.id.iv_6:
			actualLevelIndex = 7;
			break;
		case R.id.iv_7:
			actualLevelIndex = 8;
			break;
		case R.id.iv_8:
			actualLevelIndex = 9;
			break;

		case R.id.iv_9:
			actualLevelIndex = 10;
			break;
		case R.id.iv_10:
			actualLevelIndex = 11;
			break;
		case R.id.iv_11:
			actualLevelIndex = 12;
			break;

		case R.id.iv_12:
			actualLevelIndex = 13;
			break;
		case R.id.iv_13:
			actualLevelIndex = 14;
			break;
		case R.id.iv_14:
			actualLevelIndex = 15;
			break;

		case R.id.iv_15:
			actualLevelIndex = 16;
			break;

		default:
			break;
		}
		this.drawVolume(actualLevelIndex);
		this.setLevel(actualLevelIndex);

		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_VOLUME, IFGAEvent.IFGA_LABEL_VOLUME_CHANGED);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		width = getRight();
		
		int volumeBarSize = volume.get(0).getWidth();
		// Example: width 600 and bar width 20 give a length of 20*17=340. Then (600-340)/16=16 in
		// integer division, and width/60 is also integer division, giving 10, so the margin is 6.
		int volumeLenght = volumeBarSize * (volume.size()+1);
		marginSize = (width-volumeLenght)/volume.size() - Math.round(width/60);
		

		// The low button gets margins on both sides, the high button only on its right.
		firstlp.setMargins(marginSize, 0, marginSize, 0);
		lp.setMargins(0, 0, marginSize, 0);
		
		buttonLowVolume.setLayoutParams(firstlp);
		
		buttonHighVolume.setLayoutParams(lp);
		
		setup();
		
		}

	/**
	 * Index n lights bars 0..n-1 and dims the rest. For example, 3 lights three bars and 0 lights
	 * none; the size check stops indexes above 16 from overrunning the list.
	 */
	private void drawVolume(int index) {
		index = index - 1;
		for (int i = 0; i <= index && i < this.volume.size(); i++) {
			this.volume.get(i).setImageResource(R.drawable.soundbar_active);
		}

		for (int i = index + 1; i < this.volume.size(); i++) {
			this.volume.get(i).setImageResource(R.drawable.soundbar);
		}
		buttonLowVolume.setImageResource(R.drawable.remote_sound_low);
		buttonHighVolume.setImageResource(R.drawable.remote_sound_high);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The coordinates are local to this layout; this path only sees touches that no child
		// listener consumed.
		float x = event.getX();
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN){
			if (x < volume.get(0).getLeft()){							
				  // A press within 10 pixels left of the first bar mutes. This sets the index to 0
				  // and reports 0, but logs no analytics event; a press farther left steps down by
				  // one instead.
				  if (x > volume.get(0).getLeft() - 10){
					 actualLevelIndex = 0;
					 this.drawMuteVolume();
					 this.setLevel(actualLevelIndex);
					 return true;
				  }
				  else
					  volumeLowPressed();
				  				
				  return true;	
			} else if (x > volume.get(volume.size() - 1).getRight()){
				// A press within 10 pixels right of the last bar goes to full volume through
				// volumeClick; a press farther right steps up by one.
				if (x < volume.get(volume.size() - 1).getRight() + 10){
					volumeClick(volume.get(volume.size() - 1));		
					return true;					
				}
				else
					volumeHighPressed();
					return true;				
			}
		}
		// For any action, a point in the gap between bars i and i+1 snaps to bar i's level, that
		// is, index i+1.
		for (int i=0; i<volume.size() - 1; i++){
			if (x > volume.get(i).getRight() && x < volume.get(i+1).getLeft()){
				volumeClick(volume.get(i));
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonLowVolume:
			volumeLowPressed();
			break;
		case R.id.buttonHighVolume:
			volumeHighPressed();
			break;
		default:
			break;
		}
	}

	private void volumeLowPressed() {

		// At 0 nothing changes, so there is no repaint, notification or log.
		if (this.actualLevelIndex != 0) {

			this.actualLevelIndex--;
			this.drawVolume(this.actualLevelIndex);
			this.setLevel(this.actualLevelIndex);

			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_VOLUME,
					IFGAEvent.IFGA_LABEL_VOLUME_CHANGED);
		}

	}

	private void volumeHighPressed() {
		// The upper limit 16 equals the number of bars.
		if (this.actualLevelIndex != 16) {

			this.actualLevelIndex++;
			this.drawVolume(this.actualLevelIndex);
			this.setLevel(this.actualLevelIndex);

			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_VOLUME,
					IFGAEvent.IFGA_LABEL_VOLUME_CHANGED);
		}
	}

	/**
	 * Only dims the bars; callers set actualLevelIndex themselves.
	 */
	private void drawMuteVolume() {
		for (ImageView iv : this.volume) {
			iv.setImageResource(R.drawable.soundbar);
		}
	}

	public void setOnVolumeChangeListener(RemoteVolumeChangeListener event) {
		this._eventHandler = event;
	}
	
	private void setLevel(int index){
		if(this._eventHandler != null){
			// Percentage is 100*index/16 rounded to a whole number; for example, index 5 gives
			// 31.25, reported as 31, and index 16 gives 100.
			int val = (int) Round((float)100*index/this.volume.size(),0);
			this._eventHandler.RemoteVolumeChanged(val);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 float currX = event.getX();
		 
		 // A bar's event x is relative to that bar, so its left edge is added to compare against
		 // the bars' left/right bounds.
		 if(isVolumeBarControl(v))
			 currX += v.getLeft();
		 
	     for (ImageView singlePoint: volume) {
	         int xmin = singlePoint.getLeft();
	         int xmax = singlePoint.getRight();    
	         // Bounds are strict, so a point exactly on a bar edge matches no bar and the touch is
	         // not consumed.
	         if ((currX > xmin ) && (currX < xmax)) {
	        	 volumeClick(singlePoint);
	             return true;
		         }
		}
	     return false;
	}
	
	/**
	 * True only for the 16 bar ids, which tells onTouch whether the event x needs offsetting.
	 */
	private boolean isVolumeBarControl(View v) {
		boolean result;
		switch (v.getId()) {
		case R.id.iv_0:			

		case R.id.iv_1:
		case R.id.iv_2:
		case R.id.iv_3:

		case R.id.iv_4:
		case R.id.iv_5:
		case R.id.iv_6:

		case R.id.iv_7:
		case R.id.iv_8:
		case R.id.iv_9:

		case R.id.iv_10:
		case R.id.iv_11:
		case R.id.iv_12:

		case R.id.iv_13:
		case R.id.iv_14:
		case R.id.iv_15:
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	
	/**
	 * Scales by 10^Rpl, rounds half up with Math.round, then scales back; for example,
	 * Round(31.25f, 1) gives 312.5, then 313, then 31.3.
	 */
	public static float Round(float Rval, int Rpl) {
		float p = (float)Math.pow(10,Rpl);
		Rval = Rval * p;
		float tmp = Math.round(Rval);
		return (float)tmp/p;
		}

	/**
	 * Shows a level received from outside; unlike the touch paths, it neither notifies the
	 * listener nor logs analytics.
	 */
	public void drawLevel(int level){
		if(level==0){
			this.actualLevelIndex = 0;
			this.drawMuteVolume();
		} else {
			// Maps a 0..100 level back onto the bar index setLevel sends it from, e.g. 50 gives 8
			// and 56 gives 9; any level above 0 lights at least one bar and at most all 16.
			this.actualLevelIndex = Math.max(1, Math.min(16, Math.round(level * 16 / 100f)));
			this.drawVolume(this.actualLevelIndex);				
		}
	}
	
	// Listener
	public interface RemoteVolumeChangeListener {
		void RemoteVolumeChanged(int level);
	}


}

/*
 * The popover is a full-size layer added on top of a caller's ViewGroup; inside it, popoverLayout
 * holds the content and is placed by margins worked out from a rect in window coordinates, with an
 * optional arrow image beside it. Taps on the layer reach onClick and dismiss it, while the
 * clickable panel keeps its own taps. Size, background and arrow drawable are read only when
 * showPopoverFromRectInViewGroup runs, so they must be set before it; the delegate hears will and
 * did calls around both showing and dismissing.
 */
package pt.nos.flic.customui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Popover shown over a ViewGroup, next to a rect, with its content view in a panel. A tap outside
 * the panel dismisses it, and dismissing detaches the panel and the content view so it can be
 * shown again.
 */
public class IFPopoverView extends RelativeLayout implements View.OnClickListener {

	public interface IFPopoverViewDelegate {
		void popoverViewWillShow(IFPopoverView popoverView);
		void popoverViewDidShow(IFPopoverView popoverView);
		void popoverViewWillDismiss(IFPopoverView popoverView);
		void popoverViewDidDismiss(IFPopoverView popoverView);
	}

	/**
	 * Any direction other than ARROW_DOWN places the panel below the rect, as ARROW_UP does.
	 */
	private static final int ARROW_UP = 1;
	private static final int ARROW_DOWN = 2;

	public View popoverInflatedView;
	public View contentView;
	public FrameLayout popoverLayout;
	public ImageView arrowImageView;
	public Point contentSize;
	/**
	 * 0 means no resource: the background is left unset, and for arrowUpDrawable no arrow is
	 * drawn.
	 */
	public int backgroundDrawable = 0;
	public int arrowUpDrawable = 0;
	public IFPopoverViewDelegate delegate;

	public IFPopoverView(Context context, View content) {
		super(context);
		contentView = content;
		init();
	}

	public IFPopoverView(Context context, int layoutRes) {
		super(context);
		popoverLayout = new FrameLayout(context);
		// popoverLayout is passed only so the inflater can make layout params; the view stays
		// detached until showing adds it.
		popoverInflatedView = LayoutInflater.from(context).inflate(layoutRes, popoverLayout, false);
		contentView = popoverInflatedView;
		init();
	}

	private void init() {
		if (popoverLayout == null)
			popoverLayout = new FrameLayout(getContext());
		// The panel consumes its own taps, so only taps outside it reach onClick.
		popoverLayout.setClickable(true);
		setOnClickListener(this);
	}

	public void setContentSizeForViewInPopover(Point size) {
		contentSize = size;
	}

	public void setPopoverBackgroundDrawable(int drawableId) {
		backgroundDrawable = drawableId;
	}

	public void setPopoverArrowUpDrawable(int drawableId) {
		arrowUpDrawable = drawableId;
	}

	public void setDelegate(IFPopoverViewDelegate popoverDelegate) {
		delegate = popoverDelegate;
	}

	/**
	 * Adds the popover to the view group at once. Arrow up puts the panel below the rect, arrow
	 * down above it; the panel is centred on the rect and kept inside the view group.
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup viewGroup, Rect rect, int arrowDirection, boolean customArrow, int arrowWidth, int arrowHeight, int arrowMargin, boolean animated) {
		if (delegate != null) delegate.popoverViewWillShow(this);

		// Moves the rect from window coordinates into the view group's; a rect top of 500 in a
		// group at window y 100 gives frame.top 400.
		int[] origin = new int[2];
		viewGroup.getLocationInWindow(origin);
		Rect frame = new Rect(rect);
		frame.offset(-origin[0], -origin[1]);

		int width = contentSize != null ? contentSize.x : LayoutParams.WRAP_CONTENT;
		int height = contentSize != null ? contentSize.y : LayoutParams.WRAP_CONTENT;
		// Gap between rect and panel: a custom arrow of height 20 with margin 4 gives 24;
		// otherwise only the margin.
		int arrowSpace = customArrow && arrowHeight > 0 ? arrowHeight + arrowMargin : arrowMargin;

		// A view can have only one parent, so the content is taken from its previous one before
		// being added.
		if (contentView.getParent() != null)
			((ViewGroup) contentView.getParent()).removeView(contentView);
		popoverLayout.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (backgroundDrawable != 0)
			popoverLayout.setBackgroundResource(backgroundDrawable);

		// A known width is centred on the rect and clamped to 0..groupWidth-width: centerX 900,
		// width 300, group 1000 gives 750, then 700. A WRAP_CONTENT width starts at the rect's
		// centre.
		int left = Math.max(0, frame.centerX() - (width > 0 ? width / 2 : 0));
		if (width > 0 && viewGroup.getWidth() > 0)
			left = Math.max(0, Math.min(left, viewGroup.getWidth() - width));
		LayoutParams popoverParams = new LayoutParams(width, height);
		popoverParams.leftMargin = left;
		if (arrowDirection == ARROW_DOWN) {
			// With a known height the panel ends arrowSpace above the rect; with WRAP_CONTENT only
			// the gap is subtracted.
			popoverParams.topMargin = Math.max(0, frame.top - arrowSpace - (height > 0 ? height : 0));
		}
		else {
			popoverParams.topMargin = frame.bottom + arrowSpace;
		}
		addView(popoverLayout, popoverParams);

		// The arrow is drawn only for ARROW_UP, in the gap below the rect and centred on it.
		if (customArrow && arrowUpDrawable != 0 && arrowDirection == ARROW_UP) {
			arrowImageView = new ImageView(getContext());
			arrowImageView.setImageResource(arrowUpDrawable);
			LayoutParams arrowParams = new LayoutParams(arrowWidth, arrowHeight);
			arrowParams.leftMargin = Math.max(0, frame.centerX() - arrowWidth / 2);
			arrowParams.topMargin = frame.bottom + arrowMargin;
			addView(arrowImageView, arrowParams);
		}

		// The layer fills the group, and bringToFront puts it above earlier siblings.
		viewGroup.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bringToFront();

		if (delegate != null) delegate.popoverViewDidShow(this);
	}

	public void dismissPopover(boolean animated) {
		// Dismissing a popover that is not shown does nothing and calls no delegate.
		if (getParent() == null)
			return;
		if (delegate != null) delegate.popoverViewWillDismiss(this);
		// Detaches the content and then the panel and arrow, so the next show can add them again.
		popoverLayout.removeView(contentView);
		removeAllViews();
		((ViewGroup) getParent()).removeView(this);
		if (delegate != null) delegate.popoverViewDidDismiss(this);
	}

	@Override
	public void onClick(View v) {
		dismissPopover(true);
	}

	/**
	 * The view's frame in window coordinates.
	 */
	public static Rect getFrameForView(View v) {
		// For a 100x40 view at window (20, 60) the frame is (20, 60, 120, 100).
		int[] location = new int[2];
		v.getLocationInWindow(location);
		return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
	}
}

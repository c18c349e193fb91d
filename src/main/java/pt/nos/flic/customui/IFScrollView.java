/*
 * Every scroll change goes to the listener first, then a bottom-reached call follows on downward
 * scrolls that end at or past the last child's bottom; with no listener neither is sent. While
 * scrolling is off, intercepting is refused, so children keep their touches.
 */
package pt.nos.flic.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical scroller that reports each scroll change to ifScrollViewInterface, and also when the
 * bottom of its child is reached. User scrolling can be switched off.
 */
public class IFScrollView extends ScrollView {

    public IFScrollViewInterface ifScrollViewInterface;

    private boolean scrollEnabled = true;

    public IFScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, ACTION_DOWN returns false, so no later event of that gesture reaches
        // this view; other actions always go to super.
        boolean returnValue = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollEnabled) {
                    returnValue = super.onTouchEvent(ev);
                }
                break;
            default:
                returnValue = super.onTouchEvent(ev);
                break;
        }
        return returnValue;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (null != ifScrollViewInterface) {
            ifScrollViewInterface.IFScrollViewScrolled(l, t, oldl, oldt);

            // Only a downward scroll that brings the child's bottom edge into view counts.
            View child = getChildAt(getChildCount() - 1);
            // With a child bottom of 2000 and height 800, t 1200 gives 2000 - 2000 = 0, so bottom
            // is reached; t 1199 gives 1, so it is not.
            if (child != null && t > oldt && child.getBottom() - (getHeight() + t) <= 0) {
                ifScrollViewInterface.IFScrollViewReachedBottom(this, l, t, oldl, oldt);
            }
        }
    }

    public interface IFScrollViewInterface {
        void IFScrollViewScrolled(int l, int t, int oldl, int oldt);
        void IFScrollViewReachedBottom(IFScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}

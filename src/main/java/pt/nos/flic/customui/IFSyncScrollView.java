/*
 * Horizontal scroll view whose user scrolling can be switched off and which reports every scroll
 * offset change to an optional listener, so another view can follow its position. The enabled flag
 * gates both touch handling and interception, while programmatic scrolls still reach the listener.
 */
package pt.nos.flic.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class IFSyncScrollView extends HorizontalScrollView {

    public IFSyncScrollViewInterface syncScrollViewInterface;

    /**
     * Starts enabled; while false, touches neither start a drag here nor are taken from child
     * views.
     */
    private boolean scrollEnabled = true;

    public IFSyncScrollView(Context context, AttributeSet attrs) {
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
        boolean returnValue = false;
        // Only ACTION_DOWN is dropped when scrolling is disabled; returning false for it means the
        // view does not claim the gesture, so the rest of that gesture is normally not delivered
        // here either.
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
        // Not intercepting while disabled lets child views keep receiving the touch stream.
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

        // Called after super so the view's state already reflects the new offsets; with no
        // listener set, scrolling works without any notification.
        if (null != syncScrollViewInterface) {
            syncScrollViewInterface.IFSyncScrollViewScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * l and t are the new horizontal and vertical offsets, oldl and oldt the previous ones.
     */
    public interface IFSyncScrollViewInterface {
        void IFSyncScrollViewScrolled(int l, int t, int oldl, int oldt);
    }
}

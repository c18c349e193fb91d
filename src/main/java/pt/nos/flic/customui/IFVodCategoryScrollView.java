package pt.nos.flic.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of one VOD category row. User scrolling can be switched off.
 */
public class IFVodCategoryScrollView extends HorizontalScrollView {

    private boolean scrollEnabled = true;

    public IFVodCategoryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, ACTION_DOWN is refused, so the rest of that gesture never arrives.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }
}

package pt.nos.flic.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical scroller of one guide day's cards. It reports each scroll change to
 * guideWeekdayScrollViewInterface, and user scrolling can be switched off.
 */
public class IFGuideWeekdayScrollView extends ScrollView {

    public IFGuideWeekdayScrollViewInterface guideWeekdayScrollViewInterface;

    private boolean scrollEnabled = true;

    public IFGuideWeekdayScrollView(Context context, AttributeSet attrs) {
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

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (null != guideWeekdayScrollViewInterface) {
            guideWeekdayScrollViewInterface.IFGuideWeekdayScrollViewScrolled(l, t, oldl, oldt);
        }
    }

    public interface IFGuideWeekdayScrollViewInterface {
        void IFGuideWeekdayScrollViewScrolled(int l, int t, int oldl, int oldt);
    }
}

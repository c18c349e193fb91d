package pt.nos.flic.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical scroller of a VOD catalog level. It reports each scroll change to
 * vodCatalogScrollViewInterface, and user scrolling can be switched off.
 */
public class IFVodCatalogScrollView extends ScrollView {

    public IFVodCatalogScrollViewInterface vodCatalogScrollViewInterface;

    private boolean scrollEnabled = true;

    public IFVodCatalogScrollView(Context context, AttributeSet attrs) {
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

        if (null != vodCatalogScrollViewInterface) {
            vodCatalogScrollViewInterface.IFVodCatalogScrollViewScrolled(l, t, oldl, oldt);
        }
    }

    public interface IFVodCatalogScrollViewInterface {
        void IFVodCatalogScrollViewScrolled(int l, int t, int oldl, int oldt);
    }
}

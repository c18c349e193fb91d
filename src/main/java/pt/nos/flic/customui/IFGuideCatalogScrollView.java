package pt.nos.flic.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the guide's day columns. It reports each scroll change to
 * guideCatalogScrollViewInterface, which loads the columns that come into view.
 */
public class IFGuideCatalogScrollView extends HorizontalScrollView {

    public IFGuideCatalogScrollViewInterface guideCatalogScrollViewInterface;

    public IFGuideCatalogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (null != guideCatalogScrollViewInterface) {
            guideCatalogScrollViewInterface.IFGuideCatalogScrollViewScrolled(l, t, oldl, oldt);
        }
    }

    public interface IFGuideCatalogScrollViewInterface {
        void IFGuideCatalogScrollViewScrolled(int l, int t, int oldl, int oldt);
    }
}

/*
 * Feeds a list widget one row per content item, showing the item's start hour and its title. It
 * uses the same holder-in-tag recycling as the channel adapter, so each recycled row skips
 * inflation and view lookup. The list is kept by reference and is read on each getCount and
 * getView call.
 */
package pt.nos.flic.views.guide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.domain.frontend.ContentItem;
import pt.nos.flic.utils.Common;

public class GuideSchindlerItemAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<ContentItem> items;

    public GuideSchindlerItemAdapter(Context context, List<ContentItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        GuideSchindlerItemHolder holder;

        if (v == null) {
            v = this.inflater.inflate(R.layout.guide_schindler_item, parent, false);
            holder = new GuideSchindlerItemHolder();
            holder.hourTextView = (TextView) v.findViewById(R.id.guideSchindlerItemHourTextView);
            holder.titleTextView = (TextView) v.findViewById(R.id.guideSchindlerItemTitleTextView);

            v.setTag(holder);
        } else {
            holder = (GuideSchindlerItemHolder) v.getTag();
        }

        ContentItem contentlItem = this.items.get(pos);

        // A null entry still occupies a position, but its row is left with whatever it showed
        // before.
        if (contentlItem != null) {
            holder.hourTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
            // With no event data, the hour is blanked so a recycled row does not keep an earlier
            // item's hour.
            holder.hourTextView.setText((contentlItem.EpgEventData != null ? (Common.guideDisplayHour(contentlItem.EpgEventData.UtcDateTimeStart)) : ""));

            holder.titleTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
            holder.titleTextView.setText(contentlItem.Title);
        }

        return v;
    }

    private class GuideSchindlerItemHolder {
        public TextView hourTextView;
        public TextView titleTextView;
    }
}

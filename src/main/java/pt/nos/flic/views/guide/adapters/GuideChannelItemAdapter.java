/*
 * Feeds a list widget one row per channel in the given list, showing the channel's position, its
 * name and its logo. getView reuses a recycled row when one is passed in. It keeps the row's child
 * views in a holder stored as the row's tag, so inflating and looking up views happen only for new
 * rows. The list is kept by reference, so getCount and getView always read its current contents.
 */
package pt.nos.flic.views.guide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.domain.frontend.ChannelItem;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;

public class GuideChannelItemAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<ChannelItem> items;

    public GuideChannelItemAdapter(Context context, List<ChannelItem> items) {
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
        // The id is just the position, so an id follows the slot rather than the channel when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        GuideChannelItemHolder holder;

        if (v == null) {
            v = this.inflater.inflate(R.layout.guide_channel_item, parent, false);
            holder = new GuideChannelItemHolder();
            holder.positionTextView = (TextView) v.findViewById(R.id.guideChannelItemPositionTextView);
            holder.nameTextView = (TextView) v.findViewById(R.id.guideChannelItemNameTextView);
            holder.logoImageView = (ImageView) v.findViewById(R.id.guideChannelItemLogoImageView);

            v.setTag(holder);
        } else {
            holder = (GuideChannelItemHolder) v.getTag();
        }

        ChannelItem channelItem = this.items.get(pos);

        // A null entry still counts in getCount, but its row is returned as inflated or as last
        // bound.
        if (channelItem != null) {
            holder.positionTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
            holder.positionTextView.setText(new StringBuilder().append(channelItem.Position).toString());

            holder.nameTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
            holder.nameTextView.setText(channelItem.Name);

            // Clears the old logo first so a recycled row does not show another channel's image
            // while the new one loads.
            holder.logoImageView.setImageBitmap(null);

            if (channelItem.ImageUrl != null && !channelItem.ImageUrl.equals("null")) {
                IFImageLoader.loadImage(Common.mageFormatPng(channelItem.ImageUrl), holder.logoImageView,
                        new IFImageLoader.IFImageLoadingListener(new IFImageLoader.TextPlaceHolderImageLoadingListenerHandler(holder.nameTextView), false));
            } else {
                // With no logo URL, the name is set and made visible as the only label for the
                // row.
                holder.nameTextView.setText(channelItem.Name);
                holder.nameTextView.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }

    private class GuideChannelItemHolder {
        public TextView positionTextView;
        public TextView nameTextView;
        public ImageView logoImageView;
    }
}

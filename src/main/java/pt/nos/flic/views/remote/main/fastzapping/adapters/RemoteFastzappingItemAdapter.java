/*
 * Supplies one list row for each RemoteChannel in the list it is given, with the channel name as
 * text and the logo in an image view. Rows are recycled through a holder kept in each view's tag.
 * A logo URI that is null or the text "null" shows the name; any other URI is loaded through
 * IFImageLoader, and the text view is handed to its listener.
 */
package pt.nos.flic.views.remote.main.fastzapping.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.domain.remote.RemoteChannel;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;

public class RemoteFastzappingItemAdapter extends BaseAdapter {
    public Context context;
    public List<RemoteChannel> items;
    public LayoutInflater inflater;

    /**
     * The list is stored by reference and not copied; it must be non-null, because getCount calls
     * size() on it.
     */
    public RemoteFastzappingItemAdapter(Context context, List<RemoteChannel> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are unique only within the current list.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemoteFastzappingItemHolder holder;

        // View
        if (convertView == null) {
            // Passing false keeps the row out of the parent, so the ListView can attach it itself
            // while the parent's layout params still apply.
            convertView = inflater.inflate(R.layout.remote_fastzapping_item, parent, false);
            holder = new RemoteFastzappingItemHolder();

            // Get
            holder.channelTextView  = (TextView)  convertView.findViewById(R.id.remoteFastzappingItemTextView);
            holder.channelImageView = (ImageView) convertView.findViewById(R.id.remoteFastzappingItemImageView);

            // Store
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so findViewById is skipped.
            holder = (RemoteFastzappingItemHolder) convertView.getTag();
        }

        // Data
        final RemoteChannel channelItem = items.get(position);
        // The fragment's blank padding entries are real objects rather than null, so they also go
        // through this branch with whatever default Name and LogoUri they hold.
        if(channelItem != null){
            holder.channelTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
            holder.channelTextView.setText(channelItem.Name);
            // Clears any bitmap left from the row's previous channel before a new logo loads or
            // when none is set.
            holder.channelImageView.setImageBitmap(null);
            if(channelItem.LogoUri == null || channelItem.LogoUri.equals("null")) {
                holder.channelTextView.setText(channelItem.Name);
                holder.channelTextView.setVisibility(View.VISIBLE);
            } else {
                // The text view is passed to the loading listener through
                // TextPlaceHolderImageLoadingListenerHandler instead of being made visible here.
                IFImageLoader.loadImage(channelItem.LogoUri, holder.channelImageView, new IFImageLoader.IFImageLoadingListener(new IFImageLoader.TextPlaceHolderImageLoadingListenerHandler(holder.channelTextView), false));
            }
        }
        
        // Return view
        return convertView;
    }

    /**
     * Holds one row's views and is stored as the row's tag.
     */
    public class RemoteFastzappingItemHolder {
        TextView channelTextView;
        ImageView channelImageView;
    }
}

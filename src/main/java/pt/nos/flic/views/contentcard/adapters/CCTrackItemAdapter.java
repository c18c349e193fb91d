/*
 * Adapts a list of MusicalTrack entries to numbered track rows, each showing the track number, the
 * upper-cased title, one artist shared by all rows, and link and YouTube icons when the track has
 * a YouTube URL. Rows are inflated once and recycled through a holder stored in the view's tag, so
 * getView only rebinds text, fonts and icon visibility.
 */
package pt.nos.flic.views.contentcard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.domain.complextypes.MusicalTrack;
import pt.nos.flic.utils.Common;

public class CCTrackItemAdapter extends BaseAdapter
{
	public Context context;
	public LayoutInflater inflater;
	public List<MusicalTrack> items;
	/**
	 * Shown unchanged on every row; the adapter has no per-track artist.
	 */
	public String artist;

	public CCTrackItemAdapter(Context context, List<MusicalTrack> items, String artist)
	{
		this.context = context;
		this.items = items;
		this.artist = artist;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions double as ids, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		CCTrackItemHolder holder;

		if(v == null)
		{
			v = inflater.inflate(R.layout.cc_track_item, parent, false);
			holder = new CCTrackItemHolder();
			holder.numberTextView = (TextView)v.findViewById(R.id.ccTrackItemNumberTextView);
			holder.titleTextView = (TextView)v.findViewById(R.id.ccTrackItemTitleTextView);
			holder.artistTextView = (TextView)v.findViewById(R.id.ccTrackItemArtistTextView);
			holder.linkImageView = (ImageView)v.findViewById(R.id.ccTrackItemLinkImageView);
			holder.youtubeImageView = (ImageView)v.findViewById(R.id.ccTrackItemYoutubeImageView);
			v.setTag(holder);
		}
		else
		{
			holder = (CCTrackItemHolder)v.getTag(); // Recycled view

		}

		MusicalTrack musicalTrackItem = items.get(position);
		// A null track skips binding, so a recycled row keeps its previous content.
		if(musicalTrackItem != null)
		{
			holder.numberTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
			// Numbers below 10 get a leading zero: 7 becomes "07." and 12 becomes "12.".
			holder.numberTextView.setText(musicalTrackItem.Number < 10 ? "0" + musicalTrackItem.Number + "." : musicalTrackItem.Number + ".");

			holder.titleTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
			holder.titleTextView.setText(musicalTrackItem.Name.toUpperCase());
			
			holder.artistTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
			holder.artistTextView.setText(artist);

			// The two icons are shown or hidden together; a YoutubeUrl equal to the text "null" is
			// treated like a missing one.
			if(musicalTrackItem.YoutubeUrl != null && !musicalTrackItem.YoutubeUrl.equals("null"))
			{
				holder.linkImageView.setVisibility(View.VISIBLE);
				holder.youtubeImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.linkImageView.setVisibility(View.GONE);
				holder.youtubeImageView.setVisibility(View.GONE);
			}
		}

		return v;
	}

	private class CCTrackItemHolder
	{
		TextView numberTextView;
		TextView titleTextView;
		TextView artistTextView;
		ImageView linkImageView;
		ImageView youtubeImageView;
	}
}

/*
 * Feeds a list of string rows into an AdapterView. The first time a row is inflated, getView
 * caches its TextView and font in a holder stored as the view's tag. When a recycled view comes
 * back, only its text is reset. The list is kept as given, not copied, so changes made to it by
 * the caller show up on the next getView.
 */
package pt.nos.flic.views.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.utils.Common;

/**
 * Binds each suggestion string to a row with its text.
 */
public class SearchSuggestionItemAdapter extends BaseAdapter
{
	// App Reference
	public Context context;
	
	// View
	public LayoutInflater inflater;
	
	// Model
	public List<String> items;
	
	public SearchSuggestionItemAdapter(Context mContext, List<String> mItems) 
	{
		context = mContext;
		items = mItems;
		inflater = LayoutInflater.from(context);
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
		// Uses the position as the id, so ids follow positions rather than the strings.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		SearchSuggestionItemHolder holder;
		View v = convertView;

		// Reuse depends on the tag having been set when the view was inflated. A view from another
		// layout would fail the cast at the holder lookup.
		if (v == null) 
		{
			v = inflater.inflate(R.layout.search_suggestion_item, parent, false);
			holder = new SearchSuggestionItemHolder();
			holder.suggestionTextView = (TextView) v.findViewById(R.id.searchSuggestionTextView);
			// The font is set only once, at inflation, because recycled views keep it.
			holder.suggestionTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
			v.setTag(holder);
		} 
		else 
		{
			holder = (SearchSuggestionItemHolder) v.getTag();
		}
		
		holder.suggestionTextView.setText(items.get(position));

		return v;
	}

	/****************************************************************************************************
	 * SearchSuggestionItemHolder
	 ****************************************************************************************************/
	private class SearchSuggestionItemHolder
	{
		TextView suggestionTextView;
	}
}

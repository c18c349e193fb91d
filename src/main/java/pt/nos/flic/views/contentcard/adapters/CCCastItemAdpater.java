/*
 * Adapts a list of ContentPerson entries to list rows, each showing the person's role and name in
 * the app font, plus a link icon when the person has a TopicId. Rows are inflated once and then
 * recycled, with a holder stored in the view's tag so getView rebinds without repeating the view
 * lookups.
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
import pt.nos.flic.domain.entities.ContentPerson;
import pt.nos.flic.utils.Common;

public class CCCastItemAdpater extends BaseAdapter
{
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Held as given, not copied; getCount and getView read it directly, so it must not be null.
	 */
	public List<ContentPerson> items;

	public CCCastItemAdpater(Context context, List<ContentPerson> items)
	{
		this.context = context;
		this.items = items;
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
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		CCCastItemHolder holder;
		
		if(v == null)
		{
			v = inflater.inflate(R.layout.cc_cast_item, parent, false);	
			holder = new CCCastItemHolder();
			holder.roleTextView = (TextView)v.findViewById(R.id.ccCastItemRoleTextView);
			holder.nameTextView = (TextView)v.findViewById(R.id.ccCastItemNameTextView);
			holder.linkImageView = (ImageView)v.findViewById(R.id.ccCastItemLinkImageView);
			v.setTag(holder);
		}
		else
		{
			holder = (CCCastItemHolder)v.getTag(); // Recycled view
		}

		ContentPerson contentPersonItem = items.get(position);
		// A null entry skips binding, leaving whatever text and icon the inflated or recycled row
		// already shows.
		if(contentPersonItem != null)
		{
			holder.roleTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
			holder.roleTextView.setText(contentPersonItem.Role);
			
			holder.nameTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
			holder.nameTextView.setText(contentPersonItem.Name);
			
			// A TopicId equal to the text "null" counts as missing, the same as a null reference.
			if(contentPersonItem.TopicId != null && !contentPersonItem.TopicId.equals("null"))
			{
				holder.linkImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.linkImageView.setVisibility(View.GONE);
			}
		}

		return v;
	}
	
	private class CCCastItemHolder
	{
		TextView roleTextView;
		TextView nameTextView;
		ImageView linkImageView;
	}

}

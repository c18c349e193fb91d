/*
 * Turns a list of set-top boxes into list rows, each with a check button and a label showing the
 * name or, failing that, the upper-cased MacId. Rows are recycled, with their child views cached
 * in a holder stored as the view's tag. Tapping the check button of a box that is not the default
 * reports that box through SettingsStbItemAdapterInterface, and the listener then updates the
 * models.
 */
package pt.nos.flic.views.settings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.domain.entities.SetTopBox;
import pt.nos.flic.utils.Common;

public class SettingsStbItemAdapter extends BaseAdapter
{
	// Callback
	public SettingsStbItemAdapterInterface settingsStbItemAdapterInterface;
	
	// App Reference
	public Context context;
	
	// View
	public LayoutInflater inflater;
	
	// Model
	public List<SetTopBox> items;
	
	/**
	 * Keeps the list by reference, so getCount and getView read its current contents; the inflater
	 * is built once here for every row.
	 */
	public SettingsStbItemAdapter(Context mContext, List<SetTopBox> mItems) 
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
		// The row id is just its position, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		SettingsStbItemHolder holder;
		View v = convertView;

		// Create a new holder, or reuse the one of the recycled view
		if (v == null) 
		{
			v = inflater.inflate(R.layout.settings_stb_item, parent, false);
			holder = new SettingsStbItemHolder();
			holder.stbItemCheckButton = (ImageButton) v.findViewById(R.id.settingsStbCheckButton);
			holder.stbItemTextView = (TextView) v.findViewById(R.id.settingsStbTextView);
			v.setTag(holder);
		} 
		else 
		{
			holder = (SettingsStbItemHolder) v.getTag();
		}
		
		// Get data for displaying
		final SetTopBox stbItem = items.get(position);

		// A null entry skips all binding, so a recycled row keeps whatever the previous item left
		// in it.
		if (stbItem != null) 
		{
			// Check style (no check button if there's just one stb)
			if(items.size() == 1)
			{
				// With a single box there is nothing to choose between, so the check button is
				// hidden.
				holder.stbItemCheckButton.setVisibility(View.GONE);
			}
			else 
			{
				if(stbItem.IsDefault)
				{
					holder.stbItemCheckButton.setImageResource(R.drawable.checked_box);
				}
				else
				{
					holder.stbItemCheckButton.setImageResource(R.drawable.unchecked_box);
				}
			}
				
			// Check device to be used
			holder.stbItemCheckButton.setOnClickListener(new View.OnClickListener()
			{
				// A new listener is set on every bind so that it captures this row's item rather
				// than the item a recycled view showed before.
				@Override
				public void onClick(View v)
				{
					// Tapping the current default does nothing, so no redundant update is sent.
					if (!stbItem.IsDefault && settingsStbItemAdapterInterface != null)
					{
						settingsStbItemAdapterInterface.SettingsStbItemUpdate(stbItem);
					}
				}
			});

			holder.stbItemTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
			
			// If there's a name, show it, or show the mac Id
			if(stbItem.FriendlyName != null && stbItem.FriendlyName.length() > 0)
			{
				holder.stbItemTextView.setText(stbItem.FriendlyName);
			}
			else
			{
				holder.stbItemTextView.setText(stbItem.MacId.toUpperCase());
			}
		}

		return v;
	}

	/****************************************************************************************************
	 * SettingsStbItemHolder
	 ****************************************************************************************************/
	private class SettingsStbItemHolder
	{
		/**
		 * Cached child views, stored with setTag so recycled rows skip findViewById.
		 */
		ImageButton stbItemCheckButton;
		TextView stbItemTextView;
	}
	
	/****************************************************************************************************
	 * SettingsStbItemAdapter Callback
	 ****************************************************************************************************/
	public interface SettingsStbItemAdapterInterface 
	{
		public void SettingsStbItemUpdate(SetTopBox mSetTopBox);
	}	
}

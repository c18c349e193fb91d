package pt.nos.flic.views.settings.adapters;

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
 * Binds each help entry title to a row of the help tab.
 */
public class SettingsHelpItemAdapter extends BaseAdapter
{
	// App Reference
	public Context context;
	
	// View
	public LayoutInflater inflater;
	
	// Model
	public List<String> items;
	
	public SettingsHelpItemAdapter(Context mContext, List<String> mItems) 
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		SettingsHelpItemHolder holder;
		View v = convertView;

		if (v == null) 
		{
			v = inflater.inflate(R.layout.settings_help_item, parent, false);
			holder = new SettingsHelpItemHolder();
			holder.helpItemTextView = (TextView) v.findViewById(R.id.settingsHelpItemTextView);
			holder.helpItemTextView.setTypeface(Common.getFont(context, Common.AzoWebFont.AZO_WEB_REGULAR));
			v.setTag(holder);
		} 
		else 
		{
			holder = (SettingsHelpItemHolder) v.getTag();
		}
		
		holder.helpItemTextView.setText(items.get(position));

		return v;
	}

	/****************************************************************************************************
	 * SettingsHelpItemHolder
	 ****************************************************************************************************/
	private class SettingsHelpItemHolder
	{
		TextView helpItemTextView;
	}
}

package pt.nos.flic.views.remote.connection.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.domain.entities.SetTopBox;
import pt.nos.flic.domain.remote.RemoteStb;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;

/**
 * Binds each discovered set top box to a row with its account name, or its host when the account
 * has no box with that MAC. The row's spinner stays hidden until the row is tapped.
 */
public class RemoteStbItemAdapter extends ArrayAdapter<RemoteStb>
{
	public int layoutRes;
	public LayoutInflater inflater;

	public RemoteStbItemAdapter(Context context, int mLayoutRes, List<RemoteStb> items)
	{
		super(context, mLayoutRes, items);
		layoutRes = mLayoutRes;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
			v = inflater.inflate(layoutRes, parent, false);

		TextView textView = (TextView) v.findViewById(R.id.remoteStbItemTextView);
		textView.setTypeface(Common.getFont(getContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
		textView.setText(stbName(getItem(position)));

		return v;
	}

	private static String stbName(RemoteStb stb)
	{
		if (Shared.setTopBoxes() != null && stb.StbUrl != null)
		{
			for (SetTopBox setTopBox : Shared.setTopBoxes())
			{
				if (setTopBox.MacId != null && setTopBox.FriendlyName != null && setTopBox.FriendlyName.length() > 0
						&& stb.StbUrl.toLowerCase().contains(setTopBox.MacId.toLowerCase()))
					return setTopBox.FriendlyName;
			}
		}
		return stb.Host;
	}
}

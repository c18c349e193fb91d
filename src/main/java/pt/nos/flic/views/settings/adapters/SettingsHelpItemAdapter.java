package pt.nos.flic.views.settings.adapters;

import android.content.Context;

import java.util.List;

import pt.nos.flic.views.search.adapters.SearchSuggestionItemAdapter;

/**
 * Binds each help entry title to a row of the help tab, as the search lists its suggestions.
 */
public class SettingsHelpItemAdapter extends SearchSuggestionItemAdapter
{
	public SettingsHelpItemAdapter(Context mContext, List<String> mItems) 
	{
		super(mContext, mItems);
	}
}

/*
 * Shows the user's set-top boxes in a list and lets them rename one or choose the default,
 * switching between a list layout and an edit layout. onCreateView inflates the views and builds
 * the request helper, then onActivityCreated attaches listeners, starts the fetch and tells the
 * host activity it is ready. The fetched list arrives in GetSetTopBoxesCallback, is stored in
 * Shared and drawn by updateSetTopBoxes. Renames and default changes both go through
 * editSetTopBox, which patches the shared list, redraws and queues a server update. Every request
 * handle is kept so destroySettingsStbs can cancel them together.
 */
package pt.nos.flic.views.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.complextypes.SetTopBoxState;
import pt.nos.flic.domain.entities.SetTopBox;
import pt.nos.flic.domain.frontend.ErrorItem;
import pt.nos.flic.domain.frontend.SyncItem;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.requests.apigee.ApigeeRequests;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsSetTopBoxInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.settings.adapters.SettingsStbItemAdapter;

public class SettingsStbsFragment extends Fragment implements View.OnClickListener, SettingsStbItemAdapter.SettingsStbItemAdapterInterface, ApigeeRequestsSetTopBoxInterface
{	
	// Background Tasks
	public List<HttpRequester> apigeeTasks;
	public ApigeeRequests apigeeRequests;
	
	// User Session
	public String flowBag;
	
	// Models
	public SetTopBox currentlyEditingStb;
	/**
	 * Reassigned from Shared.setTopBoxes() in several places; row positions from the list view
	 * index into it, so it has to match the list the current adapter was built with.
	 */
	public List<SetTopBox> setTopBoxes;
	
	// Visual Elements
	public RelativeLayout stbsListLayout;
	public RelativeLayout stbsEditLayout;
	public TextView stbsListTextView;
	public ListView stbsListListView;
	public ProgressBar stbsListSpinner;
	public TextView stbsListErrorTextView;	
	public TextView stbsEditTextView;
	public EditText stbsEditEditText;
	public ImageButton stbsEditButton;
	
	// Activity Interface
	public SettingsStbsFragmentInterface settingsStbsFragmentInterface;
	
	/**
	 * Callbacks to the host: one after the fetch has started, and one after the user picks a new
	 * default box.
	 */
	public interface SettingsStbsFragmentInterface 
	{
		public void SettingsStbsFragmentCreated();
		public void SettingsDefaultStbChanged();
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View catalogView = inflater.inflate(R.layout.settings_stbs_fragment, container, false);
		initInterface(catalogView);

		// The callback target must be set before any request runs, because the fetch in
		// onActivityCreated reports back through it.
		apigeeRequests = new ApigeeRequests(Shared.context());
		apigeeRequests.setTopBoxInterface = this;
		
		apigeeTasks = new ArrayList<HttpRequester>();

		return catalogView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		// Actions
		setListeners();
		
		// Search for Set Top Boxes
		setTopBoxes = Shared.setTopBoxes();
		// The fetch is asynchronous and its result arrives in GetSetTopBoxesCallback. Until then
		// the list view has no adapter, so the cached list assigned just above is not shown.
		apigeeTasks.add(apigeeRequests.GetSetTopBoxes(flowBag));

		// Let activity know he can interact with me
		SettingsFragmentActivity settingsFragmentActivity = (SettingsFragmentActivity) getActivity();
		// Assumes the host is a SettingsFragmentActivity; any other host throws ClassCastException
		// here.
		settingsStbsFragmentInterface = (SettingsStbsFragmentInterface) settingsFragmentActivity.getSettingsInterface();
		
		if(settingsStbsFragmentInterface != null)
		{		
			settingsStbsFragmentInterface.SettingsStbsFragmentCreated();
		}
	}

	@Override
	public void onStart() 
	{
		// Google Analytics
		NosAnalytics.createScreenView(IFGAScreen.IFGA_SETTINGS_NOS_BOX);

		super.onStart();
	}
	
	/**
	 * Must run before setListeners and before updateSetTopBoxes, since both use the views looked
	 * up here.
	 */
	public void initInterface(View catalogView)
	{
		// Visual elements to hide/show accordingly
		stbsListLayout  	= (RelativeLayout) catalogView.findViewById(R.id.settingsStbsList);
		stbsEditLayout  	= (RelativeLayout) catalogView.findViewById(R.id.settingsStbsEdit);
		
		// List content
		stbsListTextView 		= (TextView) catalogView.findViewById(R.id.settingsStbsListTextView);
		stbsListTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		
		// Adapter content
		stbsListListView 		= (ListView) catalogView.findViewById(R.id.settingsStbsListListView);
		stbsListSpinner 		= (ProgressBar) catalogView.findViewById(R.id.settingsStbsListSpinner);
		stbsListErrorTextView 	= (TextView) catalogView.findViewById(R.id.settingsStbsListErrorTextView);
		stbsListErrorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		
		// Editing content
		stbsEditTextView = (TextView) catalogView.findViewById(R.id.settingsStbsEditTextView);
		stbsEditTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		stbsEditEditText = (EditText) catalogView.findViewById(R.id.settingsStbsEditEditText);
		stbsEditEditText.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
		stbsEditButton = (ImageButton) catalogView.findViewById(R.id.settingsStbsEditButton);	
	}
	
	private void setListeners()
	{		
		// Save edit
		stbsEditButton.setOnClickListener(this);
		
		// Edit the selected device
		stbsListListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Position is used directly as an index into setTopBoxes, which is correct only while
			// that list is the one behind the adapter.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Hold the stb being edited
				currentlyEditingStb = setTopBoxes.get(position);
				
				// Load current name, or Mac Id in upper case
				if(currentlyEditingStb.FriendlyName != null && currentlyEditingStb.FriendlyName.length() > 0)
				{
					stbsEditEditText.setText(currentlyEditingStb.FriendlyName);
				}
				else
				{
					// Fallback for a missing or empty name; for example, a box with FriendlyName
					// "" shows its MacId in upper case.
					stbsEditEditText.setText(currentlyEditingStb.MacId.toUpperCase());
				}

				// Change layout
				stbsListLayout.setVisibility(View.GONE);
				stbsEditLayout.setVisibility(View.VISIBLE);

				// Show keyboard & request editing focus
				InputMethodManager keyboard = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Forces the soft keyboard open because the edit layout has only just become
				// visible; hideKeyboard closes it again after a button save.
				keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				stbsEditEditText.requestFocus();
			
				// Analytics
				NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SETTINGS, IFGAEvent.IFGAActionType.IFGA_ACTION_NOS_BOX, IFGAEvent.IFGA_LABEL_NOS_BOX_PRESSED);
				NosAnalytics.createScreenView(IFGAScreen.IFGA_SETTINGS_NOS_BOX_EDIT);
			}
		});
	
		// On submit
		stbsEditEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Saves only when actionId equals KeyEvent.KEYCODE_ENTER. Unlike the button path,
				// this path does not hide the keyboard.
				if(actionId == KeyEvent.KEYCODE_ENTER)
				{
					// Update edit
					stbEditPressed(stbsEditButton);
				}
				
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});
	}
	
	/**
	 * Chooses the message from the shared list: a null list shows a fetch-failure message, an
	 * empty list shows a none-found message, one box gets a rename prompt, and two or more get a
	 * prompt to rename and pick a default. A new adapter is built on each call.
	 */
	public void updateSetTopBoxes()
	{
		// Hide loading
		stbsListSpinner.setVisibility(View.GONE);
		
		// Set set top boxes
		setTopBoxes = Shared.setTopBoxes();
		
		// Check for errors
		if(setTopBoxes == null)
		{
			// Nothing in this method hides the error label again, so once shown it stays visible
			// after a later successful reload.
			stbsListErrorTextView.setText("Não foi possível obter equipamentos.");
			stbsListErrorTextView.setVisibility(View.VISIBLE);
		}
		else if(setTopBoxes.size() == 0)
		{
			stbsListErrorTextView.setText("Não foram encontrados equipamentos.");
			stbsListErrorTextView.setVisibility(View.VISIBLE);
		}
		else
		{		
			// The singular prompt goes with the adapter hiding the check button when there is only
			// one box.
			if(setTopBoxes.size() == 1)
			{
				stbsListTextView.setText("ATRIBUA UM NOME À BOX ASSOCIADA A ESTA APLICAÇÃO");
			}
			else
			{
				stbsListTextView.setText("ATRIBUA UM NOME E SELECIONE A BOX QUE DESEJA ASSOCIAR POR DEFEITO A ESTA APLICAÇÃO");
			}
			
			stbsListTextView.setVisibility(View.VISIBLE);
			SettingsStbItemAdapter titlesSuggestionItemAdpater = new SettingsStbItemAdapter(Shared.context(), setTopBoxes);
			titlesSuggestionItemAdpater.settingsStbItemAdapterInterface = this;
			stbsListListView.setAdapter(titlesSuggestionItemAdpater);
		}
	}
	
	
	/**
	 * Finds the box in the shared list by MacId and copies the name and default flag into the
	 * first match only. If no box matches, the view is still redrawn and the update is still sent.
	 */
	public void editSetTopBox(SetTopBox mSetTopBox)
	{
		// Update names for this set top box
		for(SetTopBox stb:Shared.setTopBoxes())
		{
			if(stb.MacId.equals(mSetTopBox.MacId))
			{
				stb.FriendlyName = mSetTopBox.FriendlyName;
				stb.IsDefault = mSetTopBox.IsDefault;
				break;
			}
		}
		
		// Reload visual
		updateSetTopBoxes();

		// Save changes in the background
		apigeeTasks.add(apigeeRequests.UpdateSetTopBox(mSetTopBox));
	}
	
	public void stbsPressed()
	{
		// Change layout
		stbsEditLayout.setVisibility(View.GONE);
		stbsListLayout.setVisibility(View.VISIBLE);
		
		// Analytics
		NosAnalytics.createScreenView(IFGAScreen.IFGA_SETTINGS_NOS_BOX);
	}
	
	/**
	 * Not called from within this class; the host has to call it to stop outstanding requests.
	 */
	public void destroySettingsStbs()
	{
		ApigeeRequests.cancelApigeeTasks(apigeeTasks);
	}
	
	public void hideKeyboard()
	{
		// Dismiss keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(stbsEditTextView.getWindowToken(), 0);
	}
	
	/****************************************************************************************************
	 * Button Press Events
	 ****************************************************************************************************/
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.settingsStbsEditButton:
				stbEditPressed(v);
				hideKeyboard();
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * An empty field saves nothing and leaves the edit layout open. A valid save applies the new
	 * name to the held box, returns to the list layout and clears currentlyEditingStb.
	 */
	public void stbEditPressed(View v)
	{
		// Save the new name
		if(currentlyEditingStb != null && stbsEditEditText.getText().length() != 0)
		{
			// Set new stb name
			currentlyEditingStb.FriendlyName = stbsEditEditText.getText().toString();
			
			// Edit on the client & server
			editSetTopBox(currentlyEditingStb);

			// Change layout
			stbsEditLayout.setVisibility(View.GONE);
			stbsListLayout.setVisibility(View.VISIBLE);
				
			// Reset current stb
			currentlyEditingStb = null;
				
			// Analytics
			NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SETTINGS, IFGAEvent.IFGAActionType.IFGA_ACTION_NOS_BOX, IFGAEvent.IFGA_LABEL_NOS_BOX_RENAMED);
			NosAnalytics.createScreenView(IFGAScreen.IFGA_SETTINGS_NOS_BOX);
		}
	}
	
	/****************************************************************************************************
	 * SettingsStbItemAdapterInterface (Item Callback)
	 ****************************************************************************************************/
	@Override
	public void SettingsStbItemUpdate(SetTopBox mSetTopBox) 
	{
		// Reset default stbs and set the new default in list
		for(SetTopBox setTopBox:setTopBoxes)
		{
			// Leaves exactly one box marked default, matched by MacId. For example, with boxes A
			// (default), B and C, tapping C gives A false, B false, C true. Only C is then passed
			// to editSetTopBox and sent to the server.
			setTopBox.IsDefault = setTopBox.MacId.equals(mSetTopBox.MacId);
		}
		
		// Edit on the client & server
		editSetTopBox(mSetTopBox);
		
		if(settingsStbsFragmentInterface != null)
		{
			// Notify activity (and settings activity)
			settingsStbsFragmentInterface.SettingsDefaultStbChanged();
		}
	}

	/****************************************************************************************************
	 * ApigeeRequestsSetTopBoxInterface (Request Callback)
	 ****************************************************************************************************/
	@Override
	public void GetSetTopBoxesCallback(List<SetTopBox> mSetTopBoxes, Object bag) 
	{
		// Set set top boxes recently downloaded
		setTopBoxes = mSetTopBoxes;
		// Stored in Shared first, because updateSetTopBoxes reads the list back from there.
		Shared.setSetTopBoxes(setTopBoxes);
		
		// Update list
		updateSetTopBoxes();
	}
	
	/**
	 * These callbacks are required by the request interface; this screen ignores box state, sync,
	 * play and details results.
	 */
	@Override
	public void GetSetTopBoxCurrentStateCallback(SetTopBoxState mSetTopBoxState) 
	{}
	
	@Override
	public void SyncCallback(SyncItem mSyncItem, Object object, ErrorItem error) 
	{
		
	}

	@Override
	public void PlayContentOnSetTopBoxCallback(boolean success, Object object) 
	{}
	
	@Override
	public void ShowDetailsOnSetTopBoxCallback(boolean success, Object object) {
		
	}
}

/*
 * Shows the help tab: a list with an optional FAQs entry and a tutorial entry, over a WebView for
 * the FAQs page. onCreateView builds the list and sets up the WebView, then onActivityCreated
 * loads the FAQs URL and reports to the host activity. Choosing FAQs swaps the list for the
 * WebView, while the tutorial entry starts the help activity for a result. helpPressed, called by
 * the host when the tab is chosen, brings the list back.
 */
package pt.nos.flic.views.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.help.HelpFragmentActivity;
import pt.nos.flic.views.settings.adapters.SettingsHelpItemAdapter;

/**
 * Help tab of the settings screen.
 * 
 * Lists the FAQs (only when a FAQs URL is configured) and the tutorial.
 */
public class SettingsHelpFragment extends Fragment{

	// View variables
	public ListView helpListView;
	/**
	 * Assigned in initInterface after the list's click listener is set; clicks come later, so the
	 * listener sees it.
	 */
	public WebView faqsWebView;
	
	// Interface
	public SettingsHelpFragmentInterface helpFragmentInterface;


	/**
	 * The framework recreates fragments through a public no-argument constructor.
	 */
	public SettingsHelpFragment(){
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the returned view to the container
		// itself.
		View catalogView = inflater.inflate(R.layout.settings_faqs_fragment, container, false);

		this.initInterface(catalogView);

		return catalogView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must come after onCreateView, since loadFaqs uses the WebView bound there.
		loadFaqs();

		SettingsFragmentActivity settingsFragmentActivity = (SettingsFragmentActivity) this.getActivity();
		// The cast only succeeds when this fragment is hosted by SettingsFragmentActivity.
		helpFragmentInterface = (SettingsHelpFragmentInterface) settingsFragmentActivity.getSettingsInterface();
		if (helpFragmentInterface != null)
			helpFragmentInterface.SettingsHelpFragmentCreated();
	}

	//region onStart
	@Override
	public void onStart() {
		// GOOGLE ANALYTICS
		NosAnalytics.createScreenView(IFGAScreen.IFGA_SETTINGS_HELP);

		// The screen view is logged before the superclass call, on every start.
		super.onStart();
	}
	//endregion

	//region onActivityResult

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the tutorial started by openHelp logs the help screen view again.
		if (requestCode == Constants.ACTIVITY_CODE_HELP){
			// GOOGLE ANALYTICS
			NosAnalytics.createScreenView(IFGAScreen.IFGA_SETTINGS_HELP);
		}
	}
	//endregion
	
	///////// INIT /////////

	//region initInterface
	public void initInterface(View catalogView){
		// Positions depend on the setting: with a FAQs URL the list is FAQS, TUTORIAL; without one
		// it is just TUTORIAL.
		List<String> helpItems = new ArrayList<>();

		// Add the FAQs option if there's an URL to open
		if (Shared.bootstrap().getCustomSettingValue("faqs_page_url") != null)
			helpItems.add("FAQS");
		helpItems.add("TUTORIAL");

		SettingsHelpItemAdapter helpItemAdapter = new SettingsHelpItemAdapter(Shared.context(), helpItems);

		helpListView = (ListView) catalogView.findViewById(R.id.settingsHelpListView);
		helpListView.setAdapter(helpItemAdapter);
		helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The setting is read again on each click. Position 0 is FAQs only when the URL
				// exists; otherwise position 0 is the tutorial, and position 1 exists only when
				// FAQs is listed.
				if (Shared.bootstrap().getCustomSettingValue("faqs_page_url") != null && position == 0){
					// Hide the help list to display the FAQs WebView, only if there's a FAQs URL
					helpListView.setVisibility(View.GONE);
					faqsWebView.setVisibility(View.VISIBLE);
					
					// GA Event
					NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SETTINGS, IFGAEvent.IFGAActionType.IFGA_ACTION_HELP, IFGAEvent.IFGA_LABEL_FAQS_PRESSED);
					NosAnalytics.createScreenView(IFGAScreen.IFGA_SETTINGS_HELP_FAQS);
				}
				else if (position == 0)
					openHelp();
				else if (position == 1)
					openHelp();
			}
		});
		
		faqsWebView = (WebView) catalogView.findViewById(R.id.settingsFaqsWebView);
		// Wide viewport with overview mode scales the page to fit the view's width.
		faqsWebView.getSettings().setJavaScriptEnabled(true);
		faqsWebView.getSettings().setUseWideViewPort(true);
		faqsWebView.getSettings().setLoadWithOverviewMode(true);
	}
	//endregion
	
	//region OPEN WEBVIEW

	public void loadFaqs(){
		faqsWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Common.log("FAQs error: " + description, Constants.LOG_TAG_EXCEPTION);
			}

			// Keep navigation inside the WebView
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the link itself instead of handing it to
				// another app.
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		
		// The URL is read from the same custom setting that decides whether FAQs is listed.
		faqsWebView.loadUrl(Shared.bootstrap().getCustomSettingValue("faqs_page_url"));
	}
	//endregion

	///////// OTHER METHODS /////////

	//region openHelp
	public void openHelp(){
		// GA Event
		NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SETTINGS, IFGAEvent.IFGAActionType.IFGA_ACTION_HELP, IFGAEvent.IFGA_LABEL_TUTORIAL_PRESSED);

		// Open intent
		Intent help = new Intent(Shared.context(), HelpFragmentActivity.class);
		// The result comes back to this fragment's onActivityResult with the same request code.
		startActivityForResult(help, Constants.ACTIVITY_CODE_HELP);
	}
	//endregion

	public void helpPressed() {		
		// Reverses the FAQs click, hiding the WebView and showing the list again.
		this.faqsWebView.setVisibility(View.GONE);
		this.helpListView.setVisibility(View.VISIBLE);
		
		// GOOGLE ANALYTICS
		NosAnalytics.createScreenView(IFGAScreen.IFGA_SETTINGS_HELP);
	}
	
	///////// INTERFACE & NESTED CLASSES /////////

	//region SettingsHelpFragmentInterface
	public interface SettingsHelpFragmentInterface{
		public void SettingsHelpFragmentCreated();
	}
	//endregion
}

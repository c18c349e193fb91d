/*
 * Drives the app's sign-in: on a compatible device it shows the help tour once, fetches bootstrap
 * configuration, then loads an OAuth2 authorize page in a WebView and captures the tokens from the
 * redirect fragment. Control passes through child activities started for result, and
 * onActivityResult routes each one back: help leads to initLogin, alert retries lead to initLogin
 * or startLogin depending on the tag, and the top-bar result relaunches the app for logout or
 * token refresh. State is kept in Shared: the bootstrap, the auto-login flag, and the tokens with
 * their expiry.
 */
package pt.nos.flic.views.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.bootstrap.Bootstrap;
import pt.nos.flic.customui.IFAlertActivity;
import pt.nos.flic.domain.ifentities.IFFlowBag;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Device;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.base.TopBarFragmentActivity;
import pt.nos.flic.views.help.HelpFragmentActivity;

public class LoginActivity extends Activity
{
	/* Interface Elements */
	public WebView loginWebView;
	/**
	 * Overlay covering the WebView while bootstrap or the login page loads; onPageFinished hides
	 * it, while error paths keep it visible and hide only the spinner.
	 */
	public RelativeLayout splashImageView;
	public ProgressBar splashProgressBar;

	/* Flags */
	public boolean logout = false;    // Is the user trying to logout?

	/* Life Cycle ================================================================================================================================================================================================================= */
	/* ------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// On an incompatible device no layout is set and nothing else starts; the dialog's only
		// button finishes the activity.
		if (!Device.IsDeviceCompatible) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Dispositivo não suportado");
			builder.setMessage("Esta aplicação destina-se apenas a tablets.");

			builder.setPositiveButton("FECHAR", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//stop activity
					LoginActivity.this.finish();
					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		} else {
			/* Interface */
			setContentView(R.layout.login_activity);

			// Begin Log
			Common.log("----- NEW SESSION (" + Common.appDisplayVersion() + ") -----", Constants.LOG_TAG_SIDEKICK);
			Common.setRuntimeStatus();

			// Must run before initLogin or initHelp, because their callbacks use the views bound
			// here.
			initInterface();

		/* Resource Bundle */
			Bundle extras = getIntent().getExtras();
			// A normal launch turns auto-login on; only a relaunch carrying the resetAutoLogin
			// key, whatever its value, leaves the stored flag as it was.
			if (extras == null)
			{
				Shared.setAutoLogin(true);
			}
			else if (!extras.containsKey("resetAutoLogin"))
			{
				Shared.setAutoLogin(true);
			}

			if (extras != null && extras.containsKey("logout"))
			{
				// Comes from the extra that the logout relaunch in onActivityResult adds.
				logout = extras.getBoolean("logout");
			}

		/* Help */
			// Has the tour been visited?
			if (Shared.tourVisited())
			{
				// With the tour already seen, bootstrap starts at once; otherwise the help
				// activity runs first and its result calls initLogin.
				initLogin();
			}
			else
			{
				initHelp();
			}
		}
	}

	@Override
	protected void onResume()
	{
		// Skips the screen view on an incompatible device, where onCreate only showed the dialog.
		if (Device.isDeviceCompatible(this)) {
			NosAnalytics.createScreenView(IFGAScreen.IFGA_LOGIN);
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		NosAnalytics.createScreenView(IFGAScreen.IFGA_LOGIN);

		if (requestCode == Constants.ACTIVITY_CODE_HELP)
		{
			initLogin();
		}
		else if (requestCode == Constants.ACTIVITY_CODE_TOP_BAR)
		{
			// Logout
			if (data != null && data.hasExtra("logout"))
			{
				/* Cookies */
				CookieManager cookieManager = CookieManager.getInstance();
				// Drops the web session held by the WebView before the app relaunches.
				cookieManager.removeAllCookie();

				/* Settings */
				Shared.setSetTopBoxes(null);

				/* Intent */
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				// The resetAutoLogin key keeps onCreate from forcing auto-login on, and CLEAR_TASK
				// with CLEAR_TOP starts the package's launch activity in a fresh task, discarding
				// this one.
				i.putExtra("resetAutoLogin", false);
				i.putExtra("logout", true);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}
			// Refresh
			else if (data != null && data.hasExtra("tokenExpired"))
			{
				// Begin Log
				Common.log("----- REFRESH SESSION (" + Common.appDisplayVersion() + ") -----", Constants.LOG_TAG_SIDEKICK);
				Common.setRuntimeStatus();

				/* Settings */
				Shared.setSetTopBoxes(null);

				/* Intent */
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				// Same relaunch as logout, but cookies are left in place and no logout extra is
				// added.
				i.putExtra("resetAutoLogin", false);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}
			else
			{
				// Any other top-bar result closes the login screen as well.
				finish();
			}
		}
		//ActivityResult: Alert
		else if (requestCode == Constants.ACTIVITY_CODE_IF_ALERT)
		{
			Bundle extras = data.getExtras();

			// flowBag may be null; either an exit extra or a flow of "close" ends the activity.
			IFFlowBag flowBag = (IFFlowBag) extras.get("flowBag");

			// Exit?
			if (data.getBooleanExtra("exit", false) || (flowBag != null && "close".equals(flowBag.flow)))
			{
				finish();
			}
			else
			{
				// Tag
				int tag = data.getIntExtra("tag", -1);

				// Bootstrap fail
				if (tag == Constants.IF_ALERT_TAG_BOOTSTRAP)
				{
					// Retry
					splashProgressBar.setVisibility(View.VISIBLE);
					// A bootstrap failure retries from initLogin and fetches the configuration
					// again; a login-page error below retries only startLogin with the bootstrap
					// already held.
					NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_ALERT, IFGAEvent.IFGAActionType.IFGA_ACTION_LOGIN, IFGAEvent.IFGA_LABEL_RETRY_BOOTSTRAP);
					initLogin();
				}
				else if (tag == Constants.IF_ALERT_TAG_LOGIN)
				{
					// Retry
					NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_ALERT, IFGAEvent.IFGAActionType.IFGA_ACTION_LOGIN, IFGAEvent.IFGA_LABEL_RETRY_LOGIN);
					startLogin();
				}
			}
		}
	}

	/* Init ======================================================================================================================================================================================================================= */
	/* ------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */
	public void initInterface()
	{
		/* Instantiate */
		loginWebView = (WebView) findViewById(R.id.loginWebView);

		/* Settings */
		loginWebView.getSettings().setJavaScriptEnabled(true);
		// Wide viewport together with overview mode makes the page fit the WebView's width.
		loginWebView.getSettings().setUseWideViewPort(true);
		loginWebView.getSettings().setLoadWithOverviewMode(true);
		loginWebView.setBackgroundColor(Color.parseColor("#16191e"));

		/* Splash Screen */
		splashImageView = (RelativeLayout) findViewById(R.id.splashImageView);
		splashProgressBar = (ProgressBar) findViewById(R.id.splashProgressBar);
	}

	public void initLogin()
	{
		/* Instantiate */
		Shared.setBootstrap(new Bootstrap(Shared.bootstrapUrl(), new Bootstrap.BootstrapInterface()
		{
			@Override
			public void BootstrapReceived()
			{

				// A client id that is null or the literal string "null" counts as a failed
				// bootstrap.
				if (Shared.bootstrap().AppClientId == null || Shared.bootstrap().AppClientId.equals("null"))
				{
					splashImageView.setVisibility(View.VISIBLE);
					splashProgressBar.setVisibility(View.GONE);

					// Alert
					Intent alert = new Intent(Shared.context(), IFAlertActivity.class);
					alert.putExtra("title", "Sem Ligação");
					alert.putExtra("message", "Por favor verifique a sua ligação à Internet.");
					alert.putExtra("retry", true);
					alert.putExtra("tag", Constants.IF_ALERT_TAG_BOOTSTRAP);

					// Flow Bag
					ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

					// When connected to Wi-Fi the alert gets an empty flow bag; otherwise it gets
					// one built with a flow name.
					if (mWifi.isConnected())
						alert.putExtra("bag", new IFFlowBag());
					else
						alert.putExtra("bag", new IFFlowBag("secret_config"));

					// The result comes back under ACTIVITY_CODE_IF_ALERT with the bootstrap tag,
					// so a retry runs initLogin again.
					startActivityForResult(alert, Constants.ACTIVITY_CODE_IF_ALERT);
				}
				else
				{
					// At this point, the global variables 'Shared.bootstrap' must be already set and updated.
					try {
						// Any analytics exception is swallowed, so it cannot stop startLogin from
						// running.
						if (Constants.APP_ANALYTICS && Shared.bootstrap().GoogleAnalytics.Enabled) {
							NosAnalytics.setGoogleAnalyticsKey(Shared.bootstrap().GoogleAnalytics.GATrackingId);
							NosAnalytics.setupGoogleAnalytics(getApplicationContext());
							NosAnalytics.createScreenView(IFGAScreen.IFGA_LOGIN);
						}
					} catch (Exception e) {}

					startLogin();
				}
			}
		}));
	}

	public void initHelp()
	{
		Intent help = new Intent(Shared.context(), HelpFragmentActivity.class);
		startActivityForResult(help, Constants.ACTIVITY_CODE_HELP);
	}


	/* Helpers ==================================================================================================================================================================================================================== */
	/* ------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */
	public void startLogin()
	{
		splashImageView.setVisibility(View.VISIBLE);
		splashProgressBar.setVisibility(View.VISIBLE);

		String loginUrl = "";

		try
		{
			// Set Login URl
			loginUrl = Shared.bootstrap().Oauth2Config.AuthorizeUrl;
			// Placeholders are substituted into the authorize template; for example
			// "...?client_id={client_id}&auto_login={auto_login}" with client id abc and
			// auto-login on becomes "...?client_id=abc&auto_login=true".
			loginUrl = loginUrl.replace("{callback_url}", Shared.bootstrap().Oauth2Config.CallbackUrl);
			loginUrl = loginUrl.replace("{client_id}", Shared.bootstrap().AppClientId);
			loginUrl = loginUrl.replace("{auto_login}", Shared.autoLogin() ? "true" : "false");
		}
		catch (Exception e)
		{
			// Any exception while building the URL, such as absent OAuth2 settings, is reported as
			// a bootstrap failure, so a retry fetches configuration again.
			splashImageView.setVisibility(View.VISIBLE);
			splashProgressBar.setVisibility(View.GONE);

			// Alert
			Intent alert = new Intent(Shared.context(), IFAlertActivity.class);
			alert.putExtra("title", "Sem Ligação");
			alert.putExtra("message", "Por favor verifique a sua ligação à Internet.");
			alert.putExtra("retry", true);
			alert.putExtra("tag", Constants.IF_ALERT_TAG_BOOTSTRAP);
			startActivityForResult(alert, Constants.ACTIVITY_CODE_IF_ALERT);
			return;
		}

		// Load
		Common.log(loginUrl, Constants.LOG_TAG_LOGIN);

		// A new client replaces the previous one on each startLogin call, so retries do not add
		// handlers.
		loginWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);

				// Tagged as a login error, so a retry reloads the page without a new bootstrap.
				splashImageView.setVisibility(View.VISIBLE);
				splashProgressBar.setVisibility(View.GONE);

				// Alert
				Intent alert = new Intent(Shared.context(), IFAlertActivity.class);
				alert.putExtra("title", "Sem Ligação");
				alert.putExtra("message", "Por favor verifique a sua ligação à Internet.");
				alert.putExtra("retry", true);
				alert.putExtra("bag", new IFFlowBag());
				alert.putExtra("tag", Constants.IF_ALERT_TAG_LOGIN);
				startActivityForResult(alert, Constants.ACTIVITY_CODE_IF_ALERT);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// The fragment may carry the tokens, so it is left out of the log
				Common.log(url != null ? url.split("#")[0] : null, Constants.LOG_TAG_LOGIN);

				try
				{
					// Successful login
					if (url != null && url.contains("access_token"))
					{
						// Get parameters
						String[] urlAllParams = url.split("#");

						// Only a URL with exactly one '#' is parsed. The fragment must contain '&'
						// or ',' separators, so a fragment with a single parameter leaves
						// urlParams null and the URL loads normally.
						if (urlAllParams != null && urlAllParams.length == 2)
						{
							String urlParamsStr = urlAllParams[1];
							String[] urlParams = null;

							if (urlParamsStr.contains("&"))
							{
								urlParams = urlParamsStr.split("&");
							}
							else if (urlParamsStr.contains(","))
							{
								urlParams = urlParamsStr.split(",");
							}

							if (urlParams != null)
							{
								Map<String, String> params = new HashMap<String, String>();

								for (String p : urlParams)
								{
									// A pair without '=' or with an empty value, such as "a=",
									// splits to one element and is skipped.
									String[] paramKeys = p.split("=");
									if (paramKeys != null && paramKeys.length > 1)
									{
										params.put(paramKeys[0], paramKeys[1]);
									}
								}

								// Populate
								Shared.setAccessToken(params.get("access_token"));
								Shared.setRefreshToken(params.get("refresh_token"));
								// expires_in arrives in seconds and is stored in milliseconds:
								// 3600 becomes 3600000, and the expiry date below is now plus 3600
								// seconds. A missing or non-numeric value throws, the catch
								// swallows it, and the method returns false.
								Shared.setTokenExpiresIn(Long.parseLong(params.get("expires_in")) * 1000L);

								// Expiration Date
								Calendar nowCalendar = GregorianCalendar.getInstance();
								nowCalendar.add(Calendar.SECOND, (int) (Shared.tokenExpiresIn() / 1000L));

								Shared.setTokenExpirationDate(nowCalendar.getTime());

								// Log
								Common.log("Token Expires In: " + Shared.tokenExpiresIn() + " ms", Constants.LOG_TAG_LOGIN);
								Common.log("Token Expiration Date: " + Shared.tokenExpirationDate().toString(), Constants.LOG_TAG_LOGIN);

								Intent topBarIntent = new Intent(Shared.context(), TopBarFragmentActivity.class);
								startActivityForResult(topBarIntent, Constants.ACTIVITY_CODE_TOP_BAR);

								// Returning true stops the WebView from loading the callback URL;
								// the top-bar activity takes over, and its result is handled in
								// onActivityResult.
								return true;
							}
						}
					}
				}
				catch (Exception e)
				{
				}

				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Hides the splash whenever any page finishes loading.
				splashImageView.setVisibility(View.GONE);
				splashProgressBar.setVisibility(View.GONE);
			}
		});

		// The auto-login value has already been written into the URL, so clearing it afterwards
		// makes later retries load without auto-login unless something sets it again.
		loginWebView.loadUrl(loginUrl);

		// Reset Auto Login
		Shared.setAutoLogin(false);
	}
}

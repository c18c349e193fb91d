package pt.nos.flic.bootstrap;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that translates Bootstrap Settings JSON to an object hierarchy
 */
public class Bootstrap {
	
	// Interface
    public interface BootstrapInterface {
        public void BootstrapReceived();
    }
	
	/**
	 * Called on the UI thread once the fetch task ends, whether or not the bootstrap was loaded.
	 */
	private BootstrapInterface bootstrapInterface;
	
	// Data
	public String AppClientId;
	public String AppName;
	public String BootstrapVersion;
	public String BootstrapRefreshRate;
	
	public BootstrapAppState AppState;
	public BootstrapOauth2Config Oauth2Config;
	public List<BootstrapService> Services;
	public BootstrapGoogleAnalytics GoogleAnalytics;
	public BootstrapNosUiAnalytics NosUiAnalytics;
	public List<BootstrapCustomSetting> CustomSettings;
	
	
	public Bootstrap() {
	}
	
	/**
	 * Starts the fetch straight away, and all fields stay null until the listener fires. If the
	 * executor rejects the task, the constructor still returns normally and the listener is never
	 * called.
	 */
	public Bootstrap(String bootstrapURL, BootstrapInterface bsInterface) {
		// Set Delegate Interface
		this.bootstrapInterface = bsInterface;
		
		// Fetch Bootstrap Data Asynchronously
		BootstrapTask bst = new BootstrapTask();
		try {
			// THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of
			// queuing behind them on the serial executor.
			bst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bootstrapURL);
		}
		catch ( RejectedExecutionException e ) {
			return;
		}
		catch ( Exception e ) {
			return;
		}
	}
	
	/**
	 * Loads or Updates Bootstrap content from bootstrap JSONObject
	 * @param JSONObject jsonObject
	 */
	private void fillWithJSONObject(JSONObject jsonObject) {
		// Each key is read on its own, so a missing or mistyped key only skips that field. On a
		// reload, fields absent from the new JSON keep their previous values.
		try { AppClientId = jsonObject.getString("app.client_id");}   catch ( JSONException e ) {}
		try { AppName = jsonObject.getString("app.name");}            catch ( JSONException e ) {}
		try { BootstrapVersion = jsonObject.getString("bootstrap.version");}         catch ( JSONException e ) {}
		try { BootstrapRefreshRate = jsonObject.getString("bootstrap.refresh.rate");}    catch ( JSONException e ) {}
		try { AppState = new BootstrapAppState(jsonObject.getJSONObject("app.state"));}     catch ( JSONException e ) {}
		try { Oauth2Config = new BootstrapOauth2Config(jsonObject.getJSONObject("oauth2.config"));} catch ( JSONException e ) {}
		try { Services = BootstrapService.getBootstrapServiceList(jsonObject.getJSONArray("services")); }     catch ( JSONException e ) {}
		try { GoogleAnalytics = new BootstrapGoogleAnalytics(jsonObject.getJSONObject("google.analytics"));} catch ( JSONException e ) {}
		try { NosUiAnalytics = new BootstrapNosUiAnalytics(jsonObject.getJSONObject("nos.ui.analytics"));} catch ( JSONException e ) {}
		try { CustomSettings = BootstrapCustomSetting.getBootstrapCustomSettingList(jsonObject.getJSONArray("custom.settings")); } catch ( JSONException e ) {}
	}

	/**
	 * Gets a service object from the Service array
	 * @param String serviceName Service Name Key
	 * @return BootstrapService A Bootstrap Service Object
	 */
	public BootstrapService getService(String serviceName) {
		// Returns the first service whose name matches exactly. Returns null when there is no
		// match or when Services was never loaded, because the iterator call then throws and the
		// exception is caught.
		try {
			Iterator<BootstrapService> iterator = this.Services.iterator();
			while ( iterator.hasNext() ) {
				BootstrapService bootstrapService = iterator.next();
				if ( bootstrapService.Name.equals(serviceName) )
					return bootstrapService;
			}
			return null;
		}
		catch ( Exception e ) {
			return null;
		}
	}

	/**
	 * Gets a Service Setting Value from a Service Settings Array
	 * @param String serviceName     Service Name Key
	 * @param String serviceSettingName  Service Setting Name Key
	 * @return String serviceSettingValue Found Service Setting Value
	 */
	public String getServiceSettingValue(String serviceName, String serviceSettingName) {
		// Returns null when either the service or the setting is missing. A missing service makes
		// the loop throw, and that exception is caught.
		try {
			BootstrapService service = this.getService(serviceName);
			for ( BootstrapServiceSetting serviceSetting : service.Settings ) {
				if ( serviceSetting.Name.equals(serviceSettingName) )
					return serviceSetting.Value;
			}
			return null;
		}
		catch ( Exception e ) {
			return null;
		}
	}
	
	/**
	 * Gets a Custom Setting Value from a Custom Setting Array
	 * @param String customSettingName  Custom Settings Name Key
	 * @return String settingValue Found Custom Setting Value
	 */
	public String getCustomSettingValue(String customSettingName) {
		// The first match wins when names repeat. Returns null when CustomSettings was never
		// loaded.
		try {
			for ( BootstrapCustomSetting customSetting : this.CustomSettings ) {
				if ( customSetting.Name.equals(customSettingName) )
					return customSetting.Value;
			}
			return null;
		}
		catch ( Exception e ) {
			return null;
		}
	}

	/**
	 * AsyncTask to Fetch the Bootstrap from the server
	 */
	private class BootstrapTask extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... urls) {
			// Create Connection Objects
			HttpClient httpClient = new DefaultHttpClient();

			// Create Connection Parameters
			HttpParams httpParameters = httpClient.getParams();

			// Set the timeout in milliseconds until a connection is established
			// The default value is zero, that means the timeout is not used
			int timeoutConnection = 10000;
			// Both the connect timeout and the read timeout are 10000 ms, that is 10 s each.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			// Configure GET Request
			HttpGet request = new HttpGet(urls[0]);
			request.setHeader("Accept","application/json");
			Log.v("flic", "BOOTSTRAP - REQUEST: "+urls[0]);
			// Fetch Bootstrap
			HttpResponse response = null;
			try {
			    // On any failure, response stays null. The read below then throws and is caught,
			    // and the status stays 0.
			    response = httpClient.execute(request);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
			// Get JSON as String
			String jsonString = "";
			try {
				InputStream in = response.getEntity().getContent();
				// The "\\A" delimiter makes the Scanner return the whole stream as a single token.
				Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			    if ( s != null && s.hasNext() )
			    	jsonString = s.next();
			    else
			    	jsonString = "";
			    s.close();
			} catch (Exception e) {
			}
			// Get Response Code
			int responseCode = 0;
			String reasonPhrase = "";
			// Status 0 means no response arrived at all. Only a 200 reply is parsed; any other
			// code is just logged, and current fields stay as they were.
			if ( response != null ) {
				responseCode = response.getStatusLine().getStatusCode();
				reasonPhrase = response.getStatusLine().getReasonPhrase();
			}
			// Parse JSON
			if ( responseCode == 200 ) {
				// Try to parse the JSON String into a JSONObject
				try {
					// Translate JSON
					JSONObject json = new JSONObject(jsonString);
					// Fill Bootstrap
					fillWithJSONObject(json);
					Log.v("flic", "BOOTSTRAP - OK");
				}
				catch ( Exception e ) {
					// JSON String is not valid
					Log.v("flic", "BOOTSTRAP - ERROR");
				}
			}
			else if ( responseCode > 0 ) {
				Log.v("flic", "BOOTSTRAP - ERROR: "+responseCode+" "+reasonPhrase.toUpperCase());
			}
			else {
				Log.v("flic", "BOOTSTRAP - ERROR");
			}
			
			// Release the connection
			httpClient.getConnectionManager().shutdown();
			
			// Return
			return null;
		}

		@Override
		protected void onPostExecute(Void arg) {
			// onPostExecute runs on the main thread after doInBackground, so the listener sees
			// whatever fields were filled.
			if ( bootstrapInterface != null )
				bootstrapInterface.BootstrapReceived();
		}

		
	}
	
}

/*
 * Runs one asynchronous HTTP call and hands the parsed JSON result to a listener. The caller sets
 * the public fields (listener, id, counter, device-id flag, pass-through bag) and then calls
 * makeConnection, which finishes the URL and starts the task on the shared thread pool.
 * doInBackground sends a GET, POST or DELETE and reads the whole body. onPostExecute runs on the
 * UI thread. It turns the body into a JSON object, a JSON array or XML converted to JSON and calls
 * the listener, or reports an error.
 */
package pt.nos.flic.http;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Device;

public class HttpRequester extends AsyncTask<Void, Void, HttpRequestBag> {	
	/**
	 * Listener for the outcome; when it is null the request still runs but no result or error is
	 * delivered.
	 */
	public HttpRequesterInterface httpRequesterInterface;
	public String requestType;
	public String requestUrl;
	public Map<String, String> requestHeaders;
	public String postData;
	public int requestTimeout;
	/**
	 * requestId and requestCounter are only echoed in logs and callbacks so the listener can tell
	 * responses apart; requestBag is handed back to the callbacks untouched.
	 */
	public String requestId;
	/**
	 * Must be set before makeConnection, the only place it is read.
	 */
	public boolean attachDeviceId;
	public int requestCounter;
	public Object requestBag;
		
	/**
	 * The timeout is applied to both connecting and socket reads, in milliseconds.
	 */
	public void makeConnection(String mRequestUrl, String mRequestType, Map<String, String> mRequestHeaders, String mPostData, int mRequestTimeout) {
		requestUrl = mRequestUrl;
		requestType = mRequestType;
		requestHeaders = mRequestHeaders;
		postData = mPostData;
		requestTimeout = mRequestTimeout;
		
		// Appends device_id with & when the URL already has a query and with ? otherwise, e.g.
		// "/a?x=1" becomes "/a?x=1&device_id=...".
		if (attachDeviceId) {
			requestUrl += (requestUrl.contains("?")) ? "&" : "?";
			requestUrl += "device_id=" + Device.deviceUniqueId();
		}		
		Common.log("HTTP " + requestType + " REQUEST: " + requestId + " (" + requestCounter + "): " + requestUrl, Constants.LOG_TAG_NETWORK);
		try {
			// An AsyncTask runs only once, so a second call or a rejected submission is caught
			// here and produces no callback at all.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);				
		}
		catch (RejectedExecutionException e) {
		}
		catch (Exception e) {
		}	
	}
		
	@Override
	protected HttpRequestBag doInBackground(Void... params) {
		// A new client is made per request, with both timeouts taken from requestTimeout; it is
		// shut down in finally.
		HttpClient client = null;
		try {
    		client = new DefaultHttpClient();
    		HttpParams httpParams = client.getParams();
    		HttpConnectionParams.setConnectionTimeout(httpParams, requestTimeout);
    		HttpConnectionParams.setSoTimeout(httpParams, requestTimeout);
    		
    		HttpGet httpGet = null;  
    		HttpPost httpPost = null;
    		HttpDelete httpDelete = null;
    		// Only GET, POST and DELETE are built. Each sets the app user agent first, so a caller
    		// header named User-Agent replaces it, because setHeader overwrites same-named
    		// headers.
    		if (requestType.equals("GET")) {
    			httpGet = new HttpGet(requestUrl);
    			httpGet.setHeader("User-Agent", Common.appUserAgent());
    			if (requestHeaders != null) {
    				for (Map.Entry<String, String> header : requestHeaders.entrySet()){
    			    	httpGet.setHeader(header.getKey(), header.getValue());	
    				}
    			}
    		}
    		else if (requestType.equals("POST")) {
    			httpPost = new HttpPost(requestUrl);
    			httpPost.setHeader("User-Agent", Common.appUserAgent());
    			if (requestHeaders != null) {
    				for (Map.Entry<String, String> header : requestHeaders.entrySet()){
    					httpPost.setHeader(header.getKey(), header.getValue());
    				}
    			}
    		}
    		else if (requestType.equals("DELETE")) {
    			httpDelete = new HttpDelete(requestUrl);
    			httpDelete.setHeader("User-Agent", Common.appUserAgent());
    			if (requestHeaders != null) {
    				for (Map.Entry<String, String> header : requestHeaders.entrySet()){
    					httpDelete.setHeader(header.getKey(), header.getValue());
    				}
    			}
    		}
    		// A body is attached only to POST, and only when postData is non-empty.
    		if (httpPost != null && postData != null && postData.length() > 0) {
    			httpPost.setEntity(new StringEntity(postData));
    		}
    		
    		HttpResponse httpResponse = null;
    		if (requestType.equals("GET")) {
    			httpResponse = client.execute(httpGet);
    		}
    		else if (requestType.equals("POST")) {
    			httpResponse = client.execute(httpPost);
    		}
    		else if (requestType.equals("DELETE")) {
    			httpResponse = client.execute(httpDelete);
    		}
    		String responseString = "";
    		try {
    			InputStream is = httpResponse.getEntity().getContent();
			    // The \A delimiter matches only at the start of input, so next() returns the
			    // entire body as one token; an empty body or a read failure leaves "".
			    Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
			    responseString = (s != null && s.hasNext()) ? s.next() : "";
    		}
    		catch (Exception e){		    		
    		}
    		// The return value is computed before finally runs, so the connection manager shuts
    		// down only after the body is fully read.
    		return new HttpRequestBag(httpResponse, responseString);
		}
		catch (ClientProtocolException e) {
		}			 
		catch (IOException e) {
		}
		catch (Exception e) {
		}
		finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// Any failure while building or executing the request lands here and returns null, which
		// onPostExecute reports as an error.
		return null;		
	}
	
	@Override
	protected void onPostExecute(HttpRequestBag httpRequestBag) {
		super.onPostExecute(httpRequestBag);
		try {
			// With a null bag the status lookup throws, and the catch logs the exception message
			// instead.
			Common.log("HTTP RESPONSE " + httpRequestBag.httpResponse.getStatusLine().getStatusCode() + (isCancelled() ? "CANCELED" : "") + ": " + requestId + " (" + requestCounter + "): " + requestUrl, Constants.LOG_TAG_NETWORK);
		}
		catch (Exception e) {
			Common.log("HTTP RESPONSE " + e.getMessage() + (isCancelled() ? "CANCELED" : "") + ": " + requestId + " (" + requestCounter + "): " + requestUrl, Constants.LOG_TAG_NETWORK);	
		}
		
		// A cancelled task delivers neither a result nor an error.
		if (!isCancelled()) {
			// A null bag means the request failed; a non-null bag always holds a string body, at
			// least "".
			if ((httpRequestBag == null || httpRequestBag.responseString == null) && httpRequesterInterface != null) {
				httpRequesterInterface.HttpResponseError(requestId, requestCounter, requestBag);		
	    	}
			else {
				try {
					// nextValue reads only the first value to decide its type, and the full string
					// is then parsed again as that type; e.g. "[1,2]" takes the array branch with
					// result null.
					Object json = new JSONTokener(httpRequestBag.responseString).nextValue();
					if (json instanceof JSONObject) {
						JSONObject jsonResult = new JSONObject(httpRequestBag.responseString);
						if (httpRequesterInterface != null) {
							httpRequesterInterface.HttpResponseReceived(httpRequestBag.httpResponse, jsonResult, null, requestId, requestCounter, requestBag);
						}
						// Returns so the XML fallback below does not run after a successful JSON
						// dispatch.
						return;
					}
					else if (json instanceof JSONArray) {
						JSONArray jsonResultArray = new JSONArray(httpRequestBag.responseString);
						if (httpRequesterInterface != null) {
							httpRequesterInterface.HttpResponseReceived(httpRequestBag.httpResponse, null, jsonResultArray, requestId, requestCounter, requestBag);
						}
						return;
					}
				}
				catch (Exception e) {			
				}
				// Neither a JSON object nor an array: fall back to parsing the response as XML
				try {
					// Bodies whose JSON parse threw, such as a malformed object after a valid
					// opening brace, also end up here.
					JSONObject jsonResult = XML.toJSONObject(httpRequestBag.responseString);
					if (httpRequesterInterface != null) {
						httpRequesterInterface.HttpResponseReceived(httpRequestBag.httpResponse, jsonResult, null, requestId, requestCounter, requestBag);
					}
				}
				catch (Exception e) {
					// The listener gets an error only when the XML conversion fails as well.
					if (httpRequesterInterface != null) {
						httpRequesterInterface.HttpResponseError(requestId, requestCounter, requestBag);
					}
				}
			}
    	}
	}
}

/*
 * Carries the raw response and its body text from the background step to onPostExecute in
 * HttpRequester.
 */
package pt.nos.flic.http;

import org.apache.http.HttpResponse;

class HttpRequestBag {
	public HttpResponse httpResponse;
	public String responseString;
	public HttpRequestBag(HttpResponse mHttpResponse, String mResponseString) {
		httpResponse = mHttpResponse;
		responseString = mResponseString;
	}
}

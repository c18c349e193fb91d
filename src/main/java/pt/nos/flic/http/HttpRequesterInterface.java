/*
 * Callback contract for HttpRequester: on success exactly one of result or resultArray is
 * non-null, and the id, counter and bag are those set on the request.
 */
package pt.nos.flic.http;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public interface HttpRequesterInterface {
	public void HttpResponseReceived(HttpResponse httpResponse, JSONObject result, JSONArray resultArray, String requestId, int requestCounter, Object requestBag);
	public void HttpResponseError(String requestId, int requestCounter, Object requestBag);
}

package pt.nos.flic.requests.apigee;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import pt.nos.flic.domain.complextypes.Keyword;
import pt.nos.flic.domain.complextypes.SetTopBoxState;
import pt.nos.flic.domain.entities.ConfigurationSetting;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.Filter;
import pt.nos.flic.domain.entities.RecordingOrder;
import pt.nos.flic.domain.entities.SetTopBox;
import pt.nos.flic.domain.entities.TokenInfo;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.domain.entities.TopicGroup;
import pt.nos.flic.domain.entities.User;
import pt.nos.flic.domain.frontend.ChannelItem;
import pt.nos.flic.domain.frontend.ContentItem;
import pt.nos.flic.domain.frontend.ErrorItem;
import pt.nos.flic.domain.frontend.RecordingAction;
import pt.nos.flic.domain.frontend.SyncItem;
import pt.nos.flic.domain.frontend.VodCatalogItem;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.http.HttpRequesterInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsConfigurationsInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsContentInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsFiltersInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsGuideInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsSearchInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsSetTopBoxInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsTopicInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsUserInterface;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsVodInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.base.TopBarFragmentActivity;

/**
 * Class responsible for the requests to Apigee.
 **/
public class ApigeeRequests implements HttpRequesterInterface {


    /** Client ID to be used in Apigee requests. */
    public String apigeeClientId;

    /** Token info URL. */
    public String oauth2TokenInfoUrl;

    /** Token info request timeout. */
    public int oauth2TokenInfoTimeout;

    /** Refresh token URL. */
    public String oauth2RefreshTokenUrl;

    /** Refresh token request timeout. */
    public int oauth2RefreshTokenTimeout;

    /** Core service URL. */
    public String coreUrl;

    /** Core service timeout. */
    public int coreTimeout;

    /** Frontend service URL. */
    public String frontendUrl;

    /** Frontend service timeout. */
    public int frontendTimeout;


    /** Application context. */
    public Context context;


    /** Configuration settings events interface. */
    public ApigeeRequestsConfigurationsInterface configurationsInterface;

    /** User events interface. */
    public ApigeeRequestsUserInterface userInterface;

    /** Set top box events interface. */
    public ApigeeRequestsSetTopBoxInterface setTopBoxInterface;

    /** Content events interface. */
    public ApigeeRequestsContentInterface contentInterface;

    /** Filters events interface. */
    public ApigeeRequestsFiltersInterface filtersInterface;

    /** Search events interface. */
    public ApigeeRequestsSearchInterface searchInterface;

    /** Topic events interface. */
    public ApigeeRequestsTopicInterface topicInterface;

    /** VOD events interface. */
    public ApigeeRequestsVodInterface vodInterface;

    /** Guide events interface. */
    public ApigeeRequestsGuideInterface guideInterface;




	/* ---------------------------------------------------------------------------------------------
	 * INITIALIZATION AND CANCELATION METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Constructor.
     * @param context                   The application context.
     */
    public ApigeeRequests(Context context){
        // All endpoints and timeouts are read once from Shared.bootstrap(), so the bootstrap data
        // must be loaded before this constructor runs. Later changes to it are not seen by this
        // instance.
        this.context = context;

        // Save the Apigee client ID
        this.apigeeClientId = Shared.bootstrap().AppClientId;

        // Save the Oauth2 Config
        this.oauth2TokenInfoUrl = Shared.bootstrap().Oauth2Config.TokenInfo.Url.replace("{client_id}", this.apigeeClientId);
        this.oauth2TokenInfoTimeout = Shared.bootstrap().Oauth2Config.TokenInfo.Timeout;
        // Only {client_id} is filled in here. {access_token} and {refresh_token} stay in the URLs
        // and are substituted on each call, so every request uses the token current at that
        // moment.
        this.oauth2RefreshTokenUrl = Shared.bootstrap().Oauth2Config.RefreshToken.Url.replace("{client_id}", this.apigeeClientId);
        this.oauth2RefreshTokenTimeout = Shared.bootstrap().Oauth2Config.RefreshToken.Timeout;
        // The "core" service serves the OData-style requests ($select, $expand, $filter). The
        // "irisflic" service serves the frontend requests, which answer with bare JSON arrays.
        this.coreUrl = Shared.bootstrap().getService("core").Url;
        this.coreTimeout = Shared.bootstrap().getService("core").Timeout;
        this.frontendUrl = Shared.bootstrap().getService("irisflic").Url;
        this.frontendTimeout = Shared.bootstrap().getService("irisflic").Timeout;
    }


    /**
     * Method called to cancel the HTTP request tasks that are not finished yet.
     */
    public static void cancelApigeeTasks(List<HttpRequester> apigeeTasks){
        // A null or empty list is a no-op. Tasks already FINISHED are left alone, and the others
        // are cancelled with mayInterruptIfRunning set to true. Each task has its own try, so a
        // failing cancel or a null entry does not stop the rest of the list.
        if (apigeeTasks==null || apigeeTasks.size()==0) return;
        for (HttpRequester task:apigeeTasks) {
            try {
                if (task.getStatus()!= AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            } catch (Exception ex) {
            }
        }
    }



	/* ---------------------------------------------------------------------------------------------
	 * CONFIGURATION METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Gets the setings used to controll requests
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetConfigurationSettings(){
        // This request needs no access token; only the client ID goes in the query. Its response
        // carries no access token to expire.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_CONFIGURATION_SETTINGS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incConfigurationSettingsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the configuration settings
        String url = this.coreUrl + "/ConfigurationSettings?client_id=" + this.apigeeClientId;

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Method called to decode a token info.
     */
    public HttpRequester GetTokenInfo(){
        // The access token is read from Shared at call time and substituted for {access_token}. A
        // null token makes String.replace throw NullPointerException before any request is made.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_TOKEN_INFO;
        httpRequest.requestCounter = ApigeeRequestsCounter.incTokenInfoCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the token info
        String url = this.oauth2TokenInfoUrl.replace("{access_token}", Shared.accessToken());

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.oauth2TokenInfoTimeout);

        return httpRequest;
    }

    /**
     * Method called to refresh the access token.
     */
    public HttpRequester RefreshToken(){
        // The refresh token is substituted at call time, with the same null rule as the access
        // token. Its response is exempt from the expiry check in HttpResponseReceived, so a failed
        // refresh cannot start another one.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_REFRESH_TOKEN;
        httpRequest.requestCounter = ApigeeRequestsCounter.incRefreshTokenCounter();
        httpRequest.httpRequesterInterface = this;

        // Refresh the access token
        String url = this.oauth2RefreshTokenUrl.replace("{refresh_token}", Shared.refreshToken());

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.oauth2RefreshTokenTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * USER AUTHORIZATION ACCESS METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Method called to get current user details.
     */
    public HttpRequester GetUser(){
        // IrisProfile is expanded so that its Nickname and AvatarUrl can be selected next to all
        // user fields in one call.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_USER;
        httpRequest.requestCounter = ApigeeRequestsCounter.incUserCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the current user details
        String url = this.coreUrl + "/Users/me?$select=*,IrisProfile/Nickname,IrisProfile/AvatarUrl&$expand=IrisProfile&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * SET TOP BOX METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Gets the set top box mac IDs of the current subscription.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetSetTopBoxes(Object optionalBag){
        // optionalBag comes back unchanged to GetSetTopBoxesCallback on success and on error.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_SET_TOP_BOXES;
        httpRequest.requestCounter = ApigeeRequestsCounter.incSetTopBoxesCounter();
        httpRequest.requestBag = optionalBag;
        httpRequest.httpRequesterInterface = this;

        // Get the current set top boxes
        String url = this.coreUrl + "/Users/me/SetTopBoxes?$select=MacId,FriendlyName,IsDefault&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Gets a set top box current state.
     * @param macId                     The mac Id of the set top box caracteristics to get.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetSetTopBoxCurrentState(String macId){
        // macId goes into the OData key between single quotes, with no encoding. It must therefore
        // contain no quote or reserved URL character.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_SET_TOP_BOX_CURRENT_STATE;
        httpRequest.requestCounter = ApigeeRequestsCounter.incSetTopBoxCurrentStateCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the set top box current state
        String url = this.coreUrl + "/SetTopBoxes('"+macId+"')/CurrentState?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Updates the set top box data.
     * @param stb                       The SetTopBox instance to be updated.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester UpdateSetTopBox(SetTopBox stb){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_SET_TOP_BOX_UPDATE;
        httpRequest.requestCounter = ApigeeRequestsCounter.incSetTopBoxUpdateCounter();
        httpRequest.httpRequesterInterface = this;

        // Post data to the set top box
        String url = this.coreUrl + "/SetTopBoxes?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        JSONObject jsonObj = new JSONObject();
        // Fields are put in order, and an exception is swallowed. A null FriendlyName, for
        // example, posts a body holding only MacId and IsDefault. No listener reports the outcome
        // of this update.
        try {
            jsonObj.put("MacId", stb.MacId);
            jsonObj.put("IsDefault", stb.IsDefault);
            // Re-decode the default charset bytes as ISO-8859-1, which the request body encodes back
            jsonObj.put("FriendlyName", new String (stb.FriendlyName.getBytes(), "ISO-8859-1"));
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Sends a play content command to a specific set top box.
     * @param macId                     The mac Id of the set top box to receive the play command.
     * @param contentId                 The ID of the content to be played.
     * @param optionalBag               Object sent to the callback of the caller.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester PlayContentOnSetTopBox(String macId, String contentId, Object optionalBag){
        // There is no counter check, so every response reaches PlayContentOnSetTopBoxCallback. A
        // 2xx is true, and any other status or a transport error is false. optionalBag is returned
        // in every case.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_SET_TOP_BOX_PLAY_CONTENT;
        httpRequest.requestCounter = ApigeeRequestsCounter.incSetTopBoxPlayContentCounter();
        httpRequest.requestBag = optionalBag;
        httpRequest.httpRequesterInterface = this;

        // Send the play content command
        String url = this.coreUrl + "/SetTopBoxes('"+macId+"')/PlayContent?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ContentId", contentId);
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Sends a show content details command to a specific set top box.
     * @param macId                     The mac Id of the set top box to receive the show details command.
     * @param contentId                 The ID of the content whose details are to be shown.
     * @param optionalBag               Object sent to the callback of the caller.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester ShowDetailsOnSetTopBox(String macId, String contentId, Object optionalBag){
        // Same contract as PlayContentOnSetTopBox: success is a 2xx status, optionalBag is always
        // returned, and every response is delivered.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_SET_TOP_BOX_SHOW_DETAILS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incSetTopBoxShowDetailsCounter();
        httpRequest.requestBag = optionalBag;
        httpRequest.httpRequesterInterface = this;

        // Send the show details command
        String url = this.coreUrl + "/SetTopBoxes('"+macId+"')/ShowDetails?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ContentId", contentId);
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * CONTENT REQUEST METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Asks the API for the content of the current catalog.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetContentIds(Constants.CatalogType catalog){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_CONTENT_IDS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incContentIdsCounter();
        // The catalog travels in requestBag and is cast back to Constants.CatalogType in both the
        // success and error callbacks. The bag must therefore always be a CatalogType.
        httpRequest.requestBag = catalog;
        httpRequest.httpRequesterInterface = this;

        // Get the current catalog contents Ids
        String url = this.coreUrl + "/Users/me/" + Constants.catalogCollection(catalog) + "?$select=Id&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Gets the content ids related to the one specified.
     * @param contentId                 The content ID whose relateds are wanted.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetRelatedContentIds(String contentId){
        // Only Ids are selected. The callback receives them as a plain string list, in server
        // order.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_RELATED_CONTENT_IDS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incRelatedContentIdsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the related content Ids
        String url = this.coreUrl + "/Contents('"+contentId+"')/RelatedContents?$select=Id&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Gets the content details of the items identified by the specified IDs.
     * @param contentIds                The IDs for which to get details.
     * @param optionalBag               Object sent to the callback of the caller.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetContents(List<String> contentIds, Object optionalBag){
        // optionalBag selects the callback that gets the result: null means GetContentsCallback,
        // and each tag bag constant has its own callback. See the CONTENTS branch of
        // HttpResponseReceived.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_CONTENTS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incContentsCounter();
        httpRequest.requestBag = optionalBag;
        httpRequest.httpRequesterInterface = this;

        // Build the filter part, depending on the number of items specified
        String filterStr;
        // Two or more IDs become an OData $filter of "Id eq" terms joined by " or ", each piece
        // percent-encoded. For example ["A","B"] gives
        // "?$filter=Id%20eq%20'A'%20or%20Id%20eq%20'B'&". Exactly one ID uses key syntax instead,
        // "('A')?". Both forms end in "&" or "?" so $select can follow directly. An empty list
        // reaches contentIds.get(0) and throws IndexOutOfBoundsException.
        if (contentIds.size()>1) {
            filterStr = "?$filter=";
            for (int i=0; i<contentIds.size(); i++) {
                filterStr = filterStr + Uri.encode("Id eq '" + contentIds.get(i) + "'", "UTF-8");
                if(i < contentIds.size() - 1) filterStr = filterStr + Uri.encode(" or ", "UTF-8");
            }
            filterStr = filterStr + "&";
        } else {
            filterStr = "('" + contentIds.get(0) + "')?";
        }

        // Get the contents
        String url = this.coreUrl + "/Contents" + filterStr +
                "$select=Id,AssetId,Title,Type,ImageUrl,IsPlayable,Channel/Id,Channel/ImageUrl,Channel/Name,Channel/Position,EpgEventData&$expand=Channel"
                + "&client_id=" + this.apigeeClientId
                + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Gets the details of the specified content.
     * @param contentId                 The content ID to retrieve details for.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetContentDetails(String contentId){
        // Channel, Actors, Directors and Tags are expanded in one call. There is no counter check,
        // so overlapping calls each reach GetContentDetailsCallback in arrival order.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_CONTENT_DETAILS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incContentDetailsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the content details
        String url = this.coreUrl + "/Contents('"+contentId+"')?$expand=Channel,Actors,Directors,Tags"
                + "&client_id=" + this.apigeeClientId
                + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Checks wether or not the current user likes the specified content.
     * @param contentId                 The content ID to check.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester UserLikesContent(String contentId){
        // The result is decided by the status alone, 2xx or not, so only Id is selected to keep
        // the body small.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_USER_LIKES_CONTENT;
        httpRequest.requestCounter = ApigeeRequestsCounter.incUserLikesContentCounter();
        httpRequest.httpRequesterInterface = this;

        // Get whether or not the content is liked by the user
        String url = this.coreUrl + "/Users/me/Likes('"+contentId+"')?$select=Id"
                + "&client_id=" + this.apigeeClientId
                + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Checks wether or not the current user dislikes the specified content.
     * @param contentId                 The content ID to check.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester UserDislikesContent(String contentId){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_USER_DISLIKES_CONTENT;
        httpRequest.requestCounter = ApigeeRequestsCounter.incUserDislikesContentCounter();
        httpRequest.httpRequesterInterface = this;

        // Get whether or not the content is disliked by the user
        String url = this.coreUrl + "/Users/me/Dislikes('"+contentId+"')?$select=Id"
                + "&client_id=" + this.apigeeClientId
                + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Asks the API for a preview of the related contents.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetRelatedContentsPreview(String contentId){
        // This uses the same $select and $expand as GetContents, so each item fits the same
        // Content parser and cache. No optionalBag is carried.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_RELATED_CONTENTS_PREVIEW;
        httpRequest.requestCounter = ApigeeRequestsCounter.incRelatedContentsPreviewCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the related contents
        String url = this.coreUrl + "/Contents('"+contentId+"')/RelatedContents?$select=Id,AssetId,Title,Type,ImageUrl,IsPlayable,Channel/Id,Channel/ImageUrl,Channel/Name,Channel/Position,EpgEventData&$expand=Channel"
                + "&client_id=" + this.apigeeClientId
                + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Asks the API for a preview of the related contents, according to the specified tag ID.
     * @param topicId               The topic ID to filter the contents.
     * @return                      The HttpRequester instance used to make the request.
     */
    public HttpRequester GetTagRelatedContentsPreview(String topicId){
        // First of two requests. This search posts the topic ID as the keyword, with the tag
        // criterion and at most 4 results. The contents themselves are requested only after the ID
        // list comes back, from HttpResponseReceived.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_TAG_RELATED_CONTENTS_PREVIEW;
        httpRequest.requestCounter = ApigeeRequestsCounter.incTagRelatedContentsPreviewCounter();
        httpRequest.httpRequesterInterface = this;

        // Search the Ids of the contents tagged with the topic
        String url = this.coreUrl + "/Contents/Search?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build json post data
        String postData;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("keyword", topicId);
            jsonObj.put("area", "all");
            jsonObj.put("criteria", Constants.SEARCH_CRITERIA_TAG);
            jsonObj.put("maxResults", 4);
        } catch (Exception ex) {
        }
        postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Marks a content as liked by the current user.
     * @param contentId                 The content ID to check.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester LikeContent(String contentId){
        // The content is linked to the user by posting its relative entity path, /Contents('id'),
        // in the "url" field. No listener reports the result.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_LIKE_CONTENT;
        httpRequest.requestCounter = ApigeeRequestsCounter.incLikeContentCounter();
        httpRequest.httpRequesterInterface = this;

        // Post like data
        String url = this.coreUrl + "/Users/me/$links/Likes?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("url", "/Contents('" + contentId + "')");
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Cancels a content as liked by the current user.
     * @param contentId                 The content ID.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester CancelLikeContent(String contentId){
        // Removes the link by key with DELETE. No body is sent and no listener reports the result.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_CANCEL_LIKE_CONTENT;
        httpRequest.requestCounter = ApigeeRequestsCounter.incCancelLikeContentCounter();
        httpRequest.httpRequesterInterface = this;

        // Delete like data
        String url = this.coreUrl + "/Users/me/$links/Likes('"+contentId+"')?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"DELETE",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Marks a content as disliked by the current user.
     * @param contentId                 The content ID to check.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester DislikeContent(String contentId){
        // Same link mechanism as LikeContent, but posted to the Dislikes collection.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_DISLIKE_CONTENT;
        httpRequest.requestCounter = ApigeeRequestsCounter.incDislikeContentCounter();
        httpRequest.httpRequesterInterface = this;

        // Post dislike data
        String url = this.coreUrl + "/Users/me/$links/Dislikes?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("url", "/Contents('" + contentId + "')");
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Cancels a content as disliked by the current user.
     * @param contentId                 The content ID.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester CancelDislikeContent(String contentId){
        // Same as CancelLikeContent, but for the Dislikes collection.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_CANCEL_DISLIKE_CONTENT;
        httpRequest.requestCounter = ApigeeRequestsCounter.incCancelDislikeContentCounter();
        httpRequest.httpRequesterInterface = this;

        // Delete dislike data
        String url = this.coreUrl + "/Users/me/$links/Dislikes('"+contentId+"')?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"DELETE",headers,null,this.coreTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * FILTER REQUEST METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Sends a request to get the available filters.
     * @param contentIds                The list of the contentIds.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetAvailableFilters(List<String> contentIds){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_AVAILABLE_FILTERS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incAvailableFiltersCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the available filters
        String url = this.coreUrl + "/Filters/AvailableFilters?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        String contentIdsStr = "";
        // The IDs are sent as one comma-separated string; for example ["a","b","c"] gives "a,b,c".
        // An empty list gives an empty string, and a null list throws before any request is made.
        for (int i=0; i<contentIds.size(); i++) {
            contentIdsStr += contentIds.get(i);
            if (i < contentIds.size()-1) contentIdsStr += ",";
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("contentsIds", contentIdsStr);
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to execute the filters and get the filtered content ids.
     * @param contentIds                The list of the contentIds.
     * @param filterIds                 The list of the filterIds.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester ExecuteFilters(List<String> contentIds, List<String> filterIds){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_EXECUTE_FILTERS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incExecuteFiltersCounter();
        httpRequest.httpRequesterInterface = this;

        // Execute the filters
        String url = this.coreUrl + "/Contents/ExecuteFilters?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        String contentIdsStr = "";
        // Same comma join as the filters: ["a","b"] gives "a,b". The filter IDs below are joined
        // the same way, and each list may be empty.
        for (int i=0; i<contentIds.size(); i++) {
            contentIdsStr += contentIds.get(i);
            if (i < contentIds.size()-1) contentIdsStr += ",";
        }
        String filterIdsStr = "";
        for (int i=0; i<filterIds.size(); i++) {
            filterIdsStr += filterIds.get(i);
            if (i < filterIds.size()-1) filterIdsStr += ",";
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("contentsIds", contentIdsStr);
            jsonObj.put("filtersIds", filterIdsStr);
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * SEARCH REQUEST METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Gets a list of suggested keywords.
     * @param keyword                   The keyword to be searched.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetSuggestions(String keyword){
        // This asks for up to 15 suggestions over all areas and criteria.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_SUGGESTIONS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incSuggestionsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the suggestions
        String url = this.coreUrl + "/Contents/GetSuggestions?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build json post data
        String postData;
        JSONObject jsonObj = new JSONObject();
        try {
            // Re-decode the default charset bytes as ISO-8859-1, which the request body encodes back
            jsonObj.put("keyword", new String (keyword.getBytes(), "ISO-8859-1"));
            jsonObj.put("area", "all");
            jsonObj.put("criteria", "all");
            jsonObj.put("maxResults", 15);
        } catch (Exception ex) {
        }
        postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Gets a list of searched results.
     * @param keywords                  The keyword to be searched.
     * @param criteria                  The criteria for the search.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester Search(List<String> keywords, String criteria){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_SEARCH;
        httpRequest.requestCounter = ApigeeRequestsCounter.incSearchCounter();
        httpRequest.httpRequesterInterface = this;

        // Search the contents
        String url = this.coreUrl + "/Contents/Search?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the keywords in a single string
        String keywordsStr = "";
        // Keywords are joined with ';', unlike the comma lists used for filters. For example
        // ["a","b"] gives "a;b", and an empty list gives an empty keyword.
        for (int i=0; i<keywords.size(); i++) {
            keywordsStr += keywords.get(i);
            if (i < keywords.size()-1) keywordsStr += ";";
        }

        // Build json post data
        String postData;
        JSONObject jsonObj = new JSONObject();
        try {
            // Re-decode the default charset bytes as ISO-8859-1, which the request body encodes back
            jsonObj.put("keyword", new String (keywordsStr.getBytes(), "ISO-8859-1"));
            jsonObj.put("area", "all");
            // A null criteria throws here after keyword and area are already put. The body is then
            // posted without criteria and maxResults.
            jsonObj.put("criteria", new String (criteria.getBytes(), "ISO-8859-1"));
            jsonObj.put("maxResults", 100);
        } catch (Exception ex) {
        }
        postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * EXPLORE REQUEST METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Sends a request to get the collected contents.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetCollectedContents(){
        // No listener is called for this request. The result only replaces Shared's collected
        // contents, which the content handlers read to set UserCollected.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_COLLECTED_CONTENTS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incCollectedContentsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the collected contents
        String url = this.coreUrl + "/Users/me/CollectedContents?$select=Id&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to add a content to the collected contents.
     * @param contentId                 The content ID to be collected.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester AddCollectedContent(String contentId){
        // The result is not reported to any listener; Shared's collected list takes the change
        // here, so the next content answers read it.
        if (!Shared.collectedContents().contains(contentId)) Shared.collectedContents().add(contentId);
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_ADD_COLLECTED_CONTENT;
        httpRequest.requestCounter = ApigeeRequestsCounter.incAddCollectedContentCounter();
        httpRequest.httpRequesterInterface = this;

        // Add the collected content
        String url = this.coreUrl + "/Users/me/$links/CollectedContents?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("url", "/Contents('" + contentId + "')");
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to remove a content from the collected contents.
     * @param contentId                 The content ID to be removed.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester RemoveCollectedContent(String contentId){
        Shared.collectedContents().remove(contentId);
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_REMOVE_COLLECTED_CONTENT;
        httpRequest.requestCounter = ApigeeRequestsCounter.incRemoveCollectedContentCounter();
        httpRequest.httpRequesterInterface = this;

        // Remove the collected content
        String url = this.coreUrl + "/Users/me/$links/CollectedContents('"+contentId+"')?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"DELETE",headers,null,this.coreTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * TOPIC REQUEST METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Gets the current topic groups.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetTopicGroups(){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_TOPIC_GROUPS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incTopicGroupsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the topic groups
        String url = this.coreUrl + "/TopicGroups?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Gets the details for a specific topic.
     * @param topicId                   The ID of the topic whose details are wanted.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetTopicDetails(String topicId){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_TOPIC_DETAILS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incTopicDetailsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the topic details
        try {
            // URLEncoder applies form encoding, and its '+' for a space is then written as %20;
            // for example "a b" gives "a%20b".
            topicId = URLEncoder.encode(topicId, "utf-8").replace("+", "%20");
        }
        catch (UnsupportedEncodingException ignored) {
            // UTF-8 is always supported
        }
        String url = this.coreUrl + "/Topics('"+topicId+"')?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * USER SPECIFIC TOPIC REQUEST METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Sends a request to get the collected tags.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetCollectedTags(){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_COLLECTED_TAGS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incCollectedTagsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the collected tags
        String url = this.coreUrl + "/Users/me/CollectedTags?$select=TopicId,Name,GroupId&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to add the specified tag to the collected tags.
     * @param topicId                   The topic ID to be collected.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester AddCollectedTag(String topicId){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_ADD_COLLECTED_TAG;
        httpRequest.requestCounter = ApigeeRequestsCounter.incAddCollectedTagCounter();
        httpRequest.httpRequesterInterface = this;

        // Add the collected tag
        String url = this.coreUrl + "/Users/me/$links/CollectedTags?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        JSONObject jsonObj = new JSONObject();
        try {
            // Here the topic ID goes unencoded into the JSON body. In RemoveCollectedTag it is
            // URL-encoded because it appears in the path.
            jsonObj.put("url", "/Topics('" + topicId + "')");
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to remove a tag from the collected tags.
     * @param topicId                   The topic ID to be removed.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester RemoveCollectedTag(String topicId){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_REMOVE_COLLECTED_TAG;
        httpRequest.requestCounter = ApigeeRequestsCounter.incRemoveCollectedTagCounter();
        httpRequest.httpRequesterInterface = this;

        // Remove the collected tag
        try {
            // The same encoding as GetTopicDetails applies, so a space in the ID becomes %20.
            topicId = URLEncoder.encode(topicId, "utf-8").replace("+", "%20");
        }
        catch (UnsupportedEncodingException ignored) {
            // UTF-8 is always supported
        }
        String url = this.coreUrl + "/Users/me/$links/CollectedTags('"+topicId+"')?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"DELETE",headers,null,this.coreTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * RECORDING ORDERS REQUEST METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Sends a request to get the recording orders.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetRecordingOrders(){
        // The parsed list goes only to Shared.setRecordingOrders; no listener receives it.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_RECORDING_ORDERS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incRecordingOrdersCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the recording orders
        String url = this.coreUrl + "/Users/me/RecordingOrders?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to add a new recording order to, according to the specified content.
     * @param contentId                 The content to be recorded.
     * @param type                      The type of content order.
     * @param deviceId                  The device ID in which the recording is to be made.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester AddRecordingOrder(String contentId, String type, String deviceId){
        // No listener reports the result directly. On a 2xx with a matching counter,
        // HttpResponseReceived re-fetches the order list into Shared.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_ADD_RECORDING_ORDER;
        httpRequest.requestCounter = ApigeeRequestsCounter.incAddRecordingOrderCounter();
        httpRequest.httpRequesterInterface = this;

        // Add the recording order
        String url = this.coreUrl + "/Users/me/RecordingOrders?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("Type", type);
            jsonObj.put("ContentId", contentId);
            jsonObj.put("DeviceId", deviceId);
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.coreTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to remove recording order.
     * @param recordingOrderId          The ID of the recording order to be cancelled.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester RemoveRecordingOrder(String recordingOrderId){
        // Removal goes through the $links path by key. On success the order list is re-fetched,
        // exactly as after an add.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_REMOVE_RECORDING_ORDER;
        httpRequest.requestCounter = ApigeeRequestsCounter.incRemoveRecordingOrderCounter();
        httpRequest.httpRequesterInterface = this;

        // Remove the recording order
        String url = this.coreUrl + "/Users/me/$links/RecordingOrders('"+recordingOrderId+"')?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"DELETE",headers,null,this.coreTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * VOD RECORDINGS USER SPECIFIC REQUEST METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Sends a request to get the vod root catalog items.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetVodRootItems(){
        // This is a frontend request: the body is a bare JSON array. Children come sorted by
        // SortOrder ascending, with the space already written as %20.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_GET_VOD_ROOT_ITEMS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incVodRootItemsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the vod root catalog items
        String url = this.frontendUrl + "/users/me/vod/catalogitems/"+Constants.VOD_ROOT_CATALOG_ID+"/children?$orderby=SortOrder%20asc&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.frontendTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to get the vod category items related to the specified parent item Id.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetVodCategoryItems(String categoryId){
        // categoryId is a raw path segment with no encoding, and the children are sorted by
        // SortOrder ascending.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_GET_VOD_CATEGORY_ITEMS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incVodCategoryItemsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the vod category items
        String url = this.frontendUrl + "/users/me/vod/catalogitems/"+categoryId+"/children?$orderby=SortOrder%20asc&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.frontendTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to get the vod package items related to the specified parent item Id.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetVodPackageItems(String packageId, int max){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_GET_VOD_PACKAGE_ITEMS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incVodPackageItemsCounter();
        httpRequest.httpRequesterInterface = this;

        // Apply the maximum of results
        String maxStr = "";
        // Only a positive max limits the results. For example, 20 gives
        // "children?$top=20&$orderby=...", while 0 or a negative value sends no $top.
        if (max > 0) {
            maxStr = "$top="+max+"&";
        }

        // Get the vod package items
        String url = this.frontendUrl + "/users/me/vod/catalogitems/"+packageId+"/children?" + maxStr + "$orderby=SortOrder%20asc&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.frontendTimeout);

        return httpRequest;
    }


	/* ---------------------------------------------------------------------------------------------
	 * BACKEND REQUEST METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Sends a request to get the channel items.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetChannelItems(){
        // Channels are sorted by Position ascending. Non-positive positions are removed when the
        // response is parsed.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_GET_CHANNEL_ITEMS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incChannelItemsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the channel items
        String url = this.frontendUrl + "/users/me/tv/channels?$orderby=Position%20asc&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.frontendTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to get the contents related to the specified channel ID and event day.
     * @param channelId                 The channel ID to filter the contents.
     * @param eventDate                 The day to filter the contents.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetTvContents(String channelId, Date eventDate){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_GET_TV_CONTENTS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incTvContentsCounter();
        httpRequest.httpRequesterInterface = this;

        // Build the event day part
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dStr = sdf.format(eventDate);

        // Get the tv contents
        String url = this.frontendUrl + "/users/me/tv/contents?channels="+channelId+"&days="+dStr+"&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.frontendTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to get the contents related to the specified channel ID and event days.
     * @param channelId                 The channel ID to filter the contents.
     * @param dates                     The days to filter the contents.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetTvContentsForDates(String channelId, List<Date> dates){
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_GET_TV_CONTENTS_FOR_DATES;
        httpRequest.requestCounter = ApigeeRequestsCounter.incTvContentsForDatesCounter();
        httpRequest.httpRequesterInterface = this;

        // Build the event days part
        String dStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // cont tracks the position so that no comma follows the last day. Two dates give
        // "yyyyMMdd,yyyyMMdd", and an empty list leaves "days=" empty.
        int cont = 0;
        for (Date date:dates) {
            String str = sdf.format(date);
            dStr += str;
            if (cont < dates.size()-1) dStr += ",";
            cont++;
        }

        // Get the tv contents
        String url = this.frontendUrl + "/users/me/tv/contents?channels="+channelId+"&days="+dStr+"&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.frontendTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to get the synchronized data.
     * @param macId                     The macId related to the synchronized data.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester Sync(String macId, Object optionalBag){
        // optionalBag returns to SyncCallback on success, on an error status and on a transport
        // error alike. There is no counter check.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_SYNC;
        httpRequest.requestCounter = ApigeeRequestsCounter.incSyncCounter();
        httpRequest.requestBag = optionalBag;
        httpRequest.httpRequesterInterface = this;

        // Get the sync data related to the specified macId.
        String url = this.frontendUrl + "/users/me/sync?macId=" + macId + "&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.frontendTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to get the available actions for a content related to the specified user.
     * @param contentId                 The contentId to get the available actions for.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetRecordingActions(String contentId){
        // contentId is inserted as a raw path segment under /users/me/contents, with no encoding.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_RECORDING_ACTIONS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incRecordingActionsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the content actions
        String url = this.frontendUrl + "/users/me/contents/" + contentId + "/actions?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.frontendTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * BACKEND USER REQUEST METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Sends a request to get the list of the topic groups and it's content to show in the user explore screen.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetUserCollectedTopicGroups(){
        // The groups come back as a bare array sorted by SortOrder and are keyed by group Id, in
        // order.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_USER_COLLECTED_TOPIC_GROUPS;
        httpRequest.requestCounter = ApigeeRequestsCounter.incUserCollectedTopicGroupsCounter();
        httpRequest.httpRequesterInterface = this;

        // Get the user collected topic groups
        String url = this.frontendUrl + "/users/me/topics/UserCollectedTopicGroup?$orderby=SortOrder%20asc&client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // Launch the request
        httpRequest.makeConnection(url,"GET",headers,null,this.frontendTimeout);

        return httpRequest;
    }

    /**
     * Sends a request to reset a topic collector so that it doesn't show as new in the topic groups list anymore.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester ResetUserCollectedTopicGroup(String topicGroupId){
        // The body {"seen":true} is posted to the group's own path. No listener reports the
        // outcome.
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = true;
        httpRequest.requestId = Constants.APIGEE_REQUEST_RESET_USER_COLLECTED_TOPIC_GROUP;
        httpRequest.requestCounter = ApigeeRequestsCounter.incResetUserCollectedTopicGroupCounter();
        httpRequest.httpRequesterInterface = this;

        // Mark the topic group as seen
        String url = this.frontendUrl + "/users/me/topics/UserCollectedTopicGroup/"+topicGroupId+"?client_id=" + this.apigeeClientId + "&access_token=" + Shared.accessToken();

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build the post body
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("seen", true);
        } catch (Exception ex) {
        }
        String postData = jsonObj.toString();

        // Launch the request
        httpRequest.makeConnection(url,"POST",headers,postData,this.frontendTimeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * HTTP REQUESTER FEEDBACK METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Method called when the http response is received by the async task.
     * @param response      The response data of the HTTP request.
     * @param reqId         The request ID that identifies this request.
     * @param reqCounter    The request counter that identifies this request.
     * @param optionalBag   Optional object set for the request to later be given to the callback.
     */
    @Override
    public void HttpResponseReceived(HttpResponse response, JSONObject responseObject, JSONArray responseArray, String reqId, int reqCounter, Object optionalBag) {
        // This is the single dispatcher for every request sent by this class, keyed on reqId.
        // Parse failures are swallowed. List callbacks then get the items read before the failure,
        // and object callbacks get null.
        StatusLine responseStatus = response.getStatusLine();

        // Check the Apigee access token expiration
        if (!reqId.equals(Constants.APIGEE_REQUEST_REFRESH_TOKEN)){
            if (responseStatus.getStatusCode() == 401 && responseObject.toString().contains("access_token_expired") && !Shared.isRefreshingToken()) {
                Common.log("Apigee access token is expired. Will refresh it.", Constants.LOG_TAG_LOGIN);
                // Shared.refreshTokenEntity() must return a TopBarFragmentActivity or null. Any
                // other type makes this cast throw ClassCastException out of the response handler.
                TopBarFragmentActivity entity = (TopBarFragmentActivity) Shared.refreshTokenEntity();
                if (entity != null) {
                    entity.refreshToken();
                }
            }
        }


        if (reqId.equals(Constants.APIGEE_REQUEST_CONFIGURATION_SETTINGS)){
            // The response is used only if its counter equals the value ApigeeRequestsCounter
            // currently holds for this request type. Any other response is dropped with no
            // callback. Branches without this check deliver every response they receive.
            if (reqCounter == ApigeeRequestsCounter.configurationSettingsCounter()) {
                Map<String, String> settings = new HashMap<String, String>();
                try {
                    // An error status or a parse failure gives null, which leaves the settings in
                    // Shared as they were and is passed on as null. A repeated Name keeps the last
                    // Value.
                    JSONArray settingsData = responseObject.getJSONArray("value");
                    for (int i=0; i<settingsData.length(); i++) {
                        ConfigurationSetting stg = new ConfigurationSetting(settingsData.getJSONObject(i));
                        if (stg != null) {
                            settings.put(stg.Name, stg.Value);
                        }
                    }
                }
                catch (Exception ignored) {
                    settings = null;
                }
                if (responseStatus.getStatusCode() < 200 || responseStatus.getStatusCode() >= 300) settings = null;

                // Save the new settings on shared
                if (settings != null) Shared.setConfigurationSettings(settings);
                // Every listener is optional; when it is unset the result is dropped silently.
                // Shared updates made just above still happen either way.
                if (this.configurationsInterface != null) this.configurationsInterface.GetConfigurationSettingsCallback(settings);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_TOKEN_INFO)){
            if (reqCounter == ApigeeRequestsCounter.tokenInfoCounter()) {
                TokenInfo tokenInfo = null;
                try {
                    tokenInfo = new TokenInfo(responseObject);
                }
                catch (Exception ignored) {
                }
                if (this.userInterface != null) this.userInterface.GetTokenInfoCallback(tokenInfo);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_REFRESH_TOKEN)){
            if (reqCounter == ApigeeRequestsCounter.refreshTokenCounter()) {
                // The refreshing flag is cleared only for the response whose counter matches, and
                // before the callback runs, so the callback is free to start another refresh. A
                // status of 300 or above is reported as a null TokenInfo, and so is a 2xx whose
                // body fails to parse.
                Shared.setIsRefreshingToken(false);
                if (responseStatus.getStatusCode() >= 300) {
                    if (this.userInterface != null) this.userInterface.RefreshTokenCallback(null);
                }
                else {
                    TokenInfo tokenInfo = null;
                    try {
                        tokenInfo = new TokenInfo(responseObject);
                    }
                    catch (Exception ignored) {
                    }
                    if (this.userInterface != null) this.userInterface.RefreshTokenCallback(tokenInfo);
                }
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_USER)){
            if (reqCounter == ApigeeRequestsCounter.userCounter()) {
                User user = null;
                try {
                    user = new User(responseObject);
                }
                catch (Exception ignored) {
                }
                if (this.userInterface != null) this.userInterface.GetUserCallback(user);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SET_TOP_BOXES)){
            if (reqCounter == ApigeeRequestsCounter.setTopBoxesCounter()) {
                List<SetTopBox> contents = new ArrayList<SetTopBox>();
                try {
                    JSONArray jsonSetTopBoxes = responseObject.getJSONArray("value");
                    for (int i=0; i<jsonSetTopBoxes.length(); i++) {
                        SetTopBox stb = new SetTopBox(jsonSetTopBoxes.getJSONObject(i));
                        contents.add(stb);
                    }
                }
                catch (Exception ignored) {
                }
                if (this.setTopBoxInterface != null) this.setTopBoxInterface.GetSetTopBoxesCallback(contents, optionalBag);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SET_TOP_BOX_CURRENT_STATE)){
            if (reqCounter == ApigeeRequestsCounter.setTopBoxCurrentStateCounter()) {
                SetTopBoxState state = null;
                try {
                    state = new SetTopBoxState(responseObject);
                }
                catch (Exception ignored) {
                }
                if (this.setTopBoxInterface != null) this.setTopBoxInterface.GetSetTopBoxCurrentStateCallback(state);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SET_TOP_BOX_UPDATE)){
            if (responseStatus.getStatusCode() >= 200) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SET_TOP_BOX_PLAY_CONTENT)){
            // Only a 2xx status counts as success, so a 3xx is reported as false. optionalBag
            // returns unchanged, and there is no counter check.
            boolean success = (responseStatus.getStatusCode()>=200 && responseStatus.getStatusCode()<300);
            if (this.setTopBoxInterface != null) this.setTopBoxInterface.PlayContentOnSetTopBoxCallback(success, optionalBag);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SET_TOP_BOX_SHOW_DETAILS)){
            boolean success = (responseStatus.getStatusCode()>=200 && responseStatus.getStatusCode()<300);
            if (this.setTopBoxInterface != null) this.setTopBoxInterface.ShowDetailsOnSetTopBoxCallback(success, optionalBag);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_CONTENT_IDS)){
            if (reqCounter == ApigeeRequestsCounter.contentIdsCounter()) {
                List<String> catalogIds = new ArrayList<String>();
                try {
                    JSONArray jsonContentIds = responseObject.getJSONArray("value");
                    for (int i=0; i<jsonContentIds.length(); i++) {
                        // Only Id was selected, so each object is parsed as a Content just to read
                        // its Id.
                        Content content = new Content(jsonContentIds.getJSONObject(i));
                        catalogIds.add(content.Id);
                    }
                }
                catch (Exception ignored) {
                }
                if (this.contentInterface != null) this.contentInterface.GetContentIdsCallback(catalogIds, (Constants.CatalogType) optionalBag);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_RELATED_CONTENT_IDS)){
            if (reqCounter == ApigeeRequestsCounter.relatedContentIdsCounter()) {
                List<String> catalogIds = new ArrayList<String>();
                try {
                    JSONArray jsonContentIds = responseObject.getJSONArray("value");
                    for (int i=0; i<jsonContentIds.length(); i++) {
                        Content content = new Content(jsonContentIds.getJSONObject(i));
                        catalogIds.add(content.Id);
                    }
                }
                catch (Exception ignored) {
                }
                if (this.contentInterface != null) this.contentInterface.GetRelatedContentIdsCallback(catalogIds);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_CONTENTS)){
            List<Content> contents = new ArrayList<Content>();
            JSONArray jsonContents = new JSONArray();
            // A multi-ID GetContents query returns a "value" array, while the single-ID key form
            // returns the entity itself. When "value" is missing, the object is wrapped as a
            // one-element array if it has an Id other than the literal "null". Otherwise the list
            // stays empty.
            try {
                jsonContents = responseObject.getJSONArray("value");
            }
            catch (Exception ignored) {
                try {
                    String id = responseObject.getString("Id");
                    if (id!=null && !id.equals("null")) {
                        jsonContents = new JSONArray();
                        jsonContents.put(responseObject);
                    }
                }
                catch (Exception ignored2) {
                }
            }
            // Each item has its own try, so a malformed entry is skipped and the rest are still
            // delivered. Every parsed content is cached through saveContent before the routing
            // below, even when the response ends up with no callback.
            for (int i=0; i<jsonContents.length(); i++) {
                try {
                    Content content = new Content(jsonContents.getJSONObject(i));

                    // Check if this content is in the collected contents
                    if (Shared.collectedContents().contains(content.Id)){
                        content.UserCollected = true;
                    }

                    // Cache the content
                    content.saveContent();

                    // Add it to the list
                    contents.add(content);
                }
                catch (Exception ignored) {
                }
            }
            // The counter is checked here only for plain GetContents calls, which have a null bag.
            // Responses carrying one of the two tag bags go straight to their callbacks with no
            // counter check. A non-null bag that matches neither tag gets no callback, even though
            // its contents were already parsed and cached above.
            if (optionalBag == null && reqCounter == ApigeeRequestsCounter.contentsCounter()) {
                if (this.contentInterface != null) this.contentInterface.GetContentsCallback(contents, null);
            }
            else if (optionalBag!=null && optionalBag.toString().equals(Constants.APIGEE_REQUEST_BAG_TAG_GROUP_CONTENTS)) {
                if (this.contentInterface != null) this.contentInterface.GetTagGroupContentsCallback(contents);
            }
            else if (optionalBag!=null && optionalBag.toString().equals(Constants.APIGEE_REQUEST_BAG_TAG_RELATED_CONTENTS_PREVIEW)) {
                if (this.contentInterface != null) this.contentInterface.GetTagRelatedContentsPreviewCallback(contents);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_CONTENT_DETAILS)){
            Content content = null;
            try {
                content = new Content(responseObject);

                // The answer has no user flags: likes and dislikes stay as cached, and the
                // collected flag follows the collected contents list
                content.fillWithUserInfo();
                content.UserCollected = Shared.collectedContents().contains(content.Id);

                // Cache the content
                content.saveContent();
            }
            catch (Exception ignored) {
            }
            if (this.contentInterface != null) this.contentInterface.GetContentDetailsCallback(content);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_USER_LIKES_CONTENT)){
            // The answer is read from the status alone: 2xx gives true and anything else gives
            // false. The body is not parsed.
            boolean success = (responseStatus.getStatusCode()>=200 && responseStatus.getStatusCode()<300);
            if (this.contentInterface != null) this.contentInterface.UserLikesContentCallback(success);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_USER_DISLIKES_CONTENT)){
            boolean success = (responseStatus.getStatusCode()>=200 && responseStatus.getStatusCode()<300);
            if (this.contentInterface != null) this.contentInterface.UserDislikesContentCallback(success);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_RELATED_CONTENTS_PREVIEW)){
            // One try wraps the whole loop here, unlike the CONTENTS branch. A malformed item
            // stops parsing, and the callback gets only the contents before it. There is no
            // counter check, so every response is delivered.
            List<Content> contents = new ArrayList<Content>();
            try {
                JSONArray jsonContents = responseObject.getJSONArray("value");
                if (jsonContents==null && responseObject.getString("Id")!=null){ //Single Content
                    jsonContents=new JSONArray();
                    jsonContents.put(responseObject);
                }
                for (int i=0; i<jsonContents.length(); i++) {
                    Content content = new Content(jsonContents.getJSONObject(i));

                    // Check if this content is in the collected contents
                    if (Shared.collectedContents().contains(content.Id)){
                        content.UserCollected = true;
                    }

                    // Cache the content
                    content.saveContent();

                    // Add it to the list
                    contents.add(content);
                }
            }
            catch (Exception ignored) {
            }
            if (this.contentInterface != null) this.contentInterface.GetRelatedContentsPreviewCallback(contents);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_TAG_RELATED_CONTENTS_PREVIEW)){
            // This request is a POST of get contents. A first one is done to get the Ids, and then the contents are retrieved.
            List<String> catalogIds = new ArrayList<String>();
            try {
                JSONArray jsonContents = responseObject.getJSONArray("value");
                for (int i=0; i<jsonContents.length(); i++) {
                    catalogIds.add(jsonContents.getString(i));
                }
            }
            catch (Exception ignored) {
            }
            // The tag search answers with an array of content ID strings. These are fetched
            // through GetContents with the tag-preview bag, so the contents arrive later through
            // the CONTENTS branch and its GetTagRelatedContentsPreviewCallback. When no IDs come
            // back, the callback receives null rather than an empty list.
            if (catalogIds.size()>0){
                // This call goes through GetContents, so it takes a new contents counter value
                // like any other GetContents call.
                this.GetContents(catalogIds, Constants.APIGEE_REQUEST_BAG_TAG_RELATED_CONTENTS_PREVIEW);
            } else {
                if (this.contentInterface != null) this.contentInterface.GetTagRelatedContentsPreviewCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_LIKE_CONTENT)){
            if (responseStatus.getStatusCode() >= 200) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_CANCEL_LIKE_CONTENT)){
            if (responseStatus.getStatusCode() >= 200) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_DISLIKE_CONTENT)){
            if (responseStatus.getStatusCode() >= 200) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_CANCEL_DISLIKE_CONTENT)){
            if (responseStatus.getStatusCode() >= 200) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_AVAILABLE_FILTERS)){
            if (reqCounter == ApigeeRequestsCounter.availableFiltersCounter()) {
                List<Filter> filters = new ArrayList<Filter>();
                try {
                    JSONArray jsonFilters = responseObject.getJSONArray("value");
                    for (int i=0; i<jsonFilters.length(); i++) {
                        Filter filter = new Filter(jsonFilters.getJSONObject(i));
                        filters.add(filter);
                    }
                }
                catch (Exception ignored) {
                }
                if (this.filtersInterface != null) this.filtersInterface.GetAvailableFiltersCallback(filters);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_EXECUTE_FILTERS)){
            if (reqCounter == ApigeeRequestsCounter.executeFiltersCounter()) {
                List<String> filteredContentIds = new ArrayList<String>();
                try {
                    JSONArray jsonContentIds = responseObject.getJSONArray("value");
                    // Here "value" holds bare ID strings, not objects, so getString is used for
                    // each entry.
                    for (int i=0; i<jsonContentIds.length(); i++) {
                        filteredContentIds.add(jsonContentIds.getString(i));
                    }
                }
                catch (Exception ignored) {
                }
                if (this.filtersInterface != null) this.filtersInterface.ExecuteFiltersCallback(filteredContentIds);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SUGGESTIONS)){
            if (reqCounter == ApigeeRequestsCounter.suggestionsCounter()) {
                List<Keyword> suggestions = new ArrayList<Keyword>();
                try {
                    JSONArray jsonSuggestions = responseObject.getJSONArray("value");
                    for (int i=0; i<jsonSuggestions.length(); i++) {
                        Keyword suggestion = new Keyword(jsonSuggestions.getJSONObject(i));
                        suggestions.add(suggestion);
                    }
                }
                catch (Exception ignored) {
                }
                if (this.searchInterface != null) this.searchInterface.GetSuggestionsCallback(suggestions);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SEARCH)){
            if (reqCounter == ApigeeRequestsCounter.searchCounter()) {
                List<String> results = new ArrayList<String>();
                try {
                    JSONArray jsonResults = responseObject.getJSONArray("value");
                    // Search results are bare ID strings as well; the contents must be fetched
                    // separately through GetContents.
                    for (int i=0; i<jsonResults.length(); i++) {
                        results.add(jsonResults.getString(i));
                    }
                }
                catch (Exception ignored) {
                }
                if (this.searchInterface != null) this.searchInterface.SearchCallback(results);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_COLLECTED_CONTENTS)){
            // Shared's collected list is replaced only when every item parses. Any failure leaves
            // the previous list in place, and no listener is called in either case.
            if (reqCounter == ApigeeRequestsCounter.collectedContentsCounter()) {
                List<String> collectedContentIds = new ArrayList<String>();
                try {
                    JSONArray jsonContentIds = responseObject.getJSONArray("value");
                    for (int i=0; i<jsonContentIds.length(); i++) {
                        Content collectedContent = new Content(jsonContentIds.getJSONObject(i));
                        collectedContentIds.add(collectedContent.Id);
                    }

                    // Save the collected contents
                    Shared.setCollectedContents(collectedContentIds);

                }
                catch (Exception ignored) {
                }
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_ADD_COLLECTED_CONTENT)){
            if (reqCounter == ApigeeRequestsCounter.addCollectedContentCounter()) {
                if (responseStatus.getStatusCode() >= 200) {
                }
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_REMOVE_COLLECTED_CONTENT)){
            if (reqCounter == ApigeeRequestsCounter.removeCollectedContentCounter()) {
                if (responseStatus.getStatusCode() >= 200) {
                }
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_TOPIC_GROUPS)){
            if (reqCounter == ApigeeRequestsCounter.topicGroupsCounter()) {
                // LinkedHashMap keeps the groups in server order. A repeated Id replaces the
                // stored group but keeps the position of its first occurrence.
                LinkedHashMap<String, TopicGroup> groups = new LinkedHashMap<String, TopicGroup>();
                try {
                    JSONArray jsonGroups = responseObject.getJSONArray("value");
                    for (int i=0; i<jsonGroups.length(); i++) {
                        TopicGroup group = new TopicGroup(jsonGroups.getJSONObject(i));
                        groups.put(group.Id, group);
                    }
                }
                catch (Exception ignored) {
                }
                if (this.topicInterface != null) this.topicInterface.GetTopicGroupsCallback(groups);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_TOPIC_DETAILS)){
            if (reqCounter == ApigeeRequestsCounter.topicDetailsCounter()) {
                Topic topic = null;
                try {
                    topic = new Topic(responseObject);
                }
                catch (Exception ignored) {
                }
                if (this.topicInterface != null) this.topicInterface.GetTopicDetailsCallback(topic);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_COLLECTED_TAGS)){
            if (reqCounter == ApigeeRequestsCounter.collectedTagsCounter()) {
                List<Topic> collectedTags = null;
                // A non-2xx status yields null, while a 2xx with an unreadable body yields an
                // empty or partial list. Callers can therefore tell a rejected request from an
                // empty collection.
                if (responseStatus.getStatusCode()>=200 && responseStatus.getStatusCode()<300) {
                    collectedTags = new ArrayList<Topic>();
                    try {
                        JSONArray jsonTopics = responseObject.getJSONArray("value");
                        for (int i = 0; i < jsonTopics.length(); i++) {
                            Topic topic = new Topic(jsonTopics.getJSONObject(i));
                            collectedTags.add(topic);
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (this.topicInterface != null) this.topicInterface.GetCollectedTagsCallback(collectedTags);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_ADD_COLLECTED_TAG)){
            if (reqCounter == ApigeeRequestsCounter.addCollectedTagCounter()) {
                if (responseStatus.getStatusCode() >= 200) {
                }
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_REMOVE_COLLECTED_TAG)){
            if (reqCounter == ApigeeRequestsCounter.removeCollectedTagCounter()) {
                if (responseStatus.getStatusCode() >= 200) {
                }
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_RECORDING_ORDERS)){
            if (reqCounter == ApigeeRequestsCounter.recordingOrdersCounter()) {
                List<RecordingOrder> recordingOrders = new ArrayList<RecordingOrder>();
                // Shared's recording orders are replaced only when every order parses; a failure
                // keeps the previous list. No listener is called, so readers take the orders from
                // Shared.
                try {
                    JSONArray ordersData = responseObject.getJSONArray("value");
                    for (int i=0; i<ordersData.length(); i++) {
                        RecordingOrder order = new RecordingOrder(ordersData.getJSONObject(i));
                        recordingOrders.add(order);
                    }

                    // Save the recording orders
                    Shared.setRecordingOrders(recordingOrders);
                }
                catch (Exception ignored) {
                }
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_ADD_RECORDING_ORDER)){
            if (reqCounter == ApigeeRequestsCounter.addRecordingOrderCounter()) {
                // A successful add, with a 2xx status and a matching counter, is followed by a
                // fresh GetRecordingOrders so Shared holds the server's list. Any other status
                // leaves Shared untouched.
                if (responseStatus.getStatusCode() >= 200 && responseStatus.getStatusCode() < 300) {
                    // Get the new recording orders list
                    this.GetRecordingOrders();
                }
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_REMOVE_RECORDING_ORDER)){
            if (reqCounter == ApigeeRequestsCounter.removeRecordingOrderCounter()) {
                // Same refresh after a successful removal, so Shared drops the removed order once
                // the new list arrives.
                if (responseStatus.getStatusCode() >= 200 && responseStatus.getStatusCode() < 300) {
                    // Get the new recording orders list
                    this.GetRecordingOrders();
                }
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_VOD_ROOT_ITEMS)){
            if (reqCounter == ApigeeRequestsCounter.vodRootItemsCounter()) {
                List<VodCatalogItem> vodItems = new ArrayList<VodCatalogItem>();
                try {
                    // The frontend answers with a bare array, so responseArray is used instead of
                    // a "value" field. If it is null or an item fails, the loop stops and the
                    // callback gets the items read so far, never null. Null is sent only from
                    // HttpResponseError.
                    for (int i=0; i<responseArray.length(); i++) {
                        VodCatalogItem item = new VodCatalogItem(responseArray.getJSONObject(i));
                        vodItems.add(item);
                    }
                }
                catch (Exception ignored) {
                }
                if (this.vodInterface != null) this.vodInterface.GetVodRootItemsCallback(vodItems);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_VOD_CATEGORY_ITEMS)){
            if (reqCounter == ApigeeRequestsCounter.vodCategoryItemsCounter()) {
                List<VodCatalogItem> vodItems = new ArrayList<VodCatalogItem>();
                try {
                    for (int i=0; i<responseArray.length(); i++) {
                        VodCatalogItem item = new VodCatalogItem(responseArray.getJSONObject(i));
                        vodItems.add(item);
                    }
                }
                catch (Exception ignored) {
                }
                if (this.vodInterface != null) this.vodInterface.GetVodCategoryItemsCallback(vodItems);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_VOD_PACKAGE_ITEMS)){
            List<VodCatalogItem> vodItems = new ArrayList<VodCatalogItem>();
            try {
                for (int i=0; i<responseArray.length(); i++) {
                    VodCatalogItem item = new VodCatalogItem(responseArray.getJSONObject(i));
                    vodItems.add(item);
                }
            }
            catch (Exception ignored) {
            }
            if (this.vodInterface != null) this.vodInterface.GetVodPackageItemsCallback(vodItems);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_CHANNEL_ITEMS)){
            List<ChannelItem> channelItems = new ArrayList<ChannelItem>();
            try {
                for (int i=0; i<responseArray.length(); i++) {
                    ChannelItem item = new ChannelItem(responseArray.getJSONObject(i));
                    // Only channels with a positive Position are kept. Zero or negative positions
                    // are dropped from the list given to the guide.
                    if (item.Position>0) {
                        channelItems.add(item);
                    }
                }
            }
            catch (Exception ignored) {
            }
            if (this.guideInterface != null) this.guideInterface.GetChannelItemsCallback(channelItems);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_TV_CONTENTS)){
            List<ContentItem> tvContents = new ArrayList<ContentItem>();
            try {
                for (int i=0; i<responseArray.length(); i++) {
                    ContentItem channelContentItem = new ContentItem(responseArray.getJSONObject(i));
                    tvContents.add(channelContentItem);
                }
            }
            catch (Exception ignored) {
            }
            if (this.guideInterface != null) this.guideInterface.GetTvContentsCallback(tvContents);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_TV_CONTENTS_FOR_DATES)){
            List<ContentItem> tvContents = new ArrayList<ContentItem>();
            try {
                for (int i=0; i<responseArray.length(); i++) {
                    ContentItem channelContentItem = new ContentItem(responseArray.getJSONObject(i));
                    tvContents.add(channelContentItem);
                }
            }
            catch (Exception ignored) {
            }
            if (this.guideInterface != null) this.guideInterface.GetTvContentsForDatesCallback(tvContents);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SYNC)){
            SyncItem sync = null;
            ErrorItem err = null;
            try {
                // Statuses below 400 are parsed as SyncItem, and 400 and above as ErrorItem, so
                // normally exactly one of the two is non-null. If parsing throws, both are null,
                // the same as on a transport error.
                if (responseStatus.getStatusCode() < 400) {
                    sync = new SyncItem(responseObject);
                }
                else {
                    err = new ErrorItem(responseObject);
                }
            }
            catch (Exception ignored) {
            }
            if (this.setTopBoxInterface != null) this.setTopBoxInterface.SyncCallback(sync, optionalBag, err);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_USER_COLLECTED_TOPIC_GROUPS)){
            if (reqCounter == ApigeeRequestsCounter.userCollectedTopicGroupsCounter()) {
                // Same ordering rule as the core topic groups above, but the frontend answers with
                // a bare array read through responseArray.
                LinkedHashMap<String, TopicGroup> groups = new LinkedHashMap<String, TopicGroup>();
                try {
                    for (int i=0; i<responseArray.length(); i++) {
                        TopicGroup group = new TopicGroup(responseArray.getJSONObject(i));
                        groups.put(group.Id, group);
                    }
                }
                catch (Exception ignored) {
                }
                if (this.topicInterface != null) this.topicInterface.GetUserCollectedTopicGroupsCallback(groups);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_RESET_USER_COLLECTED_TOPIC_GROUP)){
            if (responseStatus.getStatusCode() >= 200) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_RECORDING_ACTIONS)){
            if (reqCounter == ApigeeRequestsCounter.recordingActionsCounter()) {
                List<RecordingAction> recordActions = new ArrayList<RecordingAction>();
                try {
                    for (int i=0; i<responseArray.length(); i++) {
                        RecordingAction item = new RecordingAction(responseArray.getJSONObject(i));
                        recordActions.add(item);
                    }
                }
                catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Method called when an error occured in the http request.
     * @param reqId         The request ID that identifies this request.
     * @param reqCounter    The request counter that identifies this request.
     * @param optionalBag   Optional object set for the request to later be given to the callback.
     */
    @Override
    public void HttpResponseError(String reqId, int reqCounter, Object optionalBag) {
        // Transport-failure path. Requests with a listener get null, or false for the yes/no
        // requests, under the same counter rules as HttpResponseReceived. Requests without a
        // listener do nothing. optionalBag is handed back wherever the success path also returns
        // it.
        if (reqId.equals(Constants.APIGEE_REQUEST_CONFIGURATION_SETTINGS)){
            if (reqCounter == ApigeeRequestsCounter.configurationSettingsCounter()) {
                if (this.configurationsInterface != null) this.configurationsInterface.GetConfigurationSettingsCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_TOKEN_INFO)){
            if (reqCounter == ApigeeRequestsCounter.tokenInfoCounter()) {
                if (this.userInterface != null) this.userInterface.GetTokenInfoCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_REFRESH_TOKEN)){
            if (reqCounter == ApigeeRequestsCounter.refreshTokenCounter()) {
                Shared.setIsRefreshingToken(false);
                if (this.userInterface != null) this.userInterface.RefreshTokenCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_USER)){
            if (reqCounter == ApigeeRequestsCounter.userCounter()) {
                if (this.userInterface != null) this.userInterface.GetUserCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_USER)){
            if (reqCounter == ApigeeRequestsCounter.userCounter()) {
                if (this.userInterface != null) this.userInterface.GetUserCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SET_TOP_BOXES)){
            if (reqCounter == ApigeeRequestsCounter.setTopBoxesCounter()) {
                if (this.setTopBoxInterface != null) this.setTopBoxInterface.GetSetTopBoxesCallback(null, optionalBag);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SET_TOP_BOX_CURRENT_STATE)){
            if (reqCounter == ApigeeRequestsCounter.setTopBoxCurrentStateCounter()) {
                if (this.setTopBoxInterface != null) this.setTopBoxInterface.GetSetTopBoxCurrentStateCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SET_TOP_BOX_UPDATE)){
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SET_TOP_BOX_PLAY_CONTENT)){
            if (this.setTopBoxInterface != null) this.setTopBoxInterface.PlayContentOnSetTopBoxCallback(false, optionalBag);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SET_TOP_BOX_SHOW_DETAILS)){
            if (this.setTopBoxInterface != null) this.setTopBoxInterface.ShowDetailsOnSetTopBoxCallback(false, optionalBag);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_CONTENT_IDS)){
            if (reqCounter == ApigeeRequestsCounter.contentIdsCounter()) {
                // The catalog bag is cast back here too, so GetContentIds must always set a
                // Constants.CatalogType as its bag.
                if (this.contentInterface != null) this.contentInterface.GetContentIdsCallback(null, (Constants.CatalogType) optionalBag);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_RELATED_CONTENT_IDS)){
            if (reqCounter == ApigeeRequestsCounter.relatedContentIdsCounter()) {
                if (this.contentInterface != null) this.contentInterface.GetRelatedContentIdsCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_CONTENTS)){
            // Routing mirrors the success branch. The listener is called for a null bag with a
            // matching counter, or for one of the two tag bags. Any other bag gets nothing.
            if (optionalBag == null && reqCounter == ApigeeRequestsCounter.contentsCounter()) {
                if (this.contentInterface != null) this.contentInterface.GetContentsCallback(null, null);
            }
            else if (optionalBag!=null && optionalBag.toString().equals(Constants.APIGEE_REQUEST_BAG_TAG_GROUP_CONTENTS)) {
                if (this.contentInterface != null) this.contentInterface.GetTagGroupContentsCallback(null);
            }
            else if (optionalBag!=null && optionalBag.toString().equals(Constants.APIGEE_REQUEST_BAG_TAG_RELATED_CONTENTS_PREVIEW)) {
                if (this.contentInterface != null) this.contentInterface.GetTagRelatedContentsPreviewCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_CONTENT_DETAILS)){
            if (this.contentInterface != null) this.contentInterface.GetContentDetailsCallback(null);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_USER_LIKES_CONTENT)){
            if (this.contentInterface != null) this.contentInterface.UserLikesContentCallback(false);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_USER_DISLIKES_CONTENT)){
            if (this.contentInterface != null) this.contentInterface.UserDislikesContentCallback(false);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_RELATED_CONTENTS_PREVIEW)){
            if (this.contentInterface != null) this.contentInterface.GetRelatedContentsPreviewCallback(null);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_TAG_RELATED_CONTENTS_PREVIEW)){
            if (this.contentInterface != null) this.contentInterface.GetTagRelatedContentsPreviewCallback(null);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_LIKE_CONTENT)){
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_CANCEL_LIKE_CONTENT)){
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_DISLIKE_CONTENT)){
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_CANCEL_DISLIKE_CONTENT)){
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_AVAILABLE_FILTERS)){
            if (reqCounter == ApigeeRequestsCounter.availableFiltersCounter()) {
                if (this.filtersInterface != null) this.filtersInterface.GetAvailableFiltersCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_EXECUTE_FILTERS)){
            if (reqCounter == ApigeeRequestsCounter.executeFiltersCounter()) {
                if (this.filtersInterface != null) this.filtersInterface.ExecuteFiltersCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SUGGESTIONS)){
            if (reqCounter == ApigeeRequestsCounter.suggestionsCounter()) {
                if (this.searchInterface != null) this.searchInterface.GetSuggestionsCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SEARCH)){
            if (reqCounter == ApigeeRequestsCounter.searchCounter()) {
                if (this.searchInterface != null) this.searchInterface.SearchCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_COLLECTED_CONTENTS)){
            if (reqCounter == ApigeeRequestsCounter.collectedContentsCounter()) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_ADD_COLLECTED_CONTENT)){
            if (reqCounter == ApigeeRequestsCounter.addCollectedContentCounter()) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_REMOVE_COLLECTED_CONTENT)){
            if (reqCounter == ApigeeRequestsCounter.removeCollectedContentCounter()) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_TOPIC_GROUPS)){
            if (reqCounter == ApigeeRequestsCounter.topicGroupsCounter()) {
                if (this.topicInterface != null) this.topicInterface.GetTopicGroupsCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_TOPIC_DETAILS)){
            if (reqCounter == ApigeeRequestsCounter.topicDetailsCounter()) {
                if (this.topicInterface != null) this.topicInterface.GetTopicDetailsCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_COLLECTED_TAGS)){
            if (reqCounter == ApigeeRequestsCounter.collectedTagsCounter()) {
                if (this.topicInterface != null) this.topicInterface.GetCollectedTagsCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_ADD_COLLECTED_TAG)){
            if (reqCounter == ApigeeRequestsCounter.addCollectedTagCounter()) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_REMOVE_COLLECTED_TAG)){
            if (reqCounter == ApigeeRequestsCounter.removeCollectedTagCounter()) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_RECORDING_ORDERS)){
            if (reqCounter == ApigeeRequestsCounter.recordingOrdersCounter()) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_ADD_RECORDING_ORDER)){
            if (reqCounter == ApigeeRequestsCounter.addRecordingOrderCounter()) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_REMOVE_RECORDING_ORDER)){
            if (reqCounter == ApigeeRequestsCounter.removeRecordingOrderCounter()) {
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_VOD_ROOT_ITEMS)){
            if (reqCounter == ApigeeRequestsCounter.vodRootItemsCounter()) {
                if (this.vodInterface != null) this.vodInterface.GetVodRootItemsCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_VOD_CATEGORY_ITEMS)){
            if (reqCounter == ApigeeRequestsCounter.vodCategoryItemsCounter()) {
                if (this.vodInterface != null) this.vodInterface.GetVodCategoryItemsCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_VOD_PACKAGE_ITEMS)){
            if (this.vodInterface != null) this.vodInterface.GetVodPackageItemsCallback(null);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_CHANNEL_ITEMS)){
            if (this.guideInterface != null) this.guideInterface.GetChannelItemsCallback(null);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_TV_CONTENTS)){
            if (this.guideInterface != null) this.guideInterface.GetTvContentsCallback(null);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_GET_TV_CONTENTS_FOR_DATES)){
            if (this.guideInterface != null) this.guideInterface.GetTvContentsForDatesCallback(null);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_SYNC)){
            // Both the sync item and the error item are null here. SyncCallback must treat that
            // pair as a transport failure, as distinct from an error status.
            if (this.setTopBoxInterface != null) this.setTopBoxInterface.SyncCallback(null, optionalBag, null);
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_USER_COLLECTED_TOPIC_GROUPS)){
            if (reqCounter == ApigeeRequestsCounter.userCollectedTopicGroupsCounter()) {
                if (this.topicInterface != null) this.topicInterface.GetUserCollectedTopicGroupsCallback(null);
            }
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_RESET_USER_COLLECTED_TOPIC_GROUP)){
        }

        else if (reqId.equals(Constants.APIGEE_REQUEST_RECORDING_ACTIONS)){
            if (reqCounter == ApigeeRequestsCounter.recordingActionsCounter()) {
            }
        }
    }
}

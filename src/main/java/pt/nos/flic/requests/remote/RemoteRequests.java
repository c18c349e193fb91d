package pt.nos.flic.requests.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

import pt.nos.flic.bootstrap.BootstrapService;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.remote.RemoteChannel;
import pt.nos.flic.domain.remote.RemoteSelectedChannel;
import pt.nos.flic.domain.remote.RemoteStb;
import pt.nos.flic.domain.remote.RemoteStbState;
import pt.nos.flic.domain.remote.RemoteVolumeState;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.http.HttpRequesterInterface;
import pt.nos.flic.requests.remote.interfaces.RemoteRequestsControlInterface;
import pt.nos.flic.requests.remote.interfaces.RemoteRequestsDiscoveryInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Device;
import pt.nos.flic.utils.Shared;

/**
 * Class responsible for the requests to the set top boxes on the local network.
 *
 * Wire protocol (plain JSON over HTTP):
 *   GET  discoveryUrl              -> [{stbUrl, pollUrl, host}, ...]
 *   GET  stbUrl/connection         -> 2xx when the box answers
 *   GET  stbUrl/volume             -> {level, isMuted (1/0)}
 *   POST stbUrl/volume             <- {level}
 *   GET  stbUrl/state              -> {eventNumber, modalState}
 *   GET  stbUrl/channel            -> {eventNumber, channelListId, locator, channelNumber}
 *   POST stbUrl/channel            <- {locator, channelNumber}
 *   GET  stbUrl/channels           -> [{locator, number, name, logoURI}, ...]
 *   POST stbUrl/key                <- {keyCode}
 *   POST stbUrl/character          <- {charCode}
 *   POST stbUrl/push               <- {action ("play"/"details"), live, contentId, type, channelId}
 *   POST stbUrl/notification       <- {deviceId}
 * A request succeeds when the box answers with a 2xx status.
 **/
public class RemoteRequests implements HttpRequesterInterface {

    private static final String REMOTE_REQUEST_STBS_LIST = "RemoteStbsList";
    private static final String REMOTE_REQUEST_TEST_STB_CONNECTION = "RemoteTestStbConnection";
    private static final String REMOTE_REQUEST_PUSH_ACTION = "RemotePushAction";
    private static final String REMOTE_REQUEST_PUSH_NOTIFICATION = "RemotePushNotification";
    private static final String REMOTE_REQUEST_CHANNEL_LIST_DETAIL = "RemoteChannelListDetail";
    private static final String REMOTE_REQUEST_SEND_KEY = "RemoteSendKey";
    private static final String REMOTE_REQUEST_SEND_CHARACTER = "RemoteSendCharacter";
    private static final String REMOTE_REQUEST_VOLUME_STATE = "RemoteVolumeState";
    private static final String REMOTE_REQUEST_SET_VOLUME_LEVEL = "RemoteSetVolumeLevel";
    private static final String REMOTE_REQUEST_STB_STATE = "RemoteStbState";
    private static final String REMOTE_REQUEST_SELECTED_CHANNEL = "RemoteSelectedChannel";
    private static final String REMOTE_REQUEST_SET_SELECTED_CHANNEL = "RemoteSetSelectedChannel";

    /** Discovery service URL, from the bootstrap service "remote". */
    public String discoveryUrl;

    /** Timeout of every request, from the bootstrap service "remote". */
    public int timeout;

    /** URL of the set top box that receives the control requests. */
    public String selectedStbUrl;

    /** Application context. */
    public Context context;

    /** Discovery, connection test and push events interface. */
    public RemoteRequestsDiscoveryInterface discoveryInterface;

    /** Remote control events interface. */
    public RemoteRequestsControlInterface controlInterface;



	/* ---------------------------------------------------------------------------------------------
	 * INITIALIZATION AND CANCELATION METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Constructor.
     * @param context                   The application context.
     */
    public RemoteRequests(Context context) {
        this.context = context;

        BootstrapService remoteService = Shared.bootstrap().getService("remote");
        if (remoteService != null) {
            this.discoveryUrl = remoteService.Url;
            this.timeout = remoteService.Timeout;
        }
    }

    /**
     * Method called to cancel the HTTP request tasks that are not finished yet.
     */
    public static void cancelRemoteTasks(List<HttpRequester> remoteTasks) {
        if (remoteTasks == null || remoteTasks.size() == 0) return;
        for (HttpRequester task : remoteTasks) {
            try {
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            } catch (Exception ex) {
            }
        }
    }

    public void setSelectedStbUrl(String stbUrl) {
        this.selectedStbUrl = stbUrl;
    }



	/* ---------------------------------------------------------------------------------------------
	 * DISCOVERY METHODS
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Searches for the set top boxes on the network.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester GetStbsList() {
        if (this.discoveryUrl == null) {
            Common.log("No remote discovery service in the bootstrap", Constants.LOG_TAG_REMOTE);
            final RemoteRequestsDiscoveryInterface listener = this.discoveryInterface;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.GetStbsListCallback(null);
                }
            });
            return null;
        }
        return request(REMOTE_REQUEST_STBS_LIST, RemoteRequestsCounter.incStbsListCounter(), this.discoveryUrl, "GET", null, null);
    }

    /**
     * Tests the connection to a set top box.
     * @param stbUrl                    The URL of the set top box.
     * @return                          The HttpRequester instance used to make the request.
     */
    public HttpRequester TestStbConnection(String stbUrl) {
        return request(REMOTE_REQUEST_TEST_STB_CONNECTION, RemoteRequestsCounter.incTestStbConnectionCounter(), stbUrl + "/connection", "GET", null, null);
    }

    /**
     * Sends a content to a set top box.
     * @param content                   The content to send.
     * @param stbUrl                    The URL of the set top box; null ends in a failed callback.
     * @param play                      true to play the content, false to show its details.
     * @param byContent                 false to tune the content's channel now (an EPG event airing now).
     * @param optionalBag               Object given back to SendPushActionCallback.
     * @return                          The HttpRequester instance used to make the request, or null.
     */
    public HttpRequester SendPushAction(Content content, String stbUrl, boolean play, boolean byContent, final Object optionalBag) {
        if (stbUrl == null || content == null) {
            final RemoteRequestsDiscoveryInterface listener = this.discoveryInterface;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.SendPushActionCallback(false, optionalBag);
                }
            });
            return null;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("action", play ? "play" : "details");
            jsonObj.put("live", !byContent);
            jsonObj.put("contentId", content.Id);
            jsonObj.put("type", content.Type);
            if (content.Channel != null) jsonObj.put("channelId", content.Channel.ChannelId != null ? content.Channel.ChannelId : content.Channel.Id);
        } catch (Exception ex) {
        }
        return request(REMOTE_REQUEST_PUSH_ACTION, RemoteRequestsCounter.incSendPushActionCounter(), stbUrl + "/push", "POST", jsonObj.toString(), optionalBag);
    }

    /**
     * Tells a set top box that this device is around. No callback.
     * @param stbUrl                    The URL of the set top box; null sends nothing.
     */
    public HttpRequester SendPushNotification(String stbUrl) {
        if (stbUrl == null) return null;

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("deviceId", Device.deviceUniqueId());
        } catch (Exception ex) {
        }
        return request(REMOTE_REQUEST_PUSH_NOTIFICATION, RemoteRequestsCounter.incPushNotificationCounter(), stbUrl + "/notification", "POST", jsonObj.toString(), null);
    }



	/* ---------------------------------------------------------------------------------------------
	 * CONTROL METHODS (to the selected set top box)
	 * ---------------------------------------------------------------------------------------------
	 */

    public HttpRequester GetChannelListDetail() {
        return request(REMOTE_REQUEST_CHANNEL_LIST_DETAIL, RemoteRequestsCounter.incChannelListDetailCounter(), this.selectedStbUrl + "/channels", "GET", null, null);
    }

    public HttpRequester SendKey(int keyCode) {
        return request(REMOTE_REQUEST_SEND_KEY, RemoteRequestsCounter.incSendKeyCounter(), this.selectedStbUrl + "/key", "POST", "{\"keyCode\":" + keyCode + "}", null);
    }

    public HttpRequester SendCharacter(int charCode) {
        return request(REMOTE_REQUEST_SEND_CHARACTER, RemoteRequestsCounter.incSendCharacterCounter(), this.selectedStbUrl + "/character", "POST", "{\"charCode\":" + charCode + "}", null);
    }

    public HttpRequester GetVolumeState() {
        return request(REMOTE_REQUEST_VOLUME_STATE, RemoteRequestsCounter.incVolumeStateCounter(), this.selectedStbUrl + "/volume", "GET", null, null);
    }

    /**
     * @param level                     The volume level, 0 to 100.
     */
    public HttpRequester SetVolumeLevel(int level) {
        return request(REMOTE_REQUEST_SET_VOLUME_LEVEL, RemoteRequestsCounter.incSetVolumeLevelCounter(), this.selectedStbUrl + "/volume", "POST", "{\"level\":" + level + "}", null);
    }

    public HttpRequester GetStbState() {
        return request(REMOTE_REQUEST_STB_STATE, RemoteRequestsCounter.incStbStateCounter(), this.selectedStbUrl + "/state", "GET", null, null);
    }

    public HttpRequester GetSelectedChannel() {
        return request(REMOTE_REQUEST_SELECTED_CHANNEL, RemoteRequestsCounter.incSelectedChannelCounter(), this.selectedStbUrl + "/channel", "GET", null, null);
    }

    /**
     * A null locator (a padding row of the channel list) sends nothing.
     */
    public HttpRequester SetSelectedChannel(String locator, int number) {
        if (locator == null) return null;

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("locator", locator);
            jsonObj.put("channelNumber", number);
        } catch (Exception ex) {
        }
        return request(REMOTE_REQUEST_SET_SELECTED_CHANNEL, RemoteRequestsCounter.incSetSelectedChannelCounter(), this.selectedStbUrl + "/channel", "POST", jsonObj.toString(), null);
    }

    private HttpRequester request(String requestId, int requestCounter, String url, String method, String postData, Object optionalBag) {
        HttpRequester httpRequest = new HttpRequester();

        // General request data
        httpRequest.attachDeviceId = false;
        httpRequest.requestId = requestId;
        httpRequest.requestCounter = requestCounter;
        httpRequest.requestBag = optionalBag;
        httpRequest.httpRequesterInterface = this;

        // HTTP request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        if (postData != null) headers.put("Content-Type", "application/json");

        // Launch the request
        httpRequest.makeConnection(url, method, headers, postData, this.timeout);

        return httpRequest;
    }



	/* ---------------------------------------------------------------------------------------------
	 * HTTP REQUESTER DELEGATE
	 * ---------------------------------------------------------------------------------------------
	 */

    /**
     * Discovery, connection tests and pushes deliver every response, because several callers
     * share their counters. The control reads deliver only the latest response of their kind.
     */
    @Override
    public void HttpResponseReceived(HttpResponse response, JSONObject responseObject, JSONArray responseArray, String reqId, int reqCounter, Object optionalBag) {
        int status = response.getStatusLine().getStatusCode();
        boolean success = (status >= 200 && status < 300);

        if (reqId.equals(REMOTE_REQUEST_STBS_LIST)) {
            List<RemoteStb> stbs = null;
            if (success && responseArray != null) {
                stbs = new ArrayList<RemoteStb>();
                try {
                    for (int i = 0; i < responseArray.length(); i++) {
                        RemoteStb stb = new RemoteStb(responseArray.getJSONObject(i));
                        if (stb.StbUrl != null) stbs.add(stb);
                    }
                } catch (Exception ignored) {
                }
            }
            if (this.discoveryInterface != null) this.discoveryInterface.GetStbsListCallback(stbs);
        }

        else if (reqId.equals(REMOTE_REQUEST_TEST_STB_CONNECTION)) {
            if (this.discoveryInterface != null) this.discoveryInterface.TestStbConnectionCallback(success);
        }

        else if (reqId.equals(REMOTE_REQUEST_PUSH_ACTION)) {
            if (this.discoveryInterface != null) this.discoveryInterface.SendPushActionCallback(success, optionalBag);
        }

        else if (reqId.equals(REMOTE_REQUEST_CHANNEL_LIST_DETAIL)) {
            if (reqCounter == RemoteRequestsCounter.channelListDetailCounter()) {
                List<RemoteChannel> channels = null;
                if (success && responseArray != null) {
                    channels = new ArrayList<RemoteChannel>();
                    try {
                        for (int i = 0; i < responseArray.length(); i++) {
                            RemoteChannel channel = new RemoteChannel(responseArray.getJSONObject(i));
                            if (channel.Locator != null) channels.add(channel);
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (this.controlInterface != null) this.controlInterface.GetChannelsDetailsCallback(channels);
            }
        }

        else if (reqId.equals(REMOTE_REQUEST_VOLUME_STATE)) {
            if (reqCounter == RemoteRequestsCounter.volumeStateCounter() && success && responseObject != null) {
                RemoteVolumeState volumeState = new RemoteVolumeState(responseObject);
                if (this.controlInterface != null) this.controlInterface.GetVolumeStateCallback(volumeState.IsMuted ? 0 : volumeState.Level);
            }
        }

        else if (reqId.equals(REMOTE_REQUEST_STB_STATE)) {
            if (reqCounter == RemoteRequestsCounter.stbStateCounter() && success && responseObject != null) {
                RemoteStbState stbState = new RemoteStbState(responseObject);
                if (this.controlInterface != null) this.controlInterface.GetStbStateCallback(stbState.ModalState);
            }
        }

        else if (reqId.equals(REMOTE_REQUEST_SELECTED_CHANNEL)) {
            if (reqCounter == RemoteRequestsCounter.selectedChannelCounter() && success && responseObject != null) {
                RemoteSelectedChannel selectedChannel = new RemoteSelectedChannel(responseObject);
                if (this.controlInterface != null) this.controlInterface.GetSelectedChannelCallback(selectedChannel.Locator);
            }
        }

        else if (!success) {
            Common.log("Remote request failed (" + status + "): " + reqId, Constants.LOG_TAG_REMOTE);
        }
    }

    /**
     * Transport failures: discovery gets null, tests and pushes get false, the channel list gets
     * null; the other requests have no error callback.
     */
    @Override
    public void HttpResponseError(String reqId, int reqCounter, Object optionalBag) {
        if (reqId.equals(REMOTE_REQUEST_STBS_LIST)) {
            if (this.discoveryInterface != null) this.discoveryInterface.GetStbsListCallback(null);
        }

        else if (reqId.equals(REMOTE_REQUEST_TEST_STB_CONNECTION)) {
            if (this.discoveryInterface != null) this.discoveryInterface.TestStbConnectionCallback(false);
        }

        else if (reqId.equals(REMOTE_REQUEST_PUSH_ACTION)) {
            if (this.discoveryInterface != null) this.discoveryInterface.SendPushActionCallback(false, optionalBag);
        }

        else if (reqId.equals(REMOTE_REQUEST_CHANNEL_LIST_DETAIL)) {
            if (reqCounter == RemoteRequestsCounter.channelListDetailCounter()) {
                if (this.controlInterface != null) this.controlInterface.GetChannelsDetailsCallback(null);
            }
        }

        else {
            Common.log("Remote request failed: " + reqId, Constants.LOG_TAG_REMOTE);
        }
    }
}

/*
 * Process-wide static store for app state shared across screens: bootstrap configuration, the
 * application context, session tokens and user, topic groups with the user's collected tags,
 * set-top boxes, recording orders, top-bar resume data and pending removal lists. setContext must
 * run before the preference-backed accessors, databaseManager, or the Device and Network helpers
 * that call context(). Only the bootstrap URL and the tour flag go to default SharedPreferences;
 * everything else lives in memory and is lost when the process ends. tokenInfo, collectedContents
 * and recordingOrders create an empty object on first read, while the other getters return null
 * until their setter runs. flicExecuted and canExecuteFlic form a time-based gate whose length
 * comes from a bootstrap custom setting.
 */
package pt.nos.flic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.nos.flic.bootstrap.Bootstrap;
import pt.nos.flic.database.DatabaseManager;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.RecordingOrder;
import pt.nos.flic.domain.entities.SetTopBox;
import pt.nos.flic.domain.entities.TokenInfo;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.domain.entities.TopicGroup;
import pt.nos.flic.domain.entities.User;
import pt.nos.flic.domain.remote.RemoteStb;
import pt.nos.flic.requests.remote.RemoteRequests;

@SuppressWarnings("deprecation")
public class Shared {
	
	private static Bootstrap _bootstrap =  null;
	private static Context _context =  null;
	private static Map<String, String> _configurationSettings = null;
	
	private static DatabaseManager _databaseManager = null;	
	
	/**
	 * Starts true, so auto-login applies until setAutoLogin(false) is called.
	 */
	private static boolean _autoLogin = true;
	
	private static String _accessToken = null; 
	private static String _refreshToken = null;
	private static long _tokenExpiresIn;
	private static Date _tokenExpirationDate = null;
	
	private static TokenInfo _tokenInfo = null;
	private static User _user = null;
	private static boolean _isRefreshingToken = false;
	
	private static List<String> _collectedContents = null;
	
	private static LinkedHashMap<String, TopicGroup> _topicGroups = null;
	
	private static List<SetTopBox> _setTopBoxes = null;
	private static List<RemoteStb> _remoteSetTopBoxes =  null;
	
	private static List<RecordingOrder> _recordingOrders = null;
	private static boolean _initializedJar = false;
	/**
	 * Typed as Object, so callers must cast whatever they stored here.
	 */
	private static Object _refreshTokenEntity = null;
	
	private static FragmentManager _topBarFragmentManager = null;
	private static Map<String, Object> _topBarOnResumeBag = null;
	
	private static List<String> _playlistContentIdsToRemove =  null;
	private static List<String> _likeContentIdsToRemove =  null;
	
	private static RemoteRequests _remoteRequests = null;
	/**
	 * Cleared by flicExecuted and set back after the configured delay; read through
	 * canExecuteFlic.
	 */
	private static boolean _canExecuteFlic = true;
	
	public static void setBootstrapUrl(String mBootstrapUrl) {		
		// commit writes synchronously before returning, so a following bootstrapUrl call sees the
		// new value.
		SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(_context).edit();
        preferencesEditor.putString("bootstrap_url", mBootstrapUrl);
        preferencesEditor.commit();
	}
	
	public static String bootstrapUrl() {		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
		// Falls back to the Constants default when no URL has been saved yet.
		return sharedPreferences.getString("bootstrap_url",  Constants.getBootstrapUrl());
	}
	
	public static void setBootstrap(Bootstrap mBootstrap) {
		_bootstrap = mBootstrap;
	}
	
	public static Bootstrap bootstrap() {
		return _bootstrap;
	}

	public static void setContext(Context mContext) {
		_context = mContext;
	}

	public static Context context() {
		return _context;
	}
	
	public static void setConfigurationSettings(Map<String, String> mConfigurationSettings) {
		_configurationSettings = mConfigurationSettings;
	}
	
	public static Map<String, String> configurationSettings() {
		return _configurationSettings;
	}	
	
	/**
	 * Created and opened once with the stored context on first call, then the same open instance
	 * is reused; calling before setContext passes a null context.
	 */
	public static DatabaseManager databaseManager() {		
		if (_databaseManager == null) {
			_databaseManager = new DatabaseManager(context());
			_databaseManager.open();
		}
				
		return _databaseManager;		
	}
	
	public static void setTourVisited(boolean mTourVisited) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(_context).edit();
        preferencesEditor.putBoolean("tour_visited", mTourVisited);		
        preferencesEditor.commit();
	}
	
	public static boolean tourVisited() {
		return PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("tour_visited", false);		
	}
	
	public static void setAutoLogin(boolean mAutoLogin) {		
		_autoLogin = mAutoLogin;
	}
	
	public static boolean autoLogin() {
		return _autoLogin;
	}
	
	public static void setAccessToken(String mAccessToken) {		
		_accessToken = mAccessToken;
	}
	
	public static String accessToken() {
		return _accessToken;
	}
	
	public static void setRefreshToken(String mRefreshToken) {		
		_refreshToken = mRefreshToken;
	}
	
	public static String refreshToken() {
		return _refreshToken;
	}
	
	public static void setTokenExpiresIn(long mTokenExpiresIn) {		
		_tokenExpiresIn = mTokenExpiresIn;
	}
	
	public static long tokenExpiresIn() {
		return _tokenExpiresIn;
	}
	
	public static void setTokenExpirationDate(Date mTokenExpirationDate) {		
		_tokenExpirationDate = mTokenExpirationDate;
	}
	
	public static Date tokenExpirationDate() {
		return _tokenExpirationDate;
	}
	
	public static void setTokenInfo(TokenInfo mTokenInfo) {		
		_tokenInfo = mTokenInfo;		
	}
	
	public static TokenInfo tokenInfo() {
		// Created on first read so callers get a non-null TokenInfo even before setTokenInfo runs.
		if (_tokenInfo == null) {
			_tokenInfo = new TokenInfo();
		}
				
		return _tokenInfo;
	}
	
	public static void setUser(User mUser) {		
		_user = mUser;		
	}
	
	public static User user() {
		return _user;
	}
	
	public static void setIsRefreshingToken(boolean mIsRefreshingToken) {		
		_isRefreshingToken = mIsRefreshingToken;		
	}
	
	public static boolean isRefreshingToken() {
		return _isRefreshingToken;
	}
	
	/**
	 * Replaces the list, then rewrites UserCollected on every locally stored Content according to
	 * whether its Id is in the list, saving each one. Each content has its own try, so a failing
	 * save only skips that content; with a null list contains throws on every item and nothing is
	 * saved.
	 */
	public static void setCollectedContents(List<String> mCollectedContents) {
		_collectedContents = mCollectedContents;
		
		// Save latest collected contents to local database		
		for (Content content : Content.getAllContents()) {
			try {
				content.UserCollected = _collectedContents.contains(content.Id);
				content.saveContent();
			} catch (Exception e) { }
		}
	}
	
	public static List<String> collectedContents() {
		if (_collectedContents == null) {
			_collectedContents = new ArrayList<String>();
		}
				
		return _collectedContents;		
	}
	
	public static void setTopicGroups(LinkedHashMap<String, TopicGroup> mTopicGroups) {		
		_topicGroups = mTopicGroups;		
	}
	
	public static LinkedHashMap<String, TopicGroup> topicGroups() {
		return _topicGroups;
	}
	
	/**
	 * Scans every group's UserCollectedTags and returns true at the first TopicId equal to tagId;
	 * with no groups loaded it returns false without scanning.
	 */
	public static boolean userCollectedTag(String tagId) {
		boolean userCollectedTag = false;
		
		if (_topicGroups == null || _topicGroups.size() == 0) {
			return userCollectedTag;
		}
		
		for (Map.Entry<String, TopicGroup> entry : _topicGroups.entrySet()) {
			TopicGroup tg = entry.getValue();
			
			for (Topic t : tg.UserCollectedTags) {
				if (t.TopicId.equals(tagId)) {
					return true;					
				}
			}					 
		}
		
		return userCollectedTag;		
	}
	
	/**
	 * Stores a fresh Topic carrying only TopicId, Name and GroupId at index 0, so the newest tag
	 * comes first. Duplicates are not checked, and an unknown GroupId or unset map throws inside
	 * the try, so nothing is added.
	 */
	public static void addCollectedTag(Topic mTopic) {
		try {
			Topic t = new Topic();
			t.TopicId = mTopic.TopicId;
			t.Name = mTopic.Name;
			t.GroupId = mTopic.GroupId;
			_topicGroups.get(mTopic.GroupId).UserCollectedTags.add(0, t);
		} catch (Exception e) { }
	}
	
	/**
	 * Removes only the first tag in the topic's group whose TopicId matches. The found flag is
	 * needed because after a loop with no match i equals the list size, and removing at that index
	 * would throw.
	 */
	public static void removeCollectedTag(Topic mTopic) {
		try {
			boolean found = false;
			int i = 0;
			
			for (i=0; i<_topicGroups.get(mTopic.GroupId).UserCollectedTags.size(); i++) {
				Topic t = _topicGroups.get(mTopic.GroupId).UserCollectedTags.get(i);
				
				if (t.TopicId.equals(mTopic.TopicId)) {
					found = true;
					break;
				}
			}
			
			if (found) {
				_topicGroups.get(mTopic.GroupId).UserCollectedTags.remove(i);
			}
		} catch (Exception e) { }
	}
	
	public static void setSetTopBoxes(List<SetTopBox> mSetTopBoxes) {		
		_setTopBoxes = mSetTopBoxes;		
	}
	
	
	public static List<SetTopBox> setTopBoxes() {
		return _setTopBoxes;
	}
	
	/**
	 * A single box is returned whether or not IsDefault is set; among several, the first with
	 * IsDefault wins, and null comes back when none is flagged or the list is null or empty.
	 */
	public static SetTopBox defaultSetTopBox() {	
		SetTopBox setTopBox = null;
		
		if (_setTopBoxes == null || _setTopBoxes.size() == 0) {
			return setTopBox;
		}
		
		if (_setTopBoxes.size() == 1) {
			setTopBox = _setTopBoxes.get(0);
		} else {
			for (SetTopBox stb : _setTopBoxes) {
				if (stb.IsDefault) {
					setTopBox = stb;
					break;
				}
			}
		}
		
		return setTopBox;
	}	
	
	public static void setRemoteSetTopBoxes(List<RemoteStb> mRemoteSetTopBoxes) {		
		_remoteSetTopBoxes = mRemoteSetTopBoxes;		
	}
	
	
	public static List<RemoteStb> remoteSetTopBoxes() {
		return _remoteSetTopBoxes;
	}
	
	/**
	 * Returns the StbUrl of the first remote box whose URL contains the default box's MacId,
	 * ignoring case: MacId "AA:BB" matches a URL holding "aa:bb". Null when there is no default
	 * box, no remote list, or no match.
	 */
	public static String remotePushStbUrl() {	
		String pushStbUrl = null;
		
		if (defaultSetTopBox() == null || _remoteSetTopBoxes == null || _remoteSetTopBoxes.size() == 0) {
			return pushStbUrl;
		}
		
		for (RemoteStb rstb : _remoteSetTopBoxes) {
			// defaultSetTopBox is evaluated again on each iteration; its result does not change
			// inside the loop.
			if (rstb.StbUrl.toLowerCase().contains(defaultSetTopBox().MacId.toLowerCase())) {
				pushStbUrl = rstb.StbUrl;
				break;
			}
		}
		
		return pushStbUrl;
	}	
	
	public static void setRecordingOrders(List<RecordingOrder> mRecordingOrders) {		
		_recordingOrders = mRecordingOrders;		
	}
	
	
	public static List<RecordingOrder> recordingOrders() {
		// Lazily created so callers can add to the returned list directly; it is the stored list
		// itself.
		if (_recordingOrders == null) {
			_recordingOrders = new ArrayList<RecordingOrder>();
		}
				
		return _recordingOrders;
	}
	
	public static void setInitializedJar(boolean mInitializedJar) {
		_initializedJar = mInitializedJar;
	}
	
	public static boolean initializedJar() {
		return _initializedJar;
	}
	
	public static void setRefreshTokenEntity(Object mRefreshTokenEntity) {
		_refreshTokenEntity = mRefreshTokenEntity;
	}
	
	public static Object refreshTokenEntity() {
		return _refreshTokenEntity;
	}
	
	public static void setTopBarFragmentManager(FragmentManager mTopBarFragmentManager) {
		_topBarFragmentManager = mTopBarFragmentManager;
	}
	
	public static FragmentManager topBarFragmentManager() {
		return _topBarFragmentManager;
	}
	
	/**
	 * The bag is created on first add, and a repeated key overwrites the earlier value;
	 * topBarOnResumeBag returns null before the first add and after clearing.
	 */
	public static void addTopBarOnResumeBag(String key, Object objectToSave) {
		if (_topBarOnResumeBag == null) {
			_topBarOnResumeBag = new HashMap<String, Object>();
		}
		
		_topBarOnResumeBag.put(key, objectToSave);
	}
	
	public static Map<String, Object> topBarOnResumeBag() {
		return _topBarOnResumeBag;
	}
	
	/**
	 * Clears then drops the map, so the next add starts a fresh one and any caller still holding
	 * the old map sees it empty.
	 */
	public static void clearTopBarOnResumeBag() {
		if (_topBarOnResumeBag != null) {
			_topBarOnResumeBag.clear();
		}
		
		_topBarOnResumeBag = null;
	}	
	
	/**
	 * Duplicates are kept, and each remove call takes out only one matching occurrence.
	 */
	public static void addPlaylistContentIdToRemove(String contentId) {
		if (_playlistContentIdsToRemove == null) {
			_playlistContentIdsToRemove = new ArrayList<String>();
		}
		
		_playlistContentIdsToRemove.add(contentId);
	}
	
	public static void removePlaylistContentIdToRemove(String contentId) {
		if (_playlistContentIdsToRemove != null && _playlistContentIdsToRemove.size() > 0) {
			// contentId is a String, so this is List.remove(Object), matching by equals rather
			// than by index.
			_playlistContentIdsToRemove.remove(contentId);
		}
	}	
	
	public static List<String> playlistContentIdsToRemove() {
		return _playlistContentIdsToRemove;
	}
	
	/**
	 * Same clear-then-null pattern as the resume bag; playlistContentIdsToRemove returns null
	 * afterwards.
	 */
	public static void clearPlaylistContentIdsToRemove() {
		if (_playlistContentIdsToRemove != null) {
			_playlistContentIdsToRemove.clear();
		}
		
		_playlistContentIdsToRemove = null;
	}
	
	public static void addLikeContentIdToRemove(String contentId) {
		if (_likeContentIdsToRemove == null) {
			_likeContentIdsToRemove = new ArrayList<String>();
		}
		
		_likeContentIdsToRemove.add(contentId);
	}
	
	public static void removeLikeContentIdToRemove(String contentId) {
		if (_likeContentIdsToRemove != null && _likeContentIdsToRemove.size() > 0) {
			_likeContentIdsToRemove.remove(contentId);
		}
	}
	
	public static List<String> likeContentIdsToRemove() {
		return _likeContentIdsToRemove;
	}
	
	/**
	 * Same clear-then-null pattern; likeContentIdsToRemove returns null afterwards.
	 */
	public static void clearLikeContentIdsToRemove() {
		if (_likeContentIdsToRemove != null) {
			_likeContentIdsToRemove.clear();
		}
		
		_likeContentIdsToRemove = null;
	}
	
	public static RemoteRequests remoteRequests() {
		return _remoteRequests;
	}
	
	public static void setRemoteRequests(RemoteRequests mRemoteRequests) {
		_remoteRequests = mRemoteRequests;
	}
	
	public static boolean canExecuteFlic() {
		return _canExecuteFlic;
	}
	
	public static void flicExecuted() {
		// postDelayed takes milliseconds, so a setting of "3000" keeps canExecuteFlic false for
		// about three seconds. The bootstrap must already be set.
		int delay = Integer.parseInt(bootstrap().getCustomSettingValue("prevent_bulk_notifications"));
		_canExecuteFlic = false;
		
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one. The setting is parsed before the flag is cleared, so a non-integer setting
		// throws and leaves it true.
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				// Each call schedules its own reset, so after two quick calls the earlier timer
				// reopens the gate before the later call's delay has fully passed.
				_canExecuteFlic = true;
			}
		}, delay);
	}

}

/*
 * Keeps one static int tally for each kind of request. Each tally has a getter that reads it and
 * an inc method that raises it by one and returns the new value. All tallies start at 0 and are
 * independent of each other, so raising one never changes another. Because the state sits in
 * static fields, every caller in the process shares it, and it lasts as long as the class stays
 * loaded. This class never decides when to count; callers must call the matching inc method
 * themselves each time they issue that request.
 */
package pt.nos.flic.requests.apigee;

public class ApigeeRequestsCounter 
{
	/**
	 * Each field starts at 0 and changes only through its own inc method below.
	 */
	private static int _configurationSettingsCounter = 0;
	private static int _tokenInfoCounter = 0;
	private static int _refreshTokenCounter = 0;
	private static int _userCounter = 0;
	private static int _setTopBoxesCounter = 0;
	private static int _setTopBoxCurrentStateCounter = 0;
	private static int _syncCounter = 0;
	private static int _setTopBoxUpdateCounter = 0;
	private static int _setTopBoxPlayContentCounter = 0;
	private static int _setTopBoxShowDetailsCounter = 0;
	private static int _contentIdsCounter = 0;
	private static int _relatedContentIdsCounter = 0;
	private static int _contentsCounter = 0;
	private static int _contentDetailsCounter = 0;
	private static int _userLikesContentCounter = 0;
	private static int _userDislikesContentCounter = 0;
	private static int _relatedContentsPreviewCounter = 0;
	private static int _tagRelatedContentsPreviewCounter = 0;
	private static int _likeContentCounter = 0;
	private static int _cancelLikeContentCounter = 0;
	private static int _dislikeContentCounter = 0;
	private static int _cancelDislikeContentCounter = 0;
	private static int _availableFiltersCounter = 0;
	private static int _executeFiltersCounter = 0;
	private static int _suggestionsCounter = 0;
	private static int _searchCounter = 0;
	private static int _collectedContentsCounter = 0;
	private static int _addCollectedContentCounter = 0;
	private static int _removeCollectedContentCounter = 0;
	private static int _topicGroupsCounter = 0;
	private static int _userCollectedTopicGroupsCounter = 0;
	private static int _resetUserCollectedTopicGroupCounter = 0;
	private static int _topicDetailsCounter = 0;
	private static int _collectedTagsCounter = 0;
	private static int _addCollectedTagCounter = 0;
	private static int _removeCollectedTagCounter = 0;
	private static int _recordingOrdersCounter = 0;
	private static int _addRecordingOrderCounter = 0;
	private static int _removeRecordingOrderCounter = 0;
	private static int _vodRootItemsCounter = 0;
	private static int _vodCategoryItemsCounter = 0;
	private static int _vodPackageItemsCounter = 0;
	private static int _channelItemsCounter = 0;
	private static int _tvContentsCounter = 0;
	private static int _tvContentsForDatesCounter = 0;
	private static int _recordingActionsCounter = 0;
	
	
	
	/**
	 * Reads the current value without changing it; it returns 0 until the first
	 * incConfigurationSettingsCounter call.
	 */
	public static int configurationSettingsCounter()
	{
		return _configurationSettingsCounter;
	}

	/**
	 * The field is raised first and then returned, so the first call returns 1 and the second
	 * returns 2.
	 */
	public static int incConfigurationSettingsCounter()
	{
		_configurationSettingsCounter++;
		return _configurationSettingsCounter;
	}



	public static int tokenInfoCounter()
	{
		return _tokenInfoCounter;
	}

	public static int incTokenInfoCounter()
	{
		// The value is read after the increment, so a caller can use it directly as a 1-based
		// sequence number for token-info requests.
		_tokenInfoCounter++;
		return _tokenInfoCounter;
	}



	public static int refreshTokenCounter()
	{
		return _refreshTokenCounter;
	}

	public static int incRefreshTokenCounter()
	{
		// This tally is separate from the token-info tally; raising it leaves tokenInfoCounter
		// unchanged.
		_refreshTokenCounter++;
		return _refreshTokenCounter;
	}



	public static int userCounter()
	{
		return _userCounter;
	}

	public static int incUserCounter()
	{
		// If no other call comes in between, userCounter() returns the same value that this call
		// just returned.
		_userCounter++;
		return _userCounter;
	}



	public static int setTopBoxesCounter()
	{
		return _setTopBoxesCounter;
	}

	public static int incSetTopBoxesCounter()
	{
		// The set-top-box tallies are five separate fields. For example, two calls here and one to
		// incSetTopBoxCurrentStateCounter leave them at 2 and 1.
		_setTopBoxesCounter++;
		return _setTopBoxesCounter;
	}



	public static int setTopBoxCurrentStateCounter()
	{
		return _setTopBoxCurrentStateCounter;
	}

	public static int incSetTopBoxCurrentStateCounter()
	{
		_setTopBoxCurrentStateCounter++;
		return _setTopBoxCurrentStateCounter;
	}



	public static int syncCounter()
	{
		return _syncCounter;
	}

	public static int incSyncCounter()
	{
		// After Integer.MAX_VALUE increments, ++ wraps to Integer.MIN_VALUE, so the returned value
		// turns negative; this holds for every counter in the class.
		_syncCounter++;
		return _syncCounter;
	}



	public static int setTopBoxUpdateCounter()
	{
		return _setTopBoxUpdateCounter;
	}

	public static int incSetTopBoxUpdateCounter()
	{
		_setTopBoxUpdateCounter++;
		return _setTopBoxUpdateCounter;
	}



	public static int setTopBoxPlayContentCounter()
	{
		return _setTopBoxPlayContentCounter;
	}

	public static int incSetTopBoxPlayContentCounter()
	{
		_setTopBoxPlayContentCounter++;
		return _setTopBoxPlayContentCounter;
	}



	public static int setTopBoxShowDetailsCounter()
	{
		return _setTopBoxShowDetailsCounter;
	}

	public static int incSetTopBoxShowDetailsCounter()
	{
		_setTopBoxShowDetailsCounter++;
		return _setTopBoxShowDetailsCounter;
	}



	public static int contentIdsCounter()
	{
		return _contentIdsCounter;
	}

	public static int incContentIdsCounter()
	{
		// Content-id and related-content-id requests are counted apart, so each getter reflects
		// only its own calls.
		_contentIdsCounter++;
		return _contentIdsCounter;
	}



	public static int relatedContentIdsCounter()
	{
		return _relatedContentIdsCounter;
	}

	public static int incRelatedContentIdsCounter()
	{
		_relatedContentIdsCounter++;
		return _relatedContentIdsCounter;
	}



	public static int contentsCounter()
	{
		return _contentsCounter;
	}

	public static int incContentsCounter()
	{
		_contentsCounter++;
		return _contentsCounter;
	}



	public static int contentDetailsCounter()
	{
		return _contentDetailsCounter;
	}

	public static int incContentDetailsCounter()
	{
		// Raising the content-details tally does not touch contentsCounter, even when both follow
		// the same user action.
		_contentDetailsCounter++;
		return _contentDetailsCounter;
	}



	public static int userLikesContentCounter()
	{
		return _userLikesContentCounter;
	}

	public static int incUserLikesContentCounter()
	{
		_userLikesContentCounter++;
		return _userLikesContentCounter;
	}



	public static int userDislikesContentCounter()
	{
		return _userDislikesContentCounter;
	}

	public static int incUserDislikesContentCounter()
	{
		_userDislikesContentCounter++;
		return _userDislikesContentCounter;
	}



	public static int relatedContentsPreviewCounter()
	{
		return _relatedContentsPreviewCounter;
	}

	public static int incRelatedContentsPreviewCounter()
	{
		_relatedContentsPreviewCounter++;
		return _relatedContentsPreviewCounter;
	}



	public static int tagRelatedContentsPreviewCounter()
	{
		return _tagRelatedContentsPreviewCounter;
	}

	public static int incTagRelatedContentsPreviewCounter()
	{
		_tagRelatedContentsPreviewCounter++;
		return _tagRelatedContentsPreviewCounter;
	}



	public static int likeContentCounter()
	{
		return _likeContentCounter;
	}

	public static int incLikeContentCounter()
	{
		// Likes and like cancellations are kept in separate fields. Two likes and one cancel leave
		// 2 here and 1 in the cancel tally, not a net value of 1.
		_likeContentCounter++;
		return _likeContentCounter;
	}



	public static int cancelLikeContentCounter()
	{
		return _cancelLikeContentCounter;
	}

	public static int incCancelLikeContentCounter()
	{
		_cancelLikeContentCounter++;
		return _cancelLikeContentCounter;
	}



	public static int dislikeContentCounter()
	{
		return _dislikeContentCounter;
	}

	public static int incDislikeContentCounter()
	{
		// Dislike tallies move independently of the like tallies above; a dislike never lowers
		// likeContentCounter.
		_dislikeContentCounter++;
		return _dislikeContentCounter;
	}



	public static int cancelDislikeContentCounter()
	{
		return _cancelDislikeContentCounter;
	}

	public static int incCancelDislikeContentCounter()
	{
		_cancelDislikeContentCounter++;
		return _cancelDislikeContentCounter;
	}



	public static int availableFiltersCounter()
	{
		return _availableFiltersCounter;
	}

	public static int incAvailableFiltersCounter()
	{
		// Listing the available filters and executing filters have separate tallies, so a caller
		// that does both must raise each one.
		_availableFiltersCounter++;
		return _availableFiltersCounter;
	}



	public static int executeFiltersCounter()
	{
		return _executeFiltersCounter;
	}

	public static int incExecuteFiltersCounter()
	{
		_executeFiltersCounter++;
		return _executeFiltersCounter;
	}



	public static int suggestionsCounter()
	{
		return _suggestionsCounter;
	}

	public static int incSuggestionsCounter()
	{
		// Suggestions and full searches are counted apart; incSearchCounter does not raise this
		// tally.
		_suggestionsCounter++;
		return _suggestionsCounter;
	}



	public static int searchCounter()
	{
		return _searchCounter;
	}

	public static int incSearchCounter()
	{
		_searchCounter++;
		return _searchCounter;
	}



	public static int collectedContentsCounter()
	{
		return _collectedContentsCounter;
	}

	public static int incCollectedContentsCounter()
	{
		_collectedContentsCounter++;
		return _collectedContentsCounter;
	}



	public static int addCollectedContentCounter()
	{
		return _addCollectedContentCounter;
	}

	public static int incAddCollectedContentCounter()
	{
		// Adds and removals of collected content each raise their own tally; neither one lowers
		// the other.
		_addCollectedContentCounter++;
		return _addCollectedContentCounter;
	}



	public static int removeCollectedContentCounter()
	{
		return _removeCollectedContentCounter;
	}

	public static int incRemoveCollectedContentCounter()
	{
		_removeCollectedContentCounter++;
		return _removeCollectedContentCounter;
	}



	public static int topicGroupsCounter()
	{
		return _topicGroupsCounter;
	}

	public static int incTopicGroupsCounter()
	{
		_topicGroupsCounter++;
		return _topicGroupsCounter;
	}



	public static int userCollectedTopicGroupsCounter()
	{
		return _userCollectedTopicGroupsCounter;
	}

	public static int incUserCollectedTopicGroupsCounter()
	{
		_userCollectedTopicGroupsCounter++;
		return _userCollectedTopicGroupsCounter;
	}



	public static int resetUserCollectedTopicGroupCounter()
	{
		return _resetUserCollectedTopicGroupCounter;
	}

	/**
	 * Despite the word reset in its name, this only raises its own tally by one; it never sets any
	 * counter back to 0.
	 */
	public static int incResetUserCollectedTopicGroupCounter()
	{
		_resetUserCollectedTopicGroupCounter++;
		return _resetUserCollectedTopicGroupCounter;
	}



	public static int topicDetailsCounter()
	{
		return _topicDetailsCounter;
	}

	public static int incTopicDetailsCounter()
	{
		_topicDetailsCounter++;
		return _topicDetailsCounter;
	}



	public static int collectedTagsCounter()
	{
		return _collectedTagsCounter;
	}

	public static int incCollectedTagsCounter()
	{
		_collectedTagsCounter++;
		return _collectedTagsCounter;
	}



	public static int addCollectedTagCounter()
	{
		return _addCollectedTagCounter;
	}

	public static int incAddCollectedTagCounter()
	{
		_addCollectedTagCounter++;
		return _addCollectedTagCounter;
	}



	public static int removeCollectedTagCounter()
	{
		return _removeCollectedTagCounter;
	}

	public static int incRemoveCollectedTagCounter()
	{
		_removeCollectedTagCounter++;
		return _removeCollectedTagCounter;
	}



	public static int recordingOrdersCounter()
	{
		return _recordingOrdersCounter;
	}

	public static int incRecordingOrdersCounter()
	{
		// Listing recording orders is counted separately from adding or removing one.
		_recordingOrdersCounter++;
		return _recordingOrdersCounter;
	}



	public static int addRecordingOrderCounter()
	{
		return _addRecordingOrderCounter;
	}

	public static int incAddRecordingOrderCounter()
	{
		_addRecordingOrderCounter++;
		return _addRecordingOrderCounter;
	}



	public static int removeRecordingOrderCounter()
	{
		return _removeRecordingOrderCounter;
	}

	public static int incRemoveRecordingOrderCounter()
	{
		_removeRecordingOrderCounter++;
		return _removeRecordingOrderCounter;
	}



	public static int vodRootItemsCounter()
	{
		return _vodRootItemsCounter;
	}

	public static int incVodRootItemsCounter()
	{
		// The root, category and package VOD tallies are three independent fields, each starting
		// at 0.
		_vodRootItemsCounter++;
		return _vodRootItemsCounter;
	}



	public static int vodCategoryItemsCounter()
	{
		return _vodCategoryItemsCounter;
	}

	public static int incVodCategoryItemsCounter()
	{
		_vodCategoryItemsCounter++;
		return _vodCategoryItemsCounter;
	}



	public static int vodPackageItemsCounter()
	{
		return _vodPackageItemsCounter;
	}

	public static int incVodPackageItemsCounter()
	{
		_vodPackageItemsCounter++;
		return _vodPackageItemsCounter;
	}



	public static int channelItemsCounter()
	{
		return _channelItemsCounter;
	}

	public static int incChannelItemsCounter()
	{
		_channelItemsCounter++;
		return _channelItemsCounter;
	}



	public static int tvContentsCounter()
	{
		return _tvContentsCounter;
	}

	public static int incTvContentsCounter()
	{
		_tvContentsCounter++;
		return _tvContentsCounter;
	}



	public static int tvContentsForDatesCounter()
	{
		return _tvContentsForDatesCounter;
	}

	public static int incTvContentsForDatesCounter()
	{
		// Date-ranged TV content requests have their own tally, separate from tvContentsCounter.
		_tvContentsForDatesCounter++;
		return _tvContentsForDatesCounter;
	}



	public static int recordingActionsCounter()
	{
		return _recordingActionsCounter;
	}

	public static int incRecordingActionsCounter()
	{
		// Like every other inc method here, this returns the value after the increment, which is 1
		// on the first call.
		_recordingActionsCounter++;
		return _recordingActionsCounter;
	}

}

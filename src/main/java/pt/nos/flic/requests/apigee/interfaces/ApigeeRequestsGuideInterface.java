package pt.nos.flic.requests.apigee.interfaces;

import java.util.List;

import pt.nos.flic.domain.frontend.ChannelItem;
import pt.nos.flic.domain.frontend.ContentItem;

/**
 * Interface for guide related requests
 * Used with service {@link pt.nos.flic.requests.apigee.ApigeeRequestsGuide}
 */
public interface ApigeeRequestsGuideInterface
{
	/**
	 * Get the TV contents callback
	 * @param contentItems A list of {@link ContentItem} objects
	 */
	void GetTvContentsCallback (List<ContentItem> contentItems);

	/**
	 * Get the channel items callback
	 * @param channelItems A list of {@link ChannelItem} objects
	 */
	void GetChannelItemsCallback (List<ChannelItem> channelItems);

	/**
	 * Get the TV contents for specific dates callback
	 * @param contentItems A list of {@link ContentItem} objects
	 */
	void GetTvContentsForDatesCallback (List<ContentItem> contentItems);
}

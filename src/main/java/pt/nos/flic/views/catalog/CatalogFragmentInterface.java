/*
 * Declares the events a catalog fragment reports to its implementer: its creation with catalog
 * type, titles, topics and content, topic presses, content actions for the Stb or a content card,
 * dismissal, and a request to update the tags menu.
 */
package pt.nos.flic.views.catalog;

import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.domain.entities.TopicGroup;
import pt.nos.flic.utils.Constants;

public interface CatalogFragmentInterface
{
	public void CatalogFragmentCreated(Constants.CatalogType catalogType, String catalogTitle, String catalogSubtitle, TopicGroup topicGroup, Topic topic, Content licensedContent, Topic rootTopic);
	public void CatalogTopicPressed(Topic topicPressed);
	public void CatalogPlayContentOnStb(Content content);
	public void CatalogShowDetailsOnStb(Content content);
	public void CatalogOpenContentCard(Content content);
	public void CatalogDismissed(CatalogFragment catalogFragment);
	public void CatalogUpdateTagsMenu();
}

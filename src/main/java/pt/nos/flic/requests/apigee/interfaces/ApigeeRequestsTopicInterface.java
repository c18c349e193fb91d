package pt.nos.flic.requests.apigee.interfaces;

import java.util.LinkedHashMap;
import java.util.List;

import pt.nos.flic.domain.entities.Topic;
import pt.nos.flic.domain.entities.TopicGroup;

/**
 * A class for handling topics requests
 * Used with service {@link pt.nos.flic.requests.apigee.ApigeeRequestsTopic}
 */
public interface ApigeeRequestsTopicInterface
{
	/**
	 * Get the topic details callback
	 * @param topic A {@link Topic} object
	 */
	void GetTopicDetailsCallback(Topic topic);

	/**
	 * Get the topic groups callback
	 * @param topicGroups A map containing {@link TopicGroup} objects indexed by the group's ID
	 */
	void GetTopicGroupsCallback(LinkedHashMap<String, TopicGroup> topicGroups);

	/**
	 * Get the collected tags callback
	 * @param topics A list of {@link Topic} objects with the collected tags
	 */
	void GetCollectedTagsCallback(List<Topic> topics);

	/**
	 * Get the user created collections for topic group callback
	 * @param topicGroups A map containing {@link TopicGroup} objects indexed by the group's ID
	 */
	void GetUserCollectedTopicGroupsCallback (LinkedHashMap<String, TopicGroup> topicGroups);
}

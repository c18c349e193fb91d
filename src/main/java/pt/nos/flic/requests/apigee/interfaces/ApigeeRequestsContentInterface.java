package pt.nos.flic.requests.apigee.interfaces;

import java.util.List;

import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.utils.Constants;

/**
 * A class for handling contents request
 * Used with service {@link pt.nos.flic.requests.apigee.ApigeeRequestsContent}
 */
public interface ApigeeRequestsContentInterface
{
	/**
	 * Get the content details callback
	 * @param content A {@link Content} object with the content
	 */
	void GetContentDetailsCallback (Content content);

	/**
	 * Get the contents callback
	 * @param contents A list of {@link Content} objects
	 * @param source The source of this callback, can be encoded as needed
	 */
	void GetContentsCallback (List<Content> contents, Object source);

	/**
	 * Get the contents IDs callback
	 * @param contentIds A list with the contents IDs
	 * @param catalogType A {@link pt.nos.flic.utils.Constants.CatalogType} with the catalog type for the retrieved IDs
	 */
	void GetContentIdsCallback (List<String> contentIds, Constants.CatalogType catalogType);

	/**
	 * Get the related contents IDS callback
	 * @param contentIds A list with the contents IDs
	 */
	void GetRelatedContentIdsCallback (List<String> contentIds);

	/**
	 * Get the related contents preview callback
	 * @param contents A list of contents
	 */
	void GetRelatedContentsPreviewCallback (List<Content> contents);

	/**
	 * Get the tag related contents preview callback
	 * @param contents A list of contents
	 */
	void GetTagRelatedContentsPreviewCallback (List<Content> contents);

	/**
	 * Get the tag group contents callback
	 * @param contents A list of contents
	 */
	void GetTagGroupContentsCallback(List<Content> contents);

	/**
	 * User likes content callback
	 * @param success true if the operation was successful, false otherwise
	 */
	void UserLikesContentCallback (boolean success);

	/**
	 * User dislikes content callback
	 * @param success true if the operation was successful, false otherwise
	 */
	void UserDislikesContentCallback (boolean success);
}

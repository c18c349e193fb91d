/*
 * Callbacks CCCastVodFragment calls on the object it gets from its host activity, reporting
 * creation, likes, dislikes, watch-on-TV, show-details and opening a person's tag.
 */
package pt.nos.flic.views.contentcard.tabs;

import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.ContentTag;

public interface CCCastVodFragmentInterface {
    public void CCCastVodFragmentCreated();

    public void ContentCardDisliked(Content content);

    public void ContentCardLiked(Content content);

    public void ContentCardWatchOnTv(Content content);

    public void ContentCardShowDetails(Content content);

    public void ContentCardOpenTag(ContentTag tag);
}

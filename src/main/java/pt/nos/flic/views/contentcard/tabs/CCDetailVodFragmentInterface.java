/*
 * Callbacks a host implements for a video-on-demand detail content-card fragment: creation, like
 * and dislike, watch-on-TV, show-details, opening a tag or mini browser URL, and picking a related
 * content or seeing all related contents.
 */
package pt.nos.flic.views.contentcard.tabs;

import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.ContentTag;

public interface CCDetailVodFragmentInterface {
    public void CCDetailVodFragmentCreated();

    public void ContentCardDisliked(Content content);

    public void ContentCardLiked(Content content);

    public void ContentCardWatchOnTv(Content content);

    public void ContentCardShowDetails(Content content);

    public void ContentCardOpenTag(ContentTag tag);

    public void ContentCardOpenMiniBrowser(String url);

    public void ContentCardRelatedSelected(Content mContent);

    public void ContentCardRelatedSeeAll(Content content);
}

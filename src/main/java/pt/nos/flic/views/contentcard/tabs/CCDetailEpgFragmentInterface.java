/*
 * Callbacks a host implements for an EPG detail content-card fragment: creation, like and dislike,
 * watch-on-TV, adding or removing a recording, opening a tag or a mini browser URL, and selecting
 * a related content or seeing all related contents.
 */
package pt.nos.flic.views.contentcard.tabs;

import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.ContentTag;
import pt.nos.flic.domain.entities.RecordingOrder;

public interface CCDetailEpgFragmentInterface {
    public void CCDetailEpgFragmentCreated();

    public void ContentCardDisliked(Content content);

    public void ContentCardLiked(Content content);

    public void ContentCardWatchOnTv(Content content);

    public void ContentCardAddRecord(Content content, String eventId);

    public void ContentCardRemoveRecord(RecordingOrder confirmedOrder);

    public void ContentCardOpenTag(ContentTag tag);

    public void ContentCardOpenMiniBrowser(String url);

    public void ContentCardRelatedSeeAll(Content content);

    public void ContentCardRelatedSelected(Content mContent);
}

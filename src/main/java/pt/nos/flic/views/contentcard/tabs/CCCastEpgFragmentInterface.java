/*
 * Callbacks a host implements so an EPG cast content-card fragment can report its creation, like
 * and dislike taps, watch-on-TV requests, adding or removing a recording, and opening a tag.
 */
package pt.nos.flic.views.contentcard.tabs;

import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.ContentTag;
import pt.nos.flic.domain.entities.RecordingOrder;

public interface CCCastEpgFragmentInterface {
    public void CCCastEpgFragmentCreated();

    public void ContentCardDisliked(Content content);

    public void ContentCardLiked(Content content);

    public void ContentCardWatchOnTv(Content content);

    public void ContentCardAddRecord(Content content, String eventId);

    public void ContentCardRemoveRecord(RecordingOrder confirmedOrder);

    public void ContentCardOpenTag(ContentTag tag);
}

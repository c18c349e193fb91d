/*
 * Callbacks a host implements to receive the sync screen's play, dismiss and content-card
 * requests.
 */
package pt.nos.flic.views.sync;

import pt.nos.flic.domain.entities.Content;

public interface SyncFragmentInterface {
    public void SyncPlayContentOnStb(Content mContent);

    void SyncDismissed();

    public void SyncOpenContentCard(Content mContent);
}

/*
 * Callbacks the host of CCTagGenericFragment implements: a creation notice, related selection,
 * send-to-TV, see-all for a topic, and a URL to open in a mini browser.
 */
package pt.nos.flic.views.contentcard.tags;

import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.entities.Topic;

public interface CCTagGenericFragmentInterface {
	
	public void CCTagGenericFragmentCreated();
	
	public void ContentCardRelatedSelected(Content content);
	
	public void ContentCardWatchOnTv(Content content);
	
	public void ContentCardTagRelatedSeeAll(Topic topic);
	
	public void ContentCardOpenMiniBrowser(String url);
	
}

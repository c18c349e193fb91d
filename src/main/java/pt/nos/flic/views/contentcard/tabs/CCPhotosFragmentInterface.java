/*
 * Callback that tells the host the photos tab's activity is ready.
 */
package pt.nos.flic.views.contentcard.tabs;

public interface CCPhotosFragmentInterface {
	
	void CCPhotosFragmentCreated();

}

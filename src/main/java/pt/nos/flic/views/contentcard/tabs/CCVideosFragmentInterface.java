/*
 * Callback the videos tab invokes on its host once its activity exists.
 */
package pt.nos.flic.views.contentcard.tabs;

public interface CCVideosFragmentInterface {
    public void CCVideosFragmentCreated();
}

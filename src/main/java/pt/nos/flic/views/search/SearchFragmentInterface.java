/*
 * Callbacks a search host implements to receive a chosen suggestion and dismissal.
 */
package pt.nos.flic.views.search;

public interface SearchFragmentInterface
{
    void SearchPerform(String query, String tag);
    void SearchDismissed();
}

/*
 * Presents search suggestions in two lists, titles and tag names, each with its own spinner and
 * empty-state text, inside a layout that slides vertically. Suggestions start empty with both
 * spinners showing. When ApigeeRequests delivers keywords through GetSuggestionsCallback, they are
 * sorted by tag into the shared suggestions map, the lists are rebuilt and the spinners hidden.
 * Tapping a suggestion hands its text and criterion to searchFragmentInterface, logs an analytics
 * event and exits, which cancels the tasks in apigeeTasks and reports dismissal; the back layout
 * exits the same way.
 */
package pt.nos.flic.views.search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.complextypes.Keyword;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.requests.apigee.ApigeeRequests;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsSearchInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.search.adapters.SearchSuggestionItemAdapter;

public class SearchFragment extends Fragment implements View.OnClickListener, ApigeeRequestsSearchInterface
{
    public RelativeLayout backLayout;

    public LinearLayout suggestionsLayout;

    public TextView titlesTextView;
    public ListView titlesListView;
    public ProgressBar titlesSpinner;
    public TextView titlesErrorTextView;

    public TextView tagsTextView;
    public ListView tagsListView;
    public ProgressBar tagsSpinner;
    public TextView tagsErrorTextView;

    /**
     * Maps each criterion constant to its suggestion strings. Only the title and tag-name keys are
     * ever put in, and the map is replaced by a new one, so adapters and click handlers are
     * rebuilt after each swap.
     */
    public Map<String, List<String>> suggestions;

    public ApigeeRequests apigeeRequests;
    public List<HttpRequester> apigeeTasks;

    /**
     * Optional host callback; each use is null-checked, so with no host a tap still logs its event
     * and cancels tasks but nobody is notified.
     */
    public SearchFragmentInterface searchFragmentInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View catalogView = inflater.inflate(R.layout.search_fragment, container, false);
        initInterface(catalogView);

        apigeeRequests = new ApigeeRequests(Shared.context());
        // Setting this fragment as searchInterface lets ApigeeRequests call back into
        // GetSuggestionsCallback and SearchCallback here.
        apigeeRequests.searchInterface = this;
        apigeeTasks = new ArrayList<>();

        return catalogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setButtonListeners();

        resetSuggestions();

        NosAnalytics.createScreenView(IFGAScreen.IFGA_SEARCH);
    }

    public void initInterface(View catalogView)
    {
        backLayout = (RelativeLayout) catalogView.findViewById(R.id.backSearchLayout);

        suggestionsLayout = (LinearLayout) catalogView.findViewById(R.id.searchSuggestionsLayout);

        titlesTextView = (TextView) catalogView.findViewById(R.id.searchTitlesTextView);
        titlesTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        titlesListView = (ListView) catalogView.findViewById(R.id.searchTitlesListView);
        titlesSpinner = (ProgressBar) catalogView.findViewById(R.id.searchTitlesSpinner);
        titlesErrorTextView = (TextView) catalogView.findViewById(R.id.searchNoTitlesTextView);
        titlesErrorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        tagsTextView = (TextView) catalogView.findViewById(R.id.searchTagsTextView);
        tagsTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        tagsListView = (ListView) catalogView.findViewById(R.id.searchTagsListView);
        tagsSpinner = (ProgressBar) catalogView.findViewById(R.id.searchTagsSpinner);
        tagsErrorTextView = (TextView) catalogView.findViewById(R.id.searchNoTagsTextView);
        tagsErrorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
    }

    public void setButtonListeners()
    {
        backLayout.setOnClickListener(this);
    }

    public void resetSuggestions()
    {
        hideSuggestions();

        suggestions = new HashMap<>();
        suggestions.put(Constants.SEARCH_CRITERIA_TITLE, new ArrayList<String>());
        suggestions.put(Constants.SEARCH_CRITERIA_TAG_NAMES, new ArrayList<String>());

        reloadSuggestions();

        // These lines follow reloadSuggestions on purpose: with both lists empty, reload has just
        // made both error texts visible, so they are hidden again and the spinners shown while
        // suggestions are awaited.
        titlesSpinner.setVisibility(View.VISIBLE);
        titlesErrorTextView.setVisibility(View.GONE);

        tagsSpinner.setVisibility(View.VISIBLE);
        tagsErrorTextView.setVisibility(View.GONE);
    }

    public void showSuggestions()
    {
        try
        {
            // Slides the layout back to translation 0 over 450 ms; setVisibility follows start, so
            // VISIBLE is applied only after the animation begins.
            ObjectAnimator objAnim = ObjectAnimator.ofFloat(suggestionsLayout, "translationY", 0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(objAnim);
            animSet.setDuration(450);
            animSet.start();

            suggestionsLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception exception)
        {

        }
    }

    public void hideSuggestions()
    {
        try
        {
            // Moves the layout up by its own height and leaves it VISIBLE, only translated. Before
            // layout, getHeight is 0, so the target is 0 and nothing moves.
            ObjectAnimator objAnim = ObjectAnimator.ofFloat(suggestionsLayout, "translationY", -suggestionsLayout.getHeight());
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(objAnim);
            animSet.setDuration(450);
            animSet.start();
        }
        catch (Exception exception)
        {

        }
    }

    /**
     * Builds fresh adapters from the current lists on every call, so it has to run after each
     * change to suggestions for the lists to reflect it.
     */
    public void reloadSuggestions()
    {
        //Titles
        SearchSuggestionItemAdapter titlesSuggestionItemAdpater = new SearchSuggestionItemAdapter(Shared.context(), suggestions.get(Constants.SEARCH_CRITERIA_TITLE));
        titlesListView.setAdapter(titlesSuggestionItemAdpater);

        titlesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The handler reads the suggestions field at tap time, so position indexes the
                // same list the adapter holds as long as each map swap is followed by a reload.
                // SearchPerform runs before exitSearch, so the host gets the query before
                // SearchDismissed.
                if (searchFragmentInterface != null)
                    searchFragmentInterface.SearchPerform(suggestions.get(Constants.SEARCH_CRITERIA_TITLE).get(position), Constants.SEARCH_CRITERIA_TITLE);

                NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SEARCH, IFGAEvent.IFGAActionType.IFGA_ACTION_SUGGESTIONS,
                        String.format(IFGAEvent.IFGA_LABEL_TITLE_SUGGESTION_PRESSED, suggestions.get(Constants.SEARCH_CRITERIA_TITLE).get(position)));

                exitSearch();
            }
        });

        // The empty-state text shows only for size 0; two title keywords give size 2, so it stays
        // GONE.
        titlesErrorTextView.setVisibility(suggestions.get(Constants.SEARCH_CRITERIA_TITLE).size()==0?View.VISIBLE:View.GONE);

        //Tags
        SearchSuggestionItemAdapter tagsSuggestionItemAdpater = new SearchSuggestionItemAdapter(Shared.context(), suggestions.get(Constants.SEARCH_CRITERIA_TAG_NAMES));
        tagsListView.setAdapter(tagsSuggestionItemAdpater);

        tagsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (searchFragmentInterface != null)
                searchFragmentInterface.SearchPerform(suggestions.get(Constants.SEARCH_CRITERIA_TAG_NAMES).get(position), Constants.SEARCH_CRITERIA_TAG_NAMES);

                NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SEARCH, IFGAEvent.IFGAActionType.IFGA_ACTION_SUGGESTIONS,
                        String.format(IFGAEvent.IFGA_LABEL_TAG_SUGGESTION_PRESSED, suggestions.get(Constants.SEARCH_CRITERIA_TAG_NAMES).get(position)));

                exitSearch();
            }
        });

        tagsErrorTextView.setVisibility(suggestions.get(Constants.SEARCH_CRITERIA_TAG_NAMES).size()==0?View.VISIBLE:View.GONE);
    }

    public void exitSearch()
    {
        // Cancels the HttpRequester tasks held in apigeeTasks before the host is told to dismiss.
        ApigeeRequests.cancelApigeeTasks(apigeeTasks);

        if (searchFragmentInterface != null)
            searchFragmentInterface.SearchDismissed();
    }

    @Override
    public void onClick(View v)
    {
        // Only backLayout registers this listener, so any other id falls through to the empty
        // default.
        switch (v.getId())
        {
            case R.id.backSearchLayout:
                backLayoutPressed(v);
                break;

            default:
                break;
        }
    }

    public void backLayoutPressed(View v)
    {
        exitSearch();
    }

    @Override
    public void SearchCallback(List<String> contentIds)
    {

    }

    @Override
    public void GetSuggestionsCallback(List<Keyword> mSuggestions)
    {
        suggestions = new HashMap<>();
        suggestions.put(Constants.SEARCH_CRITERIA_TITLE, new ArrayList<String>());
        suggestions.put(Constants.SEARCH_CRITERIA_TAG_NAMES, new ArrayList<String>());

        // A null list leaves both lists empty, so reloadSuggestions shows both empty-state texts.
        // Keywords whose Tag matches neither criterion are dropped: two keywords tagged with the
        // title criterion and one with another tag yield titles of size 2 and tags of size 0.
        if (mSuggestions != null)
            for (Keyword keyword : mSuggestions)
            {
                if (keyword.Tag.equals(Constants.SEARCH_CRITERIA_TITLE))
                    suggestions.get(Constants.SEARCH_CRITERIA_TITLE).add(keyword.Name);
                else if (keyword.Tag.equals(Constants.SEARCH_CRITERIA_TAG_NAMES))
                    suggestions.get(Constants.SEARCH_CRITERIA_TAG_NAMES).add(keyword.Name);
            }

        reloadSuggestions();

        // Spinners are hidden after any response, including a null or empty one, since loading has
        // ended either way.
        titlesSpinner.setVisibility(View.GONE);
        tagsSpinner.setVisibility(View.GONE);
    }
}

/*
 * Builds and runs the filter picker for a catalog screen. Filters arrive through
 * updateAvailableFilters and are split by Group into genre, channel, date and type panels. Each
 * panel is a ScrollView holding one RelativeLayout of option buttons, laid out row by row by
 * setFilterOptions. Subgenre options are built only in filterPressed, from the genres selected so
 * far. The chosen filters live in selectedFilters, keyed by group, and each add, remove or replace
 * is reported through filtersFragmentInterface. The five category buttons switch which panel is
 * visible, and only one panel is shown at a time.
 */
package pt.nos.flic.views.filters;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.entities.Filter;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;

/**
 * Shows one category panel at a time and keeps the selection state, so each selection change
 * happens both in selectedFilters and in the look of the option buttons.
 */
public class FiltersFragment extends Fragment implements View.OnClickListener
{
    /**
     * Host callback. It may be null, and every call to it here is guarded, so the fragment also
     * runs with no host attached.
     */
    public FiltersFragmentInterface filtersFragmentInterface;

    /**
     * List whose positions are stored as the option buttons' tags. filterPressed maps a tap back
     * to a Filter through these positions, so the list must not be swapped or reordered while its
     * buttons are on screen.
     */
    public List<Filter> availableFilters;
    /**
     * Holds five keys, each a group constant, each mapped to the filters chosen in that group.
     * filterPressed and filterOptionRemoved look up filter.Group here, so each filter's Group must
     * be one of these five keys.
     */
    public LinkedHashMap<String, List<Filter>> selectedFilters;

    public TextView titleTextView;

    public Button genreButton;
    public Button subgenreButton;
    public Button channelButton;
    public Button dateButton;
    public Button typeButton;

    /**
     * Parent layout whose direct ScrollView children are scanned when an option button's look must
     * follow its selection state.
     */
    public LinearLayout availableFiltersLayout;
    public ScrollView genreScrollView;
    public ScrollView subgenreScrollView;
    public ScrollView channelScrollView;
    public ScrollView dateScrollView;
    public ScrollView typeScrollView;
    public ProgressBar filtersSpinner;
    public TextView errorTextView;

    /**
     * While true, filterPressed ignores every tap on an option, so no selection changes.
     */
    public boolean isExecutingFilters;

    /**
     * Android needs a public no-argument constructor so that it can recreate the fragment itself.
     */
    public FiltersFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated with attachToRoot false, because the fragment manager attaches the
        // returned view to the container.
        View catalogView = inflater.inflate(R.layout.filters_fragment, container, false);

        // Finds the views and dims every category button. They stay dimmed until
        // updateAvailableFilters finds options for them.
        initInterface(catalogView);

        // The map is created fresh with each new view, so a recreated view starts with no
        // selection. Every group gets an empty list up front, so later get calls on these keys
        // find a list instead of null.
        selectedFilters = new LinkedHashMap<>();
        selectedFilters.put(Constants.FILTERS_GENRE, new ArrayList<>());
        selectedFilters.put(Constants.FILTERS_SUBGENRE, new ArrayList<>());
        selectedFilters.put(Constants.FILTERS_CHANNEL, new ArrayList<>());
        selectedFilters.put(Constants.FILTERS_DATE, new ArrayList<>());
        selectedFilters.put(Constants.FILTERS_TYPE, new ArrayList<>());

        return catalogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Listeners are attached here and not in initInterface, so clicks are handled only once
        // the activity exists.
        super.onActivityCreated(savedInstanceState);

        setButtonListeners();

        // Tells the host that the views and the selection map are in place. Calls such as
        // updateAvailableFilters need both.
        if(filtersFragmentInterface != null)
            filtersFragmentInterface.FiltersFragmentCreated();

    }

    ////////////////////////////////////////////////////////////////////////////
    // INTERFACE
    ////////////////////////////////////////////////////////////////////////////

    public void initInterface(View catalogView)
    {
        genreButton = (Button) catalogView.findViewById(R.id.filtersGenreButton);
        // Each button and text view gets the same regular font from Common.getFont.
        genreButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        subgenreButton = (Button) catalogView.findViewById(R.id.filtersSubgenreButton);
        subgenreButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        channelButton = (Button) catalogView.findViewById(R.id.filtersChannelButton);
        channelButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        dateButton = (Button) catalogView.findViewById(R.id.filtersDateButton);
        dateButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        typeButton = (Button) catalogView.findViewById(R.id.filtersTypeButton);
        typeButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        // Its ScrollView children are searched by filterPressed and filterOptionRemoved when they
        // restyle a pressed option.
        availableFiltersLayout = (LinearLayout) catalogView.findViewById(R.id.filtersAvailableLayout);

        titleTextView = (TextView) catalogView.findViewById(R.id.filtersTitleTextView);
        titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        genreScrollView = (ScrollView) catalogView.findViewById(R.id.filtersGenreScrollView);
        subgenreScrollView = (ScrollView) catalogView.findViewById(R.id.filtersSubgenreScrollView);
        channelScrollView = (ScrollView) catalogView.findViewById(R.id.filtersChannelScrollView);
        dateScrollView = (ScrollView) catalogView.findViewById(R.id.filtersDateScrollView);
        typeScrollView = (ScrollView) catalogView.findViewById(R.id.filtersTypeScrollView);

        filtersSpinner = (ProgressBar) catalogView.findViewById(R.id.filtersSpinner);
        errorTextView = (TextView) catalogView.findViewById(R.id.filtersErrorTextView);
        errorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        // Every category starts disabled. updateAvailableFilters enables genre, channel, date and
        // type once they have options, and only filterPressed enables subgenre.
        disableButton(genreButton);
        disableButton(subgenreButton);
        disableButton(channelButton);
        disableButton(dateButton);
        disableButton(typeButton);

    }

    public void setButtonListeners()
    {
        // One listener for all five buttons. onClick tells them apart by view id.
        genreButton.setOnClickListener(this);
        subgenreButton.setOnClickListener(this);
        channelButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        typeButton.setOnClickListener(this);

    }

    public void updateAvailableFilters(List<Filter> mAvailableFilters)
    {
        // The list is kept by reference. Button tags and getFilterIndexById depend on its order.
        availableFilters = mAvailableFilters;

        // The spinner is hidden in both cases, whether the result is an error or a list of
        // options.
        filtersSpinner.setVisibility(View.GONE);

        // A null or empty list shows the error text and hides the genre panel. No category is
        // enabled, and no panel is built.
        if(availableFilters == null || availableFilters.size() == 0)
        {
            genreScrollView.setVisibility(View.GONE);
            errorTextView.setVisibility(View.VISIBLE);

            return;
        }

        // Each pass over the list picks one group. Options keep the order they have in the list.
        List<Filter> genreOptions = new ArrayList<>();
        for(Filter filter : availableFilters)
            if(filter.Group.equals(Constants.FILTERS_GENRE))
                genreOptions.add(filter);

        if(genreOptions.size() > 0)
        {
            setFilterOptions(genreOptions, genreScrollView);
            enableButton(genreButton);

            // Genre has the highest priority, so when it has options its panel opens first.
            genrePressed(genreButton);
        }

        List<Filter> channelOptions = new ArrayList<>();
        for(Filter filter : availableFilters)
            if(filter.Group.equals(Constants.FILTERS_CHANNEL))
                channelOptions.add(filter);

        if(channelOptions.size() > 0)
        {
            setFilterOptions(channelOptions, channelScrollView);
            enableButton(channelButton);

            // Channel opens only when genre had nothing. The panel opened first is the first
            // non-empty group in the order genre, channel, date, type. For example, with no genre
            // and no channel options but some dates, the date panel opens.
            if(genreOptions.size() == 0)
                channelPressed(channelButton);
        }

        List<Filter> dateOptions = new ArrayList<>();
        for(Filter filter : availableFilters)
            if(filter.Group.equals(Constants.FILTERS_DATE))
                dateOptions.add(filter);

        if(dateOptions.size() > 0)
        {
            setFilterOptions(dateOptions, dateScrollView);
            enableButton(dateButton);

            if(genreOptions.size() == 0 && channelOptions.size() == 0)
                datePressed(dateButton);
        }

        List<Filter> typeOptions = new ArrayList<>();
        for(Filter filter : availableFilters)
            if(filter.Group.equals(Constants.FILTERS_TYPE))
            {
                // The two content-type options get fixed display labels. This overwrites Value on
                // the shared Filter objects, so the change also shows wherever else these objects
                // are read.
                if(filter.Id.equals("ContentType_epg")) filter.Value = "TV";
                else if(filter.Id.equals("ContentType_vod")) filter.Value = "Videoclube";

                typeOptions.add(filter);
            }

        if(typeOptions.size() > 0)
        {
            setFilterOptions(typeOptions, typeScrollView);
            enableButton(typeButton);

            if(genreOptions.size() == 0 && channelOptions.size() == 0 && dateOptions.size() == 0)
                typePressed(typeButton);
        }

    }

    /**
     * Rebuilds a panel from scratch with one button per option, placed left to right and wrapped
     * to a new row when the next button would pass the layout width. Every button's tag is the
     * option's position in availableFilters, and every button sends its tap to filterPressed.
     */
    public void setFilterOptions(List<Filter> filterOptions, ScrollView filtersScrollView)
    {
        // A ScrollView holds one child, so the old option layout must be removed before the new
        // one is added.
        filtersScrollView.removeAllViews();

        float currentLineWidth = 0.0f;
        float currentLineHeight = 0.0f;

        // The row width limit, in pixels. Buttons are measured in pixels too, so the two compare
        // directly.
        int filtersLayoutWidth = (int) Shared.context().getResources().getDimension(R.dimen.filters_layout_width);

        RelativeLayout filtersLayout = new RelativeLayout(Shared.context());
        filtersLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < filterOptions.size(); i++)
        {
            Filter filter = filterOptions.get(i);

            Button filterButton = new Button(Shared.context());
            filterButton.setTextColor(Color.BLACK);
            filterButton.setText(filter.Value.toUpperCase());
            filterButton.setSingleLine(true);
            // getDimension returns pixels and setTextSize takes scaled units, so the pixel size is
            // divided by Constants.DEVICE_SCREEN_DENSITY.
            filterButton.setTextSize(Shared.context().getResources().getDimension(R.dimen.filters_filter_button_text_size) / Constants.DEVICE_SCREEN_DENSITY);
            filterButton.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
            // add_filter_bk is the look of an unselected option. Selection switches it to
            // disabled_filter_bk, and removal switches it back.
            filterButton.setBackgroundResource(R.drawable.add_filter_bk);

            RelativeLayout.LayoutParams filterButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Shared.context().getResources().getDimension(R.dimen.filters_filter_button_height));
            filterButton.setLayoutParams(filterButtonParams);

            // Measuring with both specs at 0 (UNSPECIFIED) gives the button's natural width before
            // any layout pass, and the wrapping decision needs that width.
            filterButton.measure(0,0);
            int filterButtonWidth = filterButton.getMeasuredWidth();

            // wrap to a new line when the button doesn't fit
            if(currentLineWidth + filterButtonWidth > filtersLayoutWidth)
            {
                currentLineWidth = 0.0f;
                currentLineHeight += Shared.context().getResources().getDimension(R.dimen.filters_filter_line_height);
            }

            // Positions are set directly through X and Y, because the RelativeLayout gets no
            // positioning rules. For example, with a width limit of 600, a margin of 10 and
            // buttons 250, 250 and 200 wide, the x values are 0, 260 and then 0 on the next row,
            // since 520 + 200 is more than 600.
            filterButton.setX(currentLineWidth);
            filterButton.setY(currentLineHeight);

            // The tag is this option's position in availableFilters, not its position inside this
            // panel. filterPressed and filterOptionRemoved match buttons by it across all panels.
            filterButton.setTag(getFilterIndexById(filter.Id));
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterPressed(v);
                }
            });

            filtersLayout.addView(filterButton);

            // The next x adds the right margin, so the wrap test above also counts the gap after
            // the previous button.
            currentLineWidth += filterButtonWidth + Shared.context().getResources().getDimension(R.dimen.filters_filter_button_margin_right);
        }

        // The height is the y of the last row plus one row height. Without it the wrap-content
        // layout would not grow to include rows placed by setY. In the example above, 2 rows give
        // a height of line height + line height.
        filtersLayout.getLayoutParams().height = (int) currentLineHeight + (int) Shared.context().getResources().getDimension(R.dimen.filters_filter_line_height);

        filtersScrollView.addView(filtersLayout);
    }

    /**
     * Undoes a selection made in filterPressed. It restores the option's look, drops the filter
     * from its group and enforces the dependent rules. When no genre remains, subgenre is disabled
     * and its selections are cleared. Removing vod enables channel and date again when they have
     * options.
     */
    public void filterOptionRemoved(Filter filterRemoved)
    {
        // The removed filter's position in availableFilters matches the tag of its button.
        int index = getFilterIndexById(filterRemoved.Id);

        // search button in available filters

        for(int j = 0; j < availableFiltersLayout.getChildCount(); j++)
            if(availableFiltersLayout.getChildAt(j).getClass().equals(ScrollView.class))
            {
                ScrollView filtersScrollView = (ScrollView)availableFiltersLayout.getChildAt(j);
                if(filtersScrollView.getChildCount() > 0)
                {
                    RelativeLayout filtersLayout = (RelativeLayout)filtersScrollView.getChildAt(0);

                    for(int i = 0; i < filtersLayout.getChildCount(); i++)
                    {
                        Button filterButton = (Button)filtersLayout.getChildAt(i);
                        // The tag holds a boxed Integer, so the cast unboxes it before the
                        // comparison.
                        if((int)filterButton.getTag() == index)
                        {
                            filterButton.setBackgroundResource(R.drawable.add_filter_bk);
                            filterButton.setTextColor(Color.BLACK);
                        }
                    }
                }
            }

        // The selection map is changed only after the button is restyled. The genre check below
        // then sees the list after the removal.
        selectedFilters.get(filterRemoved.Group).remove(filterRemoved);
        if(selectedFilters.get(Constants.FILTERS_GENRE).size() == 0)
        {
            disableButton(subgenreButton);

            // Once no genre is selected the subgenre panel has no source. If it is the panel on
            // screen, the view switches to genre.
            if(subgenreScrollView.getVisibility() == View.VISIBLE) genrePressed(genreButton);

            if(selectedFilters.get(Constants.FILTERS_SUBGENRE).size() > 0)
            {
                if(subgenreScrollView.getChildCount() > 0)
                {
                    RelativeLayout subgenreLayout = (RelativeLayout)subgenreScrollView.getChildAt(0);
                    for(int i = 0; i < subgenreLayout.getChildCount(); i++)
                    {
                        Button filterButton = (Button)subgenreLayout.getChildAt(i);
                        filterButton.setBackgroundResource(R.drawable.add_filter_bk);
                        filterButton.setTextColor(Color.BLACK);
                    }
                }

                // Each dropped subgenre is reported to the host with false as the second argument.
                // The list is cleared only after the loop, so the for-each is not iterating a list
                // that is being changed.
                for(Filter filter : selectedFilters.get(Constants.FILTERS_SUBGENRE))
                    if(filtersFragmentInterface != null) filtersFragmentInterface.FiltersRemove(filter, false);

                selectedFilters.get(Constants.FILTERS_SUBGENRE).clear();
            }

        }

        if(filterRemoved.Id.equals("ContentType_vod"))
        {
            // A panel with content is re-enabled only when setFilterOptions has filled it. A
            // channel or date group that never had options stays disabled.
            if(channelScrollView.getChildCount() > 0) enableButton(channelButton);
            if(dateScrollView.getChildCount() > 0) enableButton(dateButton);
        }

    }

    /**
     * Gives the first position of the given id in availableFilters, or -1 when it is absent. It is
     * a linear scan, so equal ids map to the first match.
     */
    public int getFilterIndexById(String filterId)
    {
        int i = 0;
        for(Filter filter : availableFilters)
            if(filter.Id.equals(filterId)) return i;
            else i++;

        return -1;
    }

    ////////////////////////////////////////////////////////////////////////////
    // CONTROL BUTTONS
    ////////////////////////////////////////////////////////////////////////////

    public void enableButton(Button button)
    {
        // Full opacity and enabled go together. Disabled buttons are also dimmed to 40% and get no
        // clicks.
        button.setEnabled(true);
        button.setAlpha(1.0f);
    }

    public void disableButton(Button button)
    {
        button.setEnabled(false);
        button.setAlpha(0.4f);
    }

    ////////////////////////////////////////////////////////////////////////////
    // CATEGORY BUTTONS (GENRE,SUBGENRE,CHANNEL,DATE,TYPE)
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v)
    {
        // Only the five category buttons use this listener. Option buttons have their own
        // listeners that call filterPressed.
        switch (v.getId())
        {
            case R.id.filtersGenreButton : genrePressed(v); break;
            case R.id.filtersSubgenreButton : subgenrePressed(v); break;
            case R.id.filtersChannelButton : channelPressed(v); break;
            case R.id.filtersDateButton : datePressed(v); break;
            case R.id.filtersTypeButton : typePressed(v); break;
        }
    }

    /**
     * Makes genre the focused category and shows only its panel. The other four handlers do the
     * same for their own category, so exactly one panel is visible after any of them.
     */
    public void genrePressed(View v)
    {
        genreButton.setBackgroundResource(R.drawable.category_btn_on_focus_bk);
        genreButton.setTextColor(Color.WHITE);
        // Padding is set again after each background change, because a new background drawable can
        // bring its own padding.
        genreButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        genreScrollView.setVisibility(View.VISIBLE);

        subgenreButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        subgenreButton.setTextColor(Color.BLACK);
        subgenreButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        subgenreScrollView.setVisibility(View.GONE);

        channelButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        channelButton.setTextColor(Color.BLACK);
        channelButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        channelScrollView.setVisibility(View.GONE);

        dateButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        dateButton.setTextColor(Color.BLACK);
        dateButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        dateScrollView.setVisibility(View.GONE);

        typeButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        typeButton.setTextColor(Color.BLACK);
        typeButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        typeScrollView.setVisibility(View.GONE);

    }

    /**
     * Like genrePressed, with subgenre as the focused category and the only visible panel.
     */
    public void subgenrePressed(View v)
    {
        genreButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        genreButton.setTextColor(Color.BLACK);
        genreButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        genreScrollView.setVisibility(View.GONE);

        subgenreButton.setBackgroundResource(R.drawable.category_btn_on_focus_bk);
        subgenreButton.setTextColor(Color.WHITE);
        subgenreButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        subgenreScrollView.setVisibility(View.VISIBLE);

        channelButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        channelButton.setTextColor(Color.BLACK);
        channelButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        channelScrollView.setVisibility(View.GONE);

        dateButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        dateButton.setTextColor(Color.BLACK);
        dateButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        dateScrollView.setVisibility(View.GONE);

        typeButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        typeButton.setTextColor(Color.BLACK);
        typeButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        typeScrollView.setVisibility(View.GONE);

    }

    /**
     * Like genrePressed, with channel as the focused category and the only visible panel.
     */
    public void channelPressed(View v)
    {
        genreButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        genreButton.setTextColor(Color.BLACK);
        genreButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        genreScrollView.setVisibility(View.GONE);

        subgenreButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        subgenreButton.setTextColor(Color.BLACK);
        subgenreButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        subgenreScrollView.setVisibility(View.GONE);

        channelButton.setBackgroundResource(R.drawable.category_btn_on_focus_bk);
        channelButton.setTextColor(Color.WHITE);
        channelButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        channelScrollView.setVisibility(View.VISIBLE);

        dateButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        dateButton.setTextColor(Color.BLACK);
        dateButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        dateScrollView.setVisibility(View.GONE);

        typeButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        typeButton.setTextColor(Color.BLACK);
        typeButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        typeScrollView.setVisibility(View.GONE);

    }

    /**
     * Like genrePressed, with date as the focused category and the only visible panel.
     */
    public void datePressed(View v)
    {
        genreButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        genreButton.setTextColor(Color.BLACK);
        genreButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        genreScrollView.setVisibility(View.GONE);

        subgenreButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        subgenreButton.setTextColor(Color.BLACK);
        subgenreButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        subgenreScrollView.setVisibility(View.GONE);

        channelButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        channelButton.setTextColor(Color.BLACK);
        channelButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        channelScrollView.setVisibility(View.GONE);

        dateButton.setBackgroundResource(R.drawable.category_btn_on_focus_bk);
        dateButton.setTextColor(Color.WHITE);
        dateButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        dateScrollView.setVisibility(View.VISIBLE);

        typeButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        typeButton.setTextColor(Color.BLACK);
        typeButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        typeScrollView.setVisibility(View.GONE);

    }

    /**
     * Like genrePressed, with type as the focused category and the only visible panel.
     */
    public void typePressed(View v)
    {
        genreButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        genreButton.setTextColor(Color.BLACK);
        genreButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        genreScrollView.setVisibility(View.GONE);

        subgenreButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        subgenreButton.setTextColor(Color.BLACK);
        subgenreButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        subgenreScrollView.setVisibility(View.GONE);

        channelButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        channelButton.setTextColor(Color.BLACK);
        channelButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        channelScrollView.setVisibility(View.GONE);

        dateButton.setBackgroundResource(R.drawable.category_btn_off_focus_bk);
        dateButton.setTextColor(Color.BLACK);
        dateButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        dateScrollView.setVisibility(View.GONE);

        typeButton.setBackgroundResource(R.drawable.category_btn_on_focus_bk);
        typeButton.setTextColor(Color.WHITE);
        typeButton.setPadding((int) Shared.context().getResources().getDimension(R.dimen.filters_catalog_button_padding_left), 0, 0 ,0);
        typeScrollView.setVisibility(View.VISIBLE);

    }

    ////////////////////////////////////////////////////////////////////////////
    // AVAILABLE FILTERS
    ////////////////////////////////////////////////////////////////////////////

    public void filterPressed(View v)
    {
        // Taps are dropped while isExecutingFilters is true, and then nothing is logged or
        // reported.
        if(isExecutingFilters) return ;

        // The button's tag is the filter's position in availableFilters, as set by
        // setFilterOptions.
        Filter filter = availableFilters.get((int)v.getTag());

        // Pressing an option that is already selected does nothing.
        if(selectedFilters.get(filter.Group).contains(filter)) return ;

        // The analytics event is sent before the limit check, so it is logged for an add and for a
        // replace alike.
        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_CATALOG, IFGAEvent.IFGAActionType.IFGA_ACTION_FILTERS, String.format(IFGAEvent.IFGA_LABEL_FILTER_OPTION_PRESSED,filter.Id));

        // Below the limit the filter is added to its group. At the limit, the else branch asks the
        // host to replace the group's first entry. For example, with a limit of 2 and A and B
        // selected, pressing C reports A being replaced by C.
        if(selectedFilters.get(filter.Group).size() < Constants.MAX_FILTERS_SELECTION)
        {
            selectedFilters.get(filter.Group).add(filter);

            // While any genre is selected, the subgenre panel is rebuilt on every successful add,
            // in any group.
            if(selectedFilters.get(Constants.FILTERS_GENRE).size() > 0)
            {
                List<Filter> subgenreOptions = new ArrayList<>();

                for(Filter genreFilterSelected : selectedFilters.get(Constants.FILTERS_GENRE))
                {
                    if(genreFilterSelected.Group.equals(Constants.FILTERS_GENRE))
                    {
                        // A subgenre is offered when its ParentFilterId equals the Id of a
                        // selected genre. A null parent id and the literal text "null" are both
                        // skipped. Options come in genre selection order, then in availableFilters
                        // order.
                        for(Filter subgenreFilter : availableFilters)
                            if(subgenreFilter.Group.equals(Constants.FILTERS_SUBGENRE) && subgenreFilter.ParentFilterId != null && !subgenreFilter.ParentFilterId.equals("null") && subgenreFilter.ParentFilterId.equals(genreFilterSelected.Id))
                                subgenreOptions.add(subgenreFilter);
                    }
                }

                if(subgenreOptions.size() > 0)
                {
                    // The rebuild replaces the panel's buttons, so the subgenres already selected
                    // must be marked again below, or they would look unselected.
                    setFilterOptions(subgenreOptions, subgenreScrollView);
                    enableButton(subgenreButton);

                    RelativeLayout subgenreLayout = (RelativeLayout)subgenreScrollView.getChildAt(0);
                    for(int i = 0; i < subgenreLayout.getChildCount(); i++)
                    {
                        Button subgenreButtonOption = (Button)subgenreLayout.getChildAt(i);
                        if(selectedFilters.get(Constants.FILTERS_SUBGENRE).contains(availableFilters.get((int)subgenreButtonOption.getTag())))
                        {
                            subgenreButtonOption.setBackgroundResource(R.drawable.disabled_filter_bk);
                            // Alpha 100 of 255 gives the greyed text used for selected options.
                            subgenreButtonOption.setTextColor(Color.argb(100, 0, 0, 0));
                        }
                    }
                }
            }

            if(selectedFilters.get(Constants.FILTERS_TYPE).size() > 0)
            {
                // Only the first selected type is checked. When it is the vod option, channel and
                // date are dimmed, and their current selections are dropped and reported to the
                // host.
                if(selectedFilters.get(Constants.FILTERS_TYPE).get(0).Id.equals("ContentType_vod"))
                {
                    disableButton(channelButton);
                    disableButton(dateButton);

                    if(selectedFilters.get(Constants.FILTERS_CHANNEL).size() > 0)
                    {
                        if(channelScrollView.getChildCount() > 0)
                        {
                            RelativeLayout channelLayout = (RelativeLayout)channelScrollView.getChildAt(0);
                            for(int i = 0; i < channelLayout.getChildCount(); i++)
                            {
                                Button filterButton = (Button)channelLayout.getChildAt(i);
                                filterButton.setBackgroundResource(R.drawable.add_filter_bk);
                                filterButton.setTextColor(Color.BLACK);
                            }
                        }

                        // Each dropped channel is reported before the list is cleared, for the
                        // same reason as with subgenres in filterOptionRemoved.
                        for(Filter f : selectedFilters.get(Constants.FILTERS_CHANNEL))
                            if(filtersFragmentInterface != null) filtersFragmentInterface.FiltersRemove(f, false);

                        selectedFilters.get(Constants.FILTERS_CHANNEL).clear();
                    }

                    if(selectedFilters.get(Constants.FILTERS_DATE).size() > 0)
                    {
                        if(dateScrollView.getChildCount() > 0)
                        {
                            RelativeLayout dateLayout = (RelativeLayout)dateScrollView.getChildAt(0);
                            for(int i = 0; i < dateLayout.getChildCount(); i++)
                            {
                                Button filterButton = (Button)dateLayout.getChildAt(i);
                                filterButton.setBackgroundResource(R.drawable.add_filter_bk);
                                filterButton.setTextColor(Color.BLACK);
                            }
                        }

                        for(Filter f : selectedFilters.get(Constants.FILTERS_DATE))
                            if(filtersFragmentInterface != null) filtersFragmentInterface.FiltersRemove(f, false);

                        selectedFilters.get(Constants.FILTERS_DATE).clear();
                    }

                }
            }

            // The host hears of the new filter only after the dependent groups have been cleaned
            // up, so any FiltersRemove calls reach it before this FiltersAdd.
            if(filtersFragmentInterface != null)
                filtersFragmentInterface.FiltersAdd(filter);

            // search button in available filters

            for(int j = 0; j < availableFiltersLayout.getChildCount(); j++)
                if(availableFiltersLayout.getChildAt(j).getClass().equals(ScrollView.class))
                {
                    ScrollView filtersScrollView = (ScrollView)availableFiltersLayout.getChildAt(j);
                    if(filtersScrollView.getChildCount() > 0)
                    {
                        RelativeLayout filtersLayout = (RelativeLayout)filtersScrollView.getChildAt(0);
                        for(int i = 0; i < filtersLayout.getChildCount(); i++)
                        {
                            Button filterButton = (Button)filtersLayout.getChildAt(i);
                            if((int)filterButton.getTag() == (int)v.getTag())
                            {
                                filterButton.setBackgroundResource(R.drawable.disabled_filter_bk);
                                filterButton.setTextColor(Color.argb(100, 0, 0, 0));
                            }
                        }
                    }
                }

        }
        else
        {
            // In this branch only the host is told. selectedFilters and the button looks are not
            // changed here.
            Filter oldFilter = selectedFilters.get(filter.Group).get(0);

            if(filtersFragmentInterface != null)
                filtersFragmentInterface.FiltersReplace(oldFilter, filter);

        }

    }

}

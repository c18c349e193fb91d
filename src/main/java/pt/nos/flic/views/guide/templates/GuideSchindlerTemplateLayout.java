/*
 * Shows one day of a channel's TV schedule in one of two modes: a ListView when schindlerOn is
 * true, or a two-column grid of EpgTemplateLayout cards inside an IFGuideWeekdayScrollView.
 * updateWeekday stores the day and channel and, when loadTvContentsInterface is set, sends a
 * single contents request through ApigeeRequests. GetTvContentsCallback copies the result into
 * tvContents and calls updateTvContents, which builds the active view, scrolls once to the
 * programme airing at nowDate, and keeps the same programme in view when the mode changes. Grid
 * cards are all created and positioned up front, but each is attached to the layout only once its
 * origin enters the viewport, checked on a background task at build time and after each scroll.
 * Card actions and list clicks are passed up to schindlerTemplateInterface.
 */
package pt.nos.flic.views.guide.templates;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFGuideWeekdayScrollView;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.frontend.ChannelItem;
import pt.nos.flic.domain.frontend.ContentItem;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.requests.apigee.ApigeeRequests;
import pt.nos.flic.requests.apigee.interfaces.ApigeeRequestsGuideInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.guide.adapters.GuideSchindlerItemAdapter;
import pt.nos.flic.views.templates.ContentTemplateLayoutInterface;
import pt.nos.flic.views.templates.EpgTemplateLayout;

/**
 * Implements three callback interfaces: scroll events from the grid's scroll view, actions from
 * each grid card, and results from the contents request.
 */
public class GuideSchindlerTemplateLayout extends LinearLayout
    implements
    IFGuideWeekdayScrollView.IFGuideWeekdayScrollViewInterface,
    ContentTemplateLayoutInterface,
    ApigeeRequestsGuideInterface
{
    //==============================================
    //  Interface
    //==============================================

    public interface GuideSchindlerTemplateInterface
    {
        /**
         * Callbacks to the host; every forwarding method here checks for a null listener first, so
         * events are dropped when none is set.
         */
        void GuideContentTemplatePressed(Content mContent);
        void GuideContentTemplateSendToTv(Content mContent);
        void GuideContentTemplateCollected(Content mContent);
    }

    //==============================================
    //  Attributes
    //==============================================

    public boolean schindlerOn;

    public RelativeLayout rootLayout;

    public RelativeLayout weekdayLayout;
    public TextView weekdayTextView;
    public ListView contentsListView;
    public ProgressBar contentsSpinner;

    /**
     * Holds the grid mode; it reports scrolls back here through IFGuideWeekdayScrollViewScrolled.
     */
    public IFGuideWeekdayScrollView contentsScrollView;
    public RelativeLayout contentsScrollViewLayout;
    /**
     * One card per tvContents item, in the same order. It stays null until the grid is first
     * built, and it is never rebuilt while non-empty.
     */
    public List<EpgTemplateLayout> epgTemplateViews;

    public TextView errorTextView;
    /**
     * Makes the automatic scroll to the current programme happen at most once per instance, across
     * both modes.
     */
    public boolean scrolledToNow = false;

    public Context context;

    public GuideSchindlerTemplateInterface schindlerTemplateInterface;

    /**
     * Reference time used both for the weekday heading and for picking the programme airing now.
     */
    public Date nowDate;
    public Date weekdayDate;
    public String channelId;
    public boolean isPlaylistVisible;

    /**
     * A copy of the callback's list; it stays null until GetTvContentsCallback succeeds. List
     * positions and the grid cards both index into it.
     */
    public List<ContentItem> tvContents;
    /**
     * Content ids of the cards already attached to contentsScrollViewLayout, keyed by Id, so a
     * card whose Id is already present is not attached again. Access is synchronized in
     * AddEpgTemplatesTask.
     */
    public List<String> contentIdsAdded;

    /**
     * Gate for rendering: while false, updateWeekday sends no request, and the callback and mode
     * changes store their state without building any views.
     */
    public boolean loadTvContentsInterface;
    /**
     * Set by GetTvContentsCallback even when copying fails; updateTvContents does nothing until
     * then.
     */
    public boolean receivedTvContents;
    /**
     * Makes loadTvContents send at most one request per instance, whatever the later calls to
     * updateWeekday.
     */
    public boolean requestedTvContents;

    //==============================================
    //  Life Cycle
    //==============================================

    public GuideSchindlerTemplateLayout(Context mContext)
    {
        super(mContext);

        context = mContext;

        // Inflating with this as root attaches the views to this layout; it must happen before
        // initInterface, whose findViewById calls depend on it.
        LayoutInflater.from(mContext).inflate(R.layout.guide_schindler_template_layout, this);

        initInterface();

        // The request handles are kept so clearWeekday can cancel them. Setting guideInterface
        // routes the results back to GetTvContentsCallback on this instance.
        apigeeTasks = new ArrayList<>();
        apigeeRequests = new ApigeeRequests(mContext);
        apigeeRequests.guideInterface = this;

        // Created only once here; it is never cleared, so cards that are already attached stay
        // recorded for the life of the view.
        contentIdsAdded = new ArrayList<>();
    }

    //==============================================
    //  Init
    //==============================================

    public void initInterface()
    {
        // Each cast requires the layout id to resolve to that widget type, or construction fails
        // with a ClassCastException.
        rootLayout = (RelativeLayout) findViewById(R.id.guideSchindlerRootLayout);

        weekdayLayout = (RelativeLayout) findViewById(R.id.guideSchindlerWeekdayLayout);
        weekdayTextView = (TextView) findViewById(R.id.guideSchindlerWeekdayTextView);
        weekdayTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));

        contentsListView = (ListView) findViewById(R.id.guideSchindlerContentsListView);

        contentsScrollView = (IFGuideWeekdayScrollView) findViewById(R.id.guideSchindlerContentsScrollView);
        // Registering here lets every scroll of the grid attach any cards that have newly come
        // into view.
        contentsScrollView.guideWeekdayScrollViewInterface = this;
        contentsScrollViewLayout = (RelativeLayout) findViewById(R.id.guideSchindlerContentsScrollViewLayout);

        contentsSpinner = (ProgressBar) findViewById(R.id.guideSchindlerContentsSpinner);
        errorTextView = (TextView) findViewById(R.id.guideSchindlerContentsErrorTextView);
        errorTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
    }

    //==============================================
    //  Contents
    //==============================================

    public void updateWeekday(Date mWeekdayDate, Date mNowDate, String mChannelId)
    {
        // These are stored before the request is made because loadTvContents reads channelId and
        // weekdayDate.
        nowDate = mNowDate;
        weekdayDate = mWeekdayDate;
        channelId = mChannelId;

        // The same uppercased heading also serves as the accessibility description for both
        // content views.
        String weekdayStr = Common.guideWeekdayDisplay(weekdayDate, nowDate);
        weekdayTextView.setText(weekdayStr.toUpperCase());
        contentsListView.setContentDescription(weekdayStr.toUpperCase());
        contentsScrollView.setContentDescription(weekdayStr.toUpperCase());

        if (loadTvContentsInterface)
        {
            loadTvContents();
        }
    }

    /**
     * Compares calendar days by formatting both dates as yyyyMMdd in the default time zone; times
     * at 08:00 and 23:30 on one day give the same eight-digit string and so compare equal. Either
     * date being null gives false.
     */
    public boolean compareDatesToDay(Date date1, Date date2)
    {
        boolean same = false;
        if (date1 != null && date2 != null)
        {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            same = formatter.format(date1).equals(formatter.format(date2));
        }
        return same;
    }

    public void loadTvContents()
    {
        if (!requestedTvContents)
        {
            // The returned handle is kept in apigeeTasks so clearWeekday can cancel it; the result
            // arrives in GetTvContentsCallback.
            apigeeTasks.add(apigeeRequests.GetTvContents(channelId, weekdayDate));
            requestedTvContents = true;
        }
    }

    public void updateTvContents()
    {
        // Before the callback arrives tvContents may be null, so nothing is shown or hidden.
        if (receivedTvContents)
        {
            if (tvContents != null && tvContents.size() != 0)
            {
                // List mode: the list is shown and the grid hidden. The spinner stays up until the
                // posted adapter setup has run.
                if (schindlerOn)
                {
                    contentsListView.setVisibility(VISIBLE);
                    contentsScrollView.setVisibility(GONE);
                    contentsSpinner.setVisibility(VISIBLE);

                    // A list with children has already been filled, so the adapter is not rebuilt
                    // and only the spinner is hidden.
                    if (contentsListView.getChildCount() == 0)
                    {
                        try
                        {
                            // Posting defers the adapter setup to a later pass of the message
                            // queue, after the current visibility changes.
                            post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    loadSchindlerItems();

                                    contentsSpinner.setVisibility(GONE);

                                    if (!scrolledToNow)
                                    {
                                        // This second post queues the scroll behind the adapter
                                        // setup, so the list can have rows when
                                        // scrollToContentItem checks its child count.
                                        post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                scrollToContentItem(getCurrentContentItemId());
                                            }
                                        });
                                        // The flag is set before the inner runnable runs, so a
                                        // later updateTvContents cannot queue a second automatic
                                        // scroll.
                                        scrolledToNow = true;
                                    }
                                }
                            });
                        }
                        catch (Exception e)
                        {
                        }
                    } else
                    {
                        contentsSpinner.setVisibility(GONE);
                    }

                    if (epgTemplateViews != null && epgTemplateViews.size() > 0)
                    {
                        try
                        {
                            // The viewport in the scroll content's coordinates, for example scroll
                            // Y 600 and height 800 give the band 600 to 1400, compared with each
                            // card's hit rect.
                            Rect scrollRect = new Rect(contentsScrollView.getScrollX(), contentsScrollView.getScrollY(),
                                contentsScrollView.getScrollX() + contentsScrollView.getWidth(), contentsScrollView.getScrollY() + contentsScrollView.getHeight());

                            // Keep the first visible grid item in view when switching to the list
                            for (EpgTemplateLayout cvtl : epgTemplateViews)
                            {
                                Rect cvtlRect = new Rect();
                                cvtl.getHitRect(cvtlRect);
                                if (Rect.intersects(scrollRect, cvtlRect))
                                {
                                    final String currentContentItemId = cvtl.content.Id;
                                    post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            scrollToContentItem(currentContentItemId);
                                        }
                                    });
                                    // Cards follow tvContents order, so the first intersecting
                                    // card is the topmost visible programme.
                                    break;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                else
                {
                    contentsListView.setVisibility(GONE);
                    contentsScrollView.setVisibility(VISIBLE);
                    contentsSpinner.setVisibility(VISIBLE);

                    // Cards already exist and the attached ones stay in the layout, so only the
                    // spinner is hidden; it is otherwise hidden by AddEpgTemplatesTask once a card
                    // is attached.
                    if (epgTemplateViews != null && epgTemplateViews.size() != 0)
                    {
                        contentsSpinner.setVisibility(GONE);
                    }
                    else
                    {
                        try
                        {
                            post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The same double post as in list mode: the cards are built
                                    // first and the scroll runs on a later pass, once they have
                                    // positions.
                                    loadEpgTemplateViews();

                                    if (!scrolledToNow)
                                    {
                                        post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                scrollToContentItem(getCurrentContentItemId());
                                            }
                                        });
                                        scrolledToNow = true;
                                    }
                                }
                            });
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    // Children in the list mean the list was shown before, so the grid is scrolled
                    // to the list's first visible programme.
                    if (contentsListView.getChildCount() > 0)
                    {
                        try
                        {
                            int pos = contentsListView.getFirstVisiblePosition();
                            // List positions match tvContents indexes because the adapter is built
                            // on this same list; an out-of-range position throws and is caught,
                            // leaving the scroll unchanged.
                            final String currentContentItemId = tvContents.get(pos).Id;
                            post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    scrollToContentItem(currentContentItemId);
                                }
                            });
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            } else
            {
                // A null or empty schedule shows the error text instead of either view.
                errorTextView.setVisibility(VISIBLE);
                contentsSpinner.setVisibility(GONE);
            }
        }
    }

    public void loadSchindlerItems()
    {
        // Builds the adapter over tvContents itself, not a copy, so list positions map straight to
        // its indexes.
        GuideSchindlerItemAdapter schindlerItemAdapter = new GuideSchindlerItemAdapter(Shared.context(), tvContents);
        contentsListView.setAdapter(schindlerItemAdapter);

        contentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Wraps the clicked item in a new Content, so the listener gets an object separate
                // from tvContents.
                Content content = new Content(tvContents.get(position));
                if (schindlerTemplateInterface != null)
                {
                    schindlerTemplateInterface.GuideContentTemplatePressed(content);
                }
                try
                {
                    // Failures from analytics are swallowed, so they cannot undo the press that
                    // was already forwarded.
                    NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_GUIDE,
                        IFGAEvent.IFGAActionType.IFGA_ACTION_GUIDE_TEXT_VIEW, String.format(IFGAEvent.IFGA_LABEL_CONTENT_PRESSED, content.Id));
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Builds every card and sets its position in row-major order, two per row, then starts the
     * task that attaches those already in view.
     */
    public void loadEpgTemplateViews()
    {
        // Clears any cards attached before; the new list replaces the old references.
        contentsScrollViewLayout.removeAllViews();
        epgTemplateViews = new ArrayList<>();
        float x = 0;
        float y = 0;
        int j = 0;
        int i = 0;

        float margin_top = Shared.context().getResources().getDimension(R.dimen.guide_schindler_content_margin_top);
        float margin_bottom = Shared.context().getResources().getDimension(R.dimen.guide_schindler_content_margin_bottom);
        float margin_left = Shared.context().getResources().getDimension(R.dimen.guide_schindler_content_margin_left);
        float margin_right = Shared.context().getResources().getDimension(R.dimen.guide_schindler_content_margin_right);

        // Lay the templates out in a two-column grid
        for (final ContentItem contentItem : tvContents)
        {
            // Column i wraps to 0 and row j advances after two cards, so items 0 to 4 get (i, j) =
            // (0,0), (1,0), (0,1), (1,1), (0,2).
            if (i == 2)
            {
                i = 0;
                j++;
            }
            EpgTemplateLayout epgTemplateLayout = new EpgTemplateLayout(Shared.context());
            epgTemplateLayout.contentTemplateLayoutInterface = this;

            // For example, with a card width of 100, right margin 10 and left margin 5, column 0
            // sits at x 5 and column 1 at x 115. Rows step by the card height plus the bottom
            // margin, starting at the top margin.
            x = i * (Constants.CATALOG_CONTENT_WIDTH + margin_right) + margin_left;
            y = j * (Constants.CATALOG_CONTENT_HEIGHT + margin_bottom) + margin_top;
            i++;

            epgTemplateLayout.setX(x);
            epgTemplateLayout.setY(y);

            // The collect button shows only while the playlist is visible and the item is not yet
            // collected.
            if (isPlaylistVisible && !contentItem.IsCollected)
            {
                epgTemplateLayout.collectButton.setVisibility(VISIBLE);
            }

            post(new Runnable()
            {
                @Override
                public void run()
                {
                }
            });

            epgTemplateLayout.updateContentItem(contentItem, true, true);
            epgTemplateViews.add(epgTemplateLayout);
        }
        // Sizes the container so the scroll view can reach the last row: the last row's y plus one
        // card height plus the top margin as bottom padding. An empty list leaves y at 0, giving
        // one card height plus the margin.
        contentsScrollViewLayout.getLayoutParams().height = (int) (Constants.CATALOG_CONTENT_HEIGHT + y + margin_top);

        // Only cards whose origin is inside the current viewport are attached now; the rest are
        // added on later scrolls.
        addEpgTemplates();
    }

    /**
     * Returns the Id of the first item with a start strictly before nowDate and an end strictly
     * after it. For a programme from 20:00 to 21:00, a now of 20:30 matches but exactly 20:00 does
     * not. Items whose event data is missing throw and are skipped, and the result is null when
     * nothing matches.
     */
    public String getCurrentContentItemId()
    {
        String ret = null;

        if (tvContents != null && tvContents.size() != 0)
        {
            for (ContentItem contentItem : tvContents)
            {
                try
                {
                    if (contentItem.EpgEventData.UtcDateTimeStart.before(nowDate) &&
                        contentItem.EpgEventData.UtcDateTimeEnd.after(nowDate))
                    {
                        return contentItem.Id;
                    }
                }
                catch (Exception e){}
            }
        }
        return ret;
    }

    public void scrollToContentItem(String contentItemId)
    {
        // A null id, which getCurrentContentItemId returns when nothing is airing, makes this a
        // no-op.
        if (contentItemId != null && tvContents != null && tvContents.size() != 0)
        {
            try
            {
                if (schindlerOn)
                {
                    // Only acts once the list has rows; if the posted adapter setup has not run
                    // yet, the scroll is skipped.
                    if (contentsListView.getChildCount() > 0)
                    {
                        int i = 0;
                        for (ContentItem contentItem : tvContents)
                        {
                            if (contentItem.Id.equals(contentItemId))
                            {
                                break;
                            }
                            i++;
                        }

                        // The search leaves i equal to the list size when no Id matches, so an
                        // unknown id causes no selection.
                        if (i < tvContents.size())
                        {
                            final int currentIndex = i;
                            // Posting on the list runs setSelection after its pending layout, so
                            // the selection lands on laid-out rows.
                            contentsListView.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    contentsListView.setSelection(currentIndex);
                                }
                            });
                        }
                    }
                }
                else if (epgTemplateViews != null && epgTemplateViews.size() > 0)
                {
                    for (EpgTemplateLayout cvtl : epgTemplateViews)
                    {
                        if (cvtl.content.Id.equals(contentItemId))
                        {
                            // Subtracting the top margin keeps the same top gap as the first row:
                            // a card at j*(H+bottom)+top scrolls to j*(H+bottom), so it shows the
                            // top margin below the viewport edge.
                            final float currentY = cvtl.getY() - Shared.context().getResources().getDimension(R.dimen.guide_schindler_content_margin_top);
                            contentsScrollView.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    contentsScrollView.scrollTo(0, (int) currentY);
                                }
                            });
                            break;
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }

        }
    }

    /**
     * Runs on the shared pool so several scroll events can each start a task. A rejected task is
     * dropped, and the next scroll starts another.
     */
    public void addEpgTemplates()
    {
        try
        {
            new AddEpgTemplatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (RejectedExecutionException ignored)
        {
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Starts the task that loads covers for cards overlapping the viewport and releases the covers
     * of all the others.
     */
    public void updateImages()
    {
        try
        {
            new UpdateImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (RejectedExecutionException ignored)
        {
        }
        catch (Exception ignored)
        {
        }
    }

    // Adds the templates whose origin lies in the visible scroll area, each only once
    private class AddEpgTemplatesTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Rect.contains counts the left and top edges but not the right and bottom ones, so a card
         * whose top-left corner sits exactly on the viewport's bottom edge is not attached yet.
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                final Rect scrollRect = new Rect(contentsScrollView.getScrollX(), contentsScrollView.getScrollY(),
                    contentsScrollView.getScrollX() + contentsScrollView.getWidth(), contentsScrollView.getScrollY() + contentsScrollView.getHeight());

                if (epgTemplateViews != null)
                {
                    for (final EpgTemplateLayout epgTemplateLayout : epgTemplateViews)
                    {
                        // Tasks from consecutive scrolls can overlap on the pool, so the check and
                        // the add happen under one lock and no two tasks post the same card.
                        synchronized (contentIdsAdded)
                        {
                        if (scrollRect.contains((int) epgTemplateLayout.getX(), (int) epgTemplateLayout.getY())
                            && !contentIdsAdded.contains(epgTemplateLayout.content.Id))
                        {
                            // The Id is recorded before the post, so another task sees the card as
                            // taken even before it is attached.
                            contentIdsAdded.add(epgTemplateLayout.content.Id);
                            GuideSchindlerTemplateLayout.this.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        // Views may only be attached on the UI thread, hence the
                                        // post; the first attached card also ends the loading
                                        // state.
                                        contentsScrollViewLayout.addView(epgTemplateLayout);

                                        contentsSpinner.setVisibility(GONE);
                                    }
                                    catch (Exception e){}
                                }
                            });
                        }
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
            return null;
        }
    }

    // Loads cover images of visible templates and releases the others
    private class UpdateImagesTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Unlike the attach task, this one tests for any overlap between the hit rect and the
         * viewport, so partly visible cards also get their covers.
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                final Rect scrollRect = new Rect(contentsScrollView.getScrollX(), contentsScrollView.getScrollY(),
                    contentsScrollView.getScrollX() + contentsScrollView.getWidth(), contentsScrollView.getScrollY() + contentsScrollView.getHeight());

                if (epgTemplateViews != null)
                {
                    for (final EpgTemplateLayout epgTemplateLayout : epgTemplateViews)
                    {
                        Rect epgTemplateLayoutRect = new Rect();
                        epgTemplateLayout.getHitRect(epgTemplateLayoutRect);
                        if (Rect.intersects(scrollRect, epgTemplateLayoutRect))
                        {
                            GuideSchindlerTemplateLayout.this.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Both loading and releasing are posted, so the cards' image
                                    // calls run on the UI thread.
                                    epgTemplateLayout.loadCoverImage();
                                }
                            });
                        }
                        else
                        {
                            GuideSchindlerTemplateLayout.this.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    epgTemplateLayout.releaseCoverImage();
                                }
                            });
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
            return null;
        }
    }

    public void updateSchindlerMode(boolean schindlerMode)
    {
        // Setting the same mode again does nothing; a change re-renders right away only when
        // rendering is enabled by loadTvContentsInterface.
        if (schindlerMode != schindlerOn)
        {
            schindlerOn = schindlerMode;
            if (loadTvContentsInterface)
            {
                updateTvContents();
            }
        }
    }

    public void clearWeekday()
    {
        // Cancels the outstanding contents requests kept in apigeeTasks; the loaded contents and
        // the built views are left as they are.
        ApigeeRequests.cancelApigeeTasks(apigeeTasks);
    }

    //==============================================
    //  IFGuideWeekdayScrollViewInterface
    //==============================================

    @Override
    public void IFGuideWeekdayScrollViewScrolled(int l, int t, int oldl, int oldt)
    {
        // Every scroll event starts a new attach task; contentIdsAdded keeps the overlapping tasks
        // from adding the same card twice.
        addEpgTemplates();
    }

    //==============================================
    //  ContentTemplateLayoutInterface
    //==============================================

    public List<HttpRequester> apigeeTasks;
    /**
     * Created in the constructor, with guideInterface pointing back to this view.
     */
    public ApigeeRequests apigeeRequests;

    /**
     * These three methods pass card actions through to schindlerTemplateInterface unchanged.
     */
    @Override
    public void ContentTemplateSelected(Content mContent)
    {
        if (schindlerTemplateInterface != null)
        {
            schindlerTemplateInterface.GuideContentTemplatePressed(mContent);
        }
    }

    @Override
    public void ContentTemplateSendToTv(Content mContent)
    {
        if (schindlerTemplateInterface != null)
        {
            schindlerTemplateInterface.GuideContentTemplateSendToTv(mContent);
        }
    }

    @Override
    public void ContentTemplateCollected(Content mContent)
    {
        if (schindlerTemplateInterface != null)
        {
            schindlerTemplateInterface.GuideContentTemplateCollected(mContent);
        }
    }

    @Override
    public void ContentTemplateSetScrollEnabled(boolean anEnabled)
    {
        // Lets a card switch the grid's scrolling on or off through the custom scroll view.
        contentsScrollView.setScrollEnabled(anEnabled);
    }

    //==============================================
    //  ApigeeRequestsGuideInterface
    //==============================================

    @Override
    public void GetChannelItemsCallback(List<ChannelItem> mChannelItems)
    {
    }

    @Override
    public void GetTvContentsCallback(List<ContentItem> mTvContents)
    {
        try
        {
            // Copies the incoming list. A null list makes the ArrayList constructor throw, which
            // is caught, so tvContents keeps its previous value.
            tvContents = new ArrayList<>(mTvContents);
        }
        catch (Exception e)
        {
        }
        // Marked received even when the copy failed, so updateTvContents can still show the error
        // text for a null or empty list.
        receivedTvContents = true;
        if (loadTvContentsInterface)
        {
            updateTvContents();
        }
    }

    @Override
    public void GetTvContentsForDatesCallback(List<ContentItem> mTvContents)
    {
    }
}

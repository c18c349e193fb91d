/*
 * Shows a horizontally scrolling row of EPG cards for one channel, built from the SyncItem passed
 * in the fragment arguments. onCreateView inflates and binds the views, then onActivityCreated
 * wires the two buttons and calls updateSyncItem. That method places each card at an absolute x
 * position, marks the live card with a shaded column and section labels, and scrolls to the card
 * whose Id equals WatchingContentId. The playlist toggle shows collect buttons and counts adds and
 * removes in deltaCollectedContents while open; on close it launches a feedback screen summarising
 * the net change. Card callbacks and the back button are forwarded to the SyncFragmentInterface
 * listener when one is set.
 */
package pt.nos.flic.views.sync;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.customui.IFFeedbackActivity;
import pt.nos.flic.customui.IFSyncScrollView;
import pt.nos.flic.domain.entities.Content;
import pt.nos.flic.domain.frontend.ChannelItem;
import pt.nos.flic.domain.frontend.ContentItem;
import pt.nos.flic.domain.frontend.SyncItem;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.requests.apigee.ApigeeRequests;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.templates.ContentTemplateLayoutInterface;
import pt.nos.flic.views.templates.EpgTemplateLayout;

public class SyncFragment extends Fragment implements View.OnClickListener, IFSyncScrollView.IFSyncScrollViewInterface, ContentTemplateLayoutInterface {

    public ImageView channelLogoImageView;
    public ImageView playlistButton;
    public ImageView playlistIcon;

    public IFSyncScrollView syncContentsScrollView;

    public TextView titleTextView;
    public TextView channelNameTextView;

    public TextView nextStaticTextView;
    public TextView beforeStaticTextView;

    public ProgressBar syncSpinner;

    public RelativeLayout backLayout;
    public RelativeLayout playlistLayout;
    public RelativeLayout syncContentsLayout;

    public TextView beforeTextView;
    public TextView nextTextView;

    /**
     * Pixel values read once in the constructor. staticHeaderMargin is the scroll threshold for
     * swapping the floating section labels with their fixed copies, and logoImageViewHeight is the
     * height requested for the channel logo image.
     */
    public int staticHeaderMargin;
    public int logoImageViewHeight;

    public SyncItem syncItem;

    /**
     * True between enablePlaylist and disablePlaylist; while set, tapping a card does not open its
     * content card.
     */
    public boolean isPlaylistVisible;
    /**
     * Net number of collect toggles since the playlist was opened: +1 per add and -1 per remove,
     * so adding and then removing the same item cancels out to 0.
     */
    public int deltaCollectedContents;
    /**
     * Cards built by the last updateSyncItem, in Contents order; null until then, which the
     * playlist methods check before touching collect buttons.
     */
    List<EpgTemplateLayout> epgTemplateViews;

    public ApigeeRequests apigeeRequests;
    /**
     * Holds each add or remove request returned by apigeeRequests; both are created in
     * onCreateView, which must run before any collect callback arrives.
     */
    public List<HttpRequester> apigeeTasks;
    /**
     * Optional listener set by the host; every forwarding call checks it for null and does nothing
     * without it.
     */
    public SyncFragmentInterface syncFragmentInterface;

    /**
     * Reads dimensions through Shared.context(), not the fragment itself, and truncates each float
     * to whole pixels.
     */
    public SyncFragment() {
        logoImageViewHeight = (int)(Shared.context().getResources().getDimension(R.dimen.guide_channel_logo_image_view_height));
        staticHeaderMargin = (int)(Shared.context().getResources().getDimension(R.dimen.sync_static_text_view_margin));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment manager adds the returned view to
        // container; the request helpers are created here, before any card can call back.
        View syncView = inflater.inflate(R.layout.sync_fragment, container, false);
        initInterface(syncView);
        apigeeTasks = new ArrayList<>();
        apigeeRequests = new ApigeeRequests(Shared.context());
        return syncView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setButtonListeners();
        // Arguments must hold a SyncItem under the key syncItem; this runs after onCreateView, so
        // every view used by updateSyncItem is already bound.
        SyncItem mSyncItem = (SyncItem)getArguments().get("syncItem");
        updateSyncItem(mSyncItem);
    }

    @Override
    public void onResume() {
        // Logs a screen view on every resume, including returns from the feedback activity started
        // in disablePlaylist.
        NosAnalytics.createScreenView(IFGAScreen.IFGA_SYNC);
        super.onResume();
    }

    public void initInterface(View syncView) {
        backLayout = (RelativeLayout)syncView.findViewById(R.id.syncBackLayout);
        titleTextView = (TextView)syncView.findViewById(R.id.syncTitleTextView);
        titleTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        channelNameTextView = (TextView)syncView.findViewById(R.id.syncChannelNameTextView);
        channelNameTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        channelLogoImageView = (ImageView)syncView.findViewById(R.id.syncChannelLogoImageView);
        playlistLayout = (RelativeLayout)syncView.findViewById(R.id.syncPlaylistLayout);
        playlistButton = (ImageView)syncView.findViewById(R.id.syncPlaylistButton);
        playlistIcon = (ImageView)syncView.findViewById(R.id.syncPlaylistIcon);
        beforeStaticTextView = (TextView)syncView.findViewById(R.id.syncBeforeStaticTextView);
        beforeStaticTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        nextStaticTextView = (TextView)syncView.findViewById(R.id.syncNextStaticTextView);
        nextStaticTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
        syncContentsScrollView = (IFSyncScrollView)syncView.findViewById(R.id.syncContentsScrollView);
        // Registers this fragment for scroll callbacks so IFSyncScrollViewScrolled can swap the
        // floating and fixed section labels.
        syncContentsScrollView.syncScrollViewInterface = this;
        syncContentsLayout = (RelativeLayout)syncView.findViewById(R.id.syncContentsLayout);
        syncSpinner = (ProgressBar)syncView.findViewById(R.id.syncProgressBar);
    }

    public void setButtonListeners() {
        backLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
    }

    /**
     * Builds the card row from mSyncItem; Contents must be non-empty because the channel name and
     * logo come from its first item. New cards, labels and the live column are added to
     * syncContentsLayout without removing any views added earlier.
     */
    public void updateSyncItem(SyncItem mSyncItem) {
        syncItem = mSyncItem;

        ContentItem firstContentItem = mSyncItem.Contents.get(0);
        ChannelItem channelItem = firstContentItem.Channel;

        channelNameTextView.setText(channelItem.Name);
        // Skips the logo when the URL is null or the literal text null; the listener is given
        // channelNameTextView as a text placeholder handler.
        if (channelItem.ImageUrl != null && !channelItem.ImageUrl.equals("null"))
            IFImageLoader.loadImage(Common.mageResizeInvertedLogo(channelItem.ImageUrl,-1,logoImageViewHeight), channelLogoImageView, new IFImageLoader.IFImageLoadingListener(new IFImageLoader.TextPlaceHolderImageLoadingListenerHandler(channelNameTextView), false));
        syncSpinner.setVisibility(View.GONE);

        epgTemplateViews = new ArrayList<>();
        int count = 0;

        float contentX = 0;
        float nowLayoutHeight = Shared.context().getResources().getDimension(R.dimen.sync_now_content_height);
        float headerHeight = Shared.context().getResources().getDimension(R.dimen.sync_content_header_height);
        float headerMarginTop = Shared.context().getResources().getDimension(R.dimen.sync_content_header_text_view_margin_top);
        float marginTop = Shared.context().getResources().getDimension(R.dimen.sync_content_margin_top);
        float marginLeft = Shared.context().getResources().getDimension(R.dimen.sync_content_margin_left);
        float marginRight = Shared.context().getResources().getDimension(R.dimen.sync_content_margin_right);

        // Set when a live card is placed so that the next iteration puts the following-section
        // label above the card after it, then cleared.
        boolean drawNextLabel = false;

        EpgTemplateLayout watchingEpgTemplateLayout = null;

        for (final ContentItem contentItem : syncItem.Contents) {
            EpgTemplateLayout epgTemplateLayout = new EpgTemplateLayout(Shared.context());
            epgTemplateLayout.contentTemplateLayoutInterface = this;

            // Cards are laid out at fixed steps; with card width 300, marginRight 20 and
            // marginLeft 10, the third card (count 2) lands at 2*320+10 = 650.
            contentX = count * (Constants.CATALOG_CONTENT_WIDTH + marginRight) + marginLeft;

            if (drawNextLabel) {
                nextTextView = new TextView(Shared.context());
                nextTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
                nextTextView.setTextColor(Color.parseColor("#323E43"));
                nextTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Shared.context().getResources().getDimension(R.dimen.sync_content_header_text_view_size));
                nextTextView.setText("A SEGUIR");

                nextTextView.setX(contentX);
                nextTextView.setY(headerMarginTop);

                syncContentsLayout.addView(nextTextView);

                drawNextLabel = false;
            }

            // Current time is read for each item; a card is live only when it started strictly
            // before now and ends strictly after it.
            Date nowDate = GregorianCalendar.getInstance().getTime();

            if (contentItem.EpgEventData.UtcDateTimeStart.before(nowDate) && contentItem.EpgEventData.UtcDateTimeEnd.after(nowDate)) {
                // The live column is one step wide (card width plus marginRight) and shifted left
                // by half of marginRight, so the gap is shared evenly on both sides of the card.
                RelativeLayout.LayoutParams nowLayoutParams = new RelativeLayout.LayoutParams((int)(Constants.CATALOG_CONTENT_WIDTH + marginRight), (int)nowLayoutHeight);

                RelativeLayout nowLayout = new RelativeLayout(Shared.context());
                nowLayout.setLayoutParams(nowLayoutParams);
                nowLayout.setBackgroundColor(Color.parseColor("#F2F5F7"));
                nowLayout.setX(contentX - marginRight/2);
                nowLayout.setY(0);

                // One-pixel lines at both edges of the column, stretched to its full height by
                // FIT_XY.
                RelativeLayout.LayoutParams leftBorderLayoutParams = new RelativeLayout.LayoutParams(1, nowLayout.getLayoutParams().height);
                leftBorderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                ImageView leftBorderImageView = new ImageView(Shared.context());
                leftBorderImageView.setLayoutParams(leftBorderLayoutParams);
                leftBorderImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                leftBorderImageView.setImageResource(R.drawable.sync_columns_line_break);
                nowLayout.addView(leftBorderImageView);

                RelativeLayout.LayoutParams rightBorderLayoutParams = new RelativeLayout.LayoutParams(1, nowLayout.getLayoutParams().height);
                rightBorderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ImageView rightBorderImageView = new ImageView(Shared.context());
                rightBorderImageView.setLayoutParams(rightBorderLayoutParams);
                rightBorderImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                rightBorderImageView.setImageResource(R.drawable.sync_columns_line_break);
                nowLayout.addView(rightBorderImageView);

                TextView nowTextView = new TextView(Shared.context());
                nowTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
                nowTextView.setTextColor(Color.parseColor("#323E43"));
                nowTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Shared.context().getResources().getDimension(R.dimen.sync_content_header_text_view_size));
                nowTextView.setText("AGORA");

                // Position inside nowLayout, so marginLeft is measured from the column's left
                // edge, not from the row's.
                nowTextView.setX(marginLeft);
                nowTextView.setY(headerMarginTop);
                nowLayout.addView(nowTextView);

                syncContentsLayout.addView(nowLayout);

                // The previous-section label appears only when some card precedes the live one. It
                // sits one card width plus marginLeft left of the column; with column x 640,
                // marginLeft 10 and width 300 it lands at 330.
                if (count > 0) {
                    beforeTextView = new TextView(Shared.context());
                    beforeTextView.setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_REGULAR));
                    beforeTextView.setTextColor(Color.parseColor("#323E43"));
                    beforeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Shared.context().getResources().getDimension(R.dimen.sync_content_header_text_view_size));
                    beforeTextView.setText("ANTES");

                    beforeTextView.setX(nowLayout.getX() - marginLeft - Constants.CATALOG_CONTENT_WIDTH);
                    beforeTextView.setY(headerMarginTop);

                    syncContentsLayout.addView(beforeTextView);
                }

                drawNextLabel = true;
            }

            // Cards sit below the header strip that holds the section labels.
            epgTemplateLayout.setX(contentX);
            epgTemplateLayout.setY(headerHeight + marginTop);

            syncContentsLayout.addView(epgTemplateLayout);

            epgTemplateLayout.updateContentItem(contentItem, true, false);

            epgTemplateViews.add(epgTemplateLayout);

            // Remembers the card to scroll to; if several items share the watching Id the last one
            // wins, and no match means no automatic scroll.
            if (contentItem.Id.equals(syncItem.WatchingContentId))
                watchingEpgTemplateLayout = epgTemplateLayout;

            count++;
        }

        // Row width is the last card's x plus the card width plus marginLeft as right padding;
        // three cards in the example above give 650+300+10 = 960.
        syncContentsLayout.getLayoutParams().width = (int) (Constants.CATALOG_CONTENT_WIDTH + contentX + marginLeft);

        if (watchingEpgTemplateLayout != null) {
            // Offset that centres the watched card, capped so the view never scrolls past the
            // row's right end. With screen width 1080 and card width 300 it is x - 390; a row 2000
            // wide caps it at 920, so a card at 1610 gives 920 instead of 1220.
            float nowOffset = watchingEpgTemplateLayout.getX() - (Constants.DEVICE_SCREEN_WIDTH - Constants.CATALOG_CONTENT_WIDTH) / 2;

            if (nowOffset > syncContentsLayout.getLayoutParams().width - Constants.DEVICE_SCREEN_WIDTH)
                nowOffset = syncContentsLayout.getLayoutParams().width - Constants.DEVICE_SCREEN_WIDTH;

            final int finalNowOffset = (int)nowOffset;
            // Queued on the UI thread so the scroll runs after this method returns, once the
            // pending layout with the new row width can take effect.
            syncContentsScrollView.post(new Runnable() {
                @Override
                public void run() {
                    syncContentsScrollView.scrollTo(finalNowOffset, 0);
                }
            });
        }
    }

    /**
     * Expands the playlist strip and shows collect buttons only on cards whose content is not yet
     * collected. Calling it while the strip is already visible does nothing, and the counter
     * restarts at zero for this session.
     */
    public void enablePlaylist() {
        if (!isPlaylistVisible) {
            playlistButton.setImageResource(R.drawable.on_playlist_bk);
            playlistButton.getLayoutParams().height = (int)(Shared.context().getResources().getDimension(R.dimen.catalog_playlist_button_expanded_height));
            playlistLayout.getLayoutParams().height = (int)(Shared.context().getResources().getDimension(R.dimen.catalog_playlist_layout_expanded_height));

            if (epgTemplateViews != null)
                for (EpgTemplateLayout epgTemplateLayout : epgTemplateViews)
                    if (!epgTemplateLayout.content.UserCollected)
                        epgTemplateLayout.collectButton.setVisibility(View.VISIBLE);

            deltaCollectedContents = 0;
            isPlaylistVisible = true;
        }
    }

    /**
     * Closes the playlist strip; a non-zero net change launches the feedback activity with a
     * message chosen by the sign and size of deltaCollectedContents. For example, 2 picks the
     * plural add message and -1 the singular remove message. Collect buttons are then hidden on
     * every card, collected or not.
     */
    public void disablePlaylist() {
        if (isPlaylistVisible) {
            if (deltaCollectedContents != 0) {
                String feedbackMsg = null;

                if (deltaCollectedContents < -1)
                    feedbackMsg = "Conteúdos removidos da lista";
                else if (deltaCollectedContents == -1)
                    feedbackMsg = "Conteúdo removido da lista";
                else if (deltaCollectedContents == 1)
                    feedbackMsg = "Conteúdo adicionado à lista";
                else if (deltaCollectedContents > 1)
                    feedbackMsg = "Conteúdos adicionados à lista";

                if (feedbackMsg != null) {
                    Intent feedback = new Intent(Shared.context(), IFFeedbackActivity.class);
                    feedback.putExtra("type", IFFeedbackActivity.FeedbackType.FEEDBACK_PLAYLIST);
                    feedback.putExtra("message", feedbackMsg);
                    startActivity(feedback);
                }
            }

            deltaCollectedContents = 0;
            playlistButton.setImageResource(R.drawable.off_playlist_bk);
            playlistButton.getLayoutParams().height = (int)(Shared.context().getResources().getDimension(R.dimen.catalog_playlist_button_height));
            playlistLayout.getLayoutParams().height = (int)(Shared.context().getResources().getDimension(R.dimen.catalog_playlist_layout_height));

            if (epgTemplateViews != null)
                for (EpgTemplateLayout epgTemplateLayout : epgTemplateViews)
                    epgTemplateLayout.collectButton.setVisibility(View.GONE);

            isPlaylistVisible = false;
        }
    }

    /**
     * Card taps are ignored while the playlist is open, so a tap in collect mode does not open the
     * content card.
     */
    public void openContentCard(Content mContent) {
        if (!isPlaylistVisible) {
            if (syncFragmentInterface != null)
                syncFragmentInterface.SyncOpenContentCard(mContent);
        }
    }

    public void exitSync() {
        if (syncFragmentInterface != null)
            syncFragmentInterface.SyncDismissed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.syncBackLayout:
                backPressed(v);
                break;
            case R.id.syncPlaylistLayout:
                playlistPressed(v);
                break;
        }
    }

    public void backPressed(View v) {
        exitSync();
    }

    /**
     * Toggles the playlist and logs the button press in both directions.
     */
    public void playlistPressed(View v) {
        if (isPlaylistVisible)
            disablePlaylist();
        else enablePlaylist();
        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_SYNC, IFGAEvent.IFGAActionType.IFGA_ACTION_PLAYLIST, IFGAEvent.IFGA_LABEL_PLAYLIST_BUTTON_PRESSED);
    }

    @Override
    public void IFSyncScrollViewScrolled(int l, int t, int oldl, int oldt) {
        // beforeTextView and nextTextView exist only when a live item had a card before or after
        // it. A missing beforeTextView is skipped; if nextTextView is null, the exception ends
        // this update and the headers keep their current visibility.
        try {
            if (beforeTextView != null) {
                int[] beforeLocation = new int[2];
                beforeTextView.getLocationOnScreen(beforeLocation);

                // When the previous-section label's screen x passes the screen width minus its
                // width minus staticHeaderMargin, it is hidden and the fixed copy is shown, and
                // the reverse otherwise.
                beforeTextView.setVisibility(beforeLocation[0] > Constants.DEVICE_SCREEN_WIDTH - beforeTextView.getMeasuredWidth() - staticHeaderMargin ? View.GONE : View.VISIBLE);
                beforeStaticTextView.setVisibility(beforeLocation[0] > Constants.DEVICE_SCREEN_WIDTH - beforeTextView.getMeasuredWidth() - staticHeaderMargin ? View.VISIBLE : View.GONE);
            }

            int[] nextLocation = new int[2];
            nextTextView.getLocationOnScreen(nextLocation);

            // The following-section label gives way to its fixed copy once its screen x drops
            // below staticHeaderMargin, that is, once it scrolls past the left edge.
            nextTextView.setVisibility(nextLocation[0] < staticHeaderMargin ? View.GONE : View.VISIBLE);
            nextStaticTextView.setVisibility(nextLocation[0] < staticHeaderMargin ? View.VISIBLE : View.GONE);
        }
        catch (Exception ex) {}
    }

    @Override
    public void ContentTemplateSelected(Content mContent) {
        openContentCard(mContent);
    }

    @Override
    public void ContentTemplateSendToTv(Content mContent) {
        if (syncFragmentInterface != null)
            syncFragmentInterface.SyncPlayContentOnStb(mContent);
    }

    @Override
    public void ContentTemplateCollected(Content mContent) {
        // Reads UserCollected as it stands when the callback arrives: a collected item counts as a
        // removal and sends a remove request, any other item counts as an add. The returned
        // requester is kept in apigeeTasks.
        if (mContent.UserCollected) {
            deltaCollectedContents -= 1;
            apigeeTasks.add(apigeeRequests.RemoveCollectedContent(mContent.Id));
        }
        else {
            deltaCollectedContents += 1;
            apigeeTasks.add(apigeeRequests.AddCollectedContent(mContent.Id));
        }
    }

    @Override
    public void ContentTemplateSetScrollEnabled(boolean enabled) {
        // Lets a card turn horizontal scrolling of the row off and back on.
        syncContentsScrollView.setScrollEnabled(enabled);
    }
}

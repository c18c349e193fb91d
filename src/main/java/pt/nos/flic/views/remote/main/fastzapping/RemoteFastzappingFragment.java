/*
 * Shows the channel list for fast zapping and sends the tapped channel's locator and number
 * through Shared.remoteRequests(). updateChannels copies the incoming list, pads it with one blank
 * entry before and two after, and builds a new adapter and click listener. It then hides the
 * spinner and text, or shows the error text when no list has ever arrived. updateSelectedChannel
 * stores a locator, and both paths end in scrollToSelectedChannel, which relies on
 * getSelectedChannelIndex counting the leading blank row. The views are found in onCreateView, so
 * neither update call may run before it.
 */
package pt.nos.flic.views.remote.main.fastzapping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.remote.RemoteChannel;
import pt.nos.flic.img.IFImageLoader;
import pt.nos.flic.utils.Common;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.remote.main.fastzapping.adapters.RemoteFastzappingItemAdapter;

public class RemoteFastzappingFragment extends Fragment {

    public ListView fastzappingListView;
    public ProgressBar fastzappingSpinner;
    public TextView fastzappingTextView;
    public TextView fastzappingErrorTextView;
    /**
     * Copy of the last non-null list given to updateChannels, without the padding rows; a later
     * null argument leaves it unchanged.
     */
    public List<RemoteChannel> channels;
    /**
     * Locator of the channel to scroll to; while null, getSelectedChannelIndex returns -1 and no
     * scrolling happens.
     */
    public String selectedChannelLocator;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // Inflate
        View remoteFastzappingView = layoutInflater.inflate(R.layout.remote_fastzapping_fragment, viewGroup, false);

        // Init interface
        initInterface(remoteFastzappingView);

        // Return view
        return remoteFastzappingView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            // Logged only when the fragment becomes visible, not when it is hidden.
            NosAnalytics.createScreenView(IFGAScreen.IFGA_REMOTE_FAST_ZAPPING);
        }
        super.onHiddenChanged(hidden);
    }

    public void initInterface(View remoteFastzappingView){
        // Find views
        fastzappingListView        = (ListView)     remoteFastzappingView.findViewById(R.id.remoteFastzappingListView);
        fastzappingSpinner         = (ProgressBar)  remoteFastzappingView.findViewById(R.id.remoteFastzappingSpinner);
        fastzappingTextView        = (TextView)     remoteFastzappingView.findViewById(R.id.remoteFastzappingTextView);
        fastzappingErrorTextView   = (TextView)     remoteFastzappingView.findViewById(R.id.remoteFastzappingErrorTextView);

        // Set font
        fastzappingTextView         .setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_BOLD));
        fastzappingErrorTextView    .setTypeface(Common.getFont(Shared.context(), Common.AzoWebFont.AZO_WEB_BOLD));
    }

    /**
     * A null argument reuses the stored channels, so the list is rebuilt from the previous data;
     * only when nothing was ever stored does the error text appear.
     */
    public void updateChannels(List<RemoteChannel> mChannels){
        // Populate
        if(mChannels != null){
            // Channels
            channels = new ArrayList<>(mChannels);
        }
        
        // Fill data
        if (channels != null) {
            // Items
            ArrayList<RemoteChannel> channelItems = new ArrayList<>();
            // One blank instance fills the head and both tail rows; for channels A, B the rows are
            // [blank, A, B, blank, blank], so each row position is the channel index plus one.
            RemoteChannel emptyChannel = new RemoteChannel();
            channelItems.add(emptyChannel);
            for (RemoteChannel channel : channels) {
                channelItems.add(channel);
            }
            // Add empty channels to the last 2 positions
            channelItems.add(emptyChannel);
            channelItems.add(emptyChannel);

            // List view
            fastzappingListView.setOnScrollListener(new PauseOnScrollListener(IFImageLoader.getInstance(), true, true));
            RemoteFastzappingItemAdapter fastzappingItemAdapter = new RemoteFastzappingItemAdapter(Shared.context(), channelItems);
            fastzappingListView.setAdapter(fastzappingItemAdapter);
            fastzappingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The item is read from the adapter rather than from channels, so a padding
                    // row yields the blank RemoteChannel and its fields are sent as they stand.
                    RemoteChannel channel = (RemoteChannel) fastzappingListView.getAdapter().getItem(position);
                    Shared.remoteRequests().SetSelectedChannel(channel.Locator, channel.Number);
                    NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_FAST_ZAPPING, String.format(IFGAEvent.IFGA_LABEL_CHANNEL_PRESSED,channel.Name));
                }
            });
            // Runs after setAdapter because setSelection needs the new rows to be in place.
            scrollToSelectedChannel();

            // Spinner
            fastzappingSpinner.setVisibility(View.GONE);
            fastzappingErrorTextView.setVisibility(View.GONE);
            fastzappingTextView.setVisibility(View.GONE);
        } else {
            fastzappingTextView.setVisibility(View.GONE);
            fastzappingSpinner.setVisibility(View.GONE);
            fastzappingErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    public void updateSelectedChannel(String locator){
        selectedChannelLocator = locator;

        // Fill
        scrollToSelectedChannel();
    }

    /**
     * Places the selected row two rows below the top when it can: position 5 gives
     * setSelection(3), and positions 1 and 2 both give 0.
     */
    public void scrollToSelectedChannel(){
        // Scroll
        int selectedChannelIndex = getSelectedChannelIndex();
        if (selectedChannelIndex > -1) {
            int realSelectedChannelIndex = selectedChannelIndex;
            if (selectedChannelIndex - 2 > -1) {
                realSelectedChannelIndex = selectedChannelIndex - 2;
            } else if (selectedChannelIndex - 1 > -1) {
                realSelectedChannelIndex = selectedChannelIndex - 1;
            }
            fastzappingListView.setSelection(realSelectedChannelIndex);
        }
    }

    /**
     * Returns the row position of the first channel whose Locator equals selectedChannelLocator,
     * so channels.get(0) gives 1. It returns -1 when there is no list, the list is empty, no
     * locator is set or nothing matches.
     */
    public int getSelectedChannelIndex(){
        // Check
        if (channels == null || channels.size() == 0 || selectedChannelLocator == null) {
            return -1;
        }
        
        // Get
        for (int i = 0; i < channels.size(); i++) {
            RemoteChannel channel = channels.get(i);
            if (channel.Locator.equals(selectedChannelLocator)){
                return i + 1; // Account for the leading empty item
            }
        }
        
        return -1;
    }
}

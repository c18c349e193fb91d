/*
 * Shows the discovered STBs and tests the one the user taps. The host supplies the list through
 * updateStbs, which it calls when this fragment reports from onActivityCreated that it is created.
 * A tap starts one connection test through this fragment's own RemoteRequests.
 * TestStbConnectionCallback then reports the chosen STB, or the failure, to the host.
 */
package pt.nos.flic.views.remote.connection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAEvent;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.domain.remote.RemoteStb;
import pt.nos.flic.http.HttpRequester;
import pt.nos.flic.requests.remote.RemoteRequests;
import pt.nos.flic.requests.remote.interfaces.RemoteRequestsDiscoveryInterface;
import pt.nos.flic.utils.Common;
import pt.nos.flic.views.remote.connection.adapters.RemoteStbItemAdapter;

public class RemoteStbListFragment extends Fragment implements RemoteRequestsDiscoveryInterface
{
    public RemoteStbListFragmentInterface stbListFragmentInterface;

    public TextView titleTextView;
    public ListView stbsListView;

    /**
     * Set when a row is tapped, before its test starts, so the callback can name the tapped STB.
     */
    public RemoteStb selectedStb;

    public ArrayList<RemoteStb> stbs;

    /**
     * Set on the first tap and never cleared by this class, so one fragment instance tests at most
     * one STB and later taps are ignored.
     */
    public boolean isConnectingToStb;

    public List<HttpRequester> remoteTasks;
    public RemoteRequests remoteRequests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View remoteStbsListView = inflater.inflate(R.layout.remote_stb_list_fragment, container, false);

        initInterface(remoteStbsListView);

        return remoteStbsListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The host call runs before remoteTasks and remoteRequests are set. It still works because
        // they are only used from a tap, and no tap can be handled before this method returns.
        if(stbListFragmentInterface != null)
            stbListFragmentInterface.RemoteStbListFragmentCreated();

        remoteTasks = new ArrayList<>();
        remoteRequests = new RemoteRequests(getActivity().getApplicationContext());
        remoteRequests.discoveryInterface = this;
    }

    @Override
    public void onStart()
    {
        // Counts each start; onHiddenChanged counts each time the fragment is shown again.
        NosAnalytics.createScreenView(IFGAScreen.IFGA_REMOTE_STB_LIST);
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if (!hidden)
            NosAnalytics.createScreenView(IFGAScreen.IFGA_REMOTE_STB_LIST);
        super.onHiddenChanged(hidden);
    }

    public void initInterface(View view)
    {
        titleTextView = (TextView) view.findViewById(R.id.remoteStbListTextView);
        titleTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        stbsListView = (ListView) view.findViewById(R.id.remoteStbListListView);
    }

    @Override
    public void GetStbsListCallback(List<RemoteStb> stbsList)
    {

    }

    public void updateStbs(List<RemoteStb> mStbs)
    {
        // Copies mStbs, so later changes to the caller's list do not shift the rows or the
        // positions that taps resolve to.
        stbs = new ArrayList<>(mStbs);
        RemoteStbItemAdapter stbItemAdpater = new RemoteStbItemAdapter(getActivity().getApplicationContext(), R.layout.remote_stb_item, stbs);
        stbsListView.setAdapter(stbItemAdpater);

        stbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View container, int position, long id)
            {
                if (!isConnectingToStb)
                {
                    isConnectingToStb = true;

                    // The spinner is looked up in the tapped row, so only that row shows progress.
                    ProgressBar spinner = (ProgressBar) container.findViewById(R.id.remoteStbItemSpinner);
                    spinner.setVisibility(View.VISIBLE);

                    // position indexes stbs, the same list the adapter was given.
                    selectedStb = stbs.get(position);
                    remoteTasks.add(remoteRequests.TestStbConnection(selectedStb.StbUrl));
                    NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_STB_LIST, IFGAEvent.IFGA_LABEL_STB_PRESSED);
                }
            }
        });
    }

    @Override
    public void TestStbConnectionCallback(boolean connected)
    {
        if (connected)
        {
            if (stbListFragmentInterface != null)
                stbListFragmentInterface.RemoteStbListSetStb(selectedStb);
        }
        else
        {
            if (stbListFragmentInterface != null)
                stbListFragmentInterface.RemoteStbListConnectionFailed();
        }
    }

    @Override
    public void SendPushActionCallback(boolean success, Object bag)
    {

    }
}

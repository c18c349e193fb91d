/*
 * Drives STB discovery and the first connection attempt, showing a spinner, status text and a
 * retry button. Once the activity exists it builds a RemoteRequests with itself as the discovery
 * callback and asks for the STB list. GetStbsListCallback then tests one STB or, when several are
 * found and no default applies, passes them all to the host. TestStbConnectionCallback reports
 * success to the host or shows the retry button, and retry starts discovery again. The host also
 * calls TestStbConnectionCallback(false) directly to show a failure from the list screen.
 */
package pt.nos.flic.views.remote.connection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import pt.nos.flic.utils.Constants;
import pt.nos.flic.utils.Shared;

public class RemoteConnectionFragment extends Fragment implements View.OnClickListener, RemoteRequestsDiscoveryInterface
{
    /**
     * Host that receives the list or the connected STB; each call to it is skipped when it is
     * null.
     */
    public RemoteConnectionFragmentInterface connectionFragmentInterface;

    public TextView connectionTextView;
    public ProgressBar spinner;
    public Button retryButton;

    /**
     * STB under test, read again by TestStbConnectionCallback to tell the host which STB
     * connected.
     */
    public RemoteStb stb;

    /**
     * Handles of the requests started here, appended in the order they were started.
     */
    public List<HttpRequester> remoteTasks;
    public RemoteRequests remoteRequests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View remoteConnectionView = inflater.inflate(R.layout.remote_connection_fragment, container, false);

        initInterface(remoteConnectionView);

        return remoteConnectionView;
    }

    @Override
    public void onActivityCreated(Bundle state)
    {
        super.onActivityCreated(state);
        // Listeners, requests and the first discovery start here rather than in onCreateView,
        // because they need the activity and the views set up by initInterface.
        setListeners();

        remoteTasks = new ArrayList<>();
        remoteRequests = new RemoteRequests(getActivity().getApplicationContext());
        remoteRequests.discoveryInterface = this;
        startConnection();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Counts a screen view each time the fragment is shown again, for example when the host
        // shows it after a failed list test.
        if (!hidden)
            NosAnalytics.createScreenView(IFGAScreen.IFGA_REMOTE_CONNECTION);
        super.onHiddenChanged(hidden);
    }

    public void initInterface(View view)
    {
        connectionTextView = (TextView) view.findViewById(R.id.remoteConnectionTextView);
        connectionTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));
        spinner = (ProgressBar) view.findViewById(R.id.remoteConnectionSpinner);
        retryButton = (Button) view.findViewById(R.id.remoteConnectionRetryButton);
        retryButton.setTypeface(Common.getFont(getActivity().getApplicationContext(),Common.AzoWebFont.AZO_WEB_BOLD));
    }

    public void setListeners()
    {
        retryButton.setOnClickListener(this);
    }

    public void startConnection()
    {
        retryButton.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.VISIBLE);
        remoteTasks.add(remoteRequests.GetStbsList());
    }

    /**
     * Returns null when there is no token info, the account has no home gateway, no default
     * set-top box is known, or no URL matches. A match is a case-insensitive substring test, so a
     * MacId of AB12CD matches a URL containing ab12cd. The first match in list order wins.
     */
    public RemoteStb getDefaultAccountStb(List<RemoteStb> stbList)
    {
        if (Shared.tokenInfo() == null)
            return null;

        if (!Shared.tokenInfo().HomeGateway)
            return null;

        if (Shared.defaultSetTopBox() != null)
        {
            for (RemoteStb stb : stbList)
            {
                if (stb.StbUrl.toLowerCase().contains(Shared.defaultSetTopBox().MacId.toLowerCase()))
                    return stb;
            }
        }

        return null;
    }

    @Override
    public void SendPushActionCallback(boolean success, Object bag)
    {

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.remoteConnectionRetryButton:
                retryPressed(view);
                break;
            default:
                break;
        }
    }

    public void retryPressed(View v)
    {
        // Unlike startConnection, this also resets the status text, because a failure message is
        // still on screen.
        remoteTasks.add(remoteRequests.GetStbsList());
        connectionTextView.setText("A PROCURAR EQUIPAMENTOS...");

        retryButton.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.VISIBLE);
        NosAnalytics.createEvent(IFGAEvent.IFGACategoryType.IFGA_CATEGORY_REMOTE, IFGAEvent.IFGAActionType.IFGA_ACTION_CONNECTION, IFGAEvent.IFGA_LABEL_RETRY_PRESSED);
    }

    @Override
    public void GetStbsListCallback(List<RemoteStb> stbsList)
    {
        // Logs error for a null list, otherwise the number of STBs found.
        Common.log("STBs list: " + (stbsList == null ? "error" : stbsList.size()), Constants.LOG_TAG_REMOTE);

        // Null means discovery failed, while an empty list means it succeeded but found nothing;
        // each case shows its own message and the retry button.
        if (stbsList == null)
        {
            spinner.setVisibility(View.INVISIBLE);
            connectionTextView.setText("NÃO FOI POSSÍVEL ENCONTRAR EQUIPAMENTOS NA REDE.");
            retryButton.setVisibility(View.VISIBLE);
        }
        else if (stbsList.size() > 0)
        {
            // With several STBs, the account default is tested directly when one is found. For
            // example, three STBs on an account without a home gateway go to the host's list
            // instead, and the spinner is left unchanged.
            if (stbsList.size() > 1)
            {
                RemoteStb defaultStb = getDefaultAccountStb(stbsList);

                if (defaultStb != null)
                {
                    connectionTextView.setText("A ASSOCIAR EQUIPAMENTO...");
                    stb = defaultStb;
                    remoteTasks.add(remoteRequests.TestStbConnection(stb.StbUrl));
                }
                else if (connectionFragmentInterface != null)
                    connectionFragmentInterface.RemoteConnectionShowStbList(stbsList);
            }
            else
            {
                // A single STB is tested without asking the user.
                connectionTextView.setText("A ASSOCIAR EQUIPAMENTO...");
                stb = stbsList.get(0);
                remoteTasks.add(remoteRequests.TestStbConnection(stb.StbUrl));
            }
        }
        else
        {
            spinner.setVisibility(View.INVISIBLE);
            connectionTextView.setText("SEM EQUIPAMENTOS NA REDE.");
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void TestStbConnectionCallback(boolean connected)
    {
        // On success only the host is told; the spinner and text stay until the host replaces this
        // fragment.
        if (connected)
        {
            if (connectionFragmentInterface != null)
                connectionFragmentInterface.RemoteConnectionSetStb(stb);
        }
        else
        {
            spinner.setVisibility(View.INVISIBLE);
            connectionTextView.setText("NÃO FOI POSSÍVEL ASSOCIAR EQUIPAMENTO.");
            retryButton.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows a remote power screen with two text views, a message in bold and a countdown in regular
 * font, inflated from remote_power_fragment. An analytics screen view is logged each time the
 * fragment is shown after being hidden.
 */
package pt.nos.flic.views.remote.main.power;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.utils.Common;

public class RemotePowerFragment extends Fragment
{
    public TextView messageTextView;
    public TextView countdownTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View remotePowerView = inflater.inflate(R.layout.remote_power_fragment, container, false);
        initInterface(remotePowerView);
        return remotePowerView;
    }

    /**
     * Android calls this only when a show or hide changes the hidden state, so the screen view is
     * logged on each reveal rather than on creation.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if (!hidden)
            NosAnalytics.createScreenView(IFGAScreen.IFGA_REMOTE_POWER);

        super.onHiddenChanged(hidden);
    }

    public void initInterface(View remotePowerView)
    {
        messageTextView = (TextView) remotePowerView.findViewById(R.id.remotePowerMessageTextView);
        // getActivity supplies the font context, so the fragment must already be attached;
        // onCreateView, the only caller here, satisfies that.
        messageTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_BOLD));

        countdownTextView = (TextView) remotePowerView.findViewById(R.id.remotePowerCountdownTextView);
        countdownTextView.setTypeface(Common.getFont(getActivity().getApplicationContext(), Common.AzoWebFont.AZO_WEB_REGULAR));
    }
}

/*
 * Hosts a RemoteVolumeControl and listens to it: when the control reports a new level, the
 * fragment passes it to Shared.remoteRequests().SetVolumeLevel. Setup runs in two steps, finding
 * the control in onCreateView and registering the listener in onActivityCreated. A screen view is
 * logged whenever the fragment is shown after being hidden.
 */
package pt.nos.flic.views.remote.main.volume;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pt.nos.flic.R;
import pt.nos.flic.analytics.IFGAScreen;
import pt.nos.flic.analytics.NosAnalytics;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.remote.controls.RemoteVolumeControl;

public class RemoteVolumeFragment extends Fragment implements RemoteVolumeControl.RemoteVolumeChangeListener
{
    public RemoteVolumeControl volumeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View remoteVolumeView = inflater.inflate(R.layout.remote_volume_fragment, container, false);
        initInterface(remoteVolumeView);
        return remoteVolumeView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so volumeLayout is already assigned; registering before that
        // would dereference null.
        setListeners();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if (!hidden)
            NosAnalytics.createScreenView(IFGAScreen.IFGA_REMOTE_VOLUME);

        super.onHiddenChanged(hidden);
    }

    public void initInterface(View remoteVolumeView)
    {
        volumeLayout = (RemoteVolumeControl) remoteVolumeView.findViewById(R.id.remoteVolumeLayout);
    }

    public void setListeners()
    {
        volumeLayout.setOnVolumeChangeListener(this);
    }

    /**
     * The flag picks exactly one path: true sends the level as a request without redrawing, false
     * redraws the control without sending anything.
     */
    public void updateVolume(int level, boolean request)
    {
        if (request)
            Shared.remoteRequests().SetVolumeLevel(level);
        else
            volumeLayout.drawLevel(level);
    }

    @Override
    public void RemoteVolumeChanged(int level)
    {
        // Changes from the control always take the request path, so the control itself is not
        // redrawn from here.
        updateVolume(level, true);
    }
}

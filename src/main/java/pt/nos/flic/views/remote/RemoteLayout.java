/*
 * Hosts the remote-control screen, swapping three fragments in one container through the top-bar
 * fragment manager. It starts on the connection fragment. That fragment either connects straight
 * to one STB or hands over several found STBs, and this layout then puts a list fragment on top.
 * The list fragment asks for the stored list once it is created, then reports the user's pick or a
 * failed test. After an STB is confirmed, initMain adds the main fragment and removes the other
 * two.
 */
package pt.nos.flic.views.remote;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pt.nos.flic.R;
import pt.nos.flic.domain.remote.RemoteStb;
import pt.nos.flic.utils.Shared;
import pt.nos.flic.views.remote.connection.RemoteConnectionFragment;
import pt.nos.flic.views.remote.connection.RemoteConnectionFragmentInterface;
import pt.nos.flic.views.remote.connection.RemoteStbListFragment;
import pt.nos.flic.views.remote.connection.RemoteStbListFragmentInterface;
import pt.nos.flic.views.remote.main.RemoteMainFragment;

public class RemoteLayout extends LinearLayout implements RemoteConnectionFragmentInterface, RemoteStbListFragmentInterface
{
    /**
     * Copy of the discovered STBs, held until the list fragment reports it is created and can
     * display them.
     */
    public List<RemoteStb> stbs;
    /**
     * STB confirmed by the most recent successful connection test; handed to the main fragment as
     * its argument.
     */
    public RemoteStb selectedStb;

    public RemoteStbListFragment stbListFragment;
    public RemoteMainFragment mainFragment;
    public RemoteConnectionFragment connectionFragment;

    public RemoteLayout(Context context)
    {
        super(context);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.remote_layout, this);

        connectionFragment = new RemoteConnectionFragment();
        // Registered before the add is committed, so the connection fragment can report its
        // discovery result back here.
        connectionFragment.connectionFragmentInterface = this;
        Shared.topBarFragmentManager().beginTransaction().add(R.id.remoteBaseFragment, connectionFragment).commit();
    }

    public void initMain()
    {
        mainFragment = new RemoteMainFragment();

        // The Intent only serves to build the argument Bundle, under the key selectedStb.
        Intent args = new Intent();
        args.putExtra("selectedStb", selectedStb);

        mainFragment.setArguments(args.getExtras());
        Shared.topBarFragmentManager().beginTransaction().add(R.id.remoteBaseFragment, mainFragment).commit();

        // After a list was shown the connection fragment is hidden but still added, so it is
        // removed here whether hidden or visible; the isAdded checks skip fragments that were
        // never added.
        if (connectionFragment != null && connectionFragment.isAdded())
            Shared.topBarFragmentManager().beginTransaction().remove(connectionFragment).commit();

        if (stbListFragment != null && stbListFragment.isAdded())
            Shared.topBarFragmentManager().beginTransaction().remove(stbListFragment).commit();
    }

    //RemoteConnectionFragmentInterface
    @Override
    public void RemoteConnectionShowStbList(List<RemoteStb> mStbs)
    {
        // Stored because the new list fragment has no views yet; RemoteStbListFragmentCreated
        // passes this copy on later.
        stbs = new ArrayList<>(mStbs);

        stbListFragment = new RemoteStbListFragment();
        stbListFragment.stbListFragmentInterface = this;
        Shared.topBarFragmentManager().beginTransaction().add(R.id.remoteBaseFragment, stbListFragment).commit();

        // Hidden rather than removed so RemoteStbListConnectionFailed can show it again.
        Shared.topBarFragmentManager().beginTransaction().hide(connectionFragment).commit();
    }

    @Override
    public void RemoteConnectionSetStb(RemoteStb mStb)
    {
        selectedStb = mStb;
        initMain();
    }

    //RemoteStbListFragmentInterface
    @Override
    public void RemoteStbListFragmentCreated()
    {
        // Called from the list fragment's onActivityCreated, after its views exist, so its list
        // view can take an adapter.
        stbListFragment.updateStbs(stbs);
    }

    @Override
    public void RemoteStbListSetStb(RemoteStb mStb)
    {
        selectedStb = mStb;
        initMain();

        // Uses the same isAdded guard as the removals in initMain.
        if (stbListFragment.isAdded())
            Shared.topBarFragmentManager().beginTransaction().remove(stbListFragment).commit();
    }

    @Override
    public void RemoteStbListConnectionFailed()
    {
        // Returns to the hidden connection screen, showing the failure and its retry button, and
        // drops the list.
        Shared.topBarFragmentManager().beginTransaction().show(connectionFragment).commit();
        connectionFragment.TestStbConnectionCallback(false);

        if (stbListFragment.isAdded())
            Shared.topBarFragmentManager().beginTransaction().remove(stbListFragment).commit();
    }
}

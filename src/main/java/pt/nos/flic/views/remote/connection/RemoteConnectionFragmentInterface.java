/*
 * Host callbacks from the connection screen: list several found STBs, or use one connected STB.
 */
package pt.nos.flic.views.remote.connection;

import java.util.List;

import pt.nos.flic.domain.remote.RemoteStb;

public interface RemoteConnectionFragmentInterface
{
    void RemoteConnectionShowStbList(List<RemoteStb> mStbs);
    void RemoteConnectionSetStb(RemoteStb mStb);
}

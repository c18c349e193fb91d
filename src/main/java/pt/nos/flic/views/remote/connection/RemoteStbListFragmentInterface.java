/*
 * Host callbacks from the STB list: ready for data, STB connected, connection failed.
 */
package pt.nos.flic.views.remote.connection;

import pt.nos.flic.domain.remote.RemoteStb;

public interface RemoteStbListFragmentInterface
{
    void RemoteStbListFragmentCreated();
    void RemoteStbListSetStb(RemoteStb mStb);
    void RemoteStbListConnectionFailed();
}

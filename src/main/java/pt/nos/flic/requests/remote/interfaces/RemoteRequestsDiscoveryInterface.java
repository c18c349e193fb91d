package pt.nos.flic.requests.remote.interfaces;

import java.util.List;

import pt.nos.flic.domain.remote.RemoteStb;

/**
 * A class for handling discovery callbacks
 * Used with the service {@link pt.nos.flic.requests.remote.RemoteRequestsDiscovery}
 */
public interface RemoteRequestsDiscoveryInterface
{
    /**
     * Callback for searching for STBs
     * @param stbs A list with {@link RemoteStb} object discovered
     */
    void GetStbsListCallback (List<RemoteStb> stbs);

    /**
     * Callback for testing the connection to the STB
     * @param success true if the STB connection test succeeded
     */
    void TestStbConnectionCallback (boolean success);

    /**
     * Callback for sending a push action to the STB
     * @param success true if the action was sent successfully
     * @param source The source of this callback, can be encoded as needed
     */
    void SendPushActionCallback (boolean success, Object source);
}

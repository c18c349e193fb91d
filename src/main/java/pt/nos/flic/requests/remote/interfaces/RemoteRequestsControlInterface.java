package pt.nos.flic.requests.remote.interfaces;

import java.util.List;

import pt.nos.flic.domain.remote.RemoteChannel;

/**
 * A class for handling remote control callbacks
 * Used with the service {@link pt.nos.flic.requests.remote.RemoteRequestsControl}
 */
public interface RemoteRequestsControlInterface
{
    /**
     * Callback for obtaining the current volume level
     * @param volume The volume level
     */
    void GetVolumeStateCallback (int volume);

    /**
     * Callback for obtaining the current state of the STB
     * @param state The STB state
     */
    void GetStbStateCallback (int state);

    /**
     * Callback for obtaining the current selected channel number
     * @param channel The channel number
     */
    void GetSelectedChannelCallback (String channel);

    /**
     * Callback for obtaining a list with the details of all channels on the STB
     * @param channels A list of {@link RemoteChannel} objects
     */
    void GetChannelsDetailsCallback (List<RemoteChannel> channels);
}

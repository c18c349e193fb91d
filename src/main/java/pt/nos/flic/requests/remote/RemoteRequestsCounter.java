package pt.nos.flic.requests.remote;

/**
 * A class for having a counter for each remote request
 */
public class RemoteRequestsCounter
{
    /**
     * Every counter is static, so each one is a single value shared by all callers in the process.
     * Each starts at 0 when the class loads, and this class offers no way to reset it. Each inc
     * method returns the value after adding one, so the first request of a kind gets 1, and a
     * getter that reads 0 means that kind was never counted. Past Integer.MAX_VALUE the int wraps
     * to Integer.MIN_VALUE, as Java int arithmetic does.
     */
    private static int _stbsListCounter = 0;
    /**
     * Push notifications have their own counter, separate from the send push action counter below,
     * so the two sequences advance independently.
     */
    private static int _pushNotificationCounter = 0;
    private static int _testStbConnectionCounter = 0;
    private static int _stbStateCounter = 0;
    /**
     * Sending a key and sending a character are counted separately, so a number from one says
     * nothing about how many of the other were made.
     */
    private static int _sendKeyCounter = 0;
    private static int _sendCharacterCounter = 0;
    private static int _volumeStateCounter = 0;
    /**
     * Reading the volume state and setting the volume level keep separate counters, so a get and a
     * set can return the same number.
     */
    private static int _setVolumeLevelCounter = 0;
    private static int _selectedChannelCounter = 0;
    /**
     * Getting and setting the selected channel also keep separate counters that never affect each
     * other.
     */
    private static int _setSelectedChannelCounter = 0;
    private static int _channelListDetailCounter = 0;
    private static int _channelsDetailsCounter = 0;
    /**
     * Each counter changes only through its own inc method, so values for different operations may
     * repeat.
     */
    private static int _sendPushActionCounter = 0;

    /**
     * Get the getSTBs operation counter
     * @return The getSTBs operation counter
     */
    public static int stbsListCounter () { return _stbsListCounter; }
    /**
     * Increments the getSTBs operation counter
     * @return The getSTBs operation counter after the increment
     */
    public static int incStbsListCounter () { _stbsListCounter++; return _stbsListCounter; }

    /**
     * Gets the push notification's counter
     * @return The push notification's counter
     */
    public static int pushNotificationCounter () { return _pushNotificationCounter; }
    /**
     * Increments the push notification's counter
     * @return The push notification's counter after the increment
     */
    public static int incPushNotificationCounter () { _pushNotificationCounter++; return _pushNotificationCounter; }

    /**
     * Gets the test connection operation counter
     * @return The test connection operation counter
     */
    public static int testStbConnectionCounter () { return _testStbConnectionCounter; }
    /**
     * Increments the test connection operation counter
     * @return The test connection operation counter after the increment
     */
    public static int incTestStbConnectionCounter () { _testStbConnectionCounter++; return _testStbConnectionCounter; }

    /**
     * Gets the get STB state operation counter
     * @return The get STB state operation counter
     */
    public static int stbStateCounter () { return _stbStateCounter; }
    /**
     * Increments the get STB state operation counter
     * @return The get STB state operation counter after the increment
     */
    public static int incStbStateCounter () { _stbStateCounter++; return _stbStateCounter; }

    /**
     * Gets the send key operation counter
     * @return The send key operation counter
     */
    public static int sendKeyCounter () { return _sendKeyCounter; }
    /**
     * Increments the send key operation counter
     * @return The send key operation counter after the increment
     */
    public static int incSendKeyCounter () { _sendKeyCounter++; return _sendKeyCounter; }

    /**
     * Gets the send character operation counter
     * @return The send character operation counter
     */
    public static int sendCharacterCounter () { return _sendCharacterCounter; }
    /**
     * Increments the send character operation counter
     * @return The send character operation counter after the increment
     */
    public static int incSendCharacterCounter () { _sendCharacterCounter++; return _sendCharacterCounter; }

    /**
     * Gets the get volume state operation counter
     * @return The get volume state operation counter
     */
    public static int volumeStateCounter () { return _volumeStateCounter; }
    /**
     * Increments the get volume state operation counter
     * @return The get volume state operation counter after the increment
     */
    public static int incVolumeStateCounter () { _volumeStateCounter++; return _volumeStateCounter; }

    /**
     * Gets the set volume operation counter
     * @return The set volume operation counter
     */
    public static int setVolumeLevelCounter () { return _setVolumeLevelCounter; }
    /**
     * Increments the set volume operation counter
     * @return The set volume operation counter after the increment
     */
    public static int incSetVolumeLevelCounter () { _setVolumeLevelCounter++; return _setVolumeLevelCounter; }

    /**
     * Gets the get selected channel operation counter
     * @return The get selected channel operation counter
     */
    public static int selectedChannelCounter () { return _selectedChannelCounter; }
    /**
     * Increments the get selected channel operation counter
     * @return The get selected channel operation counter after the increment
     */
    public static int incSelectedChannelCounter () { _selectedChannelCounter++; return _selectedChannelCounter; }

    /**
     * Gets the set selected channel operation counter
     * @return The set selected channel operation counter
     */
    public static int setSelectedChannelCounter () { return _setSelectedChannelCounter; }
    /**
     * Increments the set selected channel operation counter
     * @return The set selected channel operation counter after the increment
     */
    public static int incSetSelectedChannelCounter () { _setSelectedChannelCounter++; return _setSelectedChannelCounter; }

    /**
     * Gets the get channels list operation counter
     * @return The get channels list operation counter
     */
    public static int channelListDetailCounter () { return _channelListDetailCounter; }
    /**
     * Increments the get channels list operation counter
     * @return The get channels list operation counter after the increment
     */
    public static int incChannelListDetailCounter () { _channelListDetailCounter++; return _channelListDetailCounter; }

    /**
     * Gets the get channel details operation counter
     * @return The get channel details operation counter
     */
    public static int channelsDetailsCounter () { return _channelsDetailsCounter; }
    /**
     * Increments the get channel details operation counter
     * @return The get channel details operation counter after the increment
     */
    public static int incChannelsDetailsCounter () { _channelsDetailsCounter++; return _channelsDetailsCounter; }

    /**
     * Gets the send push action operation counter
     * @return The send push action operation counter
     */
    public static int sendPushActionCounter () { return _sendPushActionCounter; }
    /**
     * Increments the send push action operation counter
     * @return The send push action operation counter after the increment
     */
    public static int incSendPushActionCounter () { _sendPushActionCounter++; return _sendPushActionCounter; }
}

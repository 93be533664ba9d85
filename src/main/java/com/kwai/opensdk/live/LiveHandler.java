package com.kwai.opensdk.live;

/**
 * Takes a live result to the game's listeners.
 */
public interface LiveHandler {

    void dispatch(LiveInfo liveInfo);
}

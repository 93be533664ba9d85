package com.kwai.opensdk;

import com.kwai.opensdk.live.LiveInfo;

/**
 * Hears the result of a watch-live request.
 */
public interface IWatchLiveListener {

    void onWatchLiveResult(LiveInfo liveInfo);
}

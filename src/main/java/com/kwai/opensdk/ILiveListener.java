package com.kwai.opensdk;

import com.kwai.opensdk.live.LiveInfo;

/**
 * Hears the result of a live request.
 */
public interface ILiveListener {

    void onLiveResult(LiveInfo liveInfo);
}

/*
 * Game-side anti-addiction hooks: new addiction info, whether play is ongoing, a sync request,
 * forced logout.
 */
package com.kwai.opensdk.certification.antiaddiction;

import com.kwai.opensdk.common.data.AddictionInfo;

/**
 * The game's part in anti-addiction.
 */
public interface GameAntiAddictListener {

    void onAddictInfoUpdate(AddictionInfo info);

    boolean isGaming();

    void syncAntiAddict();

    void onForceLogout();
}

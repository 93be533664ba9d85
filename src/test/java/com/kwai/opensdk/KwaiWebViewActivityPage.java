package com.kwai.opensdk;

import static org.junit.Assert.assertNotNull;

import com.kwai.opensdk.common.KwaiWebViewActivity;

import stubs.Device;
import stubs.PlatformServer;

/** The authorize page, as the user acts it. */
final class KwaiWebViewActivityPage {

    /** The user logs in on the authorize page that the web screen shows. */
    static void authorize(Device device, PlatformServer server, String user) {
        KwaiWebViewActivity page = device.find(KwaiWebViewActivity.class);
        assertNotNull(page);
        Device.navigate(page, server.authorize(Device.loadedUrl(page), user));
        device.run();
    }
}

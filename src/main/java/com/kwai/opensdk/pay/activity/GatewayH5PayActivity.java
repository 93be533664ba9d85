package com.kwai.opensdk.pay.activity;

import com.kwai.opensdk.common.KwaiWebViewActivity;

/**
 * The web screen while it shows a provider's pay page.
 */
public class GatewayH5PayActivity extends KwaiWebViewActivity {
}

package com.kwai.opensdk.common.globalconfig;

import android.view.View;

/**
 * The web screen's title bar, as a page may set it.
 */
public interface WebViewTitleBarListener {

    void setRightBtnText(String text, View.OnClickListener listener);

    void setRightRedDotVisible(boolean visible);
}

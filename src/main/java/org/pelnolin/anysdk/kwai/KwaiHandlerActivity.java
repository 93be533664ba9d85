package org.pelnolin.anysdk.kwai;

import android.app.Activity;
import android.os.Bundle;

import com.kwai.opensdk.KwaiAPIFactory;

/**
 * The game's receiver of the open SDK's answers (its own and the Kwai app's): it hands each to
 * handleResponse, which finishes it.
 */
public class KwaiHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KwaiAPIFactory.createKwaiAPI().handleResponse(getIntent(), this);
    }
}

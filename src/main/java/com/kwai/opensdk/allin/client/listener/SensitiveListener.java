package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.SensitiveResult;

/**
 * Hears the sensitive-word check of a text.
 */
public interface SensitiveListener {

    void onResult(SensitiveResult result);
}

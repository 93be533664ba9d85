package com.kwai.opensdk.allin.internal.plugins.interfaces;

import com.kwai.opensdk.allin.client.model.PayModel;

/**
 * The pay plug-in; its result goes to the pay listener PluginManager keeps.
 */
public interface IPay {

    void pay(PayModel payModel);

    boolean isMethodSupport(String method);
}

package com.kwai.opensdk.allin.internal.plugins;

/**
 * The base of a user plug-in: a subclass lists the operations it supports in methods.
 */
public abstract class IUserImpl {

    protected static String[] methods = new String[0];
}

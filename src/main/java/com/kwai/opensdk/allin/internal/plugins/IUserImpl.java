package com.kwai.opensdk.allin.internal.plugins;

/**
 * The base of a user plug-in: a subclass lists the operations it supports in methods.
 */
public abstract class IUserImpl {

    protected static String[] methods = new String[0];

    public boolean isMethodSupport(String method) {
        for (String name : methods) {
            if (name.equals(method)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in for the maker's middleware library (Azeroth): it keeps the init params and the logger
 * it is given and writes what it is told to the log (tag "Azeroth"); it calls no server.
 */
package com.kwai.middleware.azeroth.network;

/** The middleware's own way of making its requests. */
public class DefaultInitApiRequesterParams implements InitApiRequesterParams {

    @Override
    public String toString() {
        return "default";
    }
}

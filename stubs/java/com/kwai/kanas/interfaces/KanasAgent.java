/*
 * Stand-in for the maker's analytics library (Kanas): the config is kept and each event is
 * written to the log (tag "Kanas"); nothing is sent anywhere.
 */
package com.kwai.kanas.interfaces;

import com.kwai.kanas.location.Location;

import java.util.Map;

/** What the app tells Kanas of its user with each event. */
public interface KanasAgent {

    String userId();

    String token();

    String sid();

    Location location();

    Map<String, String> abTestConfig();
}

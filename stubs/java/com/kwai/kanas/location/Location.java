/*
 * Stand-in for the maker's analytics library (Kanas): the config is kept and each event is
 * written to the log (tag "Kanas"); nothing is sent anywhere.
 */
package com.kwai.kanas.location;

/** Where the user is, as the agent tells Kanas. */
public class Location {
    public String mAddress;
    public String mCountry;
    public String mProvince;
    public String mCity;
    public String mCounty;
    public String mStreet;
    public double mLatitude;
    public double mLongitude;
}

package com.kwai.opensdk.allin.client.enums;

public class UserType {

    /**
     * How a login is made: through the channel's app, by phone, as a visitor, or stand-alone.
     */
    public enum Login {
        CHANNEL,
        PHONE,
        VISITOR,
        STAND_ALONE
    }
}

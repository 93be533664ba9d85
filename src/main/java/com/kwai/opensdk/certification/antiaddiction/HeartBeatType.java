package com.kwai.opensdk.certification.antiaddiction;

/**
 * Why a heartbeat is sent: the game came to the front (1) or went to the back (2).
 */
public enum HeartBeatType {
    FOR_FRONT(1),
    FOR_BACKEND(2);

    private final int value;

    HeartBeatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package com.kwai.opensdk;

/**
 * Where the float button first shows.
 */
public enum FloatViewInitLocation {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM
}

package com.kwai.opensdk.allin.client.model;

/**
 * A sensitive word found in a text: the text, where it starts, its length and what to do with it.
 */
public class Word {
    public String text;
    public int startIndex;
    public int length;
    public String action;
}

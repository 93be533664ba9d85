package com.kwai.opensdk.allin.client.model;

/**
 * A sensitive-word check: code 0 with the words found, 1000 for no text to check; msg says what
 * could not be read.
 */
public class SensitiveResult {
    public int code;
    public String msg;
    public Word[] words;
}

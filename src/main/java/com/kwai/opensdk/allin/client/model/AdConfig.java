package com.kwai.opensdk.allin.client.model;

import java.util.List;

/**
 * The ad config the server gives the game: the ad product, and the products in priority order.
 */
public class AdConfig {
    public int type;
    public List<Integer> types;
}

// Stand-in for the WindMill ad mediation SDK's (ad service) bid price of a custom network.
package com.velrilio.sdk.models;

public class BidPrice {
    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}

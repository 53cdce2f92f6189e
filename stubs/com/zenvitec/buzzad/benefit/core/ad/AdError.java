// Stand-in for the ad service's error answer.
package com.zenvitec.buzzad.benefit.core.ad;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}

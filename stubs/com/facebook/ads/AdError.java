// Stand-in for the Facebook Audience Network SDK (not served here): why a load failed.
package com.facebook.ads;

public class AdError {

    /** What every failed load reports. */
    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}

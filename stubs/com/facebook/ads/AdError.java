// Stand-in for the Facebook Audience Network ad error: a code and a message.
package com.facebook.ads;

/** Why an ad request gave no ad. */
public class AdError {

    /** The code the stand-in ads report: no ad to give. */
    public static final int NO_FILL = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

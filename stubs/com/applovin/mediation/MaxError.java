/* Stand-in for the AppLovin SDK (ad services are not rebuilt): loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}

// Stand-in for the Sigmob ad SDK (com.sigmob.windad): an ad error: the SDK's error code and message.
package com.sigmob.windad;

public class WindAdError {
    private final String message;

    public WindAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindAdError{" + message + "}";
    }
}

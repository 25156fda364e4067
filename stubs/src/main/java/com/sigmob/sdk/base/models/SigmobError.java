// Sigmob SDK (missing part, written from the sigmob request files' calls): the SDK's error codes.
package com.sigmob.sdk.base.models;

public enum SigmobError {
    ERROR_SIGMOB_NETWORK(600100),
    ERROR_SIGMOB_AD_NO_FILL(600102);

    private final int errorCode;

    SigmobError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

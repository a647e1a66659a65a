// Stand-in for the ironSource mediation SDK (com.ironsource), which is not available here:
// an error with a code and a message.
package com.ironsource.mediationsdk.logger;

/**
 * No getErrorCode() or getErrorMessage() here, unlike the SDK class.
 */
public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}

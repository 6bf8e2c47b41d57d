/*
 * Checked exception that carries a CheckError. The code-and-message constructors build that error,
 * and every constructor chains to the last one. That constructor takes the exception message from
 * the error's getMessage and keeps the error for getError.
 */
package com.unity3d.plugin.downloader.licensing;

/**
 * Exception that holds a {@link CheckError} describing the reason for the failure.
 */
public class LicenseException extends Exception {
    CheckError error;

    public LicenseException(int responseCode, String message) {
        this(new CheckError(responseCode,message));
    }

    public LicenseException(int responseCode, String message, Exception cause) {
        this(new CheckError(responseCode,message),cause);
    }

    public LicenseException(CheckError error) {
        this(error, null);
    }

    public LicenseException(CheckError error, Exception cause) {
        super(error.getMessage(), cause);
        this.error = error;
    }

    public CheckError getError() {
        return error;
    }
}

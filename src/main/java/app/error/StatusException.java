package app.error;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;

/**
 * An exception that carries a status code.
 */
public class StatusException extends Exception {

    public final int statusCode;

    /**
     * @param message the message associated with this exception, must not be empty
     * @param statusCode the status code carried by this exception
     */
    @KeepForSdk
    public StatusException(@NonNull String message, int statusCode) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));

        this.statusCode = statusCode;
    }

    @KeepForSdk
    public StatusException(@NonNull String message, int statusCode, Throwable cause) {

        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause);
        this.statusCode = statusCode;
    }
}

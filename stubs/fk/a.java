// Stand-in for ML Kit's MlKitException under its shrunk name fk.a: (message, error code).
package fk;

import com.google.mlkit.common.MlKitException;

public class a extends MlKitException {
    public a(String message, int code) {
        super(message, code);
    }
}

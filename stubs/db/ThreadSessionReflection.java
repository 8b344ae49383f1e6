// Stand-in for the shrunk holder of androidx.sqlite's hidden getThreadSession lookup (not in the served sqlite-framework).
// ProviderFactory 10 and 11 (branches no job reaches) touch it and read the lazily found method.
package db;

import android.database.sqlite.SQLiteDatabase;
import java.lang.reflect.Method;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ThreadSessionReflection {
    public static final Companion Companion = new Companion();
    public static final Lazy<Method> getThreadSessionMethod = LazyKt.lazy(() -> {
        try {
            Method method = SQLiteDatabase.class.getDeclaredMethod("getThreadSession");
            method.setAccessible(true);
            return method;
        } catch (Throwable ignored) {
            return null;
        }
    });

    public static final class Companion {
    }
}

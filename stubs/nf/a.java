// Stand-in for the Facebook SDK's shrunk crash handler (nf.a) that no artifact has.
package nf;

public final class a implements Thread.UncaughtExceptionHandler {
    public static final Object b = new Object();
    public static final String c = "CrashHandler";
    public static a d;

    private final Thread.UncaughtExceptionHandler previous;

    public a(Thread.UncaughtExceptionHandler previous, Object unused) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        if (previous != null) previous.uncaughtException(thread, error);
    }

    public static final class a_2 {
        /** Sends stored crash reports; none are stored by this stand-in. */
        public static void a() {
        }
    }
}

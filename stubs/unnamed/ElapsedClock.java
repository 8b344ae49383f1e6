// Stand-in for a shrunk clock holder (googlesignin/b_2 case 10, reached by no job).
package unnamed;

public final class ElapsedClock {
    public static final ElapsedClock INSTANCE = new ElapsedClock();
}

/*
 * Runs a stored no-argument Kotlin function when executed as a Runnable, with an integer mode
 * choosing a switch branch. Every branch ends by calling the same action. Modes 0 and 5 first read
 * a singleton, and any mode outside 0 to 7 falls to the default branch.
 */
package unnamed;

import host.CompanionOwner$Companion;

import kotlin.jvm.functions.Function0;

public final class ActionRunner implements Runnable {
    public final int mode;
    public final Function0 action;

    public ActionRunner(int mode, Function0 function0) {
        this.mode = mode;
        this.action = function0;
    }

    @Override
    public final void run() {
        Function0 function0 = this.action;
        switch (this.mode) {
            case 0:
                // Reading INSTANCE makes the JVM initialize FeatureFlagRegistry, building its
                // static providers and cache, before the action runs.
                FeatureFlagRegistry registry = FeatureFlagRegistry.INSTANCE;
                function0.invoke();
                break;
            case 1:
                function0.invoke();
                break;
            case 2:
                function0.invoke();
                break;
            case 3:
                function0.invoke();
                break;
            case 4:
                function0.invoke();
                break;
            case 5:
                CompanionOwner$Companion companion = host.CompanionOwner.Companion;
                function0.invoke();
                break;
            case 6:
                function0.invoke();
                break;
            case 7:
                function0.invoke();
                break;
            default:
                function0.invoke();
        }
    }
}

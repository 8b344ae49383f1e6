// Stand-in for a shrunk library holder whose companion ProviderFactory 14 touches (a branch no job reaches).
package providers;

public final class ValueHost {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}

// Stand-in for a shrunk library singleton ProviderFactory 15 touches (a branch no job reaches).
package providers;

public final class ValueObject {
    public static final ValueObject INSTANCE = new ValueObject();
}

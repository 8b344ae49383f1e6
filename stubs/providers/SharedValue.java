// Stand-in for a shrunk library value ProviderFactory 14 and 15 build (branches no job reaches).
package providers;

public final class SharedValue {
}

// Stand-in for a shrunk id holder whose static ProviderFactory 16 touches before drawing a random id (no job reaches it).
package ids;

public final class IdSource {
    public static int initialValue;
}

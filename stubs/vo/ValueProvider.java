// Stand-in for the Pelveno SDK's shrunk value provider (vo.ValueProvider); the SDK is not in the tree.
package vo;

public interface ValueProvider {
    String getValue();
}

// Stand-in for the Pelveno SDK's shrunk recommendation callback type (uo.RecommendationOwner); the SDK is not in the tree.
package uo;

public interface RecommendationOwner {
}

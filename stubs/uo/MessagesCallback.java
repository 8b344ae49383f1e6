// Stand-in for the Pelveno SDK's shrunk inbox-messages callback type (uo.MessagesCallback); the SDK is not in the tree.
package uo;

public interface MessagesCallback {
}

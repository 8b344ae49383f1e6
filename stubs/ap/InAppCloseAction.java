// Stand-in for the Pelveno SDK's shrunk in-app close action (ap.InAppCloseAction); the SDK is not in the tree.
package ap;

public enum InAppCloseAction { CLOSE_BUTTON, OPEN_URL, BUTTON, DISMISSED }

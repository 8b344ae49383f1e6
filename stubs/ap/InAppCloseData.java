// Stand-in for the Pelveno SDK's shrunk in-app close event (ap.InAppCloseData); the SDK is not in the tree.
package ap;

public final class InAppCloseData {
    public final InAppCloseAction action;

    public InAppCloseData(InAppCloseAction action) {
        this.action = action;
    }
}

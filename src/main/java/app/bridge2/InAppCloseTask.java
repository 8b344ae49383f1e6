/*
 * Runnable that sends one of two in-app close events through the plugin class's static
 * WrappedLinkManager. The event carries a value computed from the plugin and the close action, and
 * the kind chosen at construction decides which event is sent.
 */
package app.bridge2;

import ap.InAppCloseData;

public final class InAppCloseTask implements Runnable {
    public final int kind;
    public final com.pelveno.pelveno_plugin.a plugin;
    /**
     * Supplies only its action to run, where it is passed with the plugin to a static helper that
     * builds the event argument.
     */
    public final InAppCloseData closeData;

    public InAppCloseTask(com.pelveno.pelveno_plugin.a plugin, InAppCloseData closeData, int i) {
        this.kind = i;
        this.plugin = plugin;
        this.closeData = closeData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        com.pelveno.pelveno_plugin.a plugin = this.plugin;
        InAppCloseData model = this.closeData;
        // Kind 0 sends IN_APP_IS_CLOSED. Every other kind sends IN_APP_SHOULD_BE_CLOSED, so kinds
        // 1 and 9 behave the same way.
        switch (this.kind) {
            case 0: {
                com.pelveno.pelveno_plugin.a.m.getClass();
                WrappedLinkManager wrappedLinkManager = com.pelveno.pelveno_plugin.a.o;
                // If no manager has been set yet, the event is dropped without error. Running the
                // task too early therefore sends nothing and does not retry.
                if (wrappedLinkManager != null) {
                    wrappedLinkManager.sendEvent(NativeEnumCode.IN_APP_IS_CLOSED, com.pelveno.pelveno_plugin.a.a(plugin, model.action), null, new CauseFunction(7));
                }
                break;
            }
            default: {
                com.pelveno.pelveno_plugin.a.m.getClass();
                WrappedLinkManager wrappedLinkManager = com.pelveno.pelveno_plugin.a.o;
                if (wrappedLinkManager != null) {
                    wrappedLinkManager.sendEvent(NativeEnumCode.IN_APP_SHOULD_BE_CLOSED, com.pelveno.pelveno_plugin.a.a(plugin, model.action), null, new CauseFunction(8));
                }
                break;
            }
        }
    }
}

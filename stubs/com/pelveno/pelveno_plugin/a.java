// Stand-in for the Pelveno Flutter plugin's shrunk main class (com.pelveno.pelveno_plugin.a); the plugin,
// its channel names and its SDK are not in the tree.
package com.pelveno.pelveno_plugin;

import ap.InAppCloseAction;
import app.bridge2.NativeUserProfile;
import app.bridge2.WrappedLinkManager;

public class a {
    public static final a_2 m = new a_2();
    /** The Dart-side API, set by the plugin when attached. */
    public static WrappedLinkManager o;
    /** A notification payload kept until the Dart-side API is set. */
    public static NativeUserProfile u;

    /** The close action as sent to Dart: its name. */
    public static Object a(a plugin, InAppCloseAction action) {
        return action == null ? null : action.name();
    }

    public static final class a_2 {
    }
}

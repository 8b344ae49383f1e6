// Stand-in for the Pelveno Flutter plugin's shrunk main class (com.pelveno.pelveno_plugin.a); the plugin is not in the tree.
package com.pelveno.pelveno_plugin;

public class a {
}

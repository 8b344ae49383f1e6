/*
 * Handles values from one listener interface according to the kind fixed at construction. Kinds 0
 * to 4 treat the target as the plugin and post a task that carries the incoming value. Any other
 * kind treats the target as a notification channel config and copies its settings onto the
 * incoming channel builder.
 */
package app.bridge2;

import android.os.Bundle;

import d5.ChannelCompat;

import gp.EventModel;

import yo.ValueListener;

public final class PushEventListener implements ValueListener {

    public final int kind;
    public final Object target;

    /**
     * The target must match the kind: the plugin for kinds 0 to 4, and a
     * NativeDefaultNotificationChannelConfig otherwise. A mismatch, or a value of the wrong type,
     * throws ClassCastException in onValue.
     */
    public PushEventListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // yo.ValueListener
    public final void onValue(Object obj) {
        switch (this.kind) {
            case 0: {
                com.pelveno.pelveno_plugin.a plugin = (com.pelveno.pelveno_plugin.a) this.target;
                Bundle extra = (Bundle) obj;
                // Listener kind 0 posts BundleTask kind 0.
                plugin.c.post(new BundleTask(plugin, extra, 0));
                break;
            }
            case 1: {
                com.pelveno.pelveno_plugin.a plugin = (com.pelveno.pelveno_plugin.a) this.target;
                EventModel model = (EventModel) obj;
                // Kind 1 expects an EventModel rather than a Bundle. It posts a c_2 task built
                // from that model and index 25, and the plugin itself is not passed along.
                plugin.c.post(new com.tiktok.appevents.c_2(model, 25));
                break;
            }
            case 2: {
                com.pelveno.pelveno_plugin.a plugin = (com.pelveno.pelveno_plugin.a) this.target;
                Bundle extra = (Bundle) obj;
                // The two numberings differ: listener kinds 2, 3 and 4 post BundleTask kinds 3, 2
                // and 1, so keep the two in step when adding kinds.
                plugin.c.post(new BundleTask(plugin, extra, 3));
                break;
            }
            case 3: {
                com.pelveno.pelveno_plugin.a plugin = (com.pelveno.pelveno_plugin.a) this.target;
                Bundle extra = (Bundle) obj;
                plugin.c.post(new BundleTask(plugin, extra, 2));
                break;
            }
            case 4: {
                com.pelveno.pelveno_plugin.a plugin = (com.pelveno.pelveno_plugin.a) this.target;
                Bundle extra = (Bundle) obj;
                plugin.c.post(new BundleTask(plugin, extra, 1));
                break;
            }
            default: {
                NativeDefaultNotificationChannelConfig channelConfig = (NativeDefaultNotificationChannelConfig) this.target;
                ChannelCompat.Builder builder = (ChannelCompat.Builder) obj;
                com.pelveno.pelveno_plugin.a.a_2 companion = com.pelveno.pelveno_plugin.a.m;
                // Each setting is copied only when it is non-null, so a null field keeps whatever
                // the builder already holds. For example, a config with only showBadge set to
                // false changes just the badge flag.
                String str = channelConfig.name;
                if (str != null) {
                    builder.channel.name = str;
                }
                String str2 = channelConfig.description;
                if (str2 != null) {
                    builder.channel.description = str2;
                }
                Boolean bool = channelConfig.showBadge;
                if (bool != null) {
                    boolean showBadge = bool.booleanValue();
                    builder.channel.showBadge = showBadge;
                }
                Boolean bool2 = channelConfig.lightsEnabled;
                if (bool2 != null) {
                    boolean lightsEnabled = bool2.booleanValue();
                    // The config's lightsEnabled value is written to the channel's lights field.
                    builder.channel.lights = lightsEnabled;
                }
                Boolean bool3 = channelConfig.vibrationEnabled;
                if (bool3 != null) {
                    boolean vibrationEnabled = bool3.booleanValue();
                    builder.channel.vibrationEnabled = vibrationEnabled;
                }
                break;
            }
        }
    }
}

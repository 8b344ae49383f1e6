/*
 * Function0 that builds a new Gson instance on every call, configured according to the kind fixed
 * at construction.
 */
package io.meltavan.sdk.tools;

import com.google.gson.GsonBuilder;

import io.meltavan.sdk.services.events.EventDataSerializer;

import kotlin.jvm.functions.Function0;

import unnamed.EventData;

public final class GsonFactory implements Function0 {
    public final int kind;

    public GsonFactory(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                GsonProvider provider = GsonProvider.INSTANCE;
                // Kinds 0 and 1 turn off HTML escaping, so characters such as < and = are written
                // as they are, and both add the sorted-keys adapter factory. Only kind 0 also
                // registers the EventData serializer.
                return new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(EventData.class, EventDataSerializer.INSTANCE).registerTypeAdapterFactory(GsonProvider.SortedKeysAdapterFactory.INSTANCE).create();
            }
            case 1: {
                GsonProvider provider = GsonProvider.INSTANCE;
                return new GsonBuilder().disableHtmlEscaping().registerTypeAdapterFactory(GsonProvider.SortedKeysAdapterFactory.INSTANCE).create();
            }
            default: {
                GsonProvider provider = GsonProvider.INSTANCE;
                // Any kind other than 0 and 1 gets Gson's default settings, with HTML escaping on
                // and no custom adapters.
                return new GsonBuilder().create();
            }
        }
    }
}

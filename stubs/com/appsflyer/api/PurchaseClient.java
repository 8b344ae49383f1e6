// Stand-in for com.appsflyer.api.PurchaseClient of the AppsFlyer purchase connector (not served):
// built for a store, it observes the app's purchases once started (no store to observe here).
package com.appsflyer.api;

import android.content.Context;

public class PurchaseClient {
    final Context context;
    final Store store;
    volatile boolean observing;

    PurchaseClient(Builder builder) {
        context = builder.context;
        store = builder.store;
    }

    public void startObservingTransactions() {
        observing = true;
    }

    public static class Builder {
        final Context context;
        final Store store;

        public Builder(Context context, Store store) {
            this.context = context.getApplicationContext();
            this.store = store;
        }

        public PurchaseClient build() {
            return new PurchaseClient(this);
        }
    }
}

// Stand-in for com.appsflyer.api.Store of the AppsFlyer purchase connector (not served).
package com.appsflyer.api;

public enum Store {
    GOOGLE
}

// Stand-in for a shrunk Facebook graph request (com.facebook.y) that facebook-core does not have.
package com.facebook;

import org.json.JSONObject;

public final class y {
    public static final Companion k = new Companion();

    public final String path;
    public final JSONObject params;
    public final e_2 callback;

    y(String path, JSONObject params, e_2 callback) {
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    public static final class Companion {
        /** A POST request to the path. */
        public y h(Object accessToken, String path, JSONObject params, e_2 callback) {
            return new y(path, params, callback);
        }
    }
}

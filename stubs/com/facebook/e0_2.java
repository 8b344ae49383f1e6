// Stand-in for a shrunk Facebook graph request batch (com.facebook.e0_2) that facebook-core does not have.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class e0_2 {
    public final List<y> requests;

    public e0_2(List<y> requests) {
        this.requests = new ArrayList<>(requests);
    }
}

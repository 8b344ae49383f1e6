// Stand-in for the OM SDK JavaScript session service (com.iab.omid.library.velocity, not served): the
// friendly obstructions of a web view's OM session and its teardown.
package com.iab.omid.library.velocity.adsession;

import android.view.View;
import java.util.IdentityHashMap;
import java.util.Map;

public class JavaScriptSessionService {
    public interface TearDownHandler {
        void onTearDown(boolean isSystemError);
    }

    private final Map<View, String> obstructions = new IdentityHashMap<>();
    private boolean tornDown;

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        if (tornDown) throw new IllegalStateException("JavaScriptSessionService is torn down");
        if (view == null) throw new IllegalArgumentException("Obstruction view is null");
        obstructions.put(view, purpose + ":" + detailedReason);
    }

    public void removeFriendlyObstruction(View view) {
        obstructions.remove(view);
    }

    public void tearDown(TearDownHandler handler) {
        boolean wasTornDown = tornDown;
        tornDown = true;
        obstructions.clear();
        if (handler != null) handler.onTearDown(wasTornDown);
    }
}

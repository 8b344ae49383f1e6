// Stand-in for the Pelveno SDK's shrunk inbox store (wn.b_2); the SDK is not in the tree.
package wn;

import app.bridge2.NativeAppInboxMessage;
import app.callback.Callback;
import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    public final List<NativeAppInboxMessage> messages = new ArrayList<>();

    /** The number of unread messages. */
    public void b(Callback callback) {
        callback.onSuccess(messages.stream().filter(m -> !m.isReaded()).count());
    }
}

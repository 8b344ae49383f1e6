// Stand-in for the Pelveno SDK's shrunk inbox repository (jo.a): an in-memory message list; the SDK is not in the tree.
package jo;

import app.bridge2.AppInboxMessagesCallback;
import app.bridge2.NativeAppInboxMessage;
import app.bridge2.NativeAppInboxMessageList;
import app.bridge2.ResultBox;
import app.callback.Callback;
import java.util.List;

public final class a {
    public static final String b = "AppInboxRepository";
    public final Object a = new wn.b_2();

    private List<NativeAppInboxMessage> messages() {
        return ((wn.b_2) a).messages;
    }

    /** One page of messages (page from 0; null page or size = all). */
    public void a(Integer page, Integer pageSize, uo.MessagesCallback callback) {
        List<NativeAppInboxMessage> all = messages();
        int from = page == null || pageSize == null ? 0 : Math.min(all.size(), page * pageSize);
        int to = pageSize == null ? all.size() : Math.min(all.size(), from + pageSize);
        long unread = all.stream().filter(m -> !m.isReaded()).count();
        ((AppInboxMessagesCallback) callback).callback.invoke(
                ResultBox.success(new NativeAppInboxMessageList(all.subList(from, to), unread)));
    }

    /** Marks every message as opened. */
    public void b(Callback callback) {
        List<NativeAppInboxMessage> all = messages();
        for (int i = 0; i < all.size(); i++) {
            NativeAppInboxMessage m = all.get(i);
            all.set(i, new NativeAppInboxMessage(m.getDescription(), m.getId(), m.getReadStatus(), true, m.getTitle(),
                    m.getChannel(), m.getSentDate(), m.getExpiredDate(), m.getExtra()));
        }
        callback.onSuccess(null);
    }
}

// Stand-in for a shrunk coroutine-channel holder (AdCallbackLambda case 3, reached by no job).
package unnamed;

import java.util.ArrayDeque;

public final class ChannelHolder {
    public final Channel channel = new Channel();

    public static final class Channel {
        private final ArrayDeque<Object> queue = new ArrayDeque<>();
        public Throwable closeCause;

        /** Closes the channel with cause. */
        public void g(Throwable cause, boolean cancel) {
            closeCause = cause;
        }

        /** The next queued element, or null when none is left. */
        public Object k() {
            return queue.poll();
        }
    }
}

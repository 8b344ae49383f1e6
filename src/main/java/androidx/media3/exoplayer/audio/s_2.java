package androidx.media3.exoplayer.audio;

import android.os.Handler;

import java.util.Objects;

import app.runnable.IndexedRunnable;

/**
 * Connects an audio event source to a listener t_2 through a Handler; the handler is required only
 * when a listener is present.
 */
public final class s_2 {
	
	public final t_2 b;
	public final Handler a;
	
	public s_2(Handler handler, t_2 listener) {
		
		if (listener != null) {
			Objects.requireNonNull(handler);
		} else {
			// Without a listener the handler is dropped, so a() posts nothing.
			handler = null;
		}
		
		this.a = handler;
		this.b = listener;
	}
	
	public void a(androidx.media3.exoplayer.e_2 counters) {
		
		// Takes and releases the counters' monitor before the task is posted.
		synchronized (counters) {}
		
		Handler handler = this.a;
		if (handler != null) {
			
			// Queues an IndexedRunnable with kind 9 that carries this dispatcher and the counters.
			handler.post(new IndexedRunnable(9, this, counters));
			
		}
	}
}

package androidx.media3.exoplayer.audio;

import java.util.Objects;

import analytics.EventAction;
import analytics.EventCallback;
import analytics.EventCollector;
import media.AudioFormatInfo;

/**
 * Runnable that reports one audio event to the player's analytics collector, chosen by the code in
 * a. Each constructor stores the dispatcher and fixes the code: 8, 7, 2 or 1 for the typed
 * overloads, or any value for the generic one. Their other arguments are ignored. run() goes from
 * the dispatcher's listener t_2, cast to g0_2.b_2, to its enclosing player and then to the
 * player's field t, cast to EventCollector. It then calls sendEvent with the current event time,
 * an event id for the code and an EventAction or EventCallback.
 */
public final class p_2 implements Runnable {
	
	public final s_2 b;
	/**
	 * Event code read by run(); codes 0 through 8 each have their own case, and any other value
	 * takes the default branch.
	 */
	public final int a;
	
	/**
	 * Fixes code 8, which sends event 1008; the name and both durations are not stored.
	 */
	public p_2(s_2 dispatcher, String audioTrackName, long elapsedSinceStartMs, long writtenDurationMs) {
		a = 8;
		this.b = dispatcher;
	}
	
	/**
	 * Fixes code 7, which sends event 1009; the format and info are not stored.
	 */
	public p_2(s_2 dispatcher, AudioFormatInfo format, androidx.media3.exoplayer.f_2 info) {
		a = 7;
		this.b = dispatcher;
	}
	
	/**
	 * Fixes code 2, which sends event 1010; the buffer size is not stored.
	 */
	public p_2(s_2 dispatcher, long bufferSize) {
		a = 2;
		this.b = dispatcher;
	}
	
	/**
	 * Fixes code 1, which sends event 1011; none of the numeric arguments are stored.
	 */
	public p_2(s_2 dispatcher, int bufferSize, long elapsedSinceStartMs, long elapsedSinceLastFeedMs) {
		a = 1;
		this.b = dispatcher;
	}
	
	/**
	 * Lets the caller choose the code directly, for example 3 sends 1032 and 99 takes the default
	 * branch and sends 1012; the payload is not stored.
	 */
	public p_2(s_2 dispatcher, Object payload, int eventType) {
		this.a = eventType;
		this.b = dispatcher;
	}
	
	/**
	 * Throws ClassCastException if the dispatcher's listener is not a g0_2.b_2 or the player's t
	 * is not an EventCollector, and NullPointerException if the listener is null.
	 */
	@Override
	public void run() {
		s_2 dispatcher = this.b;
		switch (a) {
			case 0:
				{
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					androidx.media3.exoplayer.g0_2 player = ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0;
					int playerConstant = androidx.media3.exoplayer.g0_2.v0;
					// Only cases 0 and 7 check the player for null here; the other cases read t
					// directly.
					Objects.requireNonNull(player);
					EventCollector collector = (EventCollector) player.t;
					collector.sendEvent(collector.currentEventTime(), 1007, new EventCallback(0));
					return;
				}
			case 1:
				{
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					EventCollector collector = (EventCollector) ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0.t;
					collector.sendEvent(collector.currentEventTime(), 1011, new EventAction(7));
					return;
				}
			case 2:
				{
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					EventCollector collector = (EventCollector) ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0.t;
					collector.sendEvent(collector.currentEventTime(), 1010, new EventAction(8));
					return;
				}
			case 3:
				{
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					EventCollector collector = (EventCollector) ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0.t;
					collector.sendEvent(collector.currentEventTime(), 1032, new EventAction(12));
					return;
				}
			case 4:
				{
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					EventCollector collector = (EventCollector) ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0.t;
					collector.sendEvent(collector.currentEventTime(), 1031, new EventCallback(25));
					return;
				}
			case 5:
				{
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					EventCollector collector = (EventCollector) ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0.t;
					collector.sendEvent(collector.currentEventTime(), 1029, new EventAction(1));
					return;
				}
			case 6:
				{
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					EventCollector collector = (EventCollector) ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0.t;
					collector.sendEvent(collector.currentEventTime(), 1014, new EventAction(3));
					return;
				}
			case 7:
				{
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					androidx.media3.exoplayer.g0_2 player = ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0;
					int playerConstant = androidx.media3.exoplayer.g0_2.v0;
					Objects.requireNonNull(player);
					EventCollector collector = (EventCollector) player.t;
					collector.sendEvent(collector.currentEventTime(), 1009, new EventCallback(28));
					return;
				}
			case 8:
				{
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					EventCollector collector = (EventCollector) ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0.t;
					collector.sendEvent(collector.currentEventTime(), 1008, new EventCallback(14));
					return;
				}
			// Catches every code not listed above, including negatives and values of 9 or more,
			// and sends event 1012.
			default:
				{
					t_2 listener = dispatcher.b;
					String utilString = androidx.media3.common.util.u0.a_4;
					EventCollector collector = (EventCollector) ((androidx.media3.exoplayer.g0_2.b_2) listener).this$0.t;
					collector.sendEvent(collector.currentEventTime(), 1012, new EventCallback(2));
					return;
				}
		}
	}
}

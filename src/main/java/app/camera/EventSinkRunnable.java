/*
 * Runnable that pushes one event map to the event sink held by an EventHolder when it runs, so the
 * event can be posted to another thread and delivered later. Every selector value takes the same
 * path.
 */
package app.camera;

import io.flutter.plugin.common.EventChannel;

import java.util.Map;

public final class EventSinkRunnable implements Runnable {
  /**
   * Chosen by the creator, but each case does identical work, so its value does not change what
   * run does.
   */
  public final int switching_field;
  public final Map event;
  public final EventHolder holder;

  public EventSinkRunnable(EventHolder eventHolder, Map map, int i) {
    this.switching_field = i;
    this.holder = eventHolder;
    this.event = map;
  }

  @Override
  public final void run() {
    switch (this.switching_field) {
      case 0:
        // The sink is read when run executes, not at construction, so a sink set or cleared in
        // between takes effect; a null sink means no listener and the event is dropped.
        EventChannel.EventSink eventSink = this.holder.sink;
        if (eventSink != null) {
          eventSink.success(this.event);
        }
        break;
      case 1:
        EventChannel.EventSink eventSink2 = this.holder.sink;
        if (eventSink2 != null) {
          eventSink2.success(this.event);
        }
        break;
      case 2:
        EventChannel.EventSink eventSink3 = this.holder.sink;
        if (eventSink3 != null) {
          eventSink3.success(this.event);
        }
        break;
      default:
        EventChannel.EventSink eventSink4 = this.holder.sink;
        if (eventSink4 != null) {
          eventSink4.success(this.event);
        }
        break;
    }
  }
}

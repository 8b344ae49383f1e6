// Stand-in for the Flutter embedding's DartExecutor: the BinaryMessenger between the app and Dart.
// The engine is the host here, so the Dart side is played by a driver: dartSend() delivers a message
// from "Dart" to the app's handler (on the platform thread, or on the handler's background task
// queue), and every message the app sends to Dart reaches the handler given to setDartHandler().
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DartExecutor implements BinaryMessenger {
  private static final String TAG = "DartExecutor";

  private static final class BackgroundQueue implements TaskQueue {
    final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
      Thread thread = new Thread(r, "flutter-background-task-queue");
      thread.setDaemon(true);
      return thread;
    });
  }

  private static final class Registration {
    final BinaryMessageHandler handler;
    final BackgroundQueue queue;

    Registration(BinaryMessageHandler handler, BackgroundQueue queue) {
      this.handler = handler;
      this.queue = queue;
    }
  }

  private final Map<String, Registration> handlers = new ConcurrentHashMap<>();
  private final List<BackgroundQueue> queues = new ArrayList<>();
  private final Handler platformThread = new Handler(Looper.getMainLooper());
  /** The Dart side's receiver of app -> Dart messages. */
  public interface DartReceiver {
    void onMessage(String channel, ByteBuffer message, BinaryReply reply);
  }

  private DartReceiver dartHandler;
  private final List<Object[]> pending = new ArrayList<>();
  private volatile List<String> entrypointArgs;

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  /** Starts the Dart program: here the arguments are kept for the driver. */
  public void executeDartEntrypoint(List<String> dartEntrypointArgs) {
    entrypointArgs = dartEntrypointArgs;
  }

  public List<String> getEntrypointArgs() {
    return entrypointArgs;
  }

  @Override
  public TaskQueue makeBackgroundTaskQueue() {
    BackgroundQueue queue = new BackgroundQueue();
    synchronized (queues) {
      queues.add(queue);
    }
    return queue;
  }

  @Override
  public void send(String channel, ByteBuffer message) {
    send(channel, message, null);
  }

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    BinaryReply answer = callback == null ? reply -> {} : reply -> callback.reply(copy(reply));
    DartReceiver dart;
    synchronized (pending) {
      dart = dartHandler;
      if (dart == null) {
        // Dart is not running yet: the message waits until it is.
        pending.add(new Object[] {channel, copy(message), answer});
        return;
      }
    }
    dart.onMessage(channel, copy(message), answer);
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    setMessageHandler(channel, handler, null);
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, new Registration(handler, (BackgroundQueue) taskQueue));
    }
  }

  /** Dart side: receives every message the app sends to Dart. */
  public void setDartHandler(DartReceiver handler) {
    List<Object[]> waiting;
    synchronized (pending) {
      dartHandler = handler;
      waiting = new ArrayList<>(pending);
      pending.clear();
    }
    for (Object[] m : waiting) handler.onMessage((String) m[0], (ByteBuffer) m[1], (BinaryReply) m[2]);
  }

  /** Dart side: sends a message to the app's handler of channel; a channel without one answers null. */
  public void dartSend(String channel, ByteBuffer message, BinaryReply reply) {
    Registration registration = handlers.get(channel);
    BinaryReply answer = value -> reply.reply(copy(value));
    if (registration == null) {
      answer.reply(null);
      return;
    }
    Runnable delivery = () -> {
      try {
        registration.handler.onMessage(copy(message), answer);
      } catch (RuntimeException e) {
        Log.e(TAG, "Uncaught exception in binary message listener of " + channel, e);
        answer.reply(null);
      }
    };
    if (registration.queue != null) {
      registration.queue.executor.execute(delivery);
    } else {
      platformThread.post(delivery);
    }
  }

  /** Stops the background task queues (the engine is destroyed). */
  public void onDetachedFromJNI() {
    synchronized (queues) {
      for (BackgroundQueue queue : queues) queue.executor.shutdownNow();
      queues.clear();
    }
  }

  /** The bytes a sender wrote (up to its position, or the whole buffer when it was not advanced), from 0. */
  private static ByteBuffer copy(ByteBuffer buffer) {
    if (buffer == null) return null;
    ByteBuffer source = buffer.duplicate();
    int end = source.position() > 0 ? source.position() : source.limit();
    source.position(0);
    source.limit(end);
    ByteBuffer result = ByteBuffer.allocateDirect(end);
    result.put(source);
    result.flip();
    return result;
  }
}

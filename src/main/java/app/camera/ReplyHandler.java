/*
 * Callback that turns a Kotlin Result into exactly one reply on a Flutter BasicMessageChannel. A
 * failure carries a non-null throwable, which is converted by errorDetails into the error payload.
 * A success is wrapped as a one-element list. The selector fixed at construction decides what type
 * the success value must have and whether it is sent at all. An instance is handed wherever a
 * function taking a Result is accepted, and its invoke runs when that result is ready.
 */
package app.camera;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ReplyHandler implements Function1 {
  /**
   * Values 0 to 11 pick a case below; any other value falls to the default branch, which expects a
   * Boolean.
   */
  public final int switching_field;
  /**
   * Each invoke calls this once, on either the failure or the success path, unless a cast throws
   * first.
   */
  public final BasicMessageChannel.Reply reply;

  public ReplyHandler(BasicMessageChannel.Reply reply, int i) {
    this.switching_field = i;
    this.reply = reply;
  }

  @Override
  public final Object invoke(Object obj) {
    Object missing = null;
    BasicMessageChannel.Reply reply = this.reply;
    // The argument must be a Kotlin Result; any other object throws ClassCastException before a
    // reply is made.
    Result result = (Result) obj;
    // Cases 0 to 3 expect an AnalysisImage; the remaining cases are described below.
    switch (this.switching_field) {
      case 0:
        {
          ServiceHolder holder = ServiceHolder.instance;
          // A non-null throwable marks failure; errorDetails turns it into the error payload, so
          // the Dart side receives an error rather than a value.
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            // A success value v is sent as [v]; a null value still becomes a one-element list
            // holding null.
            reply.reply(CollectionsKt.listOf((AnalysisImage) value));
          }
          // Returning Unit meets the Function1 contract; callers get no meaningful result back.
          return Unit.INSTANCE;
        }
      case 1:
        {
          ServiceHolder holder = ServiceHolder.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf((AnalysisImage) value));
          }
          return Unit.INSTANCE;
        }
      case 2:
        {
          ServiceHolder holder = ServiceHolder.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf((AnalysisImage) value));
          }
          return Unit.INSTANCE;
        }
      case 3:
        {
          ServiceHolder holder = ServiceHolder.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf((AnalysisImage) value));
          }
          return Unit.INSTANCE;
        }
      // Cases 4, 6, 7, 8, 10 and the default expect a Boolean; a value of another type makes the
      // cast throw, and then no reply is sent.
      case 4:
        {
          CodecProvider provider = CodecProvider.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf((Boolean) value));
          }
          return Unit.INSTANCE;
        }
      // The list is sent nested as the single element, so [x, y] goes out as [[x, y]].
      case 5:
        {
          CodecProvider provider = CodecProvider.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf((List) value));
          }
          return Unit.INSTANCE;
        }
      case 6:
        {
          CodecProvider provider = CodecProvider.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf((Boolean) value));
          }
          return Unit.INSTANCE;
        }
      case 7:
        {
          CodecProvider provider = CodecProvider.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf((Boolean) value));
          }
          return Unit.INSTANCE;
        }
      case 8:
        {
          CodecProvider provider = CodecProvider.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf((Boolean) value));
          }
          return Unit.INSTANCE;
        }
      // The value is passed without a cast, so a result of any type reaches the codec unchanged.
      case 9:
        {
          CodecProvider provider = CodecProvider.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf(value));
          }
          return Unit.INSTANCE;
        }
      case 10:
        {
          CodecProvider provider = CodecProvider.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf((Boolean) value));
          }
          return Unit.INSTANCE;
        }
      // The success value is ignored and the reply is always [null], which suits results that
      // carry no data.
      case 11:
        {
          CodecProvider provider = CodecProvider.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            reply.reply(CollectionsKt.listOf((Object) null));
          }
          return Unit.INSTANCE;
        }
      default:
        {
          CodecProvider provider = CodecProvider.instance;
          Throwable error = ResultValues.exceptionOrNull(result);
          if (error != null) {
            reply.reply(app.device.DbUtils.errorDetails(error));
          } else {
            Object value = ResultValues.getOrNull(result);
            reply.reply(CollectionsKt.listOf((Boolean) value));
          }
          return Unit.INSTANCE;
        }
    }
  }
}

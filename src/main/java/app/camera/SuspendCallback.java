/*
 * Continuation that saves a suspended CallbackOwner.execute call and resumes it. invokeSuspend
 * stores the resumed value and sets the sign bit of label to mark the call as a resumption. It
 * then re-enters execute with placeholder arguments and itself as the continuation.
 */
package app.camera;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import coroutines.ContinuationImpl;

public final class SuspendCallback extends ContinuationImpl {
  public final CallbackOwner this$0;
  public Function1 L$0;
  public Object result;
  public int label;

  public SuspendCallback(CallbackOwner callbackOwner, Continuation<? super SuspendCallback> continuation) {
    super((Continuation) continuation);
    this.this$0 = callbackOwner;
  }

  @Override
  public final Object invokeSuspend(Object value) {
    this.result = value;
    this.label |= Integer.MIN_VALUE;
    return this.this$0.execute(null, null, 0, null, this);
  }
}

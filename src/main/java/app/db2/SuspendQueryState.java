/*
 * Continuation that saves a suspended DbUtils.performTransactionSuspend call and resumes it. Its
 * fields keep a database, a function and two flags between suspension points. invokeSuspend stores
 * the resumed value, sets the sign bit of label to mark resumption, and re-enters the call with
 * placeholder arguments and itself.
 */
package app.db2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import coroutines.ContinuationImpl;
import database.AppDatabase;

public final class SuspendQueryState extends ContinuationImpl {
  public AppDatabase L$0;
  public Function1 L$1;
  public boolean Z$0;
  public boolean Z$1;
  public Object result;
  public int label;

  public SuspendQueryState(Continuation<? super SuspendQueryState> continuation) {
    super((Continuation) continuation);
  }

  @Override
  public final Object invokeSuspend(Object value) {
    this.result = value;
    this.label |= Integer.MIN_VALUE;
    return app.device.DbUtils.performTransactionSuspend(null, false, false, null, this);
  }
}

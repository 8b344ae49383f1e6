/*
 * Coroutine body that deletes one file: create copies the lambda with the same file for a new
 * continuation, invoke builds that copy and runs it with Unit, and invokeSuspend deletes the file
 * without ever suspending.
 */
package unnamed;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DeleteFileCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final File $file;

    public DeleteFileCoroutine(File file, Continuation<? super DeleteFileCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeleteFileCoroutine(this.$file, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((DeleteFileCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume result is rethrown here, so in that case the file is left in place.
        ResultKt.throwOnFailure(obj);
        // The boolean from delete is dropped, so a missing file still completes with Unit.
        this.$file.delete();
        return Unit.INSTANCE;
    }
}

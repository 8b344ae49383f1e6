/*
 * Wraps File.delete as a two-argument Kotlin suspend lambda that ignores its first argument.
 * invoke builds a fresh instance bound to the given continuation and runs it. The body never
 * suspends and yields the Boolean from delete, which is false when nothing was removed.
 */
package unnamed;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class FileDeleter extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

    public final File file;

    public FileDeleter(File file, Continuation<? super FileDeleter> continuation) {
        super(2, (Continuation) continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FileDeleter(this.file, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        return new FileDeleter(this.file, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure passed in as the resume value is rethrown here, before any deletion is tried.
        kotlin.ResultKt.throwOnFailure(obj);
        return this.file.delete();
    }
}

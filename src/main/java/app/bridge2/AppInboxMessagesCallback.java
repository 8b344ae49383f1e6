/*
 * Implements MessagesCallback by storing a function that expects a Result of a
 * NativeAppInboxMessageList, and does nothing else with it.
 */
package app.bridge2;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import uo.MessagesCallback;

public final class AppInboxMessagesCallback implements MessagesCallback {
    public final Function1 callback;

    public AppInboxMessagesCallback(Function1<? super Result<NativeAppInboxMessageList>, Unit> function1) {
        this.callback = function1;
    }
}

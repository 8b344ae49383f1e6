/*
 * Implements RecommendationOwner by storing a function that expects a Result of a string-keyed
 * map, and does nothing else with it.
 */
package app.bridge2;

import java.util.Map;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import uo.RecommendationOwner;

public final class AppInboxMapCallback implements RecommendationOwner {
    public final Function1 callback;

    public AppInboxMapCallback(Function1<? super Result<? extends Map<String, ? extends Object>>, Unit> function1) {
        this.callback = function1;
    }
}

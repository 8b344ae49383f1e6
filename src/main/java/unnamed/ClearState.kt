package unnamed

/** Whether the sponsored-agent web data a closed session left behind is cleared; [scheduler] runs the clearing task. */
internal class ClearState(val scheduler: (Runnable) -> Unit) {
    enum class Phase { CLEAN, DIRTY, CLEARING }

    @Volatile
    var phase: Phase = Phase.CLEAN
}

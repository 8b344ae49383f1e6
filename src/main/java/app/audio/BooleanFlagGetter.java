/*
 * Reports the player's playing flag as a Boolean each time it is invoked as a no-argument
 * function.
 */
package app.audio;

import kotlin.jvm.functions.Function0;

public final class BooleanFlagGetter implements Function0<Boolean> {
    public final int mode;
    /**
     * The field is read on every call, so the result reflects the flag at call time and not at
     * construction.
     */
    public final ReadAloudPlayer player;

    public BooleanFlagGetter(ReadAloudPlayer readAloudPlayer, int mode) {
        this.mode = mode;
        this.player = readAloudPlayer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Boolean invoke() {
        boolean playing;
        switch (mode) {
            case 0:
                playing = player.playing;
                break;
            default:
                playing = player.playing;
                break;
        }
        return playing;
    }
}

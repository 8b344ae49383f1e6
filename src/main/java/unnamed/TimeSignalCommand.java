/*
 * Parses and holds an SCTE-35 time_signal command: one splice time from parsePts and its playback
 * position from timestampAdjuster.b; parsePts is also used by SpliceInsertCommand.
 */
package unnamed;

public final class TimeSignalCommand extends SpliceCommand {

    public final long ptsTime;
    public final long playbackPositionUs;

    private TimeSignalCommand(long ptsTime, long playbackPositionUs) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
    }

    public static TimeSignalCommand parse(androidx.media3.common.util.g0_2 sectionData, long ptsAdjustment, androidx.media3.common.util.q0_2 timestampAdjuster) {
        long jParsePts = parsePts(ptsAdjustment, sectionData);
        return new TimeSignalCommand(jParsePts, timestampAdjuster.b(jParsePts));
    }

    public static long parsePts(long ptsAdjustment, androidx.media3.common.util.g0_2 sectionData) {
        long firstByte = sectionData.A();
        // Only the top bit of the first byte marks a time as present; without it
        // -9223372036854775807 is returned.
        if ((128 & firstByte) != 0) {
            // The sum keeps its low 33 bits, so it wraps: 8589934590 plus an adjustment of 5 gives
            // 3.
            return ((((1 & firstByte) << 32) | sectionData.C()) + ptsAdjustment) & 8589934591L;
        }
        return -9223372036854775807L;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SCTE-35 TimeSignalCommand { ptsTime=");
        sb.append(ptsTime);
        sb.append(", playbackPositionUs= ");
        return ErrorLogger.appendAndBuild(playbackPositionUs, " }", sb);
    }
}

/*
 * Parses and holds an SCTE-35 splice_insert command. parse reads the event id and cancel flag;
 * when not cancelled it reads the mode flags, either a program-wide splice time or a per-component
 * list, an optional break duration, then the program id and avail numbers, all from one reader in
 * that order. Splice times come from TimeSignalCommand.parsePts with the section's PTS adjustment,
 * and playback positions from timestampAdjuster.b. The object keeps the program PTS, its playback
 * position and an unmodifiable component list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpliceInsertCommand extends SpliceCommand {
    public final long programSplicePts;
    public final long programSplicePlaybackPositionUs;
    /**
     * Empty when the event is cancelled or the splice is program-wide, since the default
     * EMPTY_LIST is kept in those cases.
     */
    public final List components;

    public static final class Component {
        public Component(int componentTag, long componentSplicePts, long componentSplicePlaybackPositionUs, SpliceDescriptor descriptor) {
            this(componentTag, componentSplicePts, componentSplicePlaybackPositionUs);
        }

        private Component(int componentTag, long componentSplicePts, long componentSplicePlaybackPositionUs) {
        }
    }

    private SpliceInsertCommand(long spliceEventId, boolean cancelIndicator, boolean outOfNetwork, boolean programSpliceFlag, boolean spliceImmediate, long programSplicePts, long programSplicePlaybackPositionUs, List<Component> list, boolean autoReturn, long breakDurationUs, int uniqueProgramId, int availNum, int availsExpected) {
        this.programSplicePts = programSplicePts;
        this.programSplicePlaybackPositionUs = programSplicePlaybackPositionUs;
        this.components = Collections.unmodifiableList(list);
    }

    public static SpliceInsertCommand parse(androidx.media3.common.util.g0_2 sectionData, long ptsAdjustment, androidx.media3.common.util.q0_2 timestampAdjuster) {
        long spliceEventId = sectionData.C();
        // Only the top bit of this byte counts: 0x80 or 0xFF cancels, 0x7F does not.
        boolean cancelIndicator = (sectionData.A() & 0x80) != 0;
        List componentList = Collections.EMPTY_LIST;
        int uniqueProgramId;
        boolean spliceImmediate;
        boolean autoReturn;
        boolean outOfNetwork;
        int availsExpected;
        int availNum;
        long programSplicePts;
        boolean programSpliceFlag;
        long breakDurationUs;
        if (!cancelIndicator) {
            // For example flags 0xE0 set out-of-network, program-splice and duration but not
            // splice-immediate.
            int flags = sectionData.A();
            outOfNetwork = (flags & 0x80) != 0;
            programSpliceFlag = (flags & 0x40) != 0;
            boolean durationFlag = (flags & 0x20) != 0;
            spliceImmediate = (flags & 0x10) != 0;
            // parsePts runs only for a program-wide, non-immediate splice; otherwise nothing is
            // read here and -9223372036854775807 is stored, the value these parsers use when a
            // time is absent.
            programSplicePts = programSpliceFlag && !spliceImmediate ? TimeSignalCommand.parsePts(ptsAdjustment, sectionData) : -9223372036854775807L;
            if (!programSpliceFlag) {
                // Each component read here is a tag followed, unless the splice is immediate, by
                // its own splice time.
                int componentCount = sectionData.A();
                ArrayList<Component> components = new ArrayList<>(componentCount);
                for (int index = 0; index < componentCount; index++) {
                    int componentTag = sectionData.A();
                    long componentSplicePts = !spliceImmediate ? TimeSignalCommand.parsePts(ptsAdjustment, sectionData) : -9223372036854775807L;
                    // timestampAdjuster must be non-null here and at the return; SpliceInfoDecoder
                    // always sets it before calling parse.
                    components.add(new Component(componentTag, componentSplicePts, timestampAdjuster.b(componentSplicePts), null));
                }
                componentList = components;
            }
            if (durationFlag) {
                long firstByte = sectionData.A();
                // For example a duration byte of 0x80 followed by 2700000 gives autoReturn true
                // and 2700000 * 1000 / 90 = 30000000 microseconds, thirty seconds.
                autoReturn = (0x80L & firstByte) != 0L;
                // 33-bit duration in 90 kHz ticks, converted to microseconds
                breakDurationUs = ((firstByte & 1L) << 32 | sectionData.C()) * 1000L / 90L;
            } else {
                autoReturn = false;
                breakDurationUs = -9223372036854775807L;
            }
            uniqueProgramId = sectionData.H();
            availNum = sectionData.A();
            availsExpected = sectionData.A();
        } else {
            // A cancelled insert reads nothing beyond the cancel byte, so every other field takes
            // these defaults.
            programSplicePts = -9223372036854775807L;
            spliceImmediate = false;
            outOfNetwork = false;
            autoReturn = false;
            breakDurationUs = -9223372036854775807L;
            uniqueProgramId = 0;
            availNum = 0;
            availsExpected = 0;
            programSpliceFlag = false;
        }
        // timestampAdjuster.b is called even when programSplicePts holds the absent-time value.
        return new SpliceInsertCommand(spliceEventId, cancelIndicator, outOfNetwork, programSpliceFlag, spliceImmediate, programSplicePts, timestampAdjuster.b(programSplicePts), componentList, autoReturn, breakDurationUs, uniqueProgramId, availNum, availsExpected);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SCTE-35 SpliceInsertCommand { programSplicePts=");
        sb.append(programSplicePts);
        sb.append(", programSplicePlaybackPositionUs= ");
        return ErrorLogger.appendAndBuild(programSplicePlaybackPositionUs, " }", sb);
    }
}

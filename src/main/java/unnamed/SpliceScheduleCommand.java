/*
 * Parses and holds an SCTE-35 splice_schedule command: a counted list of events, each parsed in
 * turn by SpliceEvent.parse from the same reader. Event parsing mirrors SpliceInsertCommand but
 * has no splice-immediate flag and reads each UTC splice time with a single C() call instead of
 * parsePts, so no PTS adjustment or timestamp adjuster is applied. Each event keeps an
 * unmodifiable list of its components.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpliceScheduleCommand extends SpliceCommand {
    public final List events;

    private SpliceScheduleCommand(List<SpliceEvent> list) {
        this.events = Collections.unmodifiableList(list);
    }

    public static SpliceScheduleCommand parse(androidx.media3.common.util.g0_2 sectionData) {
        // A count of zero gives an empty event list without reading any events.
        int eventCount = sectionData.A();
        ArrayList<SpliceEvent> eventList = new ArrayList<>(eventCount);
        for (int index = 0; index < eventCount; index++) {
            eventList.add(SpliceEvent.parse(sectionData));
        }
        return new SpliceScheduleCommand(eventList);
    }

    public static final class SpliceEvent {
        public final List components;

        private SpliceEvent(long spliceEventId, boolean cancelIndicator, boolean outOfNetwork, boolean programSpliceFlag, List<ScheduleComponent> list, long utcSpliceTime, boolean autoReturn, long breakDurationUs, int uniqueProgramId, int availNum, int availsExpected) {
            this.components = Collections.unmodifiableList(list);
        }

        public static SpliceEvent parse(androidx.media3.common.util.g0_2 sectionData) {
            long spliceEventId = sectionData.C();
            boolean cancelIndicator = (sectionData.A() & 0x80) != 0;
            // Starts empty and is replaced only for a non-cancelled event that is not
            // program-wide, so every other event keeps an empty list.
            ArrayList<ScheduleComponent> componentList = new ArrayList<>();
            boolean autoReturn;
            boolean outOfNetwork;
            int availsExpected;
            int uniqueProgramId;
            int availNum;
            boolean programSpliceFlag;
            long utcSpliceTime;
            long breakDurationUs;
            if (!cancelIndicator) {
                int flags = sectionData.A();
                // Unlike splice_insert, bit 0x10 is not examined; flags 0x60 mean program-wide
                // with a duration.
                outOfNetwork = (flags & 0x80) != 0;
                programSpliceFlag = (flags & 0x40) != 0;
                boolean durationFlag = (flags & 0x20) != 0;
                // Read only for a program-wide event; per-component times are read in the loop
                // below instead.
                utcSpliceTime = programSpliceFlag ? sectionData.C() : -9223372036854775807L;
                if (!programSpliceFlag) {
                    int componentCount = sectionData.A();
                    componentList = new ArrayList<>(componentCount);
                    for (int index = 0; index < componentCount; index++) {
                        int componentTag = sectionData.A();
                        long componentUtcSpliceTime = sectionData.C();
                        componentList.add(new ScheduleComponent(componentTag, componentUtcSpliceTime, null));
                    }
                }
                if (durationFlag) {
                    // For example a duration byte of 0x01 followed by 0 gives (1 << 32) * 1000 /
                    // 90 = 47721858844 microseconds; even the largest 33-bit value times 1000 fits
                    // in a long before dividing.
                    long firstByte = sectionData.A();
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
                // A cancelled event reads nothing after the cancel byte and takes these defaults.
                outOfNetwork = false;
                programSpliceFlag = false;
                utcSpliceTime = -9223372036854775807L;
                autoReturn = false;
                breakDurationUs = -9223372036854775807L;
                uniqueProgramId = 0;
                availNum = 0;
                availsExpected = 0;
            }
            return new SpliceEvent(spliceEventId, cancelIndicator, outOfNetwork, programSpliceFlag, componentList, utcSpliceTime, autoReturn, breakDurationUs, uniqueProgramId, availNum, availsExpected);
        }
    }

    public static final class ScheduleComponent {
        public ScheduleComponent(int componentTag, long utcSpliceTime, SpliceDescriptorBase descriptor) {
            this(componentTag, utcSpliceTime);
        }

        private ScheduleComponent(int componentTag, long utcSpliceTime) {
        }
    }
}

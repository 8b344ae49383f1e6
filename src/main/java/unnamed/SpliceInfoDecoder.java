/*
 * Decodes one SCTE-35 section buffer into a MetadataBundle holding at most one splice command.
 * decode first keeps or replaces the timestamp adjuster based on the input's subsample offset,
 * loads the buffer into both readers, reads the PTS adjustment, command length and command type
 * through the header reader, then dispatches on the type to a command parser that reads from the
 * data reader. The readers and the adjuster live on the decoder and carry over between calls.
 */
package unnamed;

import java.nio.ByteBuffer;

import metadata.MetadataBundle;
import metadata.MetadataEntry;
import metadatadecoding.BufferedMetadataDecoder;
import metadatadecoding.MetadataInput;

public final class SpliceInfoDecoder extends BufferedMetadataDecoder {
    public final androidx.media3.common.util.f0_2 bitReader;
    public final androidx.media3.common.util.g0_2 dataReader;

    public androidx.media3.common.util.q0_2 timestampAdjuster;

    public SpliceInfoDecoder() {
        this.dataReader = new androidx.media3.common.util.g0_2();
        this.bitReader = new androidx.media3.common.util.f0_2();
    }

    @Override
    public final MetadataBundle decode(MetadataInput input, ByteBuffer byteBuffer) {
        SpliceCommand command;
        androidx.media3.common.util.g0_2 sectionData = this.dataReader;
        androidx.media3.common.util.f0_2 sectionHeader = this.bitReader;
        androidx.media3.common.util.q0_2 adjuster = this.timestampAdjuster;
        // The adjuster is reused only while the input's offset matches its current offset.
        boolean sameOffset = false;
        // On the first call the adjuster is null, so sameOffset stays false and one is created.
        if (adjuster != null) {
            long adjusterOffsetUs;
            synchronized (adjuster) {
                adjusterOffsetUs = adjuster.b;
            }
            sameOffset = input.subsampleOffsetUs == adjusterOffsetUs;
        }
        if (!sameOffset) {
            androidx.media3.common.util.q0_2 newAdjuster = new androidx.media3.common.util.q0_2(input.timeUs);
            // The field is replaced before parsing, so the insert and time-signal parsers below
            // receive the new adjuster rather than the old one.
            this.timestampAdjuster = newAdjuster;
            newAdjuster.a(input.timeUs - input.subsampleOffsetUs);
        }
        // array() requires an array-backed buffer; limit is passed as the data length to both
        // readers, so both start from the same bytes.
        byte[] data = byteBuffer.array();
        int limit = byteBuffer.limit();
        sectionData.L(limit, data);
        sectionHeader.k(limit, data);
        sectionHeader.o(39);
        // The first read is shifted up 32 bits and ORed with the second; reads of 1 and 0x10 give
        // 0x100000010.
        long ptsAdjustment = ((long) sectionHeader.g(1) << 32) | sectionHeader.g(32);
        sectionHeader.o(20);
        int spliceCommandLength = sectionHeader.g(12);
        int spliceCommandType = sectionHeader.g(8);
        sectionData.O(14);
        // Type 0 gives the null command, 255 the private command, and 4, 5 and 6 the schedule,
        // insert and time-signal commands; any other type, such as 7, leaves command null.
        if (spliceCommandType == 0) {
            command = new SpliceNullCommand();
        } else if (spliceCommandType != 255) {
            switch (spliceCommandType) {
                case 4:
                    command = SpliceScheduleCommand.parse(sectionData);
                    break;
                case 5:
                    command = SpliceInsertCommand.parse(sectionData, ptsAdjustment, this.timestampAdjuster);
                    break;
                case 6:
                    command = TimeSignalCommand.parse(sectionData, ptsAdjustment, this.timestampAdjuster);
                    break;
                default:
                    command = null;
                    break;
            }
        } else {
            command = PrivateCommand.parse(sectionData, spliceCommandLength, ptsAdjustment);
        }
        // A null command yields an empty bundle rather than an error.
        return command == null ? new MetadataBundle() : new MetadataBundle(new MetadataEntry[]{command});
    }
}

/*
 * Parses and holds an SCTE-35 private command: parse reads the identifier, then fills a byte array
 * sized from the command length, and toString reports the PTS adjustment and identifier.
 */
package unnamed;

public final class PrivateCommand extends SpliceCommand {

    public final long ptsAdjustment;
    public final long identifier;

    private PrivateCommand(long identifier, byte[] privateBytes, long ptsAdjustment) {
        this.ptsAdjustment = ptsAdjustment;
        this.identifier = identifier;
    }

    public static PrivateCommand parse(androidx.media3.common.util.g0_2 sectionData, int commandLength, long ptsAdjustment) {
        long identifier = sectionData.C();
        // Four is subtracted from commandLength, so a length of 10 gives 6 bytes, and a length
        // below 4 makes the size negative and throws NegativeArraySizeException.
        byte[] privateBytes = new byte[commandLength - 4];
        sectionData.k(privateBytes, 0, privateBytes.length);
        return new PrivateCommand(identifier, privateBytes, ptsAdjustment);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SCTE-35 PrivateCommand { ptsAdjustment=");
        sb.append(ptsAdjustment);
        sb.append(", identifier= ");
        return ErrorLogger.appendAndBuild(identifier, " }", sb);
    }
}

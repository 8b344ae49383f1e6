/*
 * The static block reads File.separatorChar and prints a line separator into a StringWriter, then
 * discards both. INIT_FLAG is always zero.
 */
package app.util;

import java.io.File;
import java.io.PrintWriter;

import java.io.StringWriter;

public class BlankLinePrinter {
    
    public static final int INIT_FLAG;
    static {
        INIT_FLAG = 0;
        final char separatorChar = File.separatorChar;
        var buffer = new StringWriter( 4 );
        try (var writer = new PrintWriter( buffer )) {
            writer.println();
            buffer.toString();
        }
    }
    
}

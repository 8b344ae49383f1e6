/*
 * Base for SCTE-35 splice commands; subclasses without their own toString report their simple
 * class name, such as SpliceNullCommand.
 */
package unnamed;

import metadata.MetadataEntry;

public abstract class SpliceCommand implements MetadataEntry {
    @Override
    public String toString() {
        return "SCTE-35 splice command: type=".concat(getClass().getSimpleName());
    }
}

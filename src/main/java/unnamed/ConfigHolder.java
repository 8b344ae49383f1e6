/*
 * Exposes the ConfigHolderCompanion singleton to implementers as a shared default constant.
 */
package unnamed;

public interface ConfigHolder {

    public static final ConfigHolderCompanion DEFAULT_CONFIG = ConfigHolderCompanion.INSTANCE;
}

/*
 * Exposes the shared ConstantsCompanion singleton as the interface constant UNIT.
 */
package app.channel;

public interface Constants {

    ConstantsCompanion UNIT = ConstantsCompanion.INSTANCE;
}

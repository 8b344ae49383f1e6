/*
 * Empty abstract type taken as the descriptor argument of SpliceScheduleCommand.ScheduleComponent.
 */
package unnamed;

public abstract class SpliceDescriptorBase {
}

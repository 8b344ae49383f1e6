/*
 * Empty abstract type taken as the descriptor argument of SpliceInsertCommand.Component.
 */
package unnamed;

public abstract class SpliceDescriptor {
}

package unnamed;

public final class SpliceNullCommand extends SpliceCommand {
}

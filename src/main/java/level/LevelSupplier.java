package level;

/** Gives the level (size step) a flexible template lays itself out for. */
public interface LevelSupplier {
    int getLevel();
}

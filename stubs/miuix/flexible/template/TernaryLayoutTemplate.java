// Stand-in for miuix.flexible.template.TernaryLayoutTemplate: the UI library's flexible layout template
// with three size levels; c() reads the level it lays itself out for.
package miuix.flexible.template;

import level.LevelSupplier;

public class TernaryLayoutTemplate {
    private final LevelSupplier levelSupplier;

    public TernaryLayoutTemplate(LevelSupplier levelSupplier) {
        this.levelSupplier = levelSupplier;
    }

    /** The template's current level, as its level supplier gives it. */
    public static int c(TernaryLayoutTemplate template) {
        return template.levelSupplier.getLevel();
    }
}

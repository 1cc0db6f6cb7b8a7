// Stand-in for the UI library's material color roles (material.ColorRole): the named roles a
// material token takes its colors from. The stand-in's roles carry no colors or blend modes
// (null arrays): a token built from one has no color set of its own, so views keep their own
// background.
package material;

public final class ColorRole {
    public static final ColorRole DEFAULT = new ColorRole("default");
    public static final ColorRole LIGHT_BOTTOM_SHEET = new ColorRole("light-bottom-sheet");
    public static final ColorRole DARK_BOTTOM_SHEET = new ColorRole("dark-bottom-sheet");
    public static final ColorRole LIGHT_EXTRA_HEAVY = new ColorRole("light-extra-heavy");
    public static final ColorRole DARK_EXTRA_HEAVY = new ColorRole("dark-extra-heavy");
    public static final ColorRole LIGHT_GLASS_CORE_PURE = new ColorRole("light-glass-core-pure");
    public static final ColorRole DARK_GLASS_CORE_PURE = new ColorRole("dark-glass-core-pure");
    public static final ColorRole LIGHT_MASK_CORE_PURE = new ColorRole("light-mask-core-pure");
    public static final ColorRole DARK_MASK_CORE_PURE = new ColorRole("dark-mask-core-pure");
    public static final ColorRole THIN_GLASS_LIGHT = new ColorRole("thin-glass-light");
    public static final ColorRole THIN_GLASS_DARK = new ColorRole("thin-glass-dark");
    public static final ColorRole LIGHT_CUTOUT_CUSTOM = new ColorRole("light-cutout-custom");
    public static final ColorRole DARK_CUTOUT_CUSTOM = new ColorRole("dark-cutout-custom");

    public final String name;
    /** Colors and their blend modes; layer colors and theirs. */
    public int[] color;
    public int[] blendMode;
    public int[] layerColors;
    public int[] layerBlendMode;

    private ColorRole(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

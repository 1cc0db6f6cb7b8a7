// Stand-in for the UI library's material elevation levels (material.ElevationLevel): the named
// shadow/elevation presets a material token takes (MaterialToken.b_2.a(preset) keeps it as is).
package material;

public enum ElevationLevel {
    LIGHT,
    DARK,
    LIGHT_GLASS,
    DARK_GLASS,
    THIN_GLASS_LIGHT,
    THIN_GLASS_DARK
}

package app.talvomex;

/**
 * 代表菜单中的分隔符项的类，继承自 MenuEntry。
 * 此类不包含任何菜单项数据，仅用于在菜单中显示分隔线。
 */
public final class DividerEntry extends MenuEntry {
}

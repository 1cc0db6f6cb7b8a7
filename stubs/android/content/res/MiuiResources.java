// Stand-in for android.content.res.MiuiResources (vendor platform addition): Resources created over a class loader.
package android.content.res;

public class MiuiResources extends Resources {
    public MiuiResources(ClassLoader classLoader) {
        super(classLoader);
    }
}

// Stand-in for miui.util.async.Cacheable: a task whose result may be cached under a key, weighed by size.
package miui.util.async;

public interface Cacheable {
    String getCacheKey();

    int sizeOf(Object data);
}

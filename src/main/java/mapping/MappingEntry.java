/*
 * Holds three strings, and toString joins them as first name, "->", second name, ":", source, e.g.
 * a->b:x. The constructor takes source last although that field is declared second.
 */
package mapping;

public final class MappingEntry {
    public final String originalName;
    public final String source;
    public final String obfuscatedName;

      public MappingEntry(String originalName, String obfuscatedName, String source) {
        this.originalName = originalName;
        this.source = source;
        this.obfuscatedName = obfuscatedName;
    }

     @Override
    public final String toString() {
        return this.originalName + "->" + this.obfuscatedName + ":" + this.source;
    }
}

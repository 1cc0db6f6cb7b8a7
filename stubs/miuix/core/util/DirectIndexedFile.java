// Stand-in for miuix.core.util.DirectIndexedFile.
package miuix.core.util;

public class DirectIndexedFile {
}

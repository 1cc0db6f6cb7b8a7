// Stand-in for miuix.core.util.m_2.
package miuix.core.util;

public class m_2 {
}

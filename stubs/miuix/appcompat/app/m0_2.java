// Stand-in for miuix.appcompat.app.m0_2.
package miuix.appcompat.app;

public class m0_2 {
}

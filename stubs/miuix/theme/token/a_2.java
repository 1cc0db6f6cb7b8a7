// Stand-in for miuix.theme.token.a_2.
package miuix.theme.token;

public class a_2 {
}

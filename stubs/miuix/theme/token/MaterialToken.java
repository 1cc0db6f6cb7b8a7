// Stand-in for miuix.theme.token.MaterialToken.
package miuix.theme.token;

public class MaterialToken {
}

// Stand-in for miuix.theme.token.BlendModeToken.
package miuix.theme.token;

public class BlendModeToken {
}

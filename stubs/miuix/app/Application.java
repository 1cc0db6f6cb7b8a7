// Stand-in for miuix.app.Application.
package miuix.app;

public class Application {
}

// Stand-in for miuix.app.Application: the platform Application as the library's base.
package miuix.app;

public class Application extends android.app.Application {
}

// Stand-in for miui.app.ListActivity: a platform ListActivity under the vendor activity base.
package miui.app;

public class ListActivity extends android.app.ListActivity {
}

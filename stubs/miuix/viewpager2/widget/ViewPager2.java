// Stand-in for miuix.viewpager2.widget.ViewPager2.
package miuix.viewpager2.widget;

public class ViewPager2 {
}

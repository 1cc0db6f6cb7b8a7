// Stand-in for miuix.appcompat.view.menu.HyperMenuContract.
package miuix.appcompat.view.menu;

public class HyperMenuContract {
}

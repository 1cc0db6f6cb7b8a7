/*
 * Receives a scan's result string through onFinish.
 */
package obnerix;

public interface ScanCallback {
    void onFinish(String result);
}

package miuix.springback.trigger;

/**
 *
 * @hide
 */
public abstract class TriggerCallback {

    /**
     * 重置
     */
    public void reset() {

    }

    /**
     * 是否打开
     *
     * @return 是否
     */
    public boolean canTrigger() {
       // By default the trigger never fires; subclasses must override this to enable it.
       return false;
    }

    /**
     * 更新偏移
     *
     * @param offset 偏移
     * @param overScrollDistance 过度
     */
    public abstract void onOffsetChanged(int offset, int overScrollDistance);


}

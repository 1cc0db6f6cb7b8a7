// Stand-in for miuix.springback.trigger.BaseTrigger.
package miuix.springback.trigger;

public class BaseTrigger {
}

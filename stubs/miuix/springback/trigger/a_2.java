// Stand-in for miuix.springback.trigger.a_2.
package miuix.springback.trigger;

public class a_2 {
}

// Stand-in for the preference row interface of miuix.preference (s): two row flags a custom preference answers.
package miuix.preference;

public interface s_2 {
    boolean a();

    boolean e();
}

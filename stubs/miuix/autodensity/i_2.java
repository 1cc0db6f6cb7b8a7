// Stand-in for the miuix.autodensity marker (i): an application that takes part in automatic density.
package miuix.autodensity;

public interface i_2 {
}

// Stand-in for miuix.preference.CardStyleable: a preference drawn as a card or as a plain row.
package miuix.preference;

public interface CardStyleable {
    boolean isCardStyle();
}

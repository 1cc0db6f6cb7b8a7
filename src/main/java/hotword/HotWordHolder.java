package hotword;

/**
 * The hot-word list view's holder: the recycler view, words and click listener of
 * {@link BaseHotWordHolder}; a tapped child's adapter position picks the word handed to the listener.
 */
public class HotWordHolder extends BaseHotWordHolder {
}

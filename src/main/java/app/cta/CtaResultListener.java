package app.cta;

/**
 * Told the raw result code of every consent request that CtaDialogManager handles (request code
 * 10004), once the matching callback has run.
 */
public interface CtaResultListener {
    void onCtaResult(int resultCode);
}

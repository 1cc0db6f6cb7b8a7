/*
 * Has no methods or constants; implementers carry this type and nothing else.
 */
package miuix.bottomsheet;

public interface AnchorBottomSheetModal$OnModeChangeListener {}

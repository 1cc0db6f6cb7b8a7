/*
 * Source-retained annotation with no elements; setBottomSheetMode marks its mode parameter with
 * it.
 */
package miuix.bottomsheet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnchorBottomSheetModeConfig {}

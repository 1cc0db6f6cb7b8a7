/*
 * Annotation with no elements, retained only in source and invisible at runtime.
 */
package miuix.bottomsheet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnchorBottomSheetMode {}

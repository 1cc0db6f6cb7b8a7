/*
 * Declares an annotation type with no elements, kept in class files by default.
 */
package com.xiaomi.aicr;

public @interface IDownloadStatus {
}

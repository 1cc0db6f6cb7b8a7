package com.miui.voicesdk.util;

/**
 * Single-constant enum; SCROLL is its only value.
 */
public enum ViewTypeParser$ViewType {
    SCROLL
}

package com.miui.voicesdk;

/**
 * Marker interface with no methods; VoiceSdkManager implements it.
 */
public interface VoiceSdk {
}

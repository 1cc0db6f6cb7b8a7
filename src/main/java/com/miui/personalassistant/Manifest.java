package com.miui.personalassistant;

/**
 * Holds the custom permission names as constants so callers don't repeat the strings.
 */
public final class Manifest {

	public static final class permission {
		public static final String RECEIVE_TRANSPROXY_DATA = "miui.personalassistant.RECEIVE_TRANSPROXY_DATA";
		/** Signature level: only apps signed as this one hold it, so only they can send the page's commute and blur broadcasts. */
		public static final String SEND_ASSISTANT_BROADCAST = "com.miui.personalassistant.permission.SEND_ASSISTANT_BROADCAST";
	}
}

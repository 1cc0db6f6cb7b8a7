package com.miui.personalassistant;

/**
 * Holds the custom permission name as a constant so callers don't repeat the string.
 */
public final class Manifest {

	public static final class permission {
		public static final String RECEIVE_TRANSPROXY_DATA = "miui.personalassistant.RECEIVE_TRANSPROXY_DATA";
	}
}

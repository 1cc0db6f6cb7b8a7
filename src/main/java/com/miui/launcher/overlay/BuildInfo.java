package com.miui.launcher.overlay;

/**
 * Holds the interface version codes; both sides currently report 1.
 */
public class BuildInfo
{
	/**
	 * The version code of the Launcher side of this interface
	 */
	public static final int CLIENT_VERSION_CODE = 1;
	
	/**
	 * The version code of the overlay service side
	 */
	public static final int SERVER_VERSION_CODE = 1;
}

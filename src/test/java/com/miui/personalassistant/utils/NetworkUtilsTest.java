package com.miui.personalassistant.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private Context context;
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        cm = context.getSystemService(ConnectivityManager.class);
    }

    private void activeNetworkHas(int transport, int... capabilities) {
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        for (int c : capabilities) {
            shadowOf(caps).addCapability(c);
        }
        shadowOf(cm).setNetworkCapabilities(network, caps);
    }

    @Test
    public void wifiWithInternetCountsAsConnectedWifi() {
        activeNetworkHas(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.NET_CAPABILITY_INTERNET);
        assertTrue(NetworkUtils.isNetworkConnected(context));
        assertTrue(NetworkUtils.isWifiConnected(context));
        assertFalse(NetworkUtils.isNetworkDisconnected(context));
        assertEquals("wifi", NetworkUtils.getConnectionType(context));
    }

    @Test
    public void unvalidatedCellularIsConnectedButNotAvailableByCm() {
        activeNetworkHas(NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.NET_CAPABILITY_INTERNET);
        assertTrue(NetworkUtils.isNetworkConnected(context));
        assertFalse(NetworkUtils.isNetworkAvailableByCm(context));
        assertFalse(NetworkUtils.isWifiConnected(context));
    }

    @Test
    public void networkWithoutInternetCapabilityIsNotConnected() {
        activeNetworkHas(NetworkCapabilities.TRANSPORT_WIFI);
        assertFalse(NetworkUtils.isNetworkConnected(context));
        assertFalse(NetworkUtils.isWifiConnected(context));
    }

    @Test
    public void noActiveNetwork() {
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(context));
        assertTrue(NetworkUtils2.isNetworkUnavailable(context));
        assertEquals("none", NetworkUtils.getConnectionType(context));
        assertEquals("", NetworkUtils.getIpAddress(context));
    }

    @Test
    public void mobileNetworkClasses() {
        assertEquals("2G", NetworkUtils.mobileClass(TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("3G", NetworkUtils.mobileClass(TelephonyManager.NETWORK_TYPE_HSPAP));
        assertEquals("4G", NetworkUtils.mobileClass(TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("5G", NetworkUtils.mobileClass(TelephonyManager.NETWORK_TYPE_NR));
        assertEquals("unknown", NetworkUtils.mobileClass(TelephonyManager.NETWORK_TYPE_UNKNOWN));
    }
}

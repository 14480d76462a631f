/*
 * On each connectivity broadcast, onReceive asks ConnectivityManager for the active network and
 * overwrites the shared NetworkMonitor's fields in one pass. The old info moves to
 * previousNetworkInfo. Then it writes the new info, the connected flag, the matching NetworkState,
 * the wifi flag, and a class name from networkName.
 */
package com.torlavik.assistant.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Records each connectivity change in the monitor's fields.
 */
class NetworkReceiver extends BroadcastReceiver {
    final NetworkMonitor monitor;

    NetworkReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null info, which every later step reads as not
        // connected with the unknown name.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // This must run before networkInfo is overwritten, or the previous and current info would
        // be the same object.
        monitor.previousNetworkInfo = monitor.networkInfo;
        monitor.networkInfo = info;
        monitor.connected = info != null && info.isConnected();
        monitor.networkState = monitor.connected ? NetworkState.CONNECTED : NetworkState.NOT_CONNECTED;
        monitor.wifiConnected = NetworkMonitor.isWifiConnected(context);
        monitor.networkName = networkName(info);
    }

    /**
     * Null or disconnected info gives the unknown name, and wifi gives its own name. Otherwise the
     * mobile subtype picks the class, and any subtype not listed, such as NETWORK_TYPE_HSPA, falls
     * to the 3G name.
     */
    private String networkName(NetworkInfo info) {
        if (info == null || !info.isConnected()) return NetworkMonitor.NETWORK_CLASS_UNKNOWN_NAME;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkMonitor.NETWORK_CLASS_WIFI_NAME;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkMonitor.NETWORK_CLASS_2G_NAME;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkMonitor.NETWORK_CLASS_4G_NAME;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkMonitor.NETWORK_CLASS_UNKNOWN_NAME;
            default:
                return NetworkMonitor.NETWORK_CLASS_3G_NAME;
        }
    }
}

/*
 * Keeps a single process-wide connectivity monitor. init creates it, records whether Wi-Fi is
 * connected or connecting, and registers a NetworkReceiver for connectivity-change broadcasts. The
 * package-visible fields are state shared with that receiver, which is given this instance when it
 * is constructed. The register method guards against registering the receiver twice.
 */
package com.torlavik.assistant.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {

    /**
     * Numeric network class codes, paired with the display names declared below.
     */
    public final static int NETWORK_CLASS_UNKNOWN = 0;
    public final static int NETWORK_CLASS_2G = 1;
    public final static int NETWORK_CLASS_3G = 2;
    public final static int NETWORK_CLASS_4G = 3;
    public final static int NETWORK_CLASS_WIFI = 999;

    public final static String NETWORK_CLASS_UNKNOWN_NAME = "UNKNOWN";
    public final static String NETWORK_CLASS_2G_NAME = "2G";
    public final static String NETWORK_CLASS_3G_NAME = "3G";
    public final static String NETWORK_CLASS_4G_NAME = "4G";
    public final static String NETWORK_CLASS_WIFI_NAME = "WIFI";

    private static NetworkMonitor instance;

    boolean wifiConnected = false;
    boolean connected;
    String networkName;
    NetworkInfo networkInfo;
    NetworkInfo previousNetworkInfo;
    NetworkState networkState = NetworkState.UNKNOWN;

    /**
     * init is the only place the singleton field is assigned; each call builds a fresh monitor and
     * registers its receiver.
     */
    public static void init(Context context) {
        instance = new NetworkMonitor();
        instance.wifiConnected = isWifiConnected(context);
        instance.register(context);
    }

    private NetworkMonitor() {
    }

    Context context;
    private NetworkReceiver receiver = new NetworkReceiver(this);
    boolean registered;

    /**
     * Returns true for Wi-Fi that is connected or still connecting. Returns false when the
     * connectivity service or the Wi-Fi info is unavailable.
     */
    public static boolean isWifiConnected(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo mWifi = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi != null && mWifi.isConnectedOrConnecting()) {
                // wifi连接
                return true;
            }
        }
        return false;

    }

    /**
     * Synchronized so concurrent calls register the receiver at most once; later calls are ignored
     * even if they pass a different context.
     */
    public synchronized void register(Context context) {
        if (!registered) {
            this.context = context;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }
}

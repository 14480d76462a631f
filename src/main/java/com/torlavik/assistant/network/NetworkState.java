/*
 * Connectivity states; NetworkMonitor starts in UNKNOWN.
 */
package com.torlavik.assistant.network;

public enum NetworkState {
    UNKNOWN, CONNECTED, NOT_CONNECTED
}

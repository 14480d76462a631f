/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torlavik.assistant.network;

class EmptyHolder {
}

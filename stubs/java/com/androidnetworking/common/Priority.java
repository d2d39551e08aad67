/*
 * Stand-in for com.androidnetworking.common.Priority of the Fast Android Networking library (not
 * served by any Maven registry). The app sends every request with HIGH; this stand-in sends
 * requests in the order they are made, so the value is accepted and not used.
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}

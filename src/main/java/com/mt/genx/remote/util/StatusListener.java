package com.mt.genx.remote.util;

/**
 * Receives the progress of a remote setup import.
 */
public interface StatusListener {
}

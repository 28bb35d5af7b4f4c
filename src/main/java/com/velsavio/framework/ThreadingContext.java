/*
 * Names the thread that queued work runs on; AndroidUi, the only value, is the main thread.
 */
package com.velsavio.framework;

/**
 * The threads that Velsavio.queueEvent can post work to.
 */
public enum ThreadingContext {
    AndroidUi
}

/*
 * Base for callbacks that Velsavio runs on every pause and resume of its activity; subclasses
 * override either hook.
 */
package com.velsavio.framework;

/**
 * Registered through Velsavio.addListener, it follows the pause and resume of the activity that
 * the app hands to Velsavio. Both do nothing unless overridden.
 */
public abstract class AbstractActivityListener {

    public void onResume() {
    }

    public void onPause() {
    }
}

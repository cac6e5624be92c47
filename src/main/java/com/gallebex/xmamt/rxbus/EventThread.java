package com.gallebex.xmamt.rxbus;

/**
 * The thread an @RxSubscribe method receives its events on.
 */
public enum EventThread {
    /**
     * The scheduler given to RxBus.config (the main thread).
     */
    MAIN
}

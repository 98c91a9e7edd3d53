// Stand-in for the maker's core library: a service that runs on its own daemon thread, started by
// Services when it is made.
package com.jalralor.core.services;

public abstract class ServiceThread extends Thread {

    protected ServiceThread() {
        setDaemon(true);
        setName(getClass().getSimpleName());
    }

    public abstract Runnable close();
}

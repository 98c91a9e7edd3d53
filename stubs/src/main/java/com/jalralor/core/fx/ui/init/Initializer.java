// Stand-in for the maker's core library: the start-up progress of a splash screen. There is no
// splash screen here, so the steps have nothing to show.
package com.jalralor.core.fx.ui.init;

public final class Initializer {

    /** One step of start-up work is done. */
    public void sleep() {
    }

    /** Start-up is over. */
    public void finish() {
    }
}

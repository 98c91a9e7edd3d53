/*
 * Single-constant enum whose THIS alias always refers to DEFAULT.
 */
package com.jalralor.stringeditor.app.modification;

public enum Mod {
    DEFAULT;

    public static final Mod THIS = DEFAULT;
}

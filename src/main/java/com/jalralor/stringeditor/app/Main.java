/*
 * Entry point that hands its arguments to AppStarter.main, which launches JavaFX.
 */
package com.jalralor.stringeditor.app;

public class Main {

    public static void main(String[] args) {
        AppStarter.main(args);
    }

}

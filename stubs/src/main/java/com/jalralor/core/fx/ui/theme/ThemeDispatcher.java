// Stand-in for the maker's core library: sets the default look (JavaFX's Modena).
package com.jalralor.core.fx.ui.theme;

import javafx.application.Application;

public final class ThemeDispatcher {

    private ThemeDispatcher() {
    }

    public static void initializeDefault() {
        Application.setUserAgentStylesheet(Application.STYLESHEET_MODENA);
    }
}

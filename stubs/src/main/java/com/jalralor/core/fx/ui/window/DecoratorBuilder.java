// Stand-in for the maker's core library: puts a view into a Decorator window on the given stage.
package com.jalralor.core.fx.ui.window;

import com.jalralor.core.fx.ui.shower.Shower;

import javafx.stage.Stage;

public final class DecoratorBuilder {

    private DecoratorBuilder() {
    }

    public static Decorator load(Stage stage, Shower shower, boolean settingsButton, boolean showVersion,
                                 boolean showTitle, boolean resizable) {
        return new Decorator(stage, shower.getRoot(), settingsButton, showVersion, showTitle, resizable);
    }
}

// Stand-in for the maker's core library: a loaded view and its controller.
package com.jalralor.core.fx.ui.shower;

import javafx.scene.Parent;

public class Shower {

    private final Parent root;
    private final Object controller;

    public Shower(Parent root, Object controller) {
        this.root = root;
        this.controller = controller;
    }

    public Object getController() {
        return controller;
    }

    public Parent getRoot() {
        return root;
    }
}

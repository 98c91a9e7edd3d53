// Stand-in for the maker's core library: small JavaFX helpers.
package com.jalralor.core.fx.ui;

import java.net.URL;
import java.util.List;

import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public final class JavaFX {

    private JavaFX() {
    }

    public static Image createImage(URL url) {
        return new Image(url.toExternalForm());
    }

    public static ImageView createImageViewSquare(Image image, double size) {
        ImageView view = new ImageView(image);
        view.setFitWidth(size);
        view.setFitHeight(size);
        return view;
    }

    public static void clearList(List<?> list) {
        list.clear();
    }

    public static void tableInit(TableView<?>... tables) {
        for (TableView<?> table : tables)
            table.setEditable(true);
    }
}

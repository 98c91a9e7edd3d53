// Stand-in for the maker's tray-notification library: a short notice in the screen's lower right
// corner that goes by itself after four seconds.
package com.jalralor.traynotification.notification;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public final class Tray {

    private Tray() {
    }

    public static void info(String text) {
        info(null, text);
    }

    public static void info(String title, String text) {
        Platform.runLater(() -> {
            VBox box = new VBox(4);
            if (title != null) {
                Label heading = new Label(title);
                heading.setStyle("-fx-font-weight: bold;");
                box.getChildren().add(heading);
            }
            box.getChildren().add(new Label(text));
            box.setStyle("-fx-padding: 10; -fx-border-color: gray; -fx-background-color: white;");
            Stage notice = new Stage(StageStyle.UNDECORATED);
            notice.setAlwaysOnTop(true);
            notice.setScene(new Scene(box));
            notice.show();
            Rectangle2D screen = Screen.getPrimary().getVisualBounds();
            notice.setX(screen.getMaxX() - notice.getWidth() - 10);
            notice.setY(screen.getMaxY() - notice.getHeight() - 10);
            PauseTransition pause = new PauseTransition(Duration.seconds(4));
            pause.setOnFinished(e -> notice.close());
            pause.play();
        });
    }
}

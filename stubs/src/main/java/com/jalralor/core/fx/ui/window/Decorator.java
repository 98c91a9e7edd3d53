// Stand-in for the maker's core library: a window around a view, with a bar holding the title,
// the version and a settings button.
package com.jalralor.core.fx.ui.window;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

public class Decorator {

    private final Stage stage;
    private final Label title = new Label();
    private final Label version = new Label();
    private final Button settings = new Button("Настройки");

    Decorator(Stage stage, Parent content, boolean settingsButton, boolean showVersion, boolean showTitle,
              boolean resizable) {
        this.stage = stage;
        Region gap = new Region();
        HBox.setHgrow(gap, Priority.ALWAYS);
        HBox bar = new HBox(8, title, gap);
        bar.setStyle("-fx-padding: 4 8 4 8; -fx-alignment: center-left;");
        title.setVisible(showTitle);
        if (showVersion) bar.getChildren().add(version);
        if (settingsButton) bar.getChildren().add(settings);
        BorderPane frame = new BorderPane(content);
        frame.setTop(bar);
        stage.setScene(new Scene(frame));
        stage.setResizable(resizable);
    }

    public Stage getStage() {
        return stage;
    }

    public void setTitle(String text) {
        title.setText(text);
        stage.setTitle((text + " " + version.getText()).trim());
    }

    public void setVersion(String text) {
        version.setText(text);
        setTitle(title.getText());
    }

    public void setOnSettingsButtonAction(Runnable action) {
        settings.setOnAction(e -> action.run());
    }

    public void ifHideThenShow() {
        if (!stage.isShowing()) stage.show();
        stage.setIconified(false);
        stage.toFront();
    }

    public void showAndToFront() {
        stage.show();
        stage.toFront();
    }
}

/*
 * JavaFX entry class: its static block loads the POM properties when the class loads, initializes
 * UpdateApp with them and fills TITLE and VERSION, which AppLoader reads. start applies the
 * default theme and opens the standalone window, while startup builds the embedded editor for a
 * host.
 */
package com.jalralor.stringeditor.app;

import com.jalralor.core.fx.ui.theme.ThemeDispatcher;
import com.jalralor.core.services.Services;
import com.jalralor.core.util.PomProperties;
import com.jalralor.updateapp.UpdateApp;

import java.io.IOException;

import javafx.application.Application;
import javafx.stage.Stage;

public final class AppStarter extends Application {


    public static final  String TITLE ;
    public static final String VERSION ;

    static{
        PomProperties pom = PomProperties.load(AppStarter.class.getResource(PomProperties.readDefault(AppStarter.class)));
        Services.get(UpdateApp.class).initialize(pom);
                TITLE = pom.getName();
                VERSION = pom.getVersion();
    }

    public static void main(String[] args) {
        launch(args);
    }


    @Override
    public void start(Stage stage) throws Exception {
        ThemeDispatcher.initializeDefault();
        new AppLoader(stage);
    }

    public static void startup(StringEditorApi api) throws IOException {
        new AppLoader(api);
    }


}

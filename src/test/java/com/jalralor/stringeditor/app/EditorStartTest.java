/*
 * Starts the editor the way a user does, on a fresh Stage through AppLoader, with two
 * U653Controller instances answering on free loopback ports, and checks the window from start to
 * settings. System properties are set before AppLoader is built, so the start sees a temporary
 * home, both search addresses and the update version. FX work goes through Fx.call and Fx.run, and
 * each later condition is polled with Fx.until, because the search, the connection and the update
 * notice all arrive after the constructor returns.
 */
package com.jalralor.stringeditor.app;

import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jfoenix.controls.JFXToggleNode;
import org.junit.jupiter.api.Test;
import standin.U653Controller;

import java.nio.file.Files;

import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The editor started as a user starts it, through AppLoader(Stage). */
class EditorStartTest {

    @Test
    @SuppressWarnings("unchecked")
    void editorOpensFindsDevicesAndFollowsThePickedOnesConnection() throws Exception {
        // Two separate ports, one per controller, so the search can tell the answers apart.
        int first = Fx.freePort(), second = Fx.freePort();
        Fx.device(first, "First");
        // Only the second controller is kept: closing it later is how the test cuts the picked
        // device's connection.
        U653Controller secondDevice = Fx.device(second, "Second");
        // A new temporary directory as user.home, so any files kept under the home directory start
        // empty and the user's real ones are not touched.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        System.setProperty("u653.port", first + "");
        System.setProperty("u653.search", "127.0.0.1:" + first + ",127.0.0.1:" + second);
        System.setProperty("update.version", "99.0");
        // The Stage has to be made on the FX thread, so it is built inside Fx.call, which waits up
        // to 10 seconds for it.
        Stage stage = Fx.call(() -> {
            Stage s = new Stage();
            new AppLoader(s);
            return s;
        });
        Parent root = stage.getScene().getRoot();
        assertEquals(AppStarter.TITLE + " " + AppStarter.VERSION, stage.getTitle());
        assertTrue(stage.isShowing());
        Fx.until("the update notice", () -> Fx.shows("Доступно обновление"));

        ComboBox<Device> devices = (ComboBox<Device>) root.lookup("#devices");
        ImageView connection = (ImageView) root.lookup("#connectIV");
        Fx.until("both devices listed and the first picked", () -> devices.getItems().size() == 2
                && devices.getSelectionModel().getSelectedIndex() == 0);
        Fx.until("the connected icon", () -> connection.getImage().getUrl().endsWith("/connect.png"));
        // The second device is selected before it is closed, so the disconnected icon can only
        // come from the connection of the picked device, while the first is still answering.
        Fx.run(() -> devices.getSelectionModel().select(1));
        secondDevice.close();
        Fx.until("the disconnected icon", () -> connection.getImage().getUrl().endsWith("/disconnect.png"));

        // An assertion that fails inside Fx.run reaches the test as the ExecutionException thrown
        // by FutureTask.get, so it still fails the test.
        Fx.run(() -> {
            ((JFXToggleNode) root.lookup("#showSenderListBut")).fire();
            assertTrue(((BorderPane) root.lookup("#frame")).getCenter().lookup("#senderTable") != null);
            Fx.press(root, "Настройки");
        });
        // The settings window is a separate Stage, found by its title among all showing windows.
        Fx.until("the settings window", () -> Fx.windowTitled("Настройки"));
    }
}

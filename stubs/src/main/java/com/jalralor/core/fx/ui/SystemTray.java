// Stand-in for the maker's core library: the program's icon in the desktop's tray
// (java.awt.SystemTray). A right click shows the JavaFX menu, a left click brings the window back,
// and the program keeps running while its window is hidden. Without a tray it says so in the log.
package com.jalralor.core.fx.ui;

import com.jalralor.logger.RLogger;

import java.awt.AWTException;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public final class SystemTray {

    private SystemTray() {
    }

    public static void initSystemTray(URL icon, ContextMenu menu, Stage stage) {
        if (!java.awt.SystemTray.isSupported()) {
            RLogger.msg("The desktop has no system tray: the program runs without a tray icon");
            return;
        }
        // The menu needs a showing owner, and the main window may be hidden.
        Stage owner = new Stage(StageStyle.UTILITY);
        owner.setScene(new Scene(new Pane(), 1, 1));
        owner.setOpacity(0);
        menu.setOnHidden(e -> Platform.runLater(owner::hide));
        try {
            TrayIcon trayIcon = new TrayIcon(javax.imageio.ImageIO.read(icon));
            trayIcon.setImageAutoSize(true);
            trayIcon.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        Platform.runLater(() -> {
                            stage.show();
                            stage.setIconified(false);
                            stage.toFront();
                        });
                    } else if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
                        Platform.runLater(() -> {
                            owner.setX(e.getXOnScreen());
                            owner.setY(e.getYOnScreen());
                            owner.show();
                            // once the owner is up, or the menu hides at once on its first showing
                            Platform.runLater(() -> menu.show(owner, e.getXOnScreen(), e.getYOnScreen()));
                        });
                    }
                }
            });
            java.awt.SystemTray.getSystemTray().add(trayIcon);
            Platform.setImplicitExit(false);
        } catch (IOException | AWTException e) {
            RLogger.printStackTrace(e);
        }
    }
}

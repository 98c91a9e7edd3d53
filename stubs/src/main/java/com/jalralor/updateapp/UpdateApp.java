// Stand-in for the maker's update library. The update server is not rebuilt: the setting
// update.version names the newest version (by default the running one).
package com.jalralor.updateapp;

import com.jalralor.core.util.PomProperties;
import com.jalralor.logger.RLogger;
import com.jalralor.traynotification.notification.Tray;

import javafx.stage.Stage;

public final class UpdateApp {

    private String name;
    private String version;

    public void initialize(PomProperties pom) {
        name = pom.getName();
        version = pom.getVersion();
    }

    public void checkVersionWithNotification(Stage stage) {
        String newest = System.getProperty("update.version", version);
        if (isNewer(newest, version))
            Tray.info("Доступно обновление", name + " " + newest + " (установлена версия " + version + ")");
        else
            RLogger.msg(name + " " + version + " is the newest version");
    }

    private static boolean isNewer(String candidate, String current) {
        String[] a = candidate.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) return x > y;
        }
        return false;
    }
}

// Example host (stands in for a program that embeds the editor): it hands the editor a device at a
// loopback address (setting example.device, default 127.0.0.1), a save folder (setting example.home),
// shows the root in its window, and saves through the FileStorage when the window closes. The
// device panel shows when the setting example.searchPanel is true.
package standin;

import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.util.Setter;
import com.jalralor.filestorage.util.FileStorage;
import com.jalralor.logger.RLogger;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.stringeditor.app.AppStarter;
import com.jalralor.stringeditor.app.StringEditorApi;

import java.io.File;
import java.io.IOException;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public final class EmbeddingExample extends StringEditorApi {

    private final Stage stage = new Stage();
    private final ValueProperty<Device> device = new ValueProperty<>(
            new Device(System.getProperty("example.device", "127.0.0.1"), Device.defaultPort(), "Пример"));
    private FileStorage fileStorage;

    public static void main(String[] args) {
        Platform.startup(() -> {
            try {
                EmbeddingExample host = new EmbeddingExample();
                AppStarter.startup(host);
                host.stage.setOnCloseRequest(e -> host.save());
            } catch (IOException e) {
                RLogger.printStackTrace(e);
                Platform.exit();
            }
        });
    }

    private void save() {
        try {
            fileStorage.save();
        } catch (IOException e) {
            RLogger.printStackTrace(e);
        }
    }

    @Override
    public Setter<Parent> getRoot() {
        return root -> {
            stage.setTitle("Пример встраивания");
            stage.setScene(new Scene(root));
            stage.show();
        };
    }

    @Override
    public ValueProperty<Device> deviceValueProperty() {
        return device;
    }

    @Override
    public boolean isSearchDevicePanel() {
        return Boolean.getBoolean("example.searchPanel");
    }

    @Override
    public String getProgramSavePath() {
        return System.getProperty("example.home",
                new File(System.getProperty("user.home"), ".stringeditor-example").getPath());
    }

    @Override
    public void setFileStorage(FileStorage fileStorage) {
        this.fileStorage = fileStorage;
    }
}

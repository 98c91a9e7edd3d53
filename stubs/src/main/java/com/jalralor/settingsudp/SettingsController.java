// Stand-in for the maker's settings library: a window holding the default device's address. That
// device becomes the shared device at start, and the address is kept in the program's FileStorage.
package com.jalralor.settingsudp;

import com.jalralor.core.fx.ui.shower.Shower;
import com.jalralor.core.fx.ui.window.Decorator;
import com.jalralor.core.fx.ui.window.DecoratorBuilder;
import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.services.Services;
import com.jalralor.filestorage.util.FileStorage;
import com.jalralor.filestorage.util.Load;
import com.jalralor.filestorage.util.Save;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.netservice.udp.utils.ExternalDevices;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public final class SettingsController {

    private static final String KEY = "settings-default-address";

    private final ValueProperty<Device> device = new ValueProperty<>();
    private final TextField address = new TextField("127.0.0.1");
    private Decorator decorator;

    private SettingsController() {
    }

    public static SettingsController getWindowAndController() {
        SettingsController controller = new SettingsController();
        Button ok = new Button("OK");
        VBox root = new VBox(8, new Label("Адрес устройства по умолчанию"), controller.address, ok);
        root.setStyle("-fx-padding: 10;");
        controller.decorator = DecoratorBuilder.load(new Stage(), new Shower(root, controller),
                false, false, true, false);
        controller.decorator.setTitle("Настройки");
        ok.setOnAction(e -> controller.decorator.getStage().hide());
        return controller;
    }

    public Decorator getDecorator() {
        return decorator;
    }

    public void show() {
        decorator.showAndToFront();
    }

    public ValueProperty<Device> deviceValueProperty() {
        return device;
    }

    public void initDefaultDevice() {
        Device defaultDevice = new Device(address.getText().trim(), Device.defaultPort(), "По умолчанию");
        device.set(defaultDevice);
        Services.get(ExternalDevices.class).addDevice(defaultDevice);
    }

    @Load
    private void load(FileStorage fs) {
        String saved = fs.getDef(KEY, address.getText());
        if (saved.equals(address.getText())) return;
        address.setText(saved);
        if (device.isEmpty()) return;
        Services.get(ExternalDevices.class).removeDevice(device.get());
        initDefaultDevice();
    }

    @Save
    private void save(FileStorage fs) {
        fs.store(KEY, address.getText().trim());
    }
}

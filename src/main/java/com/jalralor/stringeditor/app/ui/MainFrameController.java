/*
 * Controls the main window: switches the frame's center among three views and tracks which device
 * is selected. setDevice stores a shared device property and then runs search, which fills the
 * combo box over UDP and selects the first device found. deviceInit hands the combo box list to
 * ExternalDevices and keeps the connection icon listener attached only to the selected device.
 * setStringEditorRoot also shows the string view, so that view appears as soon as its root is
 * supplied.
 */
package com.jalralor.stringeditor.app.ui;

import com.jalralor.core.fx.netservice.UDPSearchDevices;
import com.jalralor.core.fx.ui.JavaFX;
import com.jalralor.core.fx.ui.shower.Init;
import com.jalralor.core.fx.ui.shower.Shower;
import com.jalralor.core.property.ValueListener;
import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.services.Services;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.netservice.udp.utils.ExternalDevices;
import com.jalralor.stringeditor.app.AppLoader;
import com.jfoenix.controls.JFXToggleNode;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public final class MainFrameController {

    private Parent stringEditorRoot, numEditorRoot, senderListRoot;
    /**
     * Shared selected-device property; the selection listener in deviceInit reads it, so setDevice
     * must have stored it before the combo box selection first changes.
     */
    private ValueProperty<Device> device;

    @Init
    Shower carcass;

    @FXML
    private JFXToggleNode showStringEditorBut, showNumEditorBut, showSenderListBut;
    @FXML
    private ImageView connectIV;
    @FXML
    private ComboBox<Device> devices;
    @FXML
    private BorderPane frame;
    @FXML
    private HBox devicePanel;

    public void deviceInit(){
        ExternalDevices extDvs = Services.get(ExternalDevices.class);
        // ExternalDevices receives the combo box's own item list, so devices it adds show up in
        // the combo box directly.
        extDvs.setDevices(devices.getItems());
        extDvs.setAbilityAddDevice(d -> devices.getItems().add(d));

        // Platform.runLater queues the image change on the JavaFX thread, so this listener may be
        // fired from any thread.
        ValueListener<Boolean> connectListener =
                con -> Platform.runLater(() -> connectIV.setImage(con ? AppLoader.getImg("connect.png") : AppLoader.getImg("disconnect.png")));
        devices.getSelectionModel().selectedItemProperty().addListener((obs, oldDevice, newDevice) -> {
            // The listener moves from the old device to the new one; without removal, a previously
            // selected device's connection changes would still repaint the icon.
            if (!device.isEmpty())
                device.get().connectValueProperty().removeListener(connectListener);
            if (newDevice != null)
                newDevice.connectValueProperty().addListener(connectListener);
            device.set(newDevice);
        });
    }

    @FXML
    void search() {
        // The callback receives whether the list is non-empty; selecting the first item fires the
        // selection listener, which updates the device property.
        new UDPSearchDevices("search-devices", devices.getItems(), notEmpty -> {
            if (notEmpty)
                devices.getSelectionModel().selectFirst();
        }).start();
    }

    @FXML
    void showStringEditor(){
        setSelectedButtons(true, false, false);
        frame.setCenter(stringEditorRoot);
    }

    @FXML
    void showNumEditor(){
        setSelectedButtons(false, true, false);
        frame.setCenter(numEditorRoot);
    }

    @FXML
    void showSenderList(){
        setSelectedButtons(false, false, true);
        frame.setCenter(senderListRoot);
    }

    /**
     * Each show method passes exactly one true, so the three toggle buttons act as a single
     * exclusive choice.
     */
    private void setSelectedButtons(boolean stringEditor, boolean numEditor, boolean senderList){
        showStringEditorBut.setSelected(stringEditor);
        showNumEditorBut.setSelected(numEditor);
        showSenderListBut.setSelected(senderList);
    }

    /**
     * The property is stored before search, because search can select a device and the selection
     * listener writes into it.
     */
    public void setDevice(ValueProperty<Device> device){
        this.device = device;
        initUdpListener();
        search();
    }

    public void setStringEditorRoot(Parent root){
        this.stringEditorRoot = root;
        showStringEditor();
    }

    public void setNumEditorRoot(Parent root){
        this.numEditorRoot = root;
    }

    public void setSenderListRoot(Parent root){
        this.senderListRoot = root;
    }

    private void initUdpListener(){

    }

    public void close() {

    }

    public void setShowingDevicePanel(boolean newValue) {
        // Only false acts, clearing the device panel's children on the JavaFX thread; true leaves
        // the panel unchanged.
        if(!newValue)
            Platform.runLater(() -> JavaFX.clearList(devicePanel.getChildren()));
    }
}

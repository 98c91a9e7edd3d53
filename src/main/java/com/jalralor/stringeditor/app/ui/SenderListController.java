/*
 * Manages the send list: a table of SenderList rows, each pointing either at a row of the string
 * editor's list or at a mode row, together with a time or mode value. A second table shows the
 * string editor's rows, and clicking one re-points the selected send row. StringsService receives
 * this table's items and is started or stopped from here, with IS_RUN driving the play/pause image
 * and the button text. A slider sets the device mode through U653Client and is refreshed from the
 * device whenever a new device is chosen. setStringEditorController must run before init, add and
 * load, which all read stringEditorItems.
 */
package com.jalralor.stringeditor.app.ui;

import com.jalralor.core.fx.ui.JavaFX;
import com.jalralor.core.fx.ui.init.Initializer;
import com.jalralor.core.fx.ui.shower.Init;
import com.jalralor.core.fx.ui.tableview.TableViewDragRows;
import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.services.Services;
import com.jalralor.filestorage.util.FileStorage;
import com.jalralor.filestorage.util.Load;
import com.jalralor.filestorage.util.Save;
import com.jalralor.logger.RLogger;
import com.jalralor.netservice.services.udp.UDPCService;
import com.jalralor.netservice.services.udp.megafirmwares.u653.U653Client;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.stringeditor.app.AppLoader;
import com.jalralor.stringeditor.app.ui.strategy.SenderList;
import com.jalralor.stringeditor.app.ui.strategy.StringEditor;
import com.jalralor.stringeditor.app.ui.strategy.StringsService;
import com.jalralor.traynotification.notification.Tray;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXSlider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import static javafx.application.Platform.runLater;

public final class SenderListController {

    private ValueProperty<Device> device;
    /**
     * Holds the play or pause image; playIV follows it, and serviceImgValueProperty exposes it to
     * other listeners.
     */
    private final ValueProperty<Image> serviceImg = new ValueProperty<>(AppLoader.getImg("play.png"));
    private U653Client service;
    private ObservableList<StringEditor> stringEditorItems;
    /**
     * Row selected in senderTable, or null when nothing is selected, which makes the items-table
     * listener ignore clicks.
     */
    private SenderList currentSenderList;
    private StringsService senderService;

    @FXML
    private TableView<SenderList> senderTable;
    @FXML
    private TableColumn<SenderList, String>
            sendStringColumn,
            timeColumn;

    @FXML
    private TableView<StringEditor> itemsTable;
    @FXML
    private TableColumn<StringEditor, String>
            listColumn;
    @FXML
    private ImageView
            playIV;
    @FXML
    private JFXButton
            startServiceBut;

    @FXML
    private JFXSlider modes;

    @Init
    private void init(Initializer initializer){
        senderService = Services.get(StringsService.class);
        senderService.setStrings(senderTable.getItems());
        // The image property is set directly while the button text goes through runLater;
        // serviceImg's own listener also uses runLater, so both visible changes land on the JavaFX
        // thread.
        senderService.IS_RUN.addListener(isRun -> {
            serviceImg.set(isRun ? AppLoader.getImg("pause.png") : AppLoader.getImg("play.png"));
            String text = isRun ? "Остановить службу" : "Запустить службу";
            runLater(() -> startServiceBut.setText(text));
        });
        initializer.sleep();

        serviceImg.addListener(newImg -> runLater(() -> playIV.setImage(newImg)));

        service = Services.get(UDPCService.class).getClient(U653Client.class);
        modes.valueProperty().addListener(
                (obs, oldVal, newMode) -> {
                    if(!device.isEmpty()){
                        try {
                            // The slider shows the device's own mode numbers. Nothing is sent
                            // without a device, and failures are only logged.
                            service.others.setMode(device.get(), newMode.intValue());
                        }catch (Exception e){
                            RLogger.printStackTrace(e);
                        }
                    }
                });

        JavaFX.tableInit(senderTable, itemsTable);
        initializer.sleep();
        TableViewDragRows.setDragRowsTable(senderTable);

        sendStringColumn.setCellValueFactory(v -> v.getValue().textProperty());
        timeColumn.setCellValueFactory(v -> v.getValue().timeProperty());
        timeColumn.setCellFactory(TextFieldTableCell.forTableColumn());
        initializer.sleep();
        listColumn.setCellValueFactory(v -> v.getValue().senderListProperty());
        senderTable.getSelectionModel().selectedIndexProperty().addListener((obs, oldVal, newVal) -> {
            // Index -1 means the selection was cleared, so the items table is disabled and later
            // clicks are ignored.
            if(newVal == null || newVal.intValue() == -1){
                itemsTable.setDisable(true);
                currentSenderList = null;
                return;
            }
            currentSenderList = senderTable.getItems().get(newVal.intValue());
            final StringEditor se = currentSenderList.getStringEditor();
            // Mode rows point at no string, so the items table is disabled for them.
            itemsTable.setDisable(StringEditor.isMode(se));

            for(int i=0;i<stringEditorItems.size();i++){
                final StringEditor mainSe = stringEditorItems.get(i);
                // The cheap hashCode check runs before equals; the first matching string is
                // selected, which fires the items listener and writes the same editor back.
                if(mainSe.hashCode() == se.hashCode() && mainSe.equals(se)){
                    final int id = i;
                    runLater(() -> itemsTable.getSelectionModel().select(id));
                    break;
                }
            }
        });
        itemsTable.getSelectionModel().selectedIndexProperty().addListener((obs, oldVal, newVal) -> {
            if(currentSenderList == null)return;
            if(StringEditor.isMode(currentSenderList.getStringEditor()))return;
            // A negative index means the items selection was cleared, so the current row keeps its
            // string.
            if(newVal == null || newVal.intValue() < 0)return;
            currentSenderList.setStringEditor(itemsTable.getItems().get(newVal.intValue()));
        });
        initializer.sleep();
        // The items table is bound to the string editor's live list, so rows added there appear
        // here too.
        runLater(() -> itemsTable.setItems(stringEditorItems));
    }

    @FXML
    public void startService() {
        senderService.changeState();
    }
    @FXML
    private void add(){
        // A string row needs at least one string; the new row points at the first string and has
        // an empty time.
        if(stringEditorItems.isEmpty()) {
            Tray.info("Требуется добавить строку", "Зайдите в вкладку \"Управление строками\" и добавьте строку");
            return;
        }
        senderTable.getItems().add(new SenderList(itemsTable.getItems().get(0), ""));
    }
    @FXML
    private void remove(){
        if(senderTable.getSelectionModel().isEmpty())
            Tray.info("Выберите строку для удаления");
        else
            senderTable.getItems().remove(senderTable.getSelectionModel().getSelectedIndex());
    }
    @FXML
    private void reset(){
        senderService.reset();
    }
    @FXML
    private void addRowMode(){
        // Mode rows start with the value "0".
        senderTable.getItems().add(new SenderList(StringEditor.createMode(), "0"));
    }

    public void setDevice(ValueProperty<Device> device){
        this.device = device;
        // Each non-null device chosen triggers a mode download that refreshes the slider.
        device.addListener(newDevice -> {
            if(newDevice != null)
                downloadValues(newDevice);
        });
    }

    private void downloadValues(Device d){
        try {
            service.others.getMode(d, mode -> {
                if(!mode.isException()) {
                    int m = mode.getCurrentMode();
                    // Only modes 0 to 9 move the slider; a reported 12, for example, leaves it
                    // unchanged.
                    if (m >= 0 && m <= 9)
                        runLater(() -> modes.setValue(m));
                }
            });
        }catch(Exception e){
            RLogger.printStackTrace(e);
        }
    }

    @Save
    private void save(FileStorage fs) throws IOException {
        ObservableList<SenderList> list = senderTable.getItems();
        // String rows and mode rows are stored as two separate sequences; for [A, mode "3", B]
        // with A as string 2 and B as string 0, this writes sl-id0=2, sl-id1=0, sl-mode0=1,
        // sl-mode-value0="3", sl-mode-len=1 and send-size=2.
        int modeLen = 0;
        int sendLen = 0;
        for(int i=0;i<list.size();i++) {
            SenderList sl = list.get(i);
            StringEditor se = sl.getStringEditor();
            if(!StringEditor.isMode(se)) {
                // If the row's string is not found in the list, index 0 is saved.
                int id = 0;
                for (int j = 0; j < stringEditorItems.size(); j++)
                    if (Objects.equals(stringEditorItems.get(j), se)) {
                        id = j;
                        break;
                    }
                fs.store("sl-id"+sendLen, id);
                fs.store("sl-time"+sendLen, sl.timeProperty().get());
                sendLen++;
                continue;
            }
            // mode rows keep their position in the list
            fs.store("sl-mode"+modeLen, i);
            fs.store("sl-mode-value"+modeLen, sl.timeProperty().get());
            modeLen++;
        }
        fs.store("sl-mode-len", modeLen);
        fs.store("send-size", sendLen);
    }

    @Load
    private void load(FileStorage fs){
        ObservableList<SenderList> list = senderTable.getItems();

        // String rows are appended first, then mode rows are inserted at their saved positions in
        // ascending order, so [A, B] plus a mode at 1 rebuilds [A, mode, B]; the string editor's
        // rows must already be loaded for the ids to resolve.
        int size = fs.getDef("send-size", 0);
        for(int i=0;i<size;i++){
            int id = (int) fs.get("sl-id"+i);
            String time = (String) fs.get("sl-time"+i);
            StringEditor se = stringEditorItems.get(id);
            list.add(new SenderList(se, time));
        }
        int len = fs.getDef("sl-mode-len", 0);
        for(int i=0;i<len;i++){
            final int id = (int) fs.get("sl-mode"+i);
            String mode = (String) fs.get("sl-mode-value"+i);
            list.add(id, new SenderList(StringEditor.createMode(), mode));
        }
    }

    public void setStringEditorController(StringEditorController stringEditor){
        stringEditorItems = stringEditor.getStringEditorItems();
        // The list is wrapped only to observe its size, so updateItems runs on adds and removals
        // but not on a replacement that keeps the size.
        new SimpleListProperty<StringEditor>(stringEditorItems).sizeProperty().addListener(this::updateItems);
    }

    /**
     * Collects rows whose string has left the string list and then removes them through runLater,
     * avoiding changes to the list while scanning it; mode rows are always kept.
     */
    private void updateItems(Observable obs, Number oldVal, Number newVal){
        ObservableList<SenderList> items = senderTable.getItems();
        ArrayList<SenderList> removes = new ArrayList<>();
        for(int i = 0; i< items.size(); i++){
            SenderList sl = items.get(i);
            if(!StringEditor.isMode(sl.getStringEditor()) && !stringEditorItems.contains(sl.getStringEditor()))
                removes.add(sl);
        }
        for(int i=0;i<removes.size();i++){
            final int v = i;
            runLater(() -> items.remove(removes.get(v)));
        }
    }

    public ValueProperty<Image> serviceImgValueProperty() {
        return serviceImg;
    }

    /**
     * Returns the table's own list, which the string editor's CSV worker receives.
     */
    public List<SenderList> getItems() {
        return senderTable.getItems();
    }
}

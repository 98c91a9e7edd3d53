/*
 * Manages the table of StringEditor rows: adding, removing, drag reordering, sending one or all,
 * saving, loading, and CSV import and export. Rows are built with the shared device property, so
 * setDevice should run before plus or load. The live item list is shared through
 * getStringEditorItems, which the sender list binds to and watches for size changes.
 * setSenderListItems must run before importCSV or exportCSV, because it creates the CSV worker
 * over this table's rows and the sender list's rows.
 */
package com.jalralor.stringeditor.app.ui;

import com.jalralor.core.fx.files.FileChooserBase;
import com.jalralor.core.fx.ui.init.Initializer;
import com.jalralor.core.fx.ui.shower.Init;
import com.jalralor.core.property.ValueProperty;
import com.jalralor.filestorage.util.FileStorage;
import com.jalralor.filestorage.util.Load;
import com.jalralor.filestorage.util.Save;
import com.jalralor.logger.RLogger;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.stringeditor.app.csv.CSV;
import com.jalralor.stringeditor.app.csv.CSVWorker;
import com.jalralor.stringeditor.app.ui.strategy.SenderList;
import com.jalralor.stringeditor.app.ui.strategy.StringEditor;
import com.jalralor.stringeditor.app.ui.utils.InitTableStringEditor;
import com.jalralor.traynotification.notification.Tray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;

public final class StringEditorController {

    /**
     * Storage prefix; two rows are saved as Strings-size = 2 plus rows under Strings-0 and
     * Strings-1.
     */
    private static final String KEY = "Strings-";

    private ValueProperty<Device> device;
    private CSV csv;

    @FXML
    private HBox buttonsBar;
    @FXML
    private TableView<StringEditor> strings;
    @FXML
    private TableColumn<StringEditor, String> typeColumn,
            indexColumn,
            textColumn,
            colorBgColumn,
            colorTextColumn,
            profileColumn,
            fontColumn;

    @Init
    void init(Initializer initializer){
        InitTableStringEditor initTableStringEditor =
                new InitTableStringEditor(initializer, strings, typeColumn, indexColumn, textColumn, colorBgColumn, colorTextColumn, profileColumn, fontColumn);
        initTableStringEditor.initDragRows();
        initializer.sleep();
    }

    @FXML
    void plus(){
        strings.getItems().add(new StringEditor(device));
    }

    @FXML
    void remove(){
        // With no selection nothing is removed; removal changes the list size, which makes the
        // sender list drop rows that pointed at this string.
        if(!strings.getSelectionModel().isEmpty())
            strings.getItems().remove(strings.getSelectionModel().getSelectedIndex());
    }

    @FXML
    void sendAll(){
        // All rows are sent on the JavaFX thread, in table order.
        Platform.runLater(()-> {
            for (StringEditor se : strings.getItems()) {
                se.send();
            }
        });
    }
    @FXML
    void sendString(){
        if(!strings.getSelectionModel().isEmpty())
            strings.getSelectionModel().getSelectedItem().send();
    }

    @Load
    void load(FileStorage fs){
        List<StringEditor> list = new ArrayList<>();
        // A missing size key defaults to 0, so nothing is added on first run.
        int size = fs.getDef(KEY+"size", 0);
        for(int i=0;i<size;i++)
            list.add(new StringEditor(device).load(KEY+i, fs));
        // Rows are appended to the existing list one by one instead of replacing it, so the sender
        // list, which holds this same list, keeps seeing it.
        ObservableList<StringEditor> items = strings.getItems();
        for(int i=0;i<list.size();i++)
            items.add(list.get(i));
    }

    @Save
    void save(FileStorage fs) throws IOException {
        List<StringEditor> list = strings.getItems();
        fs.store(KEY+"size", list.size());
        for(int i=0;i<list.size();i++)
            list.get(i).save(KEY+i, fs);
    }

    public void setDevice(ValueProperty<Device> device){
        this.device = device;
    }

    /**
     * Returns the table's own list, so changes made through it show in this table.
     */
    ObservableList<StringEditor> getStringEditorItems() {
        return strings.getItems();
    }

    @FXML
    private void importCSV(){
        try {
            File file = FileChooserBase.load("Загрузить список строк", "*.CSV", "csv");
            // A null file skips the import; imported rows are built with the current device
            // property.
            if (file != null)
                csv.importFile(file, device);
        }catch (IOException e){
            RLogger.printStackTrace(e);
        }
    }

    @FXML
    private void exportCSV(){
        try {
            File file = FileChooserBase.save("Экспортировать список строк", "*.CSV", "csv");
            if (file != null) {
                // The target file is created first if it does not exist, and then filled by the
                // CSV worker.
                if (!file.exists())
                    file.createNewFile();
                csv.export(file);
            }
        }catch (IOException e){
            // Export errors are logged and also shown in a tray message, whereas import errors are
            // only logged.
            RLogger.printStackTrace(e);
            Tray.info("Ошибка при сохранении файла", e.getMessage());
        }
    }

    public void setSenderListItems(List<SenderList> senderList) {
        // The worker holds both live lists, so an export reflects the rows present at the moment
        // of export.
        csv = new CSVWorker(strings.getItems(), senderList);
    }
}

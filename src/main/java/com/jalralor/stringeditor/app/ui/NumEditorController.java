/*
 * Manages a table of NumEditor rows that can be added, removed, reordered by dragging, sent to the
 * device singly or all at once, and saved or loaded. Each row receives the shared device property
 * when created, so setDevice has to run before plus or load for rows to reach the device. Rows are
 * persisted under the KEY prefix as a count followed by one entry per row.
 */
package com.jalralor.stringeditor.app.ui;

import com.jalralor.core.fx.ui.init.Initializer;
import com.jalralor.core.fx.ui.shower.Init;
import com.jalralor.core.fx.ui.shower.Shower;
import com.jalralor.core.property.ValueProperty;
import com.jalralor.filestorage.util.FileStorage;
import com.jalralor.filestorage.util.Load;
import com.jalralor.filestorage.util.Save;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.stringeditor.app.ui.strategy.NumEditor;
import com.jalralor.stringeditor.app.ui.utils.InitTableNumEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public final class NumEditorController {

    /**
     * Storage prefix; three rows are saved as Nums-size = 3 plus rows under Nums-0, Nums-1 and
     * Nums-2.
     */
    private static final String KEY = "Nums-";

    @Init
    Shower carcass;

    private ValueProperty<Device> device;
    private InitTableNumEditor initTableNumEditor;

    @FXML
    private TableView<NumEditor> nums;
    @FXML
    private TableColumn<NumEditor, String> typeColumn,
            indexColumn,
            numColumn;

    @Init
    private void initTable(Initializer initializer){
        initTableNumEditor =
                new InitTableNumEditor(initializer, nums, typeColumn, indexColumn, numColumn);
        initializer.sleep();
        initTableNumEditor.initDragRows();
    }

    @FXML
    void plus(){
        nums.getItems().add(new NumEditor(device));
    }

    @FXML
    void remove(){
        // With no selection nothing is removed; otherwise the row at the selected index goes.
        if(!nums.getSelectionModel().isEmpty())
            nums.getItems().remove(nums.getSelectionModel().getSelectedIndex());
    }

    @FXML
    void sendAll(){
        // All rows are sent on the JavaFX thread, in table order.
        Platform.runLater(()-> {
            for (NumEditor se : nums.getItems()) {
                se.send();
            }
        });
    }
    @FXML
    void sendString(){
        if(!nums.getSelectionModel().isEmpty())
            nums.getSelectionModel().getSelectedItem().send();
    }

    @Load
    void load(FileStorage fs){
        List<NumEditor> list = new ArrayList<>();
        // A missing size key defaults to 0, giving an empty table on first run.
        int size = fs.getDef(KEY+"size", 0);
        for(int i=0;i<size;i++)
            list.add(new NumEditor(device).load(KEY+i, fs));
        // Loading replaces the table's list instead of appending to the current rows.
        nums.setItems(FXCollections.observableArrayList(list));
    }

    @Save
    void save(FileStorage fs) throws IOException {
        List<NumEditor> list = nums.getItems();
        fs.store(KEY+"size", list.size());
        for(int i=0;i<list.size();i++)
            list.get(i).save(KEY+i, fs);
    }

    public void setDevice(ValueProperty<Device> device){
        this.device = device;
    }
}

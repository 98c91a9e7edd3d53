/*
 * Sets up an editable table of NumEditor rows. The constructor runs a table-wide setup, then binds
 * the type, index and num columns to each row's string properties and gives each column an editing
 * cell, calling Initializer.sleep between steps. The type column offers a fixed choice of three
 * NumTypes values, and index and num are free text. initDragRows is separate from the constructor
 * and must be called to hand the table to TableViewDragRows with a per-row send/remove context
 * menu.
 */
package com.jalralor.stringeditor.app.ui.utils;

import com.jalralor.core.fx.ui.JavaFX;
import com.jalralor.core.fx.ui.init.Initializer;
import com.jalralor.core.fx.ui.tableview.TableViewDragRows;
import com.jalralor.netservice.udp.megafirmware.NumTypes;
import com.jalralor.stringeditor.app.ui.strategy.NumEditor;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.TextFieldTableCell;

public class InitTableNumEditor {

    /**
     * Kept so initDragRows can reach the table and its item list after construction.
     */
    private final TableView<NumEditor> nums;

    public InitTableNumEditor(Initializer initializer, TableView<NumEditor> nums,
                              TableColumn<NumEditor, String> typeColumn,
                              TableColumn<NumEditor, String> indexColumn,
                              TableColumn<NumEditor, String> numColumn) {
        this.nums = nums;
        // The table-wide setup runs before any column is configured.
        JavaFX.tableInit(nums);
        initializer.sleep();
        initType(typeColumn);
        initializer.sleep();
        initIndex(indexColumn);
        initializer.sleep();
        initNum(numColumn);
    }

    private void initNum(TableColumn<NumEditor, String> numColumn) {
        // The cell value is the row's own property, so when that property is writable an edit
        // committed in the text cell is stored back into the NumEditor.
        numColumn.setCellValueFactory(value -> value.getValue().numProperty());
        numColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    }

    private void initIndex(TableColumn<NumEditor, String> indexColumn) {
        indexColumn.setCellValueFactory(value -> value.getValue().indexProperty());
        indexColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    }

    private void initType(TableColumn<NumEditor, String> typeColumn) {
        typeColumn.setCellValueFactory((TableColumn.CellDataFeatures<NumEditor, String> cellData) -> cellData.getValue().typeProperty());
        // Only RNUM, NVNUM and EENUM can be picked, and each is stored in the row as its
        // toString() text.
        typeColumn.setCellFactory(ComboBoxTableCell.forTableColumn(new String[]{NumTypes.RNUM.toString(),
                NumTypes.NVNUM.toString(), NumTypes.EENUM.toString()}));
    }

    public void initDragRows() {
        // The callback runs for each TableRow and builds that row's own menu, so the actions act
        // on whatever item the row holds when clicked.
        TableViewDragRows.setDragRowsTable(nums, (TableRow<NumEditor> numsRow) -> {
            final ContextMenu menu = new ContextMenu();
            final MenuItem sendItem = new MenuItem("Отправить");
            sendItem.setOnAction(e -> numsRow.getItem().send());
            final MenuItem removeItem = new MenuItem("Удалить");
            // List.remove(Object) deletes only the first matching element, so if the same
            // NumEditor appears twice, one copy stays.
            removeItem.setOnAction(e -> nums.getItems().remove(numsRow.getItem()));
            menu.getItems().addAll(sendItem, removeItem);
            return menu;
        });
    }
}

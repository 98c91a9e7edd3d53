/*
 * Sets up an editable table of StringEditor rows in the same pattern. The constructor runs a
 * table-wide setup, then binds seven columns to each row's string properties, calling
 * Initializer.sleep between steps. Index and text get text-field cells, while type, font and
 * profile get combo boxes with fixed or supplied choices. The two color columns receive only value
 * factories in their init methods and share one color combo-box factory set at the end of the
 * constructor. initDragRows must be called separately to attach the row handling and the per-row
 * send/remove menu.
 */
package com.jalralor.stringeditor.app.ui.utils;

import com.jalralor.core.fx.ui.JavaFX;
import com.jalralor.core.fx.ui.init.Initializer;
import com.jalralor.core.fx.ui.tableview.TableViewDragRows;
import com.jalralor.core.fx.ui.tableview.cell.comboBox.ComboBoxColorsTableCell;
import com.jalralor.core.util.SetGet;
import com.jalralor.netservice.udp.UDPColor;
import com.jalralor.netservice.udp.UDPFont;
import com.jalralor.netservice.udp.UDPProfiles;
import com.jalralor.netservice.udp.megafirmware.StringTypes;
import com.jalralor.stringeditor.app.ui.strategy.StringEditor;

import javafx.collections.FXCollections;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.Callback;

@SuppressWarnings("WeakerAccess")
public class InitTableStringEditor {

    /**
     * Held for initDragRows, which needs the table and its items after construction.
     */
    private TableView<StringEditor> strings;

    public InitTableStringEditor(Initializer initializer, TableView<StringEditor> strings,
                                 TableColumn<StringEditor, String> typeColumn,
                                 TableColumn<StringEditor, String> indexColumn,
                                 TableColumn<StringEditor, String> textColumn,
                                 TableColumn<StringEditor, String> colorBgColumn,
                                 TableColumn<StringEditor, String> colorTextColumn,
                                 TableColumn<StringEditor, String> profileColumn,
                                 TableColumn<StringEditor, String> fontColumn) {
        this.strings = strings;
        JavaFX.tableInit(strings);
        initializer.sleep();
        initType(typeColumn);
        initializer.sleep();
        initIndex(indexColumn);
        initializer.sleep();
        initText(textColumn);
        initializer.sleep();
        initColorBackground(colorBgColumn);
        initializer.sleep();
        initColorText(colorTextColumn);
        initializer.sleep();
        initProfiles(profileColumn);
        initializer.sleep();
        initFontColumn(fontColumn);
        initializer.sleep();
        // One color combo-box cell factory shared by the text and background color columns
        final Callback<TableColumn<StringEditor, String>, TableCell<StringEditor, String>> colorCallback =
                list -> new ComboBoxColorsTableCell<StringEditor, String>(FXCollections
                        .observableArrayList(UDPColor.getObsList())) {
                    @Override
                    public SetGet<String, Integer> getID() {
                        return UDPColor::stringColorToID;
                    }
                };
        // Without these two lines the color columns would keep the column's default cell factory
        // and show plain, non-editable text.
        colorTextColumn.setCellFactory(colorCallback);
        colorBgColumn.setCellFactory(colorCallback);
    }

    private void initFontColumn(TableColumn<StringEditor, String> fontColumn) {
        fontColumn.setCellValueFactory(value -> value.getValue().fontProperty());
        // The font choices are read once here from UDPFont.getArray(false) and copied into each
        // cell's list.
        fontColumn.setCellFactory(ComboBoxTableCell.forTableColumn(UDPFont.getArray(false)));
    }

    private void initText(TableColumn<StringEditor, String> textColumn) {
        // As with index, an edit committed in the text field is stored into the row's text
        // property when that property is writable.
        textColumn.setCellValueFactory((TableColumn.CellDataFeatures<StringEditor, String> cellData) -> cellData.getValue().textProperty());
        textColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    }

    private void initIndex(TableColumn<StringEditor, String> indexColumn) {
        indexColumn.setCellValueFactory(value -> value.getValue().indexProperty());
        indexColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    }

    private void initProfiles(TableColumn<StringEditor, String> profileColumn) {
        profileColumn.setCellValueFactory(value -> value.getValue().profileProperty());
        // Unlike the type and font columns, the profile column is given UDPProfiles' observable
        // list rather than an array of values.
        profileColumn.setCellFactory(ComboBoxTableCell.forTableColumn(UDPProfiles.getObsList()));
    }

    private void initColorText(TableColumn<StringEditor, String> colorTextColumn) {
        // Only the value binding is set here. The editing cell comes from colorCallback at the end
        // of the constructor.
        colorTextColumn.setCellValueFactory(value -> value.getValue().colorTextProperty());
    }

    private void initColorBackground(TableColumn<StringEditor, String> colorBgColumn) {
        colorBgColumn.setCellValueFactory(value -> value.getValue().colorBackgroundProperty());
    }

    private void initType(TableColumn<StringEditor, String> typeColumn) {
        typeColumn.setCellValueFactory((TableColumn.CellDataFeatures<StringEditor, String> cellData) -> cellData.getValue().typeProperty());
        // The five StringTypes are offered as their toString() text, and the chosen text is what
        // the row's type property holds.
        typeColumn.setCellFactory(ComboBoxTableCell.forTableColumn(new String[]{StringTypes.RSTR.toString(),
                StringTypes.RSTRS.toString(), StringTypes.NVSTR.toString(),
                StringTypes.NVSTRS.toString(), StringTypes.EESTR.toString()}));
    }

    public void initDragRows() {
        // The menu is built for each row, so send and remove act on the item that row holds at
        // click time.
        TableViewDragRows.setDragRowsTable(strings, (TableRow<StringEditor> stringsRow) -> {
            final ContextMenu menu = new ContextMenu();
            final MenuItem sendItem = new MenuItem("Отправить");
            sendItem.setOnAction(e -> stringsRow.getItem().send());
            final MenuItem removeItem = new MenuItem("Удалить");
            // Only the first element equal to this StringEditor is removed from the backing list.
            removeItem.setOnAction(e -> strings.getItems().remove(stringsRow.getItem()));
            menu.getItems().addAll(sendItem, removeItem);
            return menu;
        });
    }
    
}

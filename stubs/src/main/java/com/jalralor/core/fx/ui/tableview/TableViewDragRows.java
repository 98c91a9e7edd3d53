// Stand-in for the maker's core library: rows of a table can be dragged to a new place, and each
// filled row can carry its own menu.
package com.jalralor.core.fx.ui.tableview;

import javafx.beans.binding.Bindings;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.util.Callback;

public final class TableViewDragRows {

    private static final DataFormat ROW_INDEX = new DataFormat("application/x-table-row-index");

    private TableViewDragRows() {
    }

    public static <T> void setDragRowsTable(TableView<T> table) {
        setDragRowsTable(table, null);
    }

    public static <T> void setDragRowsTable(TableView<T> table, Callback<TableRow<T>, ContextMenu> menuFactory) {
        table.setRowFactory(view -> {
            TableRow<T> row = new TableRow<>();
            if (menuFactory != null) {
                ContextMenu menu = menuFactory.call(row);
                row.contextMenuProperty().bind(
                        Bindings.when(row.emptyProperty()).then((ContextMenu) null).otherwise(menu));
            }
            row.setOnDragDetected(e -> {
                if (row.isEmpty()) return;
                Dragboard board = row.startDragAndDrop(TransferMode.MOVE);
                ClipboardContent content = new ClipboardContent();
                content.put(ROW_INDEX, row.getIndex());
                board.setContent(content);
                e.consume();
            });
            row.setOnDragOver(e -> {
                if (e.getDragboard().hasContent(ROW_INDEX)) e.acceptTransferModes(TransferMode.MOVE);
                e.consume();
            });
            row.setOnDragDropped(e -> {
                if (!e.getDragboard().hasContent(ROW_INDEX)) return;
                int from = (Integer) e.getDragboard().getContent(ROW_INDEX);
                int to = row.isEmpty() ? table.getItems().size() - 1 : row.getIndex();
                T item = table.getItems().remove(from);
                table.getItems().add(to, item);
                table.getSelectionModel().clearAndSelect(to);
                e.setDropCompleted(true);
                e.consume();
            });
            return row;
        });
    }
}

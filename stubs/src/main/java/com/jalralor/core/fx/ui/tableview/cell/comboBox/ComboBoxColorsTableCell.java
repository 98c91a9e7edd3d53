// Stand-in for the maker's core library: a combo cell over colour names that shows a swatch of the
// colour whose number getID gives (none for a number below 0).
package com.jalralor.core.fx.ui.tableview.cell.comboBox;

import com.jalralor.core.util.SetGet;

import javafx.collections.ObservableList;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

public abstract class ComboBoxColorsTableCell<S, T> extends ComboBoxTableCell<S, T> {

    private static final Color[] COLORS = {Color.BLACK, Color.RED, Color.LIME, Color.YELLOW, Color.BLUE,
            Color.MAGENTA, Color.CYAN, Color.WHITE};

    protected ComboBoxColorsTableCell(ObservableList<T> items) {
        super(items);
    }

    public abstract SetGet<T, Integer> getID();

    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        Integer id = empty || item == null ? null : getID().get(item);
        if (id == null || id < 0 || id >= COLORS.length) {
            if (!isEditing()) setGraphic(null);
            return;
        }
        if (!isEditing()) setGraphic(new Rectangle(12, 12, COLORS[id]));
    }
}

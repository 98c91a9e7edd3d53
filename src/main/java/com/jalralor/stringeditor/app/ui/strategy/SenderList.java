/*
 * Pairs a StringEditor with the time in seconds that StringsService waits after sending it. The
 * shown text is bound to the editor's summary line and keeps following it after setStringEditor
 * swaps the editor.
 */
package com.jalralor.stringeditor.app.ui.strategy;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

// Время + описание StringEditor
public final class SenderList {

    private StringEditor se;
    private final StringProperty text = new SimpleStringProperty();
    private final StringProperty time = new SimpleStringProperty();

    public SenderList(final StringEditor se, final String time) {
        text.bind(se.senderListProperty());
        this.se = se;
        this.time.set(time);

        // A value that is not a whole number of zero or more is put back to the previous value,
        // e.g. "-3" or "x" after "5" gives "5"; an empty value is kept.
        this.time.addListener((obs, oldVal, newVal) -> {
            if (newVal == null || newVal.isEmpty()) return;
            boolean setOld = false;
            try {
                final int i = Integer.parseInt(newVal);
                if (i < 0) setOld = true;
            } catch (final NumberFormatException e){setOld = true;}
            if (setOld) this.time.set(oldVal != null ? oldVal : "");
        });
    }

    public void setStringEditor(final StringEditor se) {
        text.unbind();
        text.bind(se.senderListProperty());
        this.se = se;
    }

    public StringEditor getStringEditor() {
        return se;
    }

    public StringProperty timeProperty() {
        return time;
    }

    /**
     * An empty time reads as -1, which StringsService treats as a row to skip.
     */
    public int getTimeInt() {
        return time.get().isEmpty() ? -1 : Integer.parseInt(time.get());
    }

    public StringProperty textProperty() {
        return text;
    }

}

/*
 * Base for the editors here: it turns the text of an index property into the int indexInt used
 * when sending, and writes the accepted value back through setIndex so the field shows it.
 */
package com.jalralor.stringeditor.app.ui.strategy;

import com.jalralor.logger.RLogger;

import javafx.beans.Observable;

public abstract class Editor {

    protected int indexInt = -1;

    // код, который нужно вызывать в конструкторе класса-наследника (после инициализации index)
    protected void indexListener(final Observable ignore, final String oldVal, final String newVal) {
        int value;
        if (newVal == null && oldVal != null) {
            value = stringToInt(oldVal);
        } else if (newVal == null) {
            return;
        } else {
            value = stringToInt(newVal);
            if (value == -1) value = stringToInt(oldVal);
        }
        // Text like "abc" or "-1" after "7" gives 7 and puts "7" back; "-5" is kept as typed but
        // indexInt becomes -1.
        indexInt = value < 0 ? -1 : value;
        setIndex(value);
    }

    private static int stringToInt(final String s) {
        int res = -1;
        try {
            res = Integer.parseInt(s);
        } catch (final NumberFormatException e) {RLogger.printStackTrace(e);}
        return res;
    }

    public abstract void setIndex(int index);

}

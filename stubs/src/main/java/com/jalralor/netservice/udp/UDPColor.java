// Stand-in for the maker's netservice library: the controller's colours; the default label first,
// then colour numbers 0 to 7.
package com.jalralor.netservice.udp;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public final class UDPColor {

    public static final String[] colorArr = {"По умолчанию", "Черный", "Красный", "Зеленый", "Желтый", "Синий",
            "Пурпурный", "Голубой", "Белый"};

    private UDPColor() {
    }

    public static ObservableList<String> getObsList() {
        return FXCollections.observableArrayList(colorArr);
    }

    /** The colour number of a name; -1 for the default label or an unknown name. */
    public static Integer stringColorToID(String name) {
        for (int i = 1; i < colorArr.length; i++)
            if (colorArr[i].equals(name)) return i - 1;
        return -1;
    }
}

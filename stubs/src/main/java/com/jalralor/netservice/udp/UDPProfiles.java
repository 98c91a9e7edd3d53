// Stand-in for the maker's netservice library: the controller's text positions; the default first.
package com.jalralor.netservice.udp;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public final class UDPProfiles {

    public static final String[] profilesArr = {"По умолчанию", "Слева", "По центру", "Справа"};

    private UDPProfiles() {
    }

    public static ObservableList<String> getObsList() {
        return FXCollections.observableArrayList(profilesArr);
    }
}

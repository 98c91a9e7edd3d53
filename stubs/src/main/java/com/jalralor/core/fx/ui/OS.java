// Stand-in for the maker's core library: where a program keeps its files.
package com.jalralor.core.fx.ui;

import java.io.File;

public final class OS {

    private OS() {
    }

    public static String getJalralorHome(String programName) {
        return new File(new File(System.getProperty("user.home"), ".jalralor"), programName).getPath();
    }
}

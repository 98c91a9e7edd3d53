// Stand-in for the maker's netservice library: the controller's fonts, each with the code that
// selects it in a string; the default first, with no code.
package com.jalralor.netservice.udp;

import java.util.List;

public final class UDPFont {

    private static final List<UDPFont> FONTS = List.of(new UDPFont("По умолчанию", ""),
            new UDPFont("Малый", "#0f"), new UDPFont("Обычный", "#1f"), new UDPFont("Крупный", "#2f"));

    private final String name;
    private final String code;

    private UDPFont(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public static List<UDPFont> getList() {
        return FONTS;
    }

    public String getNameFont() {
        return name;
    }

    public static String[] getArray(boolean withoutDefault) {
        return FONTS.stream().skip(withoutDefault ? 1 : 0).map(UDPFont::getNameFont).toArray(String[]::new);
    }

    /** The code of the font of that name; empty for the default or an unknown name. */
    public static String convertName(String name) {
        for (UDPFont font : FONTS)
            if (font.name.equals(name)) return font.code;
        return "";
    }
}

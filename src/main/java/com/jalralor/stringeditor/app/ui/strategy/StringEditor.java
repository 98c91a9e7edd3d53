/*
 * Models one line of text sent to a device: type, index, text, background and text colour, font
 * and profile are string properties for the UI. Listeners turn them into currentType, indexInt and
 * the colour and profile indexes that send uses. A summary "[type](index) text" is kept in
 * senderList for the SenderList rows that show this editor. Static helpers read a list of rows to
 * find a device, export rows as CSV fields and recognise the mode rows made by createMode. equals
 * and hashCode compare values rather than identity, and toCSV relies on that.
 */
package com.jalralor.stringeditor.app.ui.strategy;

import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.services.Services;
import com.jalralor.filestorage.util.FileStorage;
import com.jalralor.logger.RLogger;
import com.jalralor.netservice.services.udp.UDPCService;
import com.jalralor.netservice.services.udp.megafirmwares.u653.U653Client;
import com.jalralor.netservice.udp.UDPColor;
import com.jalralor.netservice.udp.UDPFont;
import com.jalralor.netservice.udp.UDPProfiles;
import com.jalralor.netservice.udp.megafirmware.StringTypes;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.netservice.udp.packetcomponents.StrDataItem;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

public class StringEditor extends Editor implements Serializable {

    private static final long serialVersionUID = 6410127608267365958L;
    public static final String MODE = "it-line-mode";

    /**
     * One client is shared by every editor and is fetched when the class loads.
     */
    private static final U653Client client = Services.get(UDPCService.class).getClient(U653Client.class);

    private final StringProperty type = new SimpleStringProperty(StringTypes.RSTR.toString());
    private final StringProperty index = new SimpleStringProperty("-1");
    private final StringProperty text = new SimpleStringProperty("");
    /**
     * Colour values are looked up in UDPColor.colorArr and the profile in UDPProfiles.profilesArr.
     * A value not found counts as index 0, and a colour index of 0 adds no colour code to the sent
     * text.
     */
    private final StringProperty colorBackground = new SimpleStringProperty("По умолчанию");
    private final StringProperty font = new SimpleStringProperty("По умолчанию");
    private final StringProperty colorText = new SimpleStringProperty("По умолчанию");
    private final StringProperty profile = new SimpleStringProperty("По умолчанию");
    /**
     * Derived summary for display, recomputed on each type, index or text change; save does not
     * store it.
     */
    private final StringProperty senderList = new SimpleStringProperty("");

    // Dynamic calculate params from observable's
    private int colorBackgroundInt = 0;
    private int colorTextInt = 0;
    private int profileInt = 0;
    private StringTypes currentType = StringTypes.RSTR;
    private ValueProperty<Device> device;

    public StringEditor(final ValueProperty<Device> device) {
        init();
        this.device = device;
    }

    /**
     * Builds a mode marker only: no listeners are added and no device is set, so the summary is
     * just the given name and send never sends.
     */
    private StringEditor(final String onlyName) {
        type.set(onlyName);
        senderList.set(onlyName);
    }

    public static StringEditor createMode() {
        final StringEditor se = new StringEditor("Смена режима");
        // The text is the marker that isMode looks for; the SenderList time of such a row carries
        // the mode number instead of a pause.
        se.text.set(MODE);
        return se;
    }
    public static boolean isMode(final StringEditor se) {
        String str = null;
        if (se != null) str = se.text.get();
        // True only when the text is exactly MODE; a null editor and null or empty text give
        // false.
        return (str != null && !str.isEmpty() && str.hashCode() == MODE.hashCode() && str.equals(MODE));
    }

    /**
     * Returns the first device found in list order, skipping editors with no device property or an
     * empty one; null when none has a device.
     */
    public static Device getDevice(final ObservableList<SenderList> strings) {
        for (final SenderList string : strings) {
            final ValueProperty<Device> property = string.getStringEditor().device;
            final Device found = property == null ? null : property.get();
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Lists every mode row as position|time with a trailing comma, e.g. mode rows at positions 0
     * and 3 with times 5 and 10 give "0|5,3|10,". The eight fields match the width that toCSV
     * returns.
     */
    public static String[] modesToCSV(final List<SenderList> senderList) {
        String modes = "";
        int i = 0;
        for (final SenderList sl : senderList) {
            if (StringEditor.isMode( sl.getStringEditor() )) {
                modes += i + "|" + sl.getTimeInt() + ",";
            }
            i++;
        }
        return new String[]{MODE, modes, "", "", "", "", "", ""};
    }

    private void init() {
        text.addListener(this::textListener);
        index.addListener(this::indexListener);
        colorBackground.addListener(this::colorBackgroundListener);
        colorText.addListener(this::colorTextListener);
        profile.addListener(this::profileListener);
        type.addListener(this::typeListener);
        // Sets the first summary, "[type](-1) " with empty text, before any property has changed.
        updateSenderList();
    }

    private void textListener(final Observable ignore, final String oldVal, final String newVal) {
        updateSenderList();
    }

    private void updateSenderList() {
        senderList.set("[" + type.get() + "](" + index.get() + ") " + text.get());
    }

    private void typeListener(final Observable ignore, final String oldVal, final String type) {
        currentType = StringTypes.getType(type);
        updateSenderList();
    }

    private void profileListener(final Observable ignore, final String oldVal, final String profile) {
        if (profile != null) profileInt = parseComboBoxItems2Index(UDPProfiles.profilesArr, profile);
    }

    private void colorTextListener(final Observable ignore, final String oldVal, final String color) {
        if (color != null) colorTextInt = parseComboBoxItems2Index(UDPColor.colorArr, color);
    }

    private void colorBackgroundListener(final Observable ignore, final String oldVal, final String color) {
        if (color != null) colorBackgroundInt = parseComboBoxItems2Index(UDPColor.colorArr, color);
    }

    // индекс элемента в списке, 0 если не найден
    private static int parseComboBoxItems2Index(final String[] items, final String item) {
        // Index 0 is returned both for the first item and for a missing one, so the caller cannot
        // tell the two apart.
        for (int i = 0; i < items.length; i++) {
            if (items[i].hashCode() == item.hashCode() && items[i].equals(item)) return i;
        }
        return 0;
    }

    @Override
    protected void indexListener(final Observable ignore, final String oldVal, final String newVal) {
        super.indexListener(ignore, oldVal, newVal);
        // Runs after the base listener so the summary shows the index text after any correction.
        updateSenderList();
    }

    public String getType() {
        return type.get();
    }
    public StringProperty typeProperty() {
        return type;
    }
    public void setType(String type) {
        this.type.set(type);
    }

    public String getIndex() {
        return index.get();
    }
    public StringProperty indexProperty() {
        return index;
    }
    public void setIndex(String index) {
        this.index.set(index);
    }
    @Override
    public void setIndex(int index) {
        this.index.set(index + "");
    }

    public String getText() {
        return text.get();
    }
    public StringProperty textProperty() {
        return text;
    }
    public void setText(String text) {
        this.text.set(text);
    }

    public String getFont() {
        return font.get();
    }
    public StringProperty fontProperty() {
        return font;
    }
    public void setFont(String font) {
        this.font.set(font);
    }

    public String getColorBackground() {
        return colorBackground.get();
    }
    public StringProperty colorBackgroundProperty() {
        return colorBackground;
    }
    public void setColorBackground(String colorBackground) {
        this.colorBackground.set(colorBackground);
    }

    public String getColorText() {
        return colorText.get();
    }
    public StringProperty colorTextProperty() {
        return colorText;
    }
    public void setColorText(String colorText) {
        this.colorText.set(colorText);
    }

    public String getProfile() {
        return profile.get();
    }
    public StringProperty profileProperty() {
        return profile;
    }
    public void setProfile(String profile) {
        this.profile.set(profile);
    }

    public StringProperty senderListProperty() {
        return senderList;
    }

    public void send() {
        // Only sends once a device is chosen and the index has parsed to zero or more; failures of
        // the client call are logged, not thrown.
        if (device != null && !device.isEmpty() && indexInt != -1) {
            try {
                client.strings.set(device.get(), new StrDataItem( getConvertText(), profileInt, indexInt ), currentType);
            } catch (final Exception e) {RLogger.printStackTrace(e);}
        }
    }

    private String getConvertText() {
        // The order is background colour, text colour, font code, then the text. For example,
        // background index 3 and text colour index 1 give "#2n#1r#0c", followed by the converted
        // font name and the text.
        return getConvertColorBackground() + getConvertColorText() + getConvertFont() + getText();
    }

    private String getConvertFont() {
        return UDPFont.convertName( font.get() );
    }

    private String getConvertColorText() {
        // Index 0 means no colour, so item i of the array is sent as i-1, e.g. 3 gives "#2c".
        return colorTextInt == 0 ? "" : ( "#" + (colorTextInt-1) + "c" );
    }

    private String getConvertColorBackground() {
        // Uses the same shift as the text colour and is always followed by "#1r", e.g. 3 gives
        // "#2n#1r".
        return colorBackgroundInt == 0 ? "" : String.format("#%dn#%dr", (colorBackgroundInt-1), 1);
    }

    /**
     * Seven properties are stored under the key plus the property name; load reads the same keys
     * back.
     */
    public void save(final String key, final FileStorage fs) throws IOException {
        fs.store(key + "type", type.get());
        fs.store(key + "index", index.get());
        fs.store(key + "text", text.get());
        fs.store(key + "colorBackground", colorBackground.get());
        fs.store(key + "colorText", colorText.get());
        fs.store(key + "profile", profile.get());
        fs.store(key + "font", font.get());
    }

    /**
     * Each set fires the matching listener, so the derived indexes, type and summary are rebuilt.
     * Font has no listener and is only converted in send.
     */
    public StringEditor load(final String key, final FileStorage fs) {
        type.set( (String) fs.get(key + "type") );
        index.set( (String) fs.get(key + "index") );
        text.set( (String) fs.get(key + "text") );
        colorBackground.set( (String) fs.get(key + "colorBackground") );
        colorText.set( (String) fs.get(key + "colorText") );
        profile.set( (String) fs.get(key + "profile") );
        font.set( (String) fs.get(key + "font") );
        return this;
    }

    /**
     * Collects position|time for every row whose editor equals o by value, comma-separated with no
     * trailing comma, e.g. rows 1 and 4 with times 5 and 0 give "1|5,4|0". The result is the seven
     * properties followed by that list.
     */
    public static String[] toCSV(final StringEditor o, final List<SenderList> senderList) {
        int i = 0;
        String data = "";
        for (final SenderList sl : senderList) {
            final StringEditor se = sl.getStringEditor();
            if (o.hashCode() == se.hashCode()) {
                if (o.equals(se)) {
                    if (!data.isEmpty()) data += ",";
                    data += i + "|" + sl.getTimeInt();
                }
            }
            i++;
        }
        return new String[]{o.type.get(), o.index.get(), o.text.get(), o.font.get(), o.colorBackground.get(),
                o.colorText.get(), o.profile.get(), data};
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final StringEditor that = (StringEditor) o;
        return stringPropertyEquals(type, that.type) &&
                stringPropertyEquals(index, that.index) &&
                stringPropertyEquals(text, that.text) &&
                stringPropertyEquals(colorBackground, that.colorBackground) &&
                stringPropertyEquals(font, that.font) &&
                stringPropertyEquals(colorText, that.colorText) &&
                stringPropertyEquals(profile, that.profile) &&
                stringPropertyEquals(senderList, that.senderList) &&
                colorBackgroundInt == that.colorBackgroundInt &&
                colorTextInt == that.colorTextInt && profileInt == that.profileInt && currentType == that.currentType;
    }

    private static boolean stringPropertyEquals(final StringProperty s1, final StringProperty s2) {
        return Objects.equals(s1.get(), s2.get());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type.get(), index.get(), text.get(), colorBackground.get(), font.get(), colorText.get(),
                profile.get(), senderList.get(), colorBackgroundInt, colorTextInt, profileInt, currentType);
    }

    public void sendMode(final Device device, final SenderList sl) {
        // Here the row's time is the mode number; an empty time gives -1 and nothing is sent, as
        // with a null device.
        final int mode = sl.getTimeInt();
        if (device == null || mode == -1) return;
        try {
            client.others.setMode(device, mode);
        } catch (final Exception e) {RLogger.printStackTrace(e);}
    }

}

/*
 * Edits one number to send to a device: type, index and value are string properties for the UI,
 * and listeners keep currentType, indexInt and numInt in step with them. send passes the parsed
 * values and the chosen device to the U653 client's setNum. save and load keep the three strings
 * in FileStorage under the given key plus a suffix. load goes through the setters, so the
 * listeners run and the parsed fields follow the stored text.
 */
package com.jalralor.stringeditor.app.ui.strategy;

import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.services.Services;
import com.jalralor.filestorage.util.FileStorage;
import com.jalralor.logger.RLogger;
import com.jalralor.netservice.services.udp.UDPCService;
import com.jalralor.netservice.services.udp.megafirmwares.u653.U653Client;
import com.jalralor.netservice.udp.megafirmware.NumTypes;
import com.jalralor.netservice.udp.megafirmware.device.Device;

import java.io.IOException;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class NumEditor extends Editor {

    private final StringProperty type = new SimpleStringProperty(NumTypes.RNUM.toString());
    private final StringProperty index = new SimpleStringProperty("-1");
    private final StringProperty num = new SimpleStringProperty("0");

    private final U653Client client;

    private int numInt = 0;
    private NumTypes currentType = NumTypes.RNUM;
    private final ValueProperty<Device> device;

    public NumEditor(final ValueProperty<Device> device) {
        client = Services.get(UDPCService.class).getClient(U653Client.class);

        type.addListener((obs, os, ns) -> currentType = NumTypes.getType(ns));
        // The index text is parsed by Editor's listener, which calls setIndex(int) below to show
        // the accepted value.
        index.addListener((ignore, oldVal, newVal) -> super.indexListener(ignore, oldVal, newVal));
        num.addListener(this::numListener);
        this.device = device;
    }

    /**
     * Text that is not a number is replaced by "0"; that set fires this listener again, so numInt
     * ends up 0 rather than keeping the last good value.
     */
    private void numListener(final Object ignore, final String oldNum, final String newNum) {
        if (newNum == null) return;
        try {
            numInt = Integer.parseInt(newNum);
        } catch (final NumberFormatException e) {
            setNum(0);
            RLogger.printStackTrace(e);
        }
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

    public String getNum() {
        return num.get();
    }
    public StringProperty numProperty() {
        return num;
    }
    public void setNum(String num) {
        this.num.set(num);
    }
    public void setNum(int num) {
        this.num.set(num + "");
    }

    public void send() {
        // Nothing is sent until the index has parsed to zero or more and a device has been chosen.
        if (indexInt == -1 || device == null || device.isEmpty()) return;
        try {
            client.others.setNum(device.get(), indexInt, numInt, currentType);
        } catch (final Exception e) {RLogger.printStackTrace(e);}
    }

    public void save(final String key, final FileStorage fs) throws IOException {
        fs.store(key + "type", getType());
        fs.store(key + "index", getIndex());
        fs.store(key + "num", getNum());
    }

    public NumEditor load(final String key, final FileStorage fs) {
        setType( (String) fs.get(key + "type") );
        setIndex( (String) fs.get(key + "index") );
        setNum( (String) fs.get(key + "num") );
        return this;
    }

}

/*
 * Host contract for embedding the editor: AppLoader takes the root setter, device property, panel
 * flag and save path from it, and hands back the loaded FileStorage.
 */
package com.jalralor.stringeditor.app;

import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.util.Setter;
import com.jalralor.filestorage.util.FileStorage;
import com.jalralor.netservice.udp.megafirmware.device.Device;

import javafx.scene.Parent;

public abstract class StringEditorApi {


    public abstract Setter<Parent> getRoot();

    public abstract ValueProperty<Device> deviceValueProperty();

    public abstract boolean isSearchDevicePanel();

    public abstract String getProgramSavePath();

    public abstract void setFileStorage(FileStorage fileStorage);
}

package com.jalralor.stringeditor.app.csv;

import com.jalralor.core.property.ValueProperty;
import com.jalralor.netservice.udp.megafirmware.device.Device;

import java.io.File;

/**
 * Reads a string list from a CSV file for a device, and writes the current list back out.
 */
public interface CSV {
	/**
	* Функция парсинга файла для вывода списка строк на устройство
	* @param file файл для парсинга
	* @param device текущее устройство
	*/
	void importFile(File file, ValueProperty<Device> device);
	
	/**
	* Функция экспорта списка
	* @param file, куда экспортируется список
	*/
	void export(File file);
}

/*
 * Reads and writes the string list as UTF-8 CSV through OpenCSV. Export writes a header row, a
 * modes row, then one row per StringEditor. Import drops the header and reads an optional modes
 * row. It then builds a StringEditor per row, substituting defaults for unmatched values and
 * collecting messages into one error window. Finally it refills both lists given to the
 * constructor on the JavaFX thread.
 */
package com.jalralor.stringeditor.app.csv;

import com.jalralor.core.fx.ui.JavaFX;
import com.jalralor.core.fx.ui.window.DecoratorLoader;
import com.jalralor.core.property.ValueProperty;
import com.jalralor.core.util.Setter;
import com.jalralor.logger.RLogger;
import com.jalralor.netservice.udp.UDPColor;
import com.jalralor.netservice.udp.UDPFont;
import com.jalralor.netservice.udp.UDPProfiles;
import com.jalralor.netservice.udp.megafirmware.StringTypes;
import com.jalralor.netservice.udp.megafirmware.device.Device;
import com.jalralor.stringeditor.app.AppLoader;
import com.jalralor.stringeditor.app.ui.MessageController;
import com.jalralor.stringeditor.app.ui.strategy.SenderList;
import com.jalralor.stringeditor.app.ui.strategy.StringEditor;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import com.opencsv.exceptions.CsvException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

public final class CSVWorker implements CSV{
	/**
	 * Both lists are held by reference, and import replaces their contents in place.
	 */
	private final List<StringEditor> items;
	private final List<SenderList> senderList;
	
	public CSVWorker(List<StringEditor> items, List<SenderList> senderList){
		this.items = items;
		this.senderList = senderList;
	}
	
	@Override
	public void export(File file){
		// The writer is closed even on failure. Any exception is logged and shown in an error
		// window.
		try(var writer = new CSVWriter(
				new FileWriter(file, StandardCharsets.UTF_8))){
			var saveList = createExportList();
			writer.writeAll(saveList);
		}
		catch(Exception e){
			RLogger.printStackTrace(e);
			CSVWorker.createErrorWindow("Ошибка при сохранении файла\n\t" + e.getMessage());
		}
	}
	
	/**
	 * Import relies on this row order: header first, modes second, then the items.
	 */
	private List<String[]> createExportList(){
		var result = new ArrayList<String[]>();
		//Создание заголовка таблицы в CSV
		result.add(new String[]{"Тип", "Индекс", "Текст", "Шрифт",
			"Фон", "Цвет текста", "Положение текста", "Служба отправки строк"});
		//Вставка режимов из сендера
		result.add(StringEditor.modesToCSV(this.senderList));
		for(StringEditor se: this.items)
			result.add(StringEditor.toCSV(se, this.senderList));
		return result;
	}
	
	@Override
	public void importFile(File file, ValueProperty<Device> device){
		// If reading fails this stays null, and the import does nothing beyond logging.
		List<String[]> loadList = null;
		try(CSVReader reader = new CSVReader(
				new FileReader(file, StandardCharsets.UTF_8))){
			loadList = reader.readAll();
		}
		catch(IOException | CsvException e){
			RLogger.printStackTrace(e);
		}
		if(loadList != null){
			try{
				// Drops the header row. Any exception from here on, such as a row with fewer than
				// eight cells, leads to the generic error window.
				loadList.remove(0);
				importStrings(loadList, device);
			}
			catch(Exception e){
				RLogger.printStackTrace(e);
				CSVWorker.createErrorWindow("Ошибка при открытии файла\n"
					+ "\tПопробуйте создать список в программе и экспортировать его,\n"
					+ "\tдля того чтобы понять структуру.");
			}
		}
	}
	
	/**
	 * Парсинг и вывод StringEditor в зависимости от распаренного массива
	 */
	private void importStrings(List<String[]> input, ValueProperty<Device> device){
		List<String> errors = new ArrayList<>();
		List<UDPFont> fontList = UDPFont.getList();
		
		List<CSVStrEditor> stringEditors = new ArrayList<CSVStrEditor>();
		
		String[] modes = null;
		//Загрузка режимов, если они существуют
		if(input.get(0)[0].equals("it-line-mode")){
			String s = input.remove(0)[1];
			if(!s.isEmpty()) modes = s.split(",");
		}
		
		//Парсинг строк
		for(int i = 0; i < input.size(); i++){
			// These messages for one row are merged into errors under the row number. Rows are
			// counted from 1 after the header and modes row are removed.
			var error = new ArrayList<String>();
			var se = new StringEditor(device);
			String[] strings = input.get(i);
			
			String type;
			int index = -1;
			String font = null, bgColor, textColor, profile = null;
			
			try{
				type = StringTypes.getTypeWithEx(strings[0]).toString();
			}
			catch (Exception e){
				// An unknown type falls back to RSTR.
				type = StringTypes.RSTR.toString();
				String fmt = "\n\tТип используется по умолчанию \"%s\"";
				error.add(String.format(fmt, type));
			}
			
			try{
				// If the index does not parse, it stays -1, and the message reports -1.
				index = Integer.parseInt(strings[1]);
			}
			catch(NumberFormatException e){
				String fmt = "\n\tИндекс используется по умолчанию \"%d\n";
				error.add(String.format(fmt, index));
			}
			
			for(UDPFont udpFont: fontList){
				String csvFont = strings[3];
				String nameFont = udpFont.getNameFont();
				// The hashCode check only short-circuits. The match is still exact and
				// case-sensitive, and an unmatched font falls back to the first font in the list.
				if(	csvFont.hashCode() == nameFont.hashCode()
					&&
					csvFont.equals(nameFont)){
					font = nameFont;
					break;
				}
			}
			if(font == null){
				font = fontList.get(0).getNameFont();
				String fmt = "\n\tШрифт используется по умолчанию \"%s\"";
				error.add(String.format(fmt, font));
			}
			
			// parseColor returns the matching color, or the first color. In that case it calls
			// this lambda with it, so a message is added.
			bgColor = parseColor(strings[4], (nv)->{
				String fmt = "\n\tФон используется по умолчанию \"%s\"";
				error.add(String.format(fmt, nv));
			});
			
			textColor = parseColor(strings[5], (nv)->{
				String fmt = "\n\tЦвета текста используется по умолчанию \"%s\"";
				error.add(String.format(fmt, nv));
			});
			
			//Позиция текста
			for(int j = 0; j < UDPProfiles.profilesArr.length; j++){
				String csvProfile = strings[6];
				if(	UDPProfiles.profilesArr[j].hashCode() == csvProfile.hashCode()
					&&
					UDPProfiles.profilesArr[j].equals(csvProfile)	){
					profile = UDPProfiles.profilesArr[j];
					break;
				}
			}
			// An unmatched position falls back to the first profile.
			if(profile == null){
				profile = UDPProfiles.profilesArr[0];
				String fmt = "\n\tПоложения текста используется по умолчанию \"%s\"";
				error.add(String.format(fmt, profile));
			}
			
			se.setType(type);
			se.setIndex(index);
			se.setText(strings[2]);
			se.setFont(font);
			se.setColorBackground(bgColor);
			se.setColorText(textColor);
			se.setProfile(profile);
			
			if(!error.isEmpty()){
				// For example, the third row with two fallbacks becomes one block starting "Ошибка
				// в строке 3 {", followed by both messages and a closing brace.
				StringBuilder sError = new StringBuilder("Ошибка в строке ");
				sError.append(i + 1);
				sError.append(" {");
				for(String s : error)
					sError.append(s);
				sError.append("\n}");
				errors.add(sError.toString());
			}
			
			// Cell 7 is the sender cell parsed by CSVStrEditor.
			stringEditors.add(new CSVStrEditor(se, strings[7]));
		}
		
		//Отображение ошибок, которые возникли во время парсинга
		if(!errors.isEmpty()){
			var err = new StringBuilder();
			for(String error : errors)
				err.append(error);
			CSVWorker.createErrorWindow(err.toString());
		}
		
		//Установка данных в ListView и в SenderList
		if(!stringEditors.isEmpty()){
			List<StringEditor> list = new ArrayList<StringEditor>();
			for(CSVStrEditor se: stringEditors)
				list.add(se.getStringEditor());
			// runLater defers the replacement to the JavaFX application thread.
			Platform.runLater(()->{
				//Очистка списков
				JavaFX.clearList(this.items);
				//Копирование списков
				this.items.addAll(list);
			});
			
			//Определение длинны отображаемой строки на устройстве
			int strListLength = -1;
			// The length is the highest sender id plus one. For example, maximum ids 2 and 5 give
			// 6, and no entries give -1+1=0.
			for(CSVStrEditor se: stringEditors){
				int max = se.getMaxID();
				if(strListLength < max)
					strListLength = max;
			}
			strListLength++;
			
			//Парсинг в sender, если размер != 0 или имеются режимы
			if(strListLength != 0 || modes != null){
				List<SenderList> senderList = new ArrayList<SenderList>();
				// Each slot takes the first editor, in row order, that has that id. Slots with no
				// editor are skipped, so later entries move down.
				for(int i = 0; i < strListLength; i++)
					for(var se: stringEditors){
						String time = se.getTimeByID(i);
						if(time != null){
							senderList.add(new SenderList(se.getStringEditor(), time));
							break;
						}
					}
					
				//Парсинг режимов, в случае если они существуют
				if(modes != null)
					for(String str: modes){
						// Each mode is inserted at position id, shifting the entries after it.
						// Inserts happen in file order, so an id counts earlier inserts too. An id
						// beyond the current size makes add throw, which ends in the generic error
						// window.
						String[] mode = str.split("\\|");
						int id = Integer.parseInt(mode[0]);
						String textMode = mode[1];
						senderList.add(id, new SenderList(StringEditor.createMode(), textMode));
					}
				
				// This task is queued after the item update, so the JavaFX thread applies the
				// items first.
				Platform.runLater(()->{
					if(!this.senderList.isEmpty()) this.senderList.clear();
					this.senderList.addAll(senderList);
				});
			}
		}
	}
	
	/**
	 * Looks for an exact match in colorArr. Without a match it returns colorArr[0] and passes it
	 * to the error callback.
	 */
	private static String parseColor(String value, Setter<String>error){
		String color = null;
		for(int i = 0; i < UDPColor.colorArr.length; i++)
			if(	UDPColor.colorArr[i].hashCode() == value.hashCode()
				&&
				UDPColor.colorArr[i].equals(value)){
				color = UDPColor.colorArr[i];
				break;
			}
		if(color == null){
			color = UDPColor.colorArr[0];
			error.run(color);
		}
		return color;
	}
	
	private static void createErrorWindow(String err){
		// Loads and shows the message window on the JavaFX thread, so callers on any thread can
		// use it. A load failure is only logged.
		Platform.runLater(()->{
			DecoratorLoader loader;
			try{
				loader = DecoratorLoader.load(MessageController.class
				, false, false, true, true);
				MessageController controller = (MessageController) loader.getShower().getController();
				controller.setMessage(err);
				var window = loader.getDecorator();
				window.setTitle("Ошибка при разборе файла");
				window.getStage().getIcons().add(AppLoader.getImg("icon.png"));
				window.showAndToFront();
			} catch (IOException e){
				RLogger.printStackTrace(e);
			}
		});
	}
}

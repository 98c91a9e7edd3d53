package com.jalralor.stringeditor.app.csv;

import com.jalralor.logger.RLogger;
import com.jalralor.stringeditor.app.ui.strategy.StringEditor;

import java.util.ArrayList;

/**
 * Pairs an imported StringEditor with its sender slots, parsed from text such as "0|5,3|10"
 * (id|time pairs separated by commas).
 */
final class CSVStrEditor{
	private final StringList[] stringListData;
	private final StringEditor strEditor;
	
	private class StringList{
		int id;
		String time;
		
		/**
		 * A missing "|" or a non-numeric id throws, and the constructor logs and skips that entry.
		 */
		public StringList(String value) throws Exception{
			String[] arr = value.split("\\|");
			this.id = Integer.parseInt(arr[0]);
			this.time = arr[1];
		}
	}
	
	/**	
	 * @param senderList в виде:
	 * 					id|время, через запятую
	 * 		
	 */
	public CSVStrEditor(StringEditor value, String senderList){
		this.strEditor = value;
		if(!senderList.isEmpty()){
			String[] arr =  senderList.split(",");
			var list = new ArrayList<StringList>();
			for(String s: arr){
				try{
					var sl = new StringList(s);
					list.add(sl);
				}
				catch(Exception e){
					RLogger.printStackTrace(e);
				}
			}
			this.stringListData = list.toArray(new StringList[0]);
		}
		else this.stringListData = new StringList[0];
	}
	
	/**
	 * Returns -1 when no entries parsed, so the caller's max + 1 gives 0 slots.
	 */
	public int getMaxID(){
		int id = -1;
		if(this.stringListData.length != 0)
			for(int i = 0; i < this.stringListData.length; i++)
				if(id < this.stringListData[i].id)
					id = this.stringListData[i].id;
		return id;
	}
	
	public StringEditor getStringEditor(){
		return this.strEditor;
	}
	
	/**
	 * Returns the time of the first entry with this id, or null; later duplicates are ignored.
	 */
	public String containsID(int id){
		for(int i = 0; i < this.stringListData.length; i++)
			if(this.stringListData[i].id == id)
				return this.stringListData[i].time;
		return null;
	}
}

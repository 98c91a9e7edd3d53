/*
 * Pairs one imported StringEditor with the sender entries parsed from its CSV cell, written as
 * "id|time" pairs joined by commas. CSVWorker calls getMaxID to size the sender list and
 * getTimeByID to find which editor fills each slot.
 */
package com.jalralor.stringeditor.app.csv;

import com.jalralor.logger.RLogger;
import com.jalralor.stringeditor.app.ui.strategy.StringEditor;

import java.util.ArrayList;

final class CSVStrEditor{
	private final SenderListEntry[] senderListEntries;
	private final StringEditor strEditor;
	
	/**
	 * One "id|time" pair, for example "3|10" gives id 3 and time "10".
	 */
	private class SenderListEntry{
		int id;
		String time;
		
		public SenderListEntry(String value) throws Exception{
			// The "|" is escaped because split takes a regex. A missing "|" or a non-numeric id
			// throws, and the constructor catches that.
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
		// An empty cell yields an empty array instead of one failed entry.
		if(!senderList.isEmpty()){
			String[] arr =  senderList.split(",");
			var list = new ArrayList<SenderListEntry>();
			for(String s: arr){
				// A malformed pair is logged and skipped, so the other pairs in the cell still
				// load.
				try{
					var sl = new SenderListEntry(s);
					list.add(sl);
				}
				catch(Exception e){
					RLogger.printStackTrace(e);
				}
			}
			this.senderListEntries = list.toArray(new SenderListEntry[0]);
		}
		else this.senderListEntries = new SenderListEntry[0];
	}
	
	/**
	 * Returns -1 when there are no entries, so a caller adding 1 gets a length of 0.
	 */
	public int getMaxID(){
		int id = -1;
		if(this.senderListEntries.length != 0)
			for(int i = 0; i < this.senderListEntries.length; i++)
				if(id < this.senderListEntries[i].id)
					id = this.senderListEntries[i].id;
		return id;
	}
	
	public StringEditor getStringEditor(){
		return this.strEditor;
	}
	
	/**
	 * Returns the time of the first entry with this id, or null when none matches.
	 */
	public String getTimeByID(int id){
		for(int i = 0; i < this.senderListEntries.length; i++)
			if(this.senderListEntries[i].id == id)
				return this.senderListEntries[i].time;
		return null;
	}
}

/*
 * Serializable holder for a paging window of start, end and total record counts, each -1 until
 * set, with a one-line text form.
 */
package com.solvavo.api.ui;

import java.io.Serializable;

public class KonyRecordMetaInfo implements Serializable{
	
	public int startRecord = -1;
	
	public int endRecord = -1;
	
	public int totalRecords = -1;
	
	public String toString()
	{
		StringBuffer temp = new StringBuffer();
		temp.append("StartRecord: "+startRecord);
		temp.append(" EndRecord: "+endRecord);
		temp.append(" ToatlRecords: "+totalRecords);
		return temp.toString();
		
	}

}

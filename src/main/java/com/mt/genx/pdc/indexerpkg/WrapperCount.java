/*
 * Holds a running package count together with an alarm threshold, a repeat-after-threshold value
 * and a phone number. These can be loaded from a map or left at their defaults. updateCount and
 * resetCount each return the count after the change.
 */
package com.mt.genx.pdc.indexerpkg;

import java.util.Map;

public class WrapperCount {

	private int alarmThreshold;
	private int repeatAfterThreshold;
	private String phoneNum; // if an alarm event is sent takes the string phone number
	private int currentCount;
	public Indexer theIndexer;

	public WrapperCount()
	{
		
	}
	public int getCount()
	{
		return currentCount;
	}
	public int updateCount()
	{
		currentCount++;
		return currentCount;
	}
	public int resetCount()
	{
		currentCount = 0;
		return currentCount;
	}
	public String getPhoneNum()
	{
		return phoneNum;
	}
	public int getRepeat()
	{
		return repeatAfterThreshold;
	}
	public int getAlarm()
	{
		return alarmThreshold;
	}
	public WrapperCount(Map theMap)
	{
		// Each int key must be present and hold an Integer: a missing key makes intValue throw
		// NullPointerException, while a missing phonenum only leaves phoneNum null.
		currentCount = ((Integer)theMap.get("currentPackageCount")).intValue();
		alarmThreshold = ((Integer)theMap.get("alarmthreshold")).intValue();
		repeatAfterThreshold = ((Integer)theMap.get("repeatafterthreshold")).intValue();
		phoneNum = (String)theMap.get("phonenum");
	}
}

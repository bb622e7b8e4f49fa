/*
 * Base for an indexer device that is reached over a serial port and listens for property-change
 * events. setCurrentPLU stores the item being packed and subscribes to seven event names through
 * registerFor. registerFor records each name in a set, so deRegisterFor and deRegisterForAll can
 * later unsubscribe exactly what was added. reset drops those seven names again. cleanup resets,
 * goes offline and then drops anything else still recorded. Many hooks here are empty or return
 * constants, leaving device behaviour to subclasses.
 */
package com.mt.genx.pdc.indexerpkg;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.comm.SerialDevice;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;

/** The Indexer class is the base object for an Indexer of some
 * sort.
 */
public abstract class Indexer implements PropertyChangeListener, SerialDevice { 
	/**
	 * Item set by setCurrentPLU; it is null until then, and setPackageAtScale skips the forward
	 * while it is null.
	 */
	Indexerable thisItem = null;
	private int comPort;
	/**
	 * Names this listener is subscribed to. It is created on the first registerFor and set back to
	 * null once empty, so null means no subscriptions.
	 */
	private HashSet registrations;
	private boolean turnLabel=false;
	public static int MODE_STOP;
	public static int MODE_WEIGH_LABEL;
	public static int MODE_MANUAL;
	public static int MODE_WRAP_ONLY;
	public static int MODE_SEMI_AUTO;
	
	public static int LABEL_PLACEMENT_UPPER_LEFT;
	public static int LABEL_PLACEMENT_UPPER_RIGHT;
	public static int LABEL_PLACEMENT_LOWER_LEFT;
	public static int LABEL_PLACEMENT_LOWER_RIGHT;
	
	public static int LABEL_SIZE_A;
	public static int LABEL_SIZE_B;
	public static int LABEL_SIZE_C;
	public static int LABEL_SIZE_D;
	public static int LABEL_SIZE_E;
	public static int LABEL_SIZE_F;
	
	public static String CONTROLLER_CMD_VERSION_INFORMATION;
	public static String CONTROLLER_CMD_TAKE_WEIGHT;
	public static String CONTROLLER_CMD_ERROR;
	public static String CONTROLLER_CMD_CLEAR_FIFO;
	
	public static String CONTROLLER_CMD_PRINT_LABEL_DAYGLO;
	public static String CONTROLLER_CMD_PRINT_LABEL_PRICE;
	
	
	
	public static String INDEXER_CMD_WAKEUP;
	public static String INDEXER_CMD_WEIGH_COMPLETE;
	public static String INDEXER_CMD_RESET;
	public static String INDEXER_CMD_CLEAR;
	public static String INDEXER_CMD_MODE_WEIGHT_AND_LABEL;
	public static String INDEXER_CMD_MODE_MANUAL;
	
	public static String INDEXER_CMD_APPLY_LABEL_DAYGLO;
	public static String INDEXER_CMD_DONT_APPLY_LABEL_DAYGLO;
	public static String INDEXER_CMD_MODE_SEMI_AUTO;
	public static String INDEXER_CMD_LABEL_NOT_TURNED;
	public static String INDEXER_CMD_LABEL_TURN;
	public static String INDEXER_CMD_LABEL_PLACEMENT_UPPER_LEFT;
	public static String INDEXER_CMD_LABEL_PLACEMENT_UPPER_RIGHT;
	public static String INDEXER_CMD_LABEL_PLACEMENT_LOWER_LEFT;
	public static String INDEXER_CMD_LABEL_PLACEMENT_LOWER_RIGHT;

	public static String INDEXER_CMD_LABEL_PRINTED_PRICE;
	public static String INDEXER_CMD_LABEL_PRINTED_DAYGLO;
	public static String INDEXER_CMD_APPLY_LABEL_BOTTOM;
	public static String INDEXER_CMD_LABEL_PRINTED_FUTURE;
	
	public static String  INDEXER_CMD_MODE_DIAGNOSTIC;
	
	private WrapperCount theWrapperCount;
	public static final String INDEXER_TYPE="indexer.type";
	public static final String COMPORT="indexer.comport";
	public static final String WRAPPER_PREFIX="wrapper.program.";
	private  Integer labelPlacement;
	private boolean autoBottomLabel=false;
	private boolean applyDaygloLabel=false;
	private String theResponse;
	public static final int INDEXERTYPENONE=0;
	public static final int INDEXERTYPE70X=1;
	public static final int INDEXERTYPE646=2;
	private SerialPort serialPort;
	private String modelNumber;
	private String partNumber;
	private LinkedList packageTracker;
	private Boolean LabelPlacementPosition;
	private int type;

	
	public void weightComplete(boolean securityLabel)
	{
		
		
	}
	public abstract boolean isActive();
	/**
	 * Removes the same seven names setCurrentPLU adds, so a reset after setCurrentPLU leaves
	 * registrations null. thisItem is kept.
	 */
	public void reset()
	{
	
		deRegisterFor("prepack.weight.complete");
		deRegisterFor("turnlabel");
		deRegisterFor("bottomlabel");
		deRegisterFor("manuallyapplylabel");
		deRegisterFor("labelprinter.label.printed");
		deRegisterFor("labelprinter.sensorblocked");
		deRegisterFor("labelprinter.lowstock");
		
		
	}
	
	public abstract void handleIndexerReset();
	public abstract void reset(boolean clearLabel, String indexerCmd);
	public abstract void resetMode()  throws PendingPackagesException;
	public abstract String getVersionInfo();
	public void clear()
	{
		
		
		
	}
	
	public void cleanup()
	{
		
		
		// Order matters: the per-item names are dropped first, then the port goes offline, then
		// any names a subclass registered are removed.
		reset();
		if(isOnline())
		setOffline();
		deRegisterForAll();

	}
	
	public abstract void setSerialPort(String port);
	public void setTurnLabel(Boolean turn)
	{
		
		
		
	}
	
	public void setBottomLabel(boolean newValue)
	{
		
		autoBottomLabel=newValue;
		
	}

	public boolean getBottomLabel()		
	{
		
		return autoBottomLabel;
		
	}

	/**
	 * The "type" entry is what createIndexer reads back, so a map from getMap can rebuild the type
	 * of another indexer.
	 */
	public Map getMap()
	{
	HashMap myMap=new HashMap();
	myMap.put("scaleid",SetupFactory.getInstance().getLocalID());
	myMap.put("type",new Integer(getType()));
	myMap.put("classname","Indexer");
	return myMap;
	}
	
	public void daygloLabelReady()
	{
		
		
	}
	

	





	public  abstract void indexerErrorOccurred(boolean sendToAdmin,String errorText);
	
	
	public void serialEvent(SerialPortEvent theSerialEvent)
	{
		
		
		
	}
	




	

	public void setPackageAtScale()
	{
	
	if(thisItem!= null)
			{
				thisItem.setPackageAtScale();		
			}
	
		
		
	}	
	
	
	

	public void createIndexer(Map theMap)
	{
	// The map must hold "type" as an Integer. A missing key throws NullPointerException here, and
	// another value type throws ClassCastException.
	type=((Integer)(theMap.get("type"))).intValue();	
		
		
	}
	
	
	public int getType()
	{
	return type;	
	
		
	}
	
	public abstract void setMode(String indexerMode);
		
	public void setLabelPlacement(int newPlacement)
	{
		
								
		
	}	
	
	
	public void setLabelOffset(int newPlacement)
	{
		
								
		
	}	
	
	
	/**
	 * Returns a constant 25 in this class; subclasses may override it.
	 */
	public int getLabelOffset()
	{
		
	return 25;						
		
	}	
	
		
	
	/**
	 * Identity mapping here, e.g. 3 returns 3; subclasses can translate device-specific turn
	 * modes.
	 */
	public int getTranslatedTurnMode(int curMode)
	{
		
	return curMode;	
		
	}
	
	
	public void setDaygloMode(boolean apply)
	{
		




		
	}
	
	
	public void setLabelSize(int newSize)
	{
		
								
		
	}	
	
	
	
	
	
	/**
	 * Returns an empty string in this class.
	 */
	public String getResponse()
	{
		
		return "";		
		
	}
	
	
    private void getPackageCount()
	{
		
		
		
	}
	
	
	/**
	 * Unsubscribes every recorded name from the event suite and leaves registrations null.
	 */
	private void deRegisterForAll() {
 		if(registrations==null)
		return;
		
		if(registrations.isEmpty())
		
		registrations=null;

		
		Iterator it=registrations.iterator();
		while(it.hasNext())
		{
			
		 	String currentProperty=(String)(it.next());
				PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,currentProperty);	
				// The name is removed through the iterator, because removing it from the set
				// directly while iterating would throw ConcurrentModificationException.
				it.remove();
			
			
			
			
		}
		registrations=null;
	}
	
	/**
	 * A null name, or a name that was never recorded, is ignored, so unsubscribing twice is
	 * harmless. An emptied set collapses to null.
	 */
	private void deRegisterFor(String property)
	{
		
	if(property==null || registrations==null)	
	return;
	
	if(registrations.contains(property))
	{
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,property);
		registrations.remove(property);
		
	}		
		
	if(registrations.isEmpty())
		
	registrations=null;
	
	
	}
	
	
	/**
	 * The listener is added on every call, but the set keeps each name only once. For example,
	 * calling setCurrentPLU twice adds twice, yet deRegisterFor later calls
	 * removePropertyChangeListener once per name.
	 */
	protected void registerFor(String property)
	{
	if(property==null)
	return;	
		
	if(registrations==null)
	registrations=new HashSet();
	
	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,property);
	registrations.add(property);
	
		
	}	
	
	
	public abstract void printDaygloLabel();
	public abstract  void printItemLabel(String labelText);
	
	
	/**
	 * Replaces the current item and subscribes to its events. The previous item's subscriptions
	 * are not removed first.
	 */
	public void setCurrentPLU(Indexerable newPLU)
	{
		
		
		thisItem=newPLU;
		registerFor("prepack.weight.complete");
		registerFor("turnlabel");
		registerFor("bottomlabel");
		registerFor("manuallyapplylabel");
		registerFor("labelprinter.label.printed");
		registerFor("labelprinter.sensorblocked");
		registerFor("labelprinter.lowstock");
		
	}
	
		
	/**
	 * A non-static inner class, so an instance needs an enclosing Indexer. Its constructor is
	 * package-private. It is declared by resetMode.
	 */
	public class PendingPackagesException extends Exception
	{
	PendingPackagesException (String errorMessage)
		{
		super(errorMessage);	
			
		}	


	}	

	/**
	 * Also an inner class, tied to an enclosing Indexer instance, but with a public constructor.
	 */
	public class LabelNotApplied extends Exception
	{
	public LabelNotApplied(String error)
		{
		super(error);	
			
		}	


	}
	
	
	
}

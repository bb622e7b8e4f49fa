/*
 * Routes PropertyChangeEvents by property name through one shared instance. Listeners register per
 * name, and a fired event reaches only the listeners registered for its exact name. The map from
 * name to listener list is guarded by locking the map itself. Firing copies the list under that
 * lock and calls the listeners after releasing it.
 */
package com.mt.genx.events.properties;

import com.mt.genx.events.EventSuite;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PropertyChangeEventSuite extends EventSuite implements
		PropertyChangeListener {

	/**
	 * Use a shared instance of this Class as the exchange for all PropertyChange
	 * Events.
	 */
	private static PropertyChangeEventSuite suite = new PropertyChangeEventSuite();

	/**
	 * Store the ArrayList of listeners that are to be notified of PropertyChange
	 * Events associated with a particular property.
	 */
	private transient HashMap property2listenersMap = new HashMap(4);

	/**
	 * Return the singleton instance of the PropertyChangeEventSuite Class.
	 */
	public static PropertyChangeEventSuite getInstance() {
		return suite;
	}

	public  void removePropertyChangeListener(
		PropertyChangeListener l, String[] set) {
		// The lock is held across the loop so other threads see the whole set removed at once; the
		// nested call re-enters the same monitor, which Java allows.
		synchronized (property2listenersMap) {
			for (int i = 0; i < set.length; i++) {
				removePropertyChangeListener(l, set[i]);
			}
		}
	}

	public  void removePropertyChangeListener(
		PropertyChangeListener l, String property) {
		synchronized (property2listenersMap) {		
		if (property2listenersMap.containsKey(property)) {
			ArrayList listeners = (ArrayList) property2listenersMap.get(property);
			// An emptied list stays in the map, and a later add for the same name reuses it.
			if(listeners.contains(l)){
				listeners.remove(l);
			}
		} 
		}
	}

	public  void addPropertyChangeListener(
		PropertyChangeListener l, String[] set) {
			synchronized (property2listenersMap) {
		for (int i = 0; i < set.length; i++) {
			addPropertyChangeListener(l, set[i]);
		}
			}
	}

	public  void addPropertyChangeListener(
		PropertyChangeListener l, String property) {
			synchronized (property2listenersMap) {
		ArrayList listeners;
		// The list for a name is created on the first add. The contains check keeps a listener
		// from being added twice, so it is called once per event.
		if (property2listenersMap.containsKey(property)) {
			listeners = (ArrayList) property2listenersMap.get(property);
		} else {
			listeners = new ArrayList();
			property2listenersMap.put(property, listeners);
		}
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
			}
	}

	/**
	 * Protected constructor to apply Singleton pattern. 
	 */
	protected PropertyChangeEventSuite() {
	}

	public void firePropertyChangeEvent(PropertyChangeEvent e) {
		ArrayList listenerList = new ArrayList();
			synchronized(property2listenersMap){
		if (property2listenersMap.containsKey(e.getPropertyName())) {
			ArrayList listeners = (ArrayList) property2listenersMap.get(e
				.getPropertyName());
			Iterator i = listeners.iterator();
			while (i.hasNext()) {
				PropertyChangeListener l = (PropertyChangeListener) i.next();
				listenerList.add(l);
			}
		}
			} 
			
		// Calling listeners on the copy, outside the lock, lets a listener add or remove
		// registrations during its callback without disturbing this loop.
		Iterator i = listenerList.iterator();
		while (i.hasNext()) {
			PropertyChangeListener l = (PropertyChangeListener) i.next();
			l.propertyChange(e);
		}
	}

	/**
	 * Lets the suite be registered on another bean so that bean's changes are rebroadcast to
	 * listeners here.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		firePropertyChangeEvent(evt);
	}
}

package com.mt.genx.events.ui;

import com.mt.genx.events.EventSuite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * A single shared instance is reached through getInstance(). Screen-switch listeners are kept per
 * controller name, while user-input listeners sit in one list that is replaced, never changed in
 * place, on every add or remove.
 */
public class UiEventSuite extends EventSuite
{
	
	/**
	 * Created when the class loads, so getInstance() never returns null.
	 */
	private static UiEventSuite suite = new UiEventSuite();
	
	// mapping of event controllers to listener mappings
	private transient HashMap name2listenersMap = new HashMap(4);
    private Object listenerMapLock = new Object();

	 // the userinput listeners
    private transient Vector inputFromUserListeners;
    // lock _only_ used by synchronized UserInput listener access
    private Object inputListenerLock = new Object();

	
	public static UiEventSuite getInstance()
	{
		return suite;
	}

	/**
     *  Removes the specified <code>ScreenControlListener</code> from the list 
     *  mapped to the indicated ui controller name.
     */
    public void removeScreenControlListener(ScreenControlListener l, String uiName) {
            // Removing a listener that was never added, or from an unknown name, does nothing. An
            // emptied list stays in the map.
            synchronized (listenerMapLock) {
            if (name2listenersMap.containsKey(uiName))
            {
                ArrayList uiListeners = (ArrayList)name2listenersMap.get(uiName);
                if (uiListeners.contains(l))
                {
                    uiListeners.remove(l);
                }
            }
        }
    }

    /**
     * Adds the specified <code>ScreenControlListener</code> to the list
     * mapped to the indicated ui controller name.
     */
    public void addScreenControlListener(ScreenControlListener l, String uiName) {
        synchronized (listenerMapLock) {
            ArrayList uiListeners;
            // A name gets its list on first add. A listener already present for that name is not
            // added twice, though the same listener may be registered under several names.
            if (name2listenersMap.containsKey(uiName))
            {
                uiListeners = (ArrayList)name2listenersMap.get(uiName);
            }
            else
            {
                uiListeners = new ArrayList();
                name2listenersMap.put(uiName, uiListeners);
            }
            if (!uiListeners.contains(l))
            {
                uiListeners.add(l);
            }

        }
    }
		
	
	
	protected UiEventSuite()
	{
		
	}

    /**
     * Broadcast ScreenControlEvent to the listeners mapped to the indicated
     * view controller name.
     *
     * @param e the <code>ScreenControlEvent</code>
     */
    public void fireSwitchScreen(ScreenControlEvent e,String uicontroller) {
        // Listeners are copied out under the lock and called after it is released, so a listener
        // can add or remove listeners without deadlock. One removed during the loop may still get
        // this event. An unknown name notifies no one, and an exception from a listener skips the
        // rest.
        ArrayList listenerList = new ArrayList();
        synchronized (listenerMapLock) {
            // first grab a shallow copy of the map, so there's no thread issue
            HashMap localName2listenersMap = (HashMap)name2listenersMap.clone();
            if (localName2listenersMap.containsKey(uicontroller)) {
                ArrayList uiListeners = (ArrayList)localName2listenersMap.get(uicontroller);
                Iterator i = uiListeners.iterator();
                while (i.hasNext()) {
                    ScreenControlListener l = (ScreenControlListener)i.next();
                    listenerList.add(l);
                }
            }
        }
        // we BETTER not be doing Swing updates inside of the
        // lock, or we'll ensure a deadlock eventually...
        Iterator i = listenerList.iterator();
        while (i.hasNext()) {
            ScreenControlListener l = (ScreenControlListener) i.next();
            l.switchScreen(e);
        }
    }

	public void removeUserInputListener( UserInputListener l ) {
		synchronized( inputListenerLock ) {
			if ((inputFromUserListeners != null) && 
					inputFromUserListeners.contains(l)) {
				// The list is cloned and the new one assigned, so a fireUserInput already looping
				// over its own copy is unaffected.
				Vector v = (Vector) inputFromUserListeners.clone();	// get shallow copy
				v.removeElement(l);
				inputFromUserListeners = v;	// assign new list
			}
		}
	}

	/**
	 * Adds the specified <code>UserInputListener</code> input to this producer.
	 */
	public synchronized void addUserInputListener( UserInputListener l ) {
		synchronized( inputListenerLock ) {
			Vector v;
			if (inputFromUserListeners == null) {
				v = new Vector(2);	// create new vector
			}else {
				v = (Vector) inputFromUserListeners.clone();	// get shallow copy
			}

			if (!v.contains(l)) {
				v.addElement(l);
				inputFromUserListeners = v;	// assign new list
			}
		}
	}

	/**
	 * Broadcasts UserInputEvent to listeners
	 *
	 * @param e  the <code>UserInputEvent</code>
	 */
	public void fireUserInput(UserInputEvent e) {
		// The field is read outside the lock; once set, the shown code never sets it back to null,
		// so the clone below cannot see null.
		if (inputFromUserListeners != null) {
			Vector listeners=null;
			synchronized (inputListenerLock) {
				listeners = (Vector)inputFromUserListeners.clone();
			}
			// safely cloned
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((UserInputListener) listeners.elementAt(i)).inputFromUser(e);
			}
		}
	}

	// fireUserInputLater
	/**
	 * Starts a separate Thread for the Event processing.  A "invokeLater()"
	 *  sort of approach, for situations where you want the dispatching thread
	 * to be free to do something else, having "thread separateness" is not
	 * an issue.
	 */
	public void fireUserInputLater(UserInputEvent e)	{
		// Each call starts a new thread, so events fired this way have no set order among
		// themselves or against fireUserInput, and listeners run off the caller's thread.
		InvokeLaterRunnable ilr = new InvokeLaterRunnable(e);
		Thread dispatchThread = new Thread(ilr);
		dispatchThread.setName("fireUserInputLaterThread");
		dispatchThread.start();
	}

	// InvokeLaterRunnable
	private class InvokeLaterRunnable implements Runnable {
		UserInputEvent eventToProcess;

		public InvokeLaterRunnable(UserInputEvent e) {
			eventToProcess = e;
		}

		public void run() {
			fireUserInput(eventToProcess);
		}

	} // end of InvokeLaterRunnable

}

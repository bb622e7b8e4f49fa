package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.IntKeypadModel;
import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.labelprinter.InvalidLabelFormatException;
import com.mt.genx.labelprinter.LabelFormatNotFoundException;
import com.mt.genx.labelprinter.LabelNotTakenException;
import com.mt.genx.labelprinter.LowStockException;
import com.mt.genx.labelprinter.PrinterMalfunctionException;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.LoadCellData;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.labelpkg.stock.LabelStock;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.PLUCreationException;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This state handles everything to do with the verify label screen.
 * The verify label screen, as its name implies, prints labels for verification
 * purposes over a range of PLU numbers in the selected department.
 *
 **/
public class VerifyLabelsState implements State, ScreenNames,  PropertyChangeListener {

	/** This is the current department that is being used in this state.*/
	Department currentDepartment;

	/** Hold the current start plu number */
	int startPlu;

	/** Holds the current end plu number */
	int endPlu;

	/** Holds the current plu */
	Integer currPLU;

	/** Holds a reference to the labelstock for printer 1 */
	ItemLabelStock theLabelStock;

	/** The base format to use for all verifylabels created in this run. */
	LabelFormat verifyFormat;

	/** Includes all arguments to pass to popup.verify */
	Map args = new HashMap(4);

	/** This runnable actually does the printing of the verify labels, and
	 * thus needs its own thread
	 */
	PrintVerifyLabels verifyLabelPrinter = null;

	/** This flag tells the runnable to continue printing verify labels. */
	volatile boolean continuePrinting = true;

	/** This tells the runnable if a verify label has been thrown or not. */
	boolean labelPrinted = true;

	/** The name of the previous state */
	String previous;

	/** Holds the initial current department */
	Department initialDepartment = null;

	/** Holds the plus to print, this field is used by the printer thread */
	int[] plusToPrint;

    /** The locale to use for the UI. */
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
	/** The string resource bundle for this state */
	private ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale",currentLocale);
	private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale",currentLocale);


	/**
	 * Entry method for the VerifyLabel State
	 */
	public void entry( Object trigger, Object param, State previousState ) {
		// read in the current department and set up edit objects
		previous = previousState.getName();
		setCurrDept( SetupFactory.getInstance().getCurrentDepartment() );
		initialDepartment = currentDepartment;

		startPlu = PLU.START_PLU;
		setCurrPlu(PLU.START_PLU);
		endPlu = PLU.END_PLU;

		// args is a field reused on every entry, so each key is overwritten, not added again.
		args.put( "startPLU", PLU.START_PLU.toString() );
		args.put( "endPLU", PLU.END_PLU.toString() );
		args.put( "alldept", PLUFactory.getInstance().getAllDepartments() );
		args.put( "currdept", getCurrDept() );
		theLabelStock = LabelFactory.getInstance().getPrinter1LabelStock();
		verifyFormat = theLabelStock.getVerifyLabelFormat();
		args.put( "format", verifyFormat);


		// clear out state flags
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
				new PropertyChangeEvent(this, "plu.verify.plu.found", null, "") );
		// Empty strings clear the found count and status shown on the popup.
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
				new PropertyChangeEvent(this, "plu.verify.now.printing",null, "") );

		// register interest in the edit objects so we can trap for the changes
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "plu.start.plu");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "plu.end.plu");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "plu.verify.dept");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "plu.verify.format");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.label.printed");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.lowstock");

		// show the verify popup
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.verify", args), "window.uc.controller");

		// The load cell is taken offline and marked simulated for the life of this state. exit()
		// undoes this.
		stopLoadCell();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("plu.start.plu")) {
			// The new value must be an Integer. The start PLU also becomes the current PLU that
			// printing starts from.
			startPlu = ((Integer)evt.getNewValue()).intValue();
			setCurrPlu(((Integer)evt.getNewValue()));
		} else if (evt.getPropertyName().equals("plu.end.plu")) {
			endPlu = ((Integer)evt.getNewValue()).intValue();
		} else if (evt.getPropertyName().equals("plu.verify.dept")) {
			setCurrDept((Department)evt.getNewValue());
			SetupFactory.getInstance().storeCurrentDepartment(getCurrDept());
		} else if (evt.getPropertyName().equals("plu.verify.format")) {
			verifyFormat = (LabelFormat) evt.getNewValue();
		} else if (evt.getPropertyName().equals("labelprinter.label.printed")) {
			labelPrinted = true;
		} else if (evt.getPropertyName().equals("labelprinter.lowstock")) {
			// with no stock left, the label is treated as taken
			labelPrinted = true;
		}
	}

	/**
	 * Method to trigger state transitions
	 */
	public StateTransition onTrigger( Object trigger, Object param ) {
		// Cancel stops printing, closes the popup and saves the chosen verify format into the
		// stock. If saving fails, a message is shown but the state still returns to the previous
		// one.
		if ( trigger.equals("ui.btn.cancel") ) {

			//stop any prints, save current verify format changes
			//close the popup window
			continuePrinting = false;
			UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, getName()), "window.uc.controller");
			theLabelStock.setVerifyFormat(verifyFormat);
			try {
				if (verifyLabelPrinter != null) {
					verifyLabelPrinter.stop();
				}
				SetupFactory.getInstance().storePrinter1LabelStock(theLabelStock);
			} catch (DataStoreException ex) {
				UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", exceptionMessages.getString("except_VerifyLabelState_noSaveVerifyLabelFormat")),
						"window.uc.controller");
			}

			return new StateTransition( previous );

		} else if ( trigger.equals("ui.btn.quit") ) {
			// tells the PrintVerifyLabels runnable to stop printing
			continuePrinting = false;
			// Quit stops the thread but stays in this state.
			if (verifyLabelPrinter != null) {
				verifyLabelPrinter.stop();
			}
			// notify listeners of the PLU to resume from
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent(this, "plu.verify.set.start", null, getCurrPlu()) );

		} else if ( trigger.equals("ui.btn.start.verify") ) {

			// grab the PLUs in the range between the current and end PLU
			// and hand them to the printing thread
			try {
				// The range starts from the current PLU, not startPlu, so starting again after a
				// quit resumes where printing stopped.
				int[] plus = PLUFactory.getInstance().getPLUsWithinRange( getCurrPlu(), endPlu,
						getCurrDept().getNumber() );

				// On a null or empty result the found count is set to 0 and a message is shown. No
				// thread is started.
				if ( ( plus == null ) || ( plus.length <= 0 ) ) {
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent( this, "plu.verify.plu.found", null, new Integer(0) ) );
					UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.message",
						labelMessages.getString("msg_VerifyLabelsState_noPLUsFound") ), "window.uc.controller" );
				} else {

					// announces how many plu's will be printed
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent( this, "plu.verify.plu.found", null,
							new Integer(plus.length) ) );
					// turns the flag on to start the verify printing.
					continuePrinting = true;
					// only creates the runnable object if there isn't one there already....
					if (verifyLabelPrinter == null) {
						verifyLabelPrinter = new PrintVerifyLabels( getCurrDept(), plus );
					} else {
						// The runnable is reused, and its constructor ran only once, so the new
						// range is handed over through the outer field.
						plusToPrint = plus;
					}
					verifyLabelPrinter.start();
				}
			} catch (DataStoreException ex) {
				// A failed PLU lookup ends onTrigger with an unchecked exception instead of
				// showing a message.
				throw new IllegalStateException(exceptionMessages.getString("except_VerifyLabelsState_noListofValidPLUs"));
			}

		} else if ( trigger.equals("ui.touched.editrequested") ) {


			if (param.equals("plu.start.plu")) {
				UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.keypad", getStartPLU() ), "window.uc.controller" );
			} else if (param.equals("plu.end.plu")) {
				UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.keypad", getEndPLU() ), "window.uc.controller" );
			} else if (param.equals("plu.verify.format")) {

				// This local map shadows the field, leaving the popup.verify arguments unchanged.
				HashMap args = new HashMap(4);

				args.put("title", labelMessages.getString("title_VerifyLabelsState_chooseLabelFormat"));

				// Put in the full list of Label Formats for the current stock....
				LabelStock selectedLabelStock = LabelFactory.getInstance().getPrinter1LabelStock();

				Map set = SetupFactory.getInstance().getAllLabelFormatsForStock(selectedLabelStock.getSizeId());


				Iterator entriesIterator = set.entrySet().iterator();

				Vector thisVector = new Vector();

				// The list order follows the iteration order of the returned map.
				while (entriesIterator.hasNext()) {
					Map.Entry entryInHashMap = (Map.Entry) entriesIterator.next();

					thisVector.add((LabelFormat) entryInHashMap.getValue());
				}


				args.put("currentSelection", verifyFormat);
				args.put("property", param);
				args.put("list", thisVector.toArray());

				UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.list.chooser", args), "window.uc.controller" );

			}

		}
		// Returning null keeps this state active.
		return null;
	}

	/**
	 * The property name matches the registered listener, so the keypad value comes back through
	 * propertyChange, limited to PLU.START_PLU..PLU.END_PLU.
	 */
	private IntKeypadModel getStartPLU () {
		return KeypadModelFactory.getInstance().getIntegerValidator( "plu.start.plu", startPlu,
			PLU.START_PLU, PLU.END_PLU, labelMessages.getString("msg_VerifyLabelsState_enterStartPLUNum") );
	}

	private IntKeypadModel getEndPLU() {
		return KeypadModelFactory.getInstance().getIntegerValidator( "plu.end.plu", endPlu,
			PLU.START_PLU, PLU.END_PLU, labelMessages.getString("msg_VerifyLabelsState_enterEndPLUNum") );
	}

	public void exit() {
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "plu.start.plu");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "plu.end.plu");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "plu.verify.dept");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "plu.verify.format");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.label.printed");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.lowstock");

		// Restores the department in effect at entry, undoing any change made on this screen.
		SetupFactory.getInstance().storeCurrentDepartment( initialDepartment );

		resumeLoadCellThread();
	}


	/**
	 * This is an inner class that handles the labelthrowing of the verifylabel screen.
	 * It takes the numbers of the plu's to print and runs a loop running through all
	 * the PLU's and printing out labels for each one of them.
	 */
	public class PrintVerifyLabels implements Runnable {

		/** Holds the current department this print job will be using */
		Department myDepartment;

		/** Stores the current thread */
		volatile Thread myThread;

		/** Used in printing so that we can cancel out print jobs of PLUs
		 * that are in progress at the time a cancel comes in.
		 */
		private PLU tempPLU = null;

		public PrintVerifyLabels( Department inputDepartment, int[] inputPLUs ) {
			plusToPrint = inputPLUs;
			myDepartment = inputDepartment;
		}

		//starts the thread
		public void start() {
			// A thread is launched only when none is recorded, so a second start while one is
			// running does nothing.
			if (myThread == null) {
				myThread = new Thread(this);
				myThread.setName("VerifyLabelThread");
				myThread.start();
			}
		}

		//stops the thread
		public void stop() {
			// Printer output is cancelled even when no thread exists. Clearing myThread does not
			// wait for the thread; it exits at its next isActive check.
			SetupFactory.getInstance().getLabelPrinter().cancelPrinting();
			if (myThread != null) {
				if (tempPLU != null) {
					tempPLU.cleanup();
				}
				myThread = null;
			}
		}

		//true while this thread is the current one and printing is wanted
		private boolean isActive() {
			// The loop runs only while printing is wanted and this thread is still the one
			// recorded in myThread. stop() clears myThread, so a stopped thread exits at its next
			// check even if continuePrinting is later set back to true.
			return continuePrinting && myThread == Thread.currentThread();
		}

		/**
		 * The actual runnable method for Printing Verifylabels.  This takes the
		 * plus to print and the selected department, and prints a verify label
		 * for each of them.
		 */
		public void run(){
			// i is the current index in the plusToPrint array.
			int i = 0;
			// The array is read once when the thread begins. A later replacement of plusToPrint
			// only takes effect in a thread started after that.
			int[] myPlus = plusToPrint;
			int vectorSize = myPlus.length;

			// holds temporary plu objects
			tempPLU = null;

			// sets up the labelPrinted so that the first label is thrown
			labelPrinted = true;

			// loops through the list of plus to print, so long as the flag hasn't
			// been set to false and we haven't gotten to the end of our array.
			while ( ( isActive() )  && ( i < vectorSize ) ) {

				// Set from the printing thread. A quit reports this value as the point to resume
				// from.
				setCurrPlu(new Integer( myPlus[i] ));

				try {

					tempPLU = PLUFactory.getInstance().createVerifyPLU( 1, getCurrDept().getNumber(), getCurrPlu(), verifyFormat );

				} catch (PLUCreationException ex) {
					UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.message", ex.getMessage() ), "window.uc.controller" );
					// Shows the creation error, then ends this thread with an unchecked exception,
					// which skips the quit trigger at the end of run.
					throw new IllegalStateException(exceptionMessages.getString("except_VerifyLabelsState_noFindPLU") );
				}

				// keeps us in a loop if the label hasn't printed yet
				while ( labelPrinted == false && isActive() ) {
					try {
						Thread.sleep(500);
					} catch (Exception ex) {
					}
				}

				// Checks again after the wait so that a cancel or quit arriving during the wait
				// does not send one more label.
				if (!isActive()) {
					break;
				}

				// Cleared before printing so the next PLU waits for the printer to report this
				// label.
				labelPrinted = false;
				String status = labelMessages.getString("string_VerifyLabelsState_PLUNo") + getCurrPlu().toString()
					+ labelMessages.getString("string_VerifyLabelsState_thisNum") + (i + 1) + labelMessages.getString("string_VerifyLabelsState_outOf")
					+ vectorSize + labelMessages.getString("string_VerifyLabelsState_labelsToPrint");

				PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
						new PropertyChangeEvent(this, "plu.verify.now.printing", null, status) );

				try {
					tempPLU.printVerifyLabel();
					if (tempPLU != null) {
						tempPLU.cleanup();
					}

				}
				catch ( PLU.PrintConditionsNotMetException noluck )  {
					// Print conditions not met: the flag is set so the next PLU is not held, and
					// the loop carries on.
					labelPrinted = true;
					if (tempPLU != null) {
						tempPLU.cleanup();
					}
				}
				catch (PrinterMalfunctionException hardwareproblems) {

					// A printer failure stops the run, clears the status fields and tells
					// listeners which PLU to resume from.
					labelPrinted = true;
					continuePrinting = false;

					startPlu = getCurrPlu();


					// clear out state flags
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.plu.found", null, "") );
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.now.printing",null, "") );
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.set.start",null, getCurrPlu()) );

					UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.message", hardwareproblems.getMessage() ), "window.uc.controller" );

					if (tempPLU != null) {
						tempPLU.cleanup();
					}


				} catch (LowStockException outOfLabels ) {
					// turns the labelPrinted flag on so the rest of this class
					// can continue.
					labelPrinted = true;
					continuePrinting = false;

					// Here startPlu is one below the current PLU, while the other failure branches
					// keep the current PLU.
					startPlu = getCurrPlu().intValue() - 1;


					// clear out state flags
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.plu.found", null, "") );
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.now.printing",null, "") );
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.set.start",null, getCurrPlu()) );

					UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.message", outOfLabels.getMessage() +  labelMessages.getString("msg_VerifyLabelsState_pressDoneStartPrinting")), "window.uc.controller" );
					if (tempPLU != null) {
						tempPLU.cleanup();
					}

				} catch (LabelNotTakenException problem) {
					labelPrinted = true;
					continuePrinting = false;

					startPlu = getCurrPlu();

					// clear out state flags
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.plu.found", null, "") );
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.now.printing",null, "") );
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.set.start",null, getCurrPlu()) );

					UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.message", problem.getMessage() +  labelMessages.getString("msg_VerifyLabelsState_pressDoneStartPrinting2")), "window.uc.controller" );

					if (tempPLU != null) {
						tempPLU.cleanup();
					}

				} catch (InvalidLabelFormatException problem) {
					labelPrinted = true;
					continuePrinting = false;
					startPlu = getCurrPlu();

					// clear out state flags
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.plu.found", null, "") );
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.now.printing",null, "") );
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.set.start",null, getCurrPlu()) );
					UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.message", problem.getMessage() ), "window.uc.controller" );

					if (tempPLU != null) {
						tempPLU.cleanup();
					}

				} catch (LabelFormatNotFoundException problem) {
					labelPrinted = true;
					continuePrinting = false;
					startPlu = getCurrPlu();

					// clear out state flags
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.plu.found", null, "") );
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.now.printing",null, "") );
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
							new PropertyChangeEvent(this, "plu.verify.set.start",null, getCurrPlu()) );
					UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.message", problem.getMessage() ), "window.uc.controller" );

					if (tempPLU != null) {
						tempPLU.cleanup();
					}

				} catch (Exception ex) {
                    // Any other exception is logged and the loop moves to the next PLU.
                    // labelPrinted stays false, so that PLU waits for a printer event.
                    Logger.getInstance().log(30, 40, "Unhandled exception");
					ex.printStackTrace();
					Logger.getInstance().log(ex);
				}

				i++;
				Thread.yield();
			}

			// Example: with 5 PLUs the loop ends with i at 5, or breaks on the last one with i at
			// 4. Both meet 5 - 1 = 4 and fire the quit trigger.
			if ( i >= vectorSize - 1 ) {
				UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this, "ui.btn.quit") );
			}

		}

	}


	public String getName() {
		return "popup.verify";
	}

	//stops the load cell thread
	private void stopLoadCell() {
			//this section stops the Load Cell thread.
			LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
			LoadCellData lcd = (LoadCellData) theLoadCell.getLoadCellData();
			lcd.getTare().doubleValue();
			theLoadCell.setOffline();
			SetupFactory.getInstance().setLoadCellSimulated(true);
			//stops the thread
			theLoadCell = SetupFactory.getInstance().getLoadCell();
	}

	//re-starts the load cell thread
	private void resumeLoadCellThread() {
		LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();

		// Only when the simulated flag set on entry is still present is it cleared and the load
		// cell set offline before being fetched again.
		if (SetupFactory.getInstance().isLoadCellSimulated()) {
			//re-sets the flag
			SetupFactory.getInstance().setLoadCellSimulated(false);
			theLoadCell.setOffline();
			//re-creates the object (which starts the thread)
			theLoadCell = SetupFactory.getInstance().getLoadCell();
		}

		// Exceptions from setOnline are printed and swallowed, so exit always finishes.
		if (!theLoadCell.isOnline()) {
			try {
				theLoadCell.setOnline();
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println(ex);
			}
		}
	}

	private Integer getCurrPlu() {
		return currPLU;
	}

	private void setCurrPlu(Integer newNumber) {
		currPLU = newNumber;
	}

	private Department getCurrDept() {
		return currentDepartment;
	}

	private void setCurrDept(Department newDept) {
		currentDepartment = newDept;
	}

}

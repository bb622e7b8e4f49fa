package com.mt.genx.adc.uistates.setup.presets.addpreset;

import com.mt.genx.adc.uistates.setup.presets.addpage.PresetPageFactory;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.pdc.presets.PresetCategoryKey;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.util.CurrentLocale;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class creates a PresetKey object from the given input PLU data map. This
 * map uses the given PLU fields as keys to specify the various bits of data
 * that are used to build the PresetKey object. Some processing is required in
 * the case that the plu data has a description that is too long to fit on the
 * side key.
 *  
 */
public class PresetKeyFactory {

	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale", currentLocale);
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionService", currentLocale);
	/**
	 * The value is taken from PresetPageFactory so both factories compare against the same marker.
	 */
	private static String BLANK = PresetPageFactory.BLANK; // null description value
	private static String SPACE = " ";
	
	public static PresetKey createPresetKeyFromPluData(Map pludata, int row, int col) {
		return createPresetKeyFromPluData(pludata, row, col, null);
	}
	
	/**
	 * Creates a PresetKey for the specified PLU data at the specified location. The
	 * graphic information is optional and points to the number of a side key 
	 * graphic that will be associated with the key image. If no graphic is
	 * specified then the PresetKey uses its default graphic value. If a valid 
	 * number of a graphic is specified then the PresetKey uses that graphic 
	 * number. A value of -1 for a graphic number is equivalent to the default. 
	 * 
	 * @param pludata -
	 *            plu data describing the desired key to be created.
	 * @param row -
	 *            Integer corresponding to the button row for this preset.
	 * @param col -
	 *            Integer corresponding to the button column for this preset.
	 * @param buttonGraphic -
	 *            graphic data for this button
	 * 
	 * @return Newly created PresetKey instance.
	 */
	public synchronized static PresetKey createPresetKeyFromPluData(Map pludata, int row, int col, Graphic buttonGraphic) {
		// plu_no and dept_no must be present and numeric. A missing value throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		int no = new Integer(pludata.get("plu_no").toString()).intValue();
		int dept = new Integer(pludata.get("dept_no").toString()).intValue();

		//////////////////////
		// Description 1 & 2//
		//////////////////////
		String[] desc = getDescriptionsFromPlu(no,
				pludata.get("description_1"), pludata.get("description_2"));
		
		/////////////////////////////////////
		// Alt Description 1, 2 & 3(opt)   //
		/////////////////////////////////////
		String[] altDesc = getDescriptionsFromPlu(no,
				pludata.get("description_3"), pludata.get("description_4"));
		// When neither alt line has text, the PLU number slot is cleared as well, so the key
		// carries no alt text at all.
		if (!someTextExists(altDesc[1], altDesc[2], null)) {
			altDesc[0] = BLANK;
		}
		// The graphic is used only when it is given and its number is 0 or more. A value of -1
		// falls through to the default graphic.
		if (buttonGraphic != null && buttonGraphic.getNumber() >= 0) {
			return new PresetKey(no, desc, altDesc, dept, col, row, buttonGraphic.getDescription());
		}
		else {
			return new PresetKey(no, desc, altDesc, dept, col, row);
		}
	}
	
	/**
	 * This form always shows the PLU number on the first line.
	 */
	public static PresetKey createAutoConfigPresetKeyFromPluData(Map pludata, int row, int col) {
		return createAutoConfigPresetKeyFromPluData(pludata, row, col, null, true);
	}
	
	/**
	 * Creates a PresetKey for the specified PLU data at the specified location. The
	 * graphic information is optional and points to the number of a side key 
	 * graphic that will be associated with the key image. If no graphic is
	 * specified then the PresetKey uses its default graphic value. If a valid 
	 * number of a graphic is specified then the PresetKey uses that graphic 
	 * number. A value of -1 for a graphic number is equivalent to the default. 
	 * 
	 * @param pludata -
	 *            plu data describing the desired key to be created.
	 * @param row -
	 *            Integer corresponding to the button row for this preset.
	 * @param col -
	 *            Integer corresponding to the button column for this preset.
	 * @param buttonGraphic -
	 *            graphic data for this button
	 * 
	 * @return Newly created PresetKey instance.
	 */
	public synchronized static PresetKey createAutoConfigPresetKeyFromPluData(Map pludata, int row, int col, Graphic buttonGraphic) {
		return createAutoConfigPresetKeyFromPluData(pludata, row, col, buttonGraphic, true);
	}
	
	/**
	 * Creates a PresetKey for the specified PLU data at the specified location. The
	 * graphic information is optional and points to the number of a side key 
	 * graphic that will be associated with the key image. If no graphic is
	 * specified then the PresetKey uses its default graphic value. If a valid 
	 * number of a graphic is specified then the PresetKey uses that graphic 
	 * number. A value of -1 for a graphic number is equivalent to the default. 
	 * 
	 * @param pludata -
	 *            plu data describing the desired key to be created.
	 * @param row -
	 *            Integer corresponding to the button row for this preset.
	 * @param col -
	 *            Integer corresponding to the button column for this preset.
	 * @param buttonGraphic -
	 *            graphic data for this button
	 * @param displayPLUNumber -
	 *            flag to indicate whether AutoConfig should display the PLU number
	 * 
	 * @return Newly created PresetKey instance.
	 */
	public synchronized static PresetKey createAutoConfigPresetKeyFromPluData(Map pludata, int row, int col, Graphic buttonGraphic, boolean displayPLUNumber) {
		int no = new Integer(pludata.get("plu_no").toString()).intValue();
		int dept = new Integer(pludata.get("dept_no").toString()).intValue();

		//////////////////////
		// Description 1 & 2//
		//////////////////////
		String[] desc = getAutoConfigDescriptionsFromPlu(no,
				pludata.get("description_1"), pludata.get("description_2"), displayPLUNumber);
		
		/////////////////////////////////////
		// Alt Description 1, 2 & 3(opt)   //
		/////////////////////////////////////
		String[] altDesc = getAutoConfigDescriptionsFromPlu(no,
				pludata.get("description_3"), pludata.get("description_4"), displayPLUNumber);
		if (!someTextExists(altDesc[1], altDesc[2], null)) {
			altDesc[0] = BLANK;
		}
		if (buttonGraphic != null && buttonGraphic.getNumber() >= 0) {
			return new PresetKey(no, desc, altDesc, dept, col, row, buttonGraphic.getDescription());
		}
		else {
			return new PresetKey(no, desc, altDesc, dept, col, row);
		}
	}
	
	/**
	 * Returns true if any argument is non-null, non-empty, not BLANK and not a single space. Null
	 * arguments are allowed. Two spaces still count as text.
	 */
	public static boolean someTextExists(String d1, String d2, String d3) {		
		boolean d1Exists, d2Exists, d3Exists;
		d1Exists = d2Exists = d3Exists = false;

		boolean d1NonBlank, d2NonBlank, d3NonBlank;
		d1NonBlank = d2NonBlank = d3NonBlank = false;

		if ((d1 != null) && (d1.length() > 0) && (!d1.equals(BLANK))) {
			d1Exists = true;
		}

		if ((d2 != null) && (d2.length() > 0) && (!d2.equals(BLANK))) {
			d2Exists = true;
		}

		if ((d3 != null) && (d3.length() > 0) && (!d3.equals(BLANK))) {
			d3Exists = true;
		}

		if (d1Exists) {
			if (!d1.equals(SPACE)) {
				d1NonBlank = true;
			}
		}

		if (d2Exists) {
			if (!d2.equals(SPACE)) {
				d2NonBlank = true;
			}
		}

		if (d3Exists) {
			if (!d3.equals(SPACE)) {
				d3NonBlank = true;
			}
		}

		return (d1NonBlank || d2NonBlank || d3NonBlank);
	}
	
	/**
	 * Creates a PresetKey for the specified Category Page data at the
	 * specified location, using the default graphic.
	 * 
	 * @param category -
	 *            category page the desired key points to.
	 * @param row -
	 *            Integer corresponding to the button row for this preset.
	 * @param col -
	 *            Integer corresponding to the button column for this preset.
	 * 
	 * @return Newly created PresetKey instance.
	 */
	public static PresetKey createPresetKeyFromCategory(
			PresetPage category, int row, int col) {
		return createPresetKeyFromCategory(category, row, col, null);
	}
	
	/**
	 * Creates a PresetKey for the specified Category Page data at the
	 * specified location. The graphic information is optional and points
	 * to the number of a side key graphic that will be associated with the
	 * key image. If no graphic is specified then the PresetKey uses its
	 * default graphic value. If a valid number of a graphic is specified then
	 * the given graphics is used for the preset key image.. A value of -1 for a
	 * graphic number is equivalent to the default.
	 * 
	 * @param catData -
	 *            category page the desired key points to.
	 * @param row -
	 *            Integer corresponding to the button row for this preset.
	 * @param col -
	 *            Integer corresponding to the button column for this preset.
	 * @param buttonGraphic -
	 *            graphic data for this button
	 * 
	 * @return Newly created PresetCategoryKey instance.
	 */
	public synchronized static PresetCategoryKey createPresetKeyFromCategory(
			PresetPage catData, int row, int col, Graphic buttonGraphic) {
		catData.getOrder();

		//////////////////////
		// Description 1 & 2//
		//////////////////////
		String[] desc = new String[3];
		String[] altD = new String[3];
		// Category keys have no PLU number line, so slot 0 is BLANK.
		desc[0] = BLANK;
		desc[1] = catData.getDescription1();
		desc[2] = catData.getDescription2();
		
		/////////////////////////////////////
		// Alt Description 1, 2 & 3(opt)   //
		/////////////////////////////////////
		altD[0] = BLANK;
		altD[1] = catData.getAltDescription1();
		altD[2] = catData.getAltDescription2();
		if (buttonGraphic != null && buttonGraphic.getNumber() >= 0) {
			return new PresetCategoryKey(catData, desc, altD, col, row, buttonGraphic.getDescription());
		}
		else {
			return new PresetCategoryKey(catData, desc, altD, col, row);
		}
	}

	private static String[] getDescriptionsFromPlu(int pluNo, Object D1, Object D2) {
		Object testForNull = D1;
		StringBuffer desc;

		if (testForNull != null) {
			desc = new StringBuffer(testForNull.toString());

		} else {
			desc = new StringBuffer(BLANK);
		}

		// Here D2 is cut to 12 characters and joined after a newline.
		if (desc.length() <= 12) {
			testForNull = D2;
			if (testForNull != null) {
				if (testForNull.toString().length() <= 12) {
					desc.append("\n" + testForNull.toString());
				} else {
					desc.append("\n" + testForNull.toString().substring(0, 12));
				}
			}

		} else {
			//info len is > 1 line. Split into two lines.
			int startChar;
			
			// Text longer than 24 characters is cut to its first 23. Text of exactly 24 is kept.
			if (desc.length() > 24) { 
				startChar = 23;
				desc.delete(startChar, desc.length());
			} 								
			
			int middle = desc.length() / 2;
			if (desc.charAt(middle) != ' ') {
				
				//Found the middle and not a space. 
				//split at closest space
				int i;
				// Each step checks left of the middle before right, so ties split to the left. If
				// no space is found, no newline is added and the fixed split further down is used.
				for (i = 0; i < middle; i++) {
					if (desc.charAt(middle - i) == ' ') {
						desc.replace(middle - i, middle - i, "\n");
						break;
					}
					else if (desc.charAt(middle + i) == ' ') {
						desc.replace(middle + i, middle + i, "\n");
						break;
					}
				}
			} 
			else {
				//found the most-middle space.
				desc.replace(middle, middle, "\n");
			} 

		} //end if

		String desc1 = presetMessages.getString("string_PresetKeyFactory_pluNo") + pluNo;
		String desc2 = null;
		String desc3 = null;
		
		String keyDescription = desc.toString();
		
		int nextLineChar = keyDescription.indexOf('\n');
		if(nextLineChar != -1) {
			desc2 = keyDescription.substring(0, nextLineChar);
			desc3 = keyDescription.substring(nextLineChar+1, keyDescription.length());
		}
		else {
			if(keyDescription.length() < 12) {
				desc2 = keyDescription;
				desc3 = SPACE;
			}
			else {
				desc2 = keyDescription.substring(0, 12);
				desc3 = keyDescription.substring(12, keyDescription.length());
			}
		}
		
		String[] rDesc = new String[3];
		rDesc[0] = desc1;
		rDesc[1] = desc2;
		rDesc[2] = desc3;

		return rDesc;

	}
	
	/**
	 * Returns a four-slot array with slot 3 always null. Up to 48 characters are spread over at
	 * most four lines of about 12 characters each.
	 */
	private static String[] getAutoConfigDescriptionsFromPlu(int pluNo, Object D1, Object D2, boolean displayPLUNum) {
		Object testForNull = D1;
		StringBuffer desc;

		if (testForNull != null) {
			desc = new StringBuffer(testForNull.toString());
			testForNull.toString();
		} else {
			desc = new StringBuffer(BLANK);
		}

		// D2 is cut to 48 characters and joined after a newline. When D1 is over 48, D1 is cut to
		// 47 and D2 is dropped.
		if (desc.length() <= 48) {
			testForNull = D2;
			if (testForNull != null) {
				if (testForNull.toString().length() <= 48) {
					desc.append("\n" + testForNull.toString());
				} else {
					desc.append("\n" + testForNull.toString().substring(0, 48));
				}
			}

		} else if (desc.length() > 48) { 
			int startChar = 47;
			desc.delete(startChar, desc.length());
		}
					
								
		// D1 plus the newline plus D2 can pass 48, so the joined text is cut to 47. This may drop
		// part or all of D2.
		if (desc.length() > 48) { 
			int startChar = 47;
			desc.delete(startChar, desc.length());
		} 	
		
		// Each split point is found on the buffer after earlier inserts, so later points sit one
		// character further left per earlier newline. For example, "Red Delicious Apple" (19
		// characters, middle 9) splits into "Red Delicious" and " Apple".
		if (desc.length() > 12 && desc.length() <= 24) {
			//two lines
			int middle = desc.length() / 2;
			splitLine(desc, middle);
		}
		
		if (desc.length() > 24 && desc.length() <= 36) {
			//three lines
			int partLen = desc.length() / 3;
			splitLine(desc, partLen);
			splitLine(desc, partLen * 2);
		}
		
		if (desc.length() > 36) {
			//four lines, which is max
			int partLen = desc.length() / 4;
			splitLine(desc, partLen);
			splitLine(desc, partLen * 2);
			splitLine(desc, partLen * 3);
		}

		String desc1 = null;
		// Without the PLU number, the first description line moves up into slot 0.
		if (displayPLUNum) {
			desc1 = presetMessages.getString("string_PresetKeyFactory_pluNo") + pluNo;
		}
		String desc2 = SPACE;
		String desc3 = SPACE;
	
		String keyDescription = desc.toString();
		int nextLineChar = keyDescription.indexOf('\n');
		if (desc1 == null) {
			if(nextLineChar != -1) {
				desc1 = keyDescription.substring(0, nextLineChar);
				keyDescription = keyDescription.substring(nextLineChar+1, keyDescription.length());
				nextLineChar = keyDescription.indexOf('\n');
			}
			else {
				if(keyDescription.length() < 12) {
					desc1 = keyDescription;
					keyDescription = SPACE;
					nextLineChar = -1;
				}
			}
		}
		
		// desc3 takes everything after the first remaining newline, so a third or fourth line
		// stays inside desc3, joined by newlines.
		if(nextLineChar != -1) {
			desc2 = keyDescription.substring(0, nextLineChar);
			desc3 = keyDescription.substring(nextLineChar+1, keyDescription.length());
		}
		else {
			if(keyDescription.length() < 12) {
				desc2 = keyDescription;
				desc3 = SPACE;
			}
			else {
				desc2 = keyDescription.substring(0, 12);
				desc3 = keyDescription.substring(12, keyDescription.length());
			}
		}		
		
		String[] rDesc = new String[4];
		rDesc[0] = desc1;
		rDesc[1] = desc2;
		rDesc[2] = desc3;
		
		return rDesc;
	}
	
	/**
	 * Inserts a newline at the space nearest to len, checking left first. It leaves the buffer as
	 * it is when a newline is already at len, next to it, or is the nearest break. It also leaves
	 * it unchanged when no space lies within len characters.
	 */
	private static void splitLine(StringBuffer line, int len) {
		if (len != 0 
				&& len < line.length()-1
				&& (line.charAt(len - 1) == '\n' 
						|| line.charAt(len + 1) == '\n'
						|| line.charAt(len) == '\n')) {
			
			return;
		}
		if (line.charAt(len) != ' ') {

			for (int i = 0; i < len; i++) {
				//try replacing spaces to the right and left of the
				//split point to find best split point
				if (len - i >= 0 && len + i != line.length()) {
					
					if (line.charAt(len - i) == ' ' 
							|| line.charAt(len - i) == '\n') {
						
						if (line.charAt(len - i) == ' ') {
							line.replace(len - i, len - i, "\n");
						}
						return;
						
					}
					else if (line.charAt(len + i) == ' ' 
								|| line.charAt(len + i) == '\n') {
						
						if (line.charAt(len + i) == ' ') {
							line.replace(len + i, len + i, "\n");
						}
						return;
					}
					
				} else {
					// This should never happen, but just in case
					line.insert(len, '\n');
					return;
				}
			}
		} 
		else {
			//found the middle-most space, so just split there
			line.replace(len, len, "\n");
		}
	}
}

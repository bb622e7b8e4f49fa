package com.mt.genx.pdc.labelpkg.labels;

import com.mt.genx.labelprinter.label.PrintableLabel;
import com.mt.genx.remote.util.SelectionItem;
import com.mt.genx.remote.util.StatusListener;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A named label format holding a list of LabelField children, in the order they were added.
 */
public class LabelFormat implements PrintableLabel, Cloneable
{
    /**
     * Read once when the class is initialised, so later locale changes do not affect these
     * bundles. A missing bundle or key throws MissingResourceException and the class fails to
     * load.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    private static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);

    private String name;
    private int formatNumber, labelType, formatLength, sizeId;
    /**
     * Holds LabelField instances. getFields returns this live list, so changes made through it
     * change the format itself.
     */
    private ArrayList theLabelFields;

    private int quantity = 1;

    public final int CUSTOMSIZE = 10;
    public final int CUSTOMTYPE = 10;

    public static final int BY_WEIGHT = 0;
    public static final int BY_COUNT = 1;
    public static final int STD_PACK = 2;
    public static final int PRE_PACK = 3;
    public static final int Memory = 4;
    public static final int Verify = 5;
    public static final int RUN_TOTAL = 6;
    public static final int Nutrifact = 7;
    public static final int EXTRA_TEXT = 8;
    public static final int Dayglo = 9;
    public static final int Custom = 10;
    public static final int PPCI = 12;
    public static final int Promotion = 99;

    private static final String LABEL_FORMAT = labelMessages.getString("string_LabelFormat_labelFormat");
    private static final String PLACEHOLDER = labelMessages.getString("string_LabelFormat_placeholder");
    private static final String NAME = labelMessages.getString("string_LabelFormat_name");
    private static final String NUMBER = labelMessages.getString("string_LabelFormat_number");
    private static final String TYPE = labelMessages.getString("string_LabelFormat_type");
    private static final String SIZE_ID = labelMessages.getString("string_LabelFormat_sizeId");

    /**
     * The keys "number" and "type" and all five hashmap keys must be present, or unboxing or
     * entrySet throws NullPointerException. Only the map values are used. Fields are grouped by
     * kind in this order: Field, Legend, ProgrammableText, Graphics, GraphicsImage. Within each
     * group, HashMap iteration order decides the sequence. sizeId stays 0 and quantity stays 1.
     */
    public LabelFormat(Map mapLabelFormat)
    {
        HashMap hashMapOfFields = null;
        HashMap hashMapOfLegends = null;
        HashMap hashMapOfProgText = null;
        HashMap hashMapOfGraphics = null;
        HashMap hashMapOfGraphicsImage = null;
        String nameOfEntry = null;

        theLabelFields = new ArrayList();

        name = (String) mapLabelFormat.get("name");
        formatNumber = ((Integer) mapLabelFormat.get("number")).intValue();
        labelType = ((Integer) mapLabelFormat.get("type")).intValue();
        hashMapOfFields = (HashMap) mapLabelFormat.get("hashmapfield");
        hashMapOfLegends = (HashMap) mapLabelFormat.get("hashmaplegend");
        hashMapOfProgText = (HashMap) mapLabelFormat.get("hashmapprogrammabletext");
        hashMapOfGraphics = (HashMap) mapLabelFormat.get("hashmapgraphics");
        hashMapOfGraphicsImage = (HashMap) mapLabelFormat.get("hashmapgraphicsimage");

        Collection entries = hashMapOfFields.entrySet();
        Iterator entriesIterator = entries.iterator();
        while (entriesIterator.hasNext())
        {
            Map.Entry entryInHashMap = (Map.Entry) entriesIterator.next();
            theLabelFields.add(new com.mt.genx.pdc.labelpkg.labels.Field((Map) entryInHashMap.getValue()));
        }

        entries = hashMapOfLegends.entrySet();
        entriesIterator = entries.iterator();
        while (entriesIterator.hasNext())
        {
            Map.Entry entryInHashMap = (Map.Entry) entriesIterator.next();
            theLabelFields.add(new com.mt.genx.pdc.labelpkg.labels.Legend((Map) entryInHashMap.getValue()));
        }

        entries = hashMapOfProgText.entrySet();
        entriesIterator = entries.iterator();
        while (entriesIterator.hasNext())
        {
            Map.Entry entryInHashMap = (Map.Entry) entriesIterator.next();
            theLabelFields.add(new com.mt.genx.pdc.labelpkg.labels.ProgrammableText((Map) entryInHashMap.getValue()));
        }

        entries = hashMapOfGraphics.entrySet();
        entriesIterator = entries.iterator();
        while (entriesIterator.hasNext())
        {
            Map.Entry entryInHashMap = (Map.Entry) entriesIterator.next();
            theLabelFields.add(new com.mt.genx.pdc.labelpkg.labels.Graphics((Map) entryInHashMap.getValue()));
        }

        entries = hashMapOfGraphicsImage.entrySet();
        entriesIterator = entries.iterator();
        while (entriesIterator.hasNext())
        {
            Map.Entry entryInHashMap = (Map.Entry) entriesIterator.next();
            theLabelFields.add(new com.mt.genx.pdc.labelpkg.labels.GraphicsImage((Map) entryInHashMap.getValue()));
        }
    }

    /**
     * Only sizeId is set; selection and status are not read. Name and the field list stay null.
     */
    public LabelFormat(SelectionItem selection, StatusListener status, int size_id)
    {
        try
        {
            sizeId = size_id;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Instantiate a label format.
     * 
     * @param name
     *            The name associated with the label format
     * @param number
     *            The unique label format number.
     * @param type
     *            Which product is used to generate the label. Refer to the list
     *            of product constants in this classes definition.
     * @param size
     *            The size of the media in which the label resides.
     */
    public LabelFormat(String name, int number, int type, int size)
    {
        this.name = name;
        formatNumber = number;
        labelType = type;
        sizeId = size;
        theLabelFields = new ArrayList();
    }

    /**
     * Instantiate a label format.
     * 
     * @param name
     *            The name associated with the label format
     * @param number
     *            The unique label format number.
     * @param type
     *            Which product is used to generate the label. Refer to the list
     *            of product constants in this classes definition.
     * @param size
     *            The size of the media in which the label resides.
     * @param aQuantity
     *            The number of labels.
     */
    public LabelFormat(String name, int number, int type, int size, int aQuantity)
    {
        // The other constructor leaves quantity at 1.
        this(name, number, type, size);
        quantity = aQuantity;
    }

    /**
     * Return the list of fields.
     * 
     * @return The list of fields.
     */
    public List getFields()
    {
        return theLabelFields;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Return the label format number.
     * 
     * @return The label format number.
     */
    public int getNumber()
    {
        return formatNumber;
    }

    /**
     * Return the size ID of the label format.
     * 
     * @return The sizeID.
     */
    public int getSizeID()
    {
        return sizeId;
    }

    /**
     * Get the number of labels to be printed for the label format.
     * 
     * @return The number of labels to be printed.
     */
    public int getQuantity()
    {
        return quantity;
    }

    /**
     * Set the number of labels to be printed for the label format.
     * 
     * @param aQuantity
     *            The number of labels to be printed.
     */
    public void setQuantity(int aQuantity)
    {
        quantity = aQuantity;
    }

    public String toString()
    {
        return getName();
    }

    public void addField(LabelField newField)
    {
        theLabelFields.add(newField);
    }

    /**
     * @return Returns the labelType.
     */
    public int getType()
    {
        return labelType;
    }

    /**
     * Two label formats are considered to be equal if they have the same name,
     * number and the other format contains fewer than 99 LabelText fields.
     * 
     * @param obj
     *            The object to be compared to this label format object.
     * @return True if both LabelFormats are equal.
     */
    public boolean equals(Object obj)
    {
        // Only name and number are compared; type, size and quantity are ignored. Only the other
        // format's LabelText fields are counted, so a format with 99 or more of them is unequal
        // even to itself. A null name on this side throws NullPointerException.
        if (obj instanceof LabelFormat)
        {
            LabelFormat tester = (LabelFormat) obj;
            int count = 0;

            Iterator i = tester.getFields().iterator();

            while (i.hasNext())
            {
                LabelField lf = (LabelField) i.next();
                if (lf instanceof LabelText)
                {
                    count = count + 1;
                }
            }

            if (this.getName().equals(tester.getName()) && this.getNumber() == tester.getNumber() && count < 99)
            {
                // We are thinking this is the same label format
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Check to see if it is okay to print this label format
     * 
     * @return True is okay to print this label format
     */
    public boolean isOkToPrint()
    {
        // Case-insensitive match against two fixed names. A null name throws NullPointerException.
        if (getName().equalsIgnoreCase("None") || getName().equalsIgnoreCase("Don't print a label"))
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * Create a copy of the label format.
     * 
     * @return A copy of the label format.
     */
    public LabelFormat copy()
    {
        return copy(0, 0);
    }

    /**
     * Any non-zero rotate gives the same result; only whether it is zero matters. Text field
     * example with maxY 400, top 50 and left 100: new left is 50 and new top is 300. Fields that
     * fail to clone are logged and left out, so the copy can hold fewer fields.
     */
    public LabelFormat copy(int rotate, int maxY)
    {
        LabelFormat newFormat = new LabelFormat(getName(), getNumber(), getType(), getSizeID(), getQuantity());

        Iterator i = getFields().iterator();

        int top;
        // a non-zero rotate parameter rotates the label, using maxY as the
        // label dimension
        if (rotate != 0)
        {
            LabelField field = null;
            top = 0;

            while (i.hasNext())
            {
                field = (LabelField) i.next();
                try
                {
                    LabelField rf = field.copy();

                    // Read from the original field, so the later setters on rf do not affect it.
                    top = field.getTopPosition();

                    // for a graphic field, swap width and height
                    if (field instanceof Graphics)
                    {
                        rf.setHeight(field.getWidth());
                        rf.setWidth(field.getHeight());
                        // The old right edge becomes the new top. With maxY 400, left 100 and
                        // width 60, the new top is 240.
                        rf.setTopPosition(maxY - (field.getLeftPosition() + field.getWidth()));
                        if (((Graphics) field).getType() == 3)
                        {
                            rf.setLeftPosition(field.getTopPosition());
                        }
                        else
                        {
                            rf.setLeftPosition(top);
                        }
                    }
                    else
                    {
                        rf.setLeftPosition(top);
                        rf.setTopPosition(maxY - field.getLeftPosition());
                    }
                    if (rf instanceof LabelText)
                    {
                        LabelText rlf = (LabelText) rf;
                        // Every copied text field gets direction 1, whatever its previous
                        // direction was.
                        rlf.setDirection(1);
                    }

                    newFormat.addField(rf);
                }
                catch (CloneNotSupportedException ex)
                {
                    Logger.getInstance().log(30, 40,
                            loggingMessages.getString("logger_LabelFormat_CloneField") + ex.getMessage());
                }
            }
        }
        // no rotation: plain copy of each field
        else
        {
            while (i.hasNext())
            {
                LabelField field = (LabelField) i.next();
                try
                {
                    newFormat.addField(field.copy());
                }
                catch (CloneNotSupportedException ex)
                {
                    Logger.getInstance().log(30, 40,
                            loggingMessages.getString("logger_LabelFormat_CloneField") + ex.getMessage());
                }
            }
        }

        return newFormat;
    }

    /**
     * Shallow copy: the clone shares theLabelFields with the original, so adding a field to one
     * adds it to both. Use copy for an independent field list. Returns null only if super.clone
     * throws, and implementing Cloneable rules that out.
     */
    public Object clone()
    {
        LabelFormat ClonedLabelFormatObject = null;
        try
        {
            ClonedLabelFormatObject = (LabelFormat) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            Logger.getInstance().log(30, 40, ex.getMessage());
        }
        return ClonedLabelFormatObject;
    }
}

package com.mt.genx.pdc.labelpkg.labels;

import java.util.Map;

/**
 * A Programmable Text (LabelText).
 * 
 * This represents a programmable text field with an associated name,
 * unlike a legend which is constant field.
 * 
 * @see Field
 * @see LabelText
 * @see Legend
 */
public class ProgrammableText extends LabelText
{

    /**
     * The name of the programmable text, kept apart from the field data. It is set only by the
     * constructors and has no setter.
     */
    private String programmableText;

    /**
     * Instantiate a Programmable Text.
     * 
     * @param name
     *            The name associated with the programmable text.
     * @param fieldNumber
     *            The field number this Programmable Text represents.
     * @param top
     *            The top position of the field on the Label.
     * @param left
     *            The left position of the field on the Label.
     * @param direction
     *            The direction of the text on the label.
     * @param font
     *            The font details for the text on the label. (this is referred
     *            to in terms of style, size and fontname)
     * @param height
     *            The height of the field.
     * @param width
     *            The width of the field.
     * @param horizontalJustification
     *            Alignment of the text horizontally within the prescribed
     *            width/height.
     * @param verticalJustification
     *            Alignment of the text vertically within the prescribed
     *            width/height.
     */
    public ProgrammableText(String name, int fieldNumber, int font, int direction, int top, int left, int width, int height,
            int horizontalJustification, int verticalJustification)
    {

        // The arguments arrive with font and direction before top and left. They are reordered for
        // LabelText.
        super(fieldNumber, top, left, width, height, font, direction, horizontalJustification, verticalJustification);
        programmableText = name;
    }

    /**
     * Instantiate a Programmable Text.
     * 
     * @param name
     *            The name associated with the programmable text.
     * @param fieldNumber
     *            The field number this Programmable Text represents.
     * @param top
     *            The top position of the field on the Label.
     * @param left
     *            The left position of the field on the Label.
     * @param direction
     *            The direction of the text on the label.
     * @param font
     *            The font details for the text on the label. (this is referred
     *            to in terms of style, size and fontname)
     * @param height
     *            The height of the field.
     * @param width
     *            The width of the field.
     * @param horizontalJustification
     *            Alignment of the text horizontally within the prescribed
     *            width/height.
     * @param verticalJustification
     *            Alignment of the text vertically within the prescribed
     *            width/height.
     * @param fontName
     *            specific name of Font
     * @param fontSize
     *            specific size of font
     * @param fontStyle
     *            specific Type of font
     * @param fontColor
     *            specific color of font
     * @param widthMM
     *            Specific font width in mm
     */
    public ProgrammableText(String name, int fieldNumber, int font, int direction, int top, int left, int width, int height,
            int horizontalJustification, int verticalJustification, String fontName, int fontSize, int fontStyle, int fontColor,
            int widthMM)
    {

        super(fieldNumber, top, left, width, height, font, direction, horizontalJustification, verticalJustification, fontName,
                fontSize, fontStyle, fontColor, widthMM);
        programmableText = name;
    }
    
    /**
     * Builds a ProgrammableText from a map. It uses the same keys as Legend, and "type" supplies
     * the field number.
     */
    public ProgrammableText(Map mapProgText)
    {
        // Every numeric key must hold an Integer, or unboxing throws NullPointerException or
        // ClassCastException. No font name is set, so the font id tables apply.
        super(((Integer) mapProgText.get("type")).intValue(), ((Integer) mapProgText.get("top")).intValue(),
        		((Integer) mapProgText.get("left")).intValue(),
            ((Integer) mapProgText.get("width")).intValue(), ((Integer) mapProgText.get("height")).intValue(),
            ((Integer) mapProgText.get("fontid")).intValue(), ((Integer) mapProgText.get("orientation")).intValue(),
            ((Integer) mapProgText.get("hjustification")).intValue(),
            ((Integer) mapProgText.get("vjustification")).intValue());
    	// A missing "name" key leaves the name null without an exception. A value of another type
    	// throws ClassCastException.
    	programmableText = (String)mapProgText.get("name");
    }
    
    /**
     * Return the name of the programmable text.
     * 
     * @return The name of the programmable text.
     */
    public String getProgrammableText()
    {
        // May be null when the map constructor was given no "name".
        return programmableText;
    }
}

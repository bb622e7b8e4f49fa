package com.mt.genx.pdc.labelpkg.labels;

import java.util.Map;

/**
 * A Legend (LabelText).
 * 
 * This represents additional constant text that is supplied to a label.
 * 
 * @see Field
 * @see LabelText
 * @see ProgrammableText
 */
public class Legend extends LabelText
{
	/**
	 * Default constructor.
	 */
    public Legend()
    {
        super();
    }

    /**
     * Instantiate a Legend.
     * 
     * @param fieldNumber
     *            The field number this Legend represents.
     * @param top
     *            The top position of the field on the Label.
     * @param left
     *            The left position of the field on the Label.
     * @param width
     *            The width of the field.
     * @param height
     *            The height of the field.
     * @param font
     *            The font details for the text on the label. (this is referred
     *            to in terms of style, size and fontname)
     * @param direction
     *            The direction of the text on the label.
     * @param horizontalJustification
     *            Alignment of the text horizontally within the prescribed
     *            width/height.
     * @param verticalJustification
     *            Alignment of the text vertically within the prescribed
     *            width/height.
     */
    public Legend(int fieldNumber, int font, int direction, int top, int left, int width, int height, int horizontalJustification, int verticalJustification)
    {

        // The arguments here are in a different order (font and direction come before top and
        // left). They are reordered into the order LabelText expects.
        super(fieldNumber, top, left, width, height, font, direction, horizontalJustification, verticalJustification);
    }

    /**
     * Instantiate a Legend.
     * 
     * @param fieldNumber
     *            The field number this Legend represents.
     * @param top
     *            The top position of the field on the Label.
     * @param left
     *            The left position of the field on the Label.
     * @param width
     *            The width of the field.
     * @param height
     *            The height of the field.
     * @param font
     *            The font details for the text on the label. (this is referred
     *            to in terms of style, size and fontname)
     * @param direction
     *            The direction of the text on the label.
     * @param horizontalJustification
     *            Alignment of the text horizontally within the prescribed
     *            width/height.
     * @param verticalJustification
     *            Alignment of the text vertically within the prescribed
     *            width/height.
     * @param fontName
     *            Specific name of Font
     * @param fontSize
     *            Specific size of font
     * @param fontStyle
     *            Specific style of font
     * @param fontColor
     *            Specific color of font
     * @param widthMM
     *            Specific font width in mm
     */
    public Legend(int fieldNumber, int font, int direction, int top, int left, int width, int height, int horizontalJustification, int verticalJustification, String fontName,
            int fontSize, int fontStyle, int fontColor, int widthMM)
    {

        super(fieldNumber, top, left, width, height, font, direction, horizontalJustification, verticalJustification, fontName, fontSize, fontStyle, fontColor, widthMM);
    }

    /**
     * Builds a Legend from a map. The "type" value becomes the field number, "fontid" the font id
     * and "orientation" the direction.
     */
    public Legend(Map mapLegend)
    {
        // Every key must hold an Integer. A missing key throws NullPointerException on unboxing,
        // and another type throws ClassCastException. No font name is set, so size and style come
        // from the font id tables.
        super(((Integer) mapLegend.get("type")).intValue(), ((Integer) mapLegend.get("top")).intValue(),
        	((Integer) mapLegend.get("left")).intValue(),
            ((Integer) mapLegend.get("width")).intValue(), ((Integer) mapLegend.get("height")).intValue(),
            ((Integer) mapLegend.get("fontid")).intValue(), ((Integer) mapLegend.get("orientation")).intValue(),
            ((Integer) mapLegend.get("hjustification")).intValue(),
            ((Integer) mapLegend.get("vjustification")).intValue());
    }
}

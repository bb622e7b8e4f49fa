package com.mt.genx.pdc.labelpkg.labels;

/**
 * A Nutrifact Panel (Label Field).
 * 
 * This represents a general nutritional data on a label.
 * 
 * @see LabelField
 * @see Field
 * @see Legend
 * @see ProgrammableText
 */
public class NutrifactPanel extends LabelField
{
	
	public static final int NF_PANEL_LARGE_WITH_FOOTER = 0;
	public static final int NF_PANEL_LARGE_WITHOUT_FOOTER = 1;
	public static final int NF_PANEL_SMALL_WITH_FOOTER = 2;
	public static final int NF_PANEL_SMALL_WITHOUT_FOOTER = 3;

    /**
     * Not a LabelText, so LabelFormat.copy with rotation leaves this direction unchanged.
     */
    private int direction, fontid;
    // Data for Font Entry
    private String fontname;
    private int fontsize;
    private int fontstyle;
    /**
     * The getters return these values exactly as stored, with no font id defaults. After the
     * shorter constructor, fontname is null and the others are 0.
     */
    private int fontcolor;
    /**
     * Instantiate a Nutrifact Panel.
     * 
     * @param fieldNumber
     *            The field number this Nutrifact Panel represents.
     * @param top
     *            The top position of the field on the Label.
     * @param left
     *            The left position of the field on the Label.
     * @param direction
     *            The direction of the text on the label.
     * @param fontid
     *            The font ID for the text on the label.
     * @param height
     *            The height of the field.
     * @param width
     *            The width of the field.
     */
    public NutrifactPanel(int fieldNumber, int top, int left, int direction, int fontid, int height, int width)
    {
        super(fieldNumber, top, left, height, width);
        this.direction = direction;
        this.fontid = fontid;

    }
    // Extra Font parameters 
    public NutrifactPanel(int fieldNumber, int top, int left, int direction, int fontid, int height, int width, String fontname, int fontsize, int fontstyle, int fontcolor)
    {
        super(fieldNumber, top, left, height, width);
        this.direction = direction;
        this.fontid = fontid;
        this.fontname = fontname;
        this.fontsize = fontsize;
        this.fontstyle = fontstyle;
        this.fontcolor = fontcolor;

    }
    
    /**
     * Return the direction of the panel.
     * 
     * @return An int indicating the orientation of the panel.
     */

    public int getDirection()
    {
        return direction;
    }

    /**
     * Return the font ID
     * 
     * @return The font ID
     */
    public int getFontid()
    {
        return fontid;
    }
    
    /**
     * Return the name of the font
     * 
     * @return The font name
     */    
    public String getFontName()
    {
        return fontname;
    }
    
    public int getFontSize()
    {
        return fontsize;
    }
    
    public int getFontStyle()
    {
        return fontstyle;
    }
    
    public int getFontColor()
    {
        return fontcolor;        
    }
}

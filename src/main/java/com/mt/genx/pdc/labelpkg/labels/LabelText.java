/*
 * LabelText adds a numeric font code, direction and two justification values to the position, size
 * and data kept by LabelField, and resolves them into the name, size, style and colour of an AWT
 * font. Whether fontName is null selects the mode: the nine-argument constructor leaves it null,
 * so the getters derive everything from the font code, while the full constructor or setfontName
 * supplies explicit values. getWidthMM builds on the resolved name and size to estimate a field
 * width when none was stored.
 */
package com.mt.genx.pdc.labelpkg.labels;

import com.mt.genx.labelprinter.label.TextNode;
import com.mt.genx.util.CurrentLocale;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Basic Label Field for Text.
 * 
 * This allows for different fonts, alignment and direction.
 * 
 * @see Legend
 * @see ProgrammableText
 * @see Field
 */
public abstract class LabelText extends LabelField implements TextNode
{

    /**
     * Loaded once at class initialisation; if the bundle or a key below is missing, ResourceBundle
     * throws and every LabelText subclass fails to load.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);

    /**
     * Compared only in getFontColor, to treat fields using this font name like fields with no font
     * name.
     */
    private static final String DEFAULT_CN_FORMAT_FONT = labelMessages.getString("default_CN_format_font");
    private static final String DEFAULT_FORMAT_FONT = labelMessages.getString("default_format_font");

    /**
     * Font codes 11 to 17 have their own cases in the size table; any other code takes that
     * switch's fallback value.
     */
    private int font, direction, horizontalJustification, verticalJustification;

    private String fontName;
    private int fontSize;
    private int fontStyle;
    private int fontColor;
    private int widthMM;
    /**
     * Divisor in getWidthMM that converts the scaled pixel width into the returned value.
     */
    public static final int PIX_PER_MM = 8;

    private final int NUMBER_FONTS = 18;

    public LabelText()
    {
    }

    /**
     * Leaves fontName null, so the font getters work from the font code alone.
     */
    public LabelText(int fieldNumber, int top, int left, int width, int height, int font, int direction,
            int horizontalJustification, int verticalJustification)
    {
        super(fieldNumber, top, left, width, height);
        this.font = font;
        this.direction = direction;
        this.horizontalJustification = horizontalJustification;
        this.verticalJustification = verticalJustification;
    }

    public LabelText(int fieldNumber, int top, int left, int width, int height, int font, int direction,
            int horizontalJustification, int verticalJustification, String fontName, int fontSize, int fontStyle,
            int fontColor, int widthMM)
    {
        super(fieldNumber, top, left, width, height);
        this.font = font;
        this.direction = direction;
        this.horizontalJustification = horizontalJustification;
        this.verticalJustification = verticalJustification;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.fontColor = fontColor;
        this.widthMM = widthMM;

        new Font((getFontName()), getFontStyle(), getFontSize());
    }

    /**
     * Return the font id number
     * 
     * @return The font id number
     */
    public int getFont()
    {
        return font;
    }

    /**
     * Return the direction of the font
     * 
     * @return The direction of the font
     */
    public int getDirection()
    {
        return direction;
    }

    /**
     * Method to individually set the direction of a label text field.
     * 
     */
    public void setDirection(int dir)
    {
        direction = dir;
    }

    /**
     * Return the horizontal justification of the label field.
     * 
     * @return The value for the horizontal justification.
     */
    public int getHorizontalJustification()
    {
        return horizontalJustification;
    }

    /**
     * Return the vertical justification of the label field.
     * 
     * @return The value for the vertical justification.
     */
    public int getVerticalJustification()
    {
        return verticalJustification;
    }

    /**
     * Set the font code that identifies the font type.
     * 
     * @param font
     *            An int containing the font code.
     */
    public void setFont(int font)
    {
        this.font = font;
    }

    public String getFontName()
    {

        // Every case, including default, returns DEFAULT_FORMAT_FONT, so with no explicit name the
        // font code does not change the name.
        if (fontName == null)
        {
            // No font name set: map the font value to a default font name
            switch (font)
            {
            case 11:
                return DEFAULT_FORMAT_FONT;
            case 12:
                return DEFAULT_FORMAT_FONT;
            case 13:
                return DEFAULT_FORMAT_FONT;
            case 14:
                return DEFAULT_FORMAT_FONT;
            case 15:
                return DEFAULT_FORMAT_FONT;
            case 16:
                return DEFAULT_FORMAT_FONT;
            case 17:
                return DEFAULT_FORMAT_FONT;
            default:
                return DEFAULT_FORMAT_FONT;
            }
        }

        return fontName;
    }

    /**
     * Returns false for every input, including null, since data is never read.
     */
    public boolean containCHN(String data) {
        return false;
    }

    /**
     * A non-null name switches getFontSize, getFontStyle and getFontColor to the explicit fields;
     * null switches them back to code-based defaults.
     */
    public void setfontName(String fontname)
    {
        fontName = fontname;
    }

    /**
     * With no name, font 14 gives 26 from getLucidaSansTypewriterSize; with a name but fontSize 0,
     * font 14 gives 24 from the table below; an unlisted code such as 20 falls out of the switch
     * and returns 24.
     */
    public int getFontSize()
    {
        if (fontName == null)
        {
            return getLucidaSansTypewriterSize();
        }
        if (fontSize == 0)
        {
            switch (font)
            {
            case 11:
                return 12;
            case 12:
                return 18;
            case 13:
                return 18;
            case 14:
                return 24;
            case 15:
                return 48;
            case 16:
                return 48;
            case 17:
                return 60;

            }
        }

        else
        {
            return fontSize;
        }
        return 24;
    }

    /**
     * The stored fontStyle is returned only when fontName is set and fontSize is non-zero; every
     * other path returns Font.BOLD.
     */
    public int getFontStyle()
    {
        if (fontName == null)
        {
            switch (font)
            {
            case 11:
                return Font.BOLD;
            case 12:
                return Font.BOLD;
            case 13:
                return Font.BOLD;
            case 14:
                return Font.BOLD;
            case 15:
                return Font.BOLD;
            case 16:
                return Font.BOLD;
            case 17:
                return Font.BOLD;

            }
        }
        else if (fontSize == 0)

        {
            return Font.BOLD;
        }
        else
        {
            return fontStyle;
        }

        return Font.BOLD;
    }

    public int getFontColor()
    {
        // With no name, or the name equal to DEFAULT_CN_FORMAT_FONT, the value of Font.BOLD (1) is
        // returned as the colour code instead of the stored fontColor.
        if (fontName != null && !fontName.equals(DEFAULT_CN_FORMAT_FONT))
        {
            return fontColor;
        }

        else
        {
            return Font.BOLD; // For old format label

        }
    }

    public int getWidthMM(FontMetrics fm)
    {
        // A stored non-zero widthMM is returned unchanged, without measuring anything.
        if (widthMM != 0)
        {
            return widthMM;
        }
        else
        {
            // The image only provides a Graphics2D from which font metrics can be read; its size
            // does not enter the result.
            BufferedImage bi = new BufferedImage(640, 400, BufferedImage.TYPE_BYTE_BINARY);
            Graphics2D g2 = bi.createGraphics();
            // Always measured in bold, whatever getFontStyle would return.
            Font ft = new Font((getFontName()), Font.BOLD, getFontSize());
            FontMetrics fm1 = g2.getFontMetrics(ft);
            // Width 10 with a 'W' advance of 20 gives 10 * 20 * 10 = 2000, and 2000 / 8 = 250;
            // integer division drops any remainder.
            int width = ((getWidth() * fm1.charWidth('W')) * 10);
            return (width / PIX_PER_MM);
        }
    }

    /**
     * Sizes used only when fontName is null; codes outside 11 to 17 get 19.
     */
    private int getLucidaSansTypewriterSize()
    {

        switch (font)
        {
        case 11:
            return 15;
        case 12:
            return 19;
        case 13:
            return 22;
        case 14:
            return 26;
        case 15:
            return 26;
        case 16:
            return 39;
        case 17:
            return 35;
        }
        return 19;
    }

}

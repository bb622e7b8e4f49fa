package com.mt.genx.pdc.labelpkg.labels;

import java.util.Map;

/**
 * This class represents a text field that shows up 
 * on the labels.
 */
public class Field extends LabelText {
	//These are the field numbers for the various fields printed
	//on the label.
	public static final int FN_NETWT=0;
	/**
	 * The field numbers identify what a field prints, so each value must stay unique and unchanged
	 * for layouts already built on them.
	 */
	public static final int FN_NETWTU=1;
	public static final int FN_GROSS=2;
	public static final int FN_GROSSU=3;
	public static final int FN_TARE=4;
	public static final int FN_TAREU=5;
	public static final int FN_UNITP=6;
	public static final int FN_TOTALP=7;
	public static final int FN_COUNT=8;
	public static final int FN_NETWTS=9;
	public static final int FN_PACK=10;
	public static final int FN_PACKJ=11;
	public static final int FN_SELLBYDATE=12;
	public static final int FN_SELLBYDAYS=13;
	public static final int FN_USEBYDATE=14;
	public static final int FN_USEBYDAYS=15;
	public static final int FN_PACKTIME=16;
	public static final int FN_BARCODE=17;

	public static final int FN_DESC=18;
	public static final int FN_GRADE=19;
	public static final int FN_XTF=20;
	public static final int FN_XTV=21;
	public static final int FN_ADDRESS=22;
	public static final int FN_DATE=23;
	public static final int FN_TIME=24;
	public static final int FN_SCALEU=25;
	public static final int FN_SYMBOL=26;
	public static final int FN_ACCMODE=27;
	public static final int FN_OPNUM=28;
	public static final int FN_OPNAME=29;

	public static final int FN_MEMBER_TP=30;
	public static final int FN_SAVINGS=31;
	
	public static final int FN_MEMBER_UP=32;
	public static final int FN_MEMBER_UP_WT=33;
	public static final int FN_REGULAR_UP_WT=34;
	
	public static final int FN_PLUNO=35;
	public static final int FN_ITEMNO=36;
	public static final int FN_DEPTNO=37;
	public static final int FN_GRADENO=38;
	public static final int FN_XTNO=39;
	public static final int FN_ACTNO=40;
	
	/**
	 * Numbers 41 to 44 are the running totals fields.
	 */
	public static final int FN_RUNTOTAL_PACKAGES=41;
	public static final int FN_RUNTOTAL_TOTALP=42;
	public static final int FN_RUNTOTAL_WEIGHT=43;
	public static final int FN_RUNTOTAL_COUNT=44;
	
	public static final int FN_PROMOTION_TEXT=45;

	public static final int FN_COOL_TEXT=46;

	public static final int FN_DESC1=47;
	public static final int FN_DESC2=48;
	public static final int FN_DESC3=49;
	public static final int FN_DESC4=50;
	
	/**
	 * Numbers 51 to 63 form one group sharing the STEP, USE and LGN naming.
	 */
	public static final int FN_STEPID=51;
	public static final int FN_STEPNAME=52;
	public static final int FN_STEPLGN=53;
	public static final int FN_DURATIONLGN=54;
	public static final int FN_DURATION=55;
	public static final int FN_STARTUSELGN=56;
	public static final int FN_STARTUSEDATETIME=57;
	public static final int FN_STARTUSETXT=58;
	public static final int FN_STARTUSEDELAY=59;
	public static final int FN_ENDUSELGN=60;
	public static final int FN_ENDUSEDATETIME=61;
	public static final int FN_ENDUSETXT=62; 
	public static final int FN_PROCESSTXT=63;
	
	public static final int FN_TRACKING1=64; 
	public static final int FN_TRACKING2=65;
	
	/**
	 * Numbers 70 to 99 are unassigned, and the FN_NF_ group starts at 100.
	 */
	public static final int FN_PORTIONS=66;
	public static final int FN_AVEPORTIONPRICE=67;
	public static final int FN_AVEPORTIONWGT=68;
	public static final int FN_FSAVEPORTIONPRICE=69;
	
	/**
	 * The FN_NF_ constants run from 100 to 181 with no gaps.
	 */
	public static final int FN_NF_TITLE=100;
	public static final int FN_NF_LSERVSZ=101;
	public static final int FN_NF_SERVSZ=102;
	public static final int FN_NF_LSERVPC=103;
	public static final int FN_NF_SERVPC=104;
	public static final int FN_NF_LAMTPS=105;
	public static final int FN_NF_AMTPS=106;
	public static final int FN_NF_CAL=107;
	public static final int FN_NF_CALFAT=108;
	public static final int FN_NF_SCALFAT=109;
	public static final int FN_NF_CALSAT=110;
	public static final int FN_NF_FATCAL=111;
	public static final int FN_NF_LDV=112;
	public static final int FN_NF_DV=113;
	public static final int FN_NF_TOTFAT=114;
	public static final int FN_NF_TOTFATPCT=115;
	public static final int FN_NF_LSATFAT=116;
	public static final int FN_NF_SATFAT=117;
	public static final int FN_NF_SATFATPCT=118;
	public static final int FN_NF_TRANSFAT=119;
	public static final int FN_NF_PUNFAT=120;
	public static final int FN_NF_MUNFAT=121;
	public static final int FN_NF_LCHOL=122;
	public static final int FN_NF_CHOL=123;
	public static final int FN_NF_CHOLPCT=124;
	public static final int FN_NF_NA=125;
	public static final int FN_NF_NAPCT=126;
	public static final int FN_NF_K=127;
	public static final int FN_NF_KPCT=128;
	public static final int FN_NF_LTOTCARB=129;
	public static final int FN_NF_TOTCARB=130;
	public static final int FN_NF_TCPCT=131;
	public static final int FN_NF_LFIBER=132;
	public static final int FN_NF_FIBER=133;
	public static final int FN_NF_FIBPCT=134;
	public static final int FN_NF_SOLFIB=135;
	public static final int FN_NF_INSOLF=136;
	public static final int FN_NF_SUGARS=137;
	public static final int FN_NF_SUGALK=138;
	public static final int FN_NF_OTHCARB=139;
	public static final int FN_NF_PROTEIN=140;
	public static final int FN_NF_PROPCT=141;
	public static final int FN_NF_VIT_A=142;
	public static final int FN_NF_BETACAR=143;
	public static final int FN_NF_BULLIT=144;
	public static final int FN_NF_VIT_C=145;
	public static final int FN_NF_CA=146;
	public static final int FN_NF_FE=147;
	public static final int FN_NF_VIT_D=148;
	public static final int FN_NF_VIT_E=149;
	public static final int FN_NF_THIAMIN=150;
	public static final int FN_NF_RIBO=151;
	public static final int FN_NF_NIAC=152;
	public static final int FN_NF_VIT_B6=153;
	public static final int FN_NF_FOLATE=154;
	public static final int FN_NF_VIT_B12=155;
	public static final int FN_NF_BIOTIN=156;
	public static final int FN_NF_PANACID=157;
	public static final int FN_NF_P=158;
	public static final int FN_NF_I=159;
	public static final int FN_NF_MG=160;
	public static final int FN_NF_ZN=161;
	public static final int FN_NF_CU=162;
	
	/**
	 * Numbers 163 onward extend the FN_NF_ group after FN_NF_CU.
	 */
	public static final int FN_NF_SIGSOURCE=163;
	public static final int FN_NF_FOOT=164;
	public static final int FN_NF_LFOOT1=165;
	public static final int FN_NF_LFOOT2=166;
	public static final int FN_NF_LFOOT3=167;
	public static final int FN_NF_LFOOT4=168;
	
	public static final int FN_NF_LFOOT5=169;
	public static final int FN_NF_LFOOT6=170;
	public static final int FN_NF_LFOOT7=171;
	public static final int FN_NF_LFOOT8=172;
	
	public static final int FN_NF_INSIGNIFICANT_LIST=173;
	public static final int FN_NF_LINEAR=174;
	public static final int FN_NF_LINEAR_FIRST_LINE=175;
	public static final int FN_NF_SERVSZ2=176;
	public static final int FN_NF_SLASH=177;
	public static final int FN_NF_PLUS=178;
	public static final int FN_NF_TITLE2=179;
	public static final int FN_NF_LAMTPS2=180;
	public static final int FN_NF_LDV2=181;

	/**
	 * This constructor creates an object with all the default variables set, no other
	 * parameters are passed in, but just created.
	 */
	public Field() {
	}
	
	/**
	 * This constructor creates a text field with a set fieldNumber
	 * and with fieldTop, fieldLeft, fieldWidth, and fieldHeight, 
	 * font settings and justifications settings, sets these on the 
	 * parent classes and then returns.
	 * 
	 * @param fieldNumber The fieldNumber is the ID number associated with the field.
	 * @param fieldFont The fieldFont indicates the default font to use.
	 * @param fieldOrientation This indicates the rotation of the text for the printed report. 
	 * @param fieldTop The top of the field on the label.
	 * @param fieldLeft The left of the field on the label.
	 * @param fieldWidth The width of the field on the label.
	 * @param fieldHeight The height of the field on the label.
	 * @param fieldHJustify This is a value indicating if the data is Left, Right 
	 * or Center justified.
	 * @param fieldVJustify This is a value indicating if the data is Top, Bottom
	 * or Middle justified.
	 */
	public Field(int fieldNumber, int fieldFont, int fieldOrientation, int fieldTop,
				int fieldLeft, int fieldWidth, int fieldHeight, int fieldHJustify,
				int fieldVJustify) {
		// The font and orientation arguments are passed after the geometry, in the order the
		// superclass constructor takes them, not the order received.
		super(fieldNumber, fieldTop, fieldLeft, fieldWidth, fieldHeight, fieldFont,
			fieldOrientation, fieldHJustify, fieldVJustify);
	}

	/**
	 * This constructor creates a text field with a set fieldNumber
	 * and with fieldTop, fieldLeft, fieldWidth, and fieldHeight, 
	 * font settings, justifications settings and font properties, 
	 * sets these on the parent classes and then returns.
	 * 
	 * @param fieldNumber The fieldNumber is the ID number associated with the field.
	 * @param fieldFont The fieldFont indicates the default font to use.
	 * @param fieldOrientation This indicates the rotation of the text for the printed report. 
	 * @param fieldTop The top of the field on the label.
	 * @param fieldLeft The left of the field on the label.
	 * @param fieldWidth The width of the field on the label.
	 * @param fieldHeight The height of the field on the label.
	 * @param fieldHJustify This is a value indicating if the data is Left, Right 
	 * or Center justified.
	 * @param fieldVJustify This is a value indicating if the data is Top, Bottom
	 * or Middle justified.
	 * @param fontName The font name of the field font.
	 * @param fontSize The font size of the field font.
	 * @param fontStyle The font style of the field font.
	 * @param fontColor The font color of the field font.
	 * @param fontWidth The width value of the field font.
	 */
	public Field(int fieldNumber,  int fieldFont, int fieldOrientation, int fieldTop,
			int fieldLeft, int fieldWidth, int fieldHeight, int fieldHJustify, 
			int fieldVJustify, String fontName, int fontSize, int fontStyle, 
			int fontColor, int fontWidth) {
		// The argument order is rearranged here as in the constructor above, and the five font
		// properties follow the justifications.
		super(fieldNumber, fieldTop, fieldLeft, fieldWidth, fieldHeight, fieldFont, 
				fieldOrientation, fieldHJustify, fieldVJustify, fontName, fontSize, 
				fontStyle, fontColor, fontWidth);
	}
	
	/**
	 * This constructor creates a field using a map of information.
	 * The map will contain type, top, left, width, height, fontid,
	 * orientation, hjustification, and vjustification.
	 * 
	 * @param mapField Contains the settings for the Field object.
	 */
	public Field(Map mapField) {
		// The "type" key supplies the field number. All nine keys must map to Integers: a missing
		// key throws a NullPointerException and any other type a ClassCastException.
		super(((Integer)mapField.get("type")).intValue(), //field number
				((Integer)mapField.get("top")).intValue(), //top of field
				((Integer)mapField.get("left")).intValue(), //left of field
				((Integer)mapField.get("width")).intValue(), //width of field
				((Integer)mapField.get("height")).intValue(), //height of field
				((Integer)mapField.get("fontid")).intValue(), //font of field
				((Integer)mapField.get("orientation")).intValue(), //orientation of field
				((Integer)mapField.get("hjustification")).intValue(), //horizontal justification of field
				((Integer)mapField.get("vjustification")).intValue()); //vertical justification of field
	}
}

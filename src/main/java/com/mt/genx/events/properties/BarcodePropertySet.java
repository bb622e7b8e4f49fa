package com.mt.genx.events.properties;

/**
 * Every key here starts with a dot; keep that form when adding one, so all keys in this set match.
 */
public interface BarcodePropertySet {
	
	/** Property to indicate barcode type */
	public static final String BARCODE_TYPE = ".barcode.type";
	/** Property to indicate upc barcode's weight data offset */	
	public static final String UPC_BW_PREFIX = ".upc.bwprefix";
	/** Property to indicate upc barcode's weight data format */	
    public static final String UPC_BW_FORMAT = ".upc.bwformat";
	/** Property to indicate upc barcode's BYCOUNT data offset */	
    public static final String UPC_BC_PREFIX = ".upc.bcprefix";
	/** Property to indicate upc barcode's BYCOUNT data format */	
    public static final String UPC_BC_FORMAT = ".upc.bcformat";
	/** Property to indicate upc barcode's SPECIALDEFINED data offset */	
    public static final String UPC_SP_PREFIX = ".upc.spprefix";
	/** Property to indicate upc barcode's SPECIALDEFINED data format */	
    public static final String UPC_SP_FORMAT = ".upc.spformat";
	/** Property to indicate upc barcode's REALTIME data offset */	
    public static final String UPC_RT_PREFIX = ".upc.rtprefix";
	/** Property to indicate upc barcode's REALTIME data format */	
    public static final String UPC_RT_FORMAT = ".upc.rtformat";
	/** Property to indicate upc manufacturer number's */	
    public static final String UPC_MANF_NUM = ".upc.manfnum";
	/** Property to indicate upc pricecheck override setting */	
    public static final String UPC_PRICECHECK_OVERRIDE = ".upc.pcoverride";
	/** Property to indicate ean barcode's weight data offset */	
    public static final String EAN_BW_PREFIX = ".ean.bwprefix";
	/** Property to indicate ean barcode's weight data format */	
    public static final String EAN_BW_FORMAT = ".ean.bwformat";
	/** Property to indicate ean barcode's BYCOUNT data offset */	
    public static final String EAN_BC_PREFIX = ".ean.bcprefix";
	/** Property to indicate ean barcode's BYCOUNT data format */	
    public static final String EAN_BC_FORMAT = ".ean.bcformat";
	/** Property to indicate ean barcode's SPECIALDEFINED data offset */	
    public static final String EAN_SP_PREFIX = ".ean.spprefix";
	/** Property to indicate ean barcode's SPECIALDEFINED data format */	
    public static final String EAN_SP_FORMAT = ".ean.spformat";
	/** Property to indicate ean barcode's REALTIME data offset */	
    public static final String EAN_RT_PREFIX = ".ean.rtprefix";
	/** Property to indicate ean barcode's REALTIME data format */	
    public static final String EAN_RT_FORMAT = ".ean.rtformat";
	/** Property to indicate ITF barcode's weight data offset */	
    public static final String ITF_BW_PREFIX = ".itf.bwprefix";
	/** Property to indicate ITF barcode's weight data format */	
    public static final String ITF_BW_FORMAT = ".itf.bwformat";
	/** Property to indicate ITF barcode's BYCOUNT data offset */	
    public static final String ITF_BC_PREFIX = ".itf.bcprefix";
	/** Property to indicate ITF barcode's BYCOUNT data format */	
    public static final String ITF_BC_FORMAT = ".itf.bcformat";
	/** Property to indicate ITF barcode's SPECIALDEFINED data offset */	
    public static final String ITF_SP_PREFIX = ".itf.spprefix";
	/** Property to indicate ITF barcode's SPECIALDEFINED data format */	
    public static final String ITF_SP_FORMAT = ".itf.spformat";
	/** Property to indicate ITF barcode's REALTIME data offset */	
    public static final String ITF_RT_PREFIX = ".itf.rtprefix";
	/** Property to indicate ITF barcode's REALTIME data format */	
    public static final String ITF_RT_FORMAT = ".itf.rtformat";

    /**
     * Barcode type numbers are strings, not ints, so compare them with equals rather than as
     * numbers.
     */
    public static final String UPC_BARCODE_NUM = "0";
    public static final String EAN_BARCODE_NUM = "1";
    /**
     * RSS has a type number here but no prefix or format keys in this set, unlike UPC, EAN and
     * ITF.
     */
    public static final String RSS_BARCODE_NUM = "2";
    public static final String ITF_BARCODE_NUM = "3";
}

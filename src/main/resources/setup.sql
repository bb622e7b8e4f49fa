-- Setup database of the scale (read and written by com.mt.genx.dmc.JdbcSetupStore).
-- JdbcDataStore.connect("setup") runs this script on a fresh database, statement by statement.
-- H2 URL options: MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=KEY,VALUE,ROW,ROWS
-- Columns keep the case in which the code reads them from result-set maps; values cast to Integer are INTEGER.
-- Rows of scale 'DEFAULT' (Scale.default.key) are what a scale without rows of its own uses.

-- ---------------------------------------------------------------- users and security
CREATE TABLE user_profile (
    id INTEGER NOT NULL,
    userName VARCHAR(40) NOT NULL,
    scaleid VARCHAR(64) NOT NULL,
    password VARCHAR(40),
    userDisplayName VARCHAR(64),
    PRIMARY KEY (scaleid, id)
);
CREATE TABLE user_profile_2_security_lock (
    id INTEGER NOT NULL,
    "key" INTEGER NOT NULL,
    scaleid VARCHAR(64) NOT NULL
);
CREATE TABLE security_lock (
    "key" INTEGER NOT NULL,
    "description" VARCHAR(64),
    functionality VARCHAR(128),
    scaleid VARCHAR(64) NOT NULL
);

-- ---------------------------------------------------------------- load cell
-- columns = keys of AbstractLoadCell.getHashMap() (without tablename) + scaleid
CREATE TABLE loadcell (
    scaleid VARCHAR(64) NOT NULL,
    type INTEGER NOT NULL,
    capacity INTEGER,
    minprintinc INTEGER,
    cleartarewithweight INTEGER,
    filterlevel VARCHAR(20),
    vibrationlevel VARCHAR(20),
    weighingprocess VARCHAR(20)
);
CREATE TABLE lctype_ri (
    type INTEGER PRIMARY KEY,
    description VARCHAR(40) NOT NULL,
    class VARCHAR(128)
);
-- units 0 = lb, 1 = kg; capacity = capacity id (LoadCellType type reference)
CREATE TABLE lccapacity_ri (
    type INTEGER NOT NULL,
    capacity INTEGER NOT NULL,
    units INTEGER NOT NULL,
    maxweight DOUBLE NOT NULL,
    increment DOUBLE NOT NULL,
    description VARCHAR(40),
    PRIMARY KEY (type, capacity)
);

-- ---------------------------------------------------------------- indexer
CREATE TABLE indexer (
    scaleid VARCHAR(64) NOT NULL,
    type INTEGER NOT NULL,
    classname VARCHAR(40),
    alarmthreshold INTEGER,
    repeatafterthreshold INTEGER,
    phonenum VARCHAR(40),
    comport VARCHAR(40)
);
CREATE TABLE indexertype_ri (
    type INTEGER PRIMARY KEY,
    description VARCHAR(40),
    classname VARCHAR(40)
);

-- ---------------------------------------------------------------- label formats
-- positions and sizes in 0.1 mm
CREATE TABLE label_formats (
    number INTEGER PRIMARY KEY,
    lab_formattype INTEGER NOT NULL,
    name VARCHAR(64) NOT NULL,
    size INTEGER NOT NULL
);
CREATE TABLE label_legend (
    type INTEGER, fontid INTEGER, hjustification INTEGER, vjustification INTEGER, orientation INTEGER,
    "top" INTEGER, "left" INTEGER, width INTEGER, height INTEGER, format_number INTEGER,
    font_name VARCHAR(64), font_size INTEGER, font_style INTEGER, font_color INTEGER, width_mm INTEGER
);
CREATE TABLE label_field (
    type INTEGER, fontid INTEGER, hjustification INTEGER, vjustification INTEGER, orientation INTEGER,
    "top" INTEGER, "left" INTEGER, width INTEGER, height INTEGER, format_number INTEGER,
    font_name VARCHAR(64), font_size INTEGER, font_style INTEGER, font_color INTEGER, width_mm INTEGER,
    field_direction INTEGER, spacing INTEGER
);
CREATE TABLE label_program_text (
    type INTEGER, fontid INTEGER, hjustification INTEGER, vjustification INTEGER, orientation INTEGER,
    "top" INTEGER, "left" INTEGER, width INTEGER, height INTEGER, format_number INTEGER,
    font_name VARCHAR(64), font_size INTEGER, font_style INTEGER, font_color INTEGER, width_mm INTEGER
);
CREATE TABLE labelpgmtext_ri (
    type INTEGER PRIMARY KEY,
    name VARCHAR(128)
);
CREATE TABLE label_graphic (
    type INTEGER, "top" INTEGER, "left" INTEGER, width INTEGER, height INTEGER, format_number INTEGER
);
CREATE TABLE label_graphic_image (
    type INTEGER, "top" INTEGER, "left" INTEGER, width INTEGER, height INTEGER,
    graphic_name VARCHAR(128), format_number INTEGER
);
CREATE TABLE label_nutrifact (
    type INTEGER, "top" INTEGER, "left" INTEGER, orientation INTEGER, fontid INTEGER, format_number INTEGER,
    height INTEGER, width INTEGER, font_name VARCHAR(64), font_size INTEGER, font_style INTEGER, font_color INTEGER
);

-- ---------------------------------------------------------------- printers, stocks, styles
-- printerId 0 = label printer, 1 = dayglo printer, 2 = bottom printer
CREATE TABLE label_printer (
    printerId INTEGER NOT NULL,
    scaleId VARCHAR(64) NOT NULL,
    currentCassetteId INTEGER,
    type INTEGER,
    configurePrinter INTEGER,
    printSpeed INTEGER,
    printContrast INTEGER,
    labelSeparationTolerance INTEGER,
    labelOffset INTEGER DEFAULT 0,
    enableDaygloManual INTEGER DEFAULT 0,
    enable710Manual INTEGER DEFAULT 0
);
-- lengths in 0.1 mm
CREATE TABLE printer_cassette (
    cassetteid INTEGER NOT NULL,
    labellength INTEGER,
    gaplength INTEGER,
    isstripped INTEGER,
    labelwidth INTEGER,
    ejectlength INTEGER,
    labeltype INTEGER,
    imageoffset INTEGER,
    graphicsformat INTEGER,
    printerid INTEGER NOT NULL,
    scaleid VARCHAR(64) NOT NULL,
    cassettename VARCHAR(64)
);
CREATE TABLE label_styles (
    scaleid VARCHAR(64) NOT NULL,
    cassetteid INTEGER NOT NULL,
    labelformatnumber INTEGER,
    printerid INTEGER NOT NULL,
    styleid INTEGER NOT NULL,
    styleindex INTEGER NOT NULL,
    PRIMARY KEY (scaleid, printerid, cassetteid, styleid, styleindex)
);
CREATE TABLE label_styles_ri (
    styleid INTEGER PRIMARY KEY,
    description VARCHAR(64) NOT NULL
);
CREATE TABLE cassette_size_ri (
    cassetteid INTEGER PRIMARY KEY,
    description VARCHAR(64)
);

-- ---------------------------------------------------------------- unit setup, properties, licences
CREATE TABLE ScaleSettings (
    scaleID VARCHAR(64) NOT NULL,
    StoreLogoGraphic VARBINARY,
    StoreLogoNumber INTEGER DEFAULT 0,
    StoreLogoName VARCHAR(128),
    CustomerMarquee VARCHAR(255),
    TareToUse INTEGER,
    DateForwardHour INTEGER,
    PasswordEnabled INTEGER,
    VoidAvailable INTEGER,
    MemoryModeEnabled INTEGER,
    BatchModeEnabled INTEGER,
    ManualModeByQtrPound INTEGER,
    ManualModeByHalfPound INTEGER,
    ManualModeBy100Grams INTEGER,
    ManualModeWeightFor INTEGER,
    MixedNetWeight INTEGER,
    WeightInByCount INTEGER,
    PrintAfterMotion INTEGER,
    PrintKeyActive INTEGER,
    PresetsAutoConfigure INTEGER,
    PresetsAutoConfiguredTime TIMESTAMP,
    PresetsDisplayLastPage INTEGER,
    PricePerUnitThreshold DOUBLE,
    TotalPriceThreshold DOUBLE,
    ByWeightTotalPrice INTEGER,
    ByWeightCalculatedWt INTEGER,
    ByWeightPricingMethod INTEGER,
    ByCountTotalPrice INTEGER,
    PercentageDiscount INTEGER
);
-- scalePropertyType 0 = integer value, 1 = text
CREATE TABLE scale_properties (
    scaleID VARCHAR(64) NOT NULL,
    scalePropertyName VARCHAR(128) NOT NULL,
    scalePropertyValue VARCHAR(1024),
    scalePropertyType INTEGER NOT NULL
);
CREATE TABLE license_key (
    scaleID VARCHAR(64) NOT NULL,
    license_key VARCHAR(255),
    description VARCHAR(255),
    install_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE overrides (
    property_name VARCHAR(128) NOT NULL,
    override_setting INTEGER NOT NULL,
    plu_type INTEGER NOT NULL,
    scaleID VARCHAR(64) NOT NULL
);
CREATE TABLE accumulators (
    scaleid VARCHAR(64) NOT NULL,
    name VARCHAR(40) NOT NULL,
    symbol VARCHAR(1) NOT NULL,
    editable INTEGER,
    inUse INTEGER
);
-- the current department of the scale
CREATE TABLE scaleapp (
    scaleID VARCHAR(64) NOT NULL,
    dept_no INTEGER NOT NULL,
    default_upc VARCHAR(20),
    description VARCHAR(64),
    address VARCHAR(128)
);
CREATE TABLE comport (
    classname VARCHAR(40) NOT NULL,
    comport VARCHAR(64),
    scaleID VARCHAR(64) NOT NULL
);
CREATE TABLE customergraphics (
    id VARCHAR(10) NOT NULL,
    graphic_name VARCHAR(255)
);

-- ---------------------------------------------------------------- macros and label commands
CREATE TABLE plueditscreenconfig (
    id INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    scaleid VARCHAR(64) NOT NULL,
    row_ INTEGER,
    col_ INTEGER,
    screentype VARCHAR(10),
    inUse INTEGER,
    name VARCHAR(64)
);
CREATE TABLE macros (
    scaleid VARCHAR(64) NOT NULL,
    plueditscreenconfig INTEGER NOT NULL,
    discountdollarvalue DOUBLE,
    discountpercentvalue DOUBLE,
    discounttype INTEGER,
    newaccumulator VARCHAR(40),
    newtarevalue DOUBLE
);
CREATE TABLE labelcommand (
    scaleid VARCHAR(64) NOT NULL,
    plueditscreenconfig INTEGER NOT NULL
);

-- ---------------------------------------------------------------- presets
CREATE TABLE preset_page (
    id INTEGER NOT NULL,
    scaleID VARCHAR(64) NOT NULL,
    rows INTEGER,
    columns INTEGER,
    type VARCHAR(40),
    autoConfigure INTEGER,
    isVisible INTEGER,
    isCategory INTEGER
);
CREATE TABLE preset_tab (
    id INTEGER GENERATED BY DEFAULT AS IDENTITY,
    scaleID VARCHAR(64) NOT NULL,
    "order" INTEGER,
    descriptionLine1 VARCHAR(64),
    descriptionLine2 VARCHAR(64),
    altDescriptionLine1 VARCHAR(64),
    altDescriptionLine2 VARCHAR(64),
    pageid INTEGER
);
CREATE TABLE preset_key (
    number INTEGER,
    row INTEGER,
    column INTEGER,
    scaleid VARCHAR(64) NOT NULL,
    page INTEGER,
    deptnumber INTEGER,
    description1 VARCHAR(64),
    description2 VARCHAR(64),
    description3 VARCHAR(64),
    altDescription1 VARCHAR(64),
    altDescription2 VARCHAR(64),
    altDescription3 VARCHAR(64)
);
CREATE TABLE plu_2_presetImage (
    dept_no INTEGER NOT NULL,
    plu_no INTEGER NOT NULL,
    image_name VARCHAR(255),
    scaleID VARCHAR(64) NOT NULL
);

-- ---------------------------------------------------------------- barcodes
CREATE TABLE scale_barcode (
    scale_id VARCHAR(64) NOT NULL,
    barcode_type INTEGER NOT NULL
);
CREATE TABLE upc_barcode (
    bw_prefix INTEGER, bc_prefix INTEGER, sp_prefix INTEGER, rt_prefix INTEGER,
    bw_format INTEGER, bc_format INTEGER, sp_format INTEGER, rt_format INTEGER,
    manf_num INTEGER, pricecheck_override INTEGER,
    scale_id VARCHAR(64) NOT NULL
);
CREATE TABLE ean_barcode (
    scale_id VARCHAR(64) NOT NULL,
    bw_prefix INTEGER, bc_prefix INTEGER, sp_prefix INTEGER, rt_prefix INTEGER,
    bw_format INTEGER, bc_format INTEGER, rt_format INTEGER, sp_format INTEGER
);
CREATE TABLE itf_barcode (
    scale_id VARCHAR(64) NOT NULL,
    bw_prefix INTEGER, bc_prefix INTEGER, sp_prefix INTEGER, rt_prefix INTEGER,
    bw_format INTEGER, bc_format INTEGER, rt_format INTEGER, sp_format INTEGER
);
CREATE TABLE rss_barcode (
    scale_id VARCHAR(64) NOT NULL,
    bw_netweight INTEGER, bw_sellby INTEGER, bw_totalprice INTEGER,
    bc_count INTEGER, bc_sellby INTEGER, bc_totalprice INTEGER,
    sp_count INTEGER, sp_sellby INTEGER, sp_totalprice INTEGER,
    rss_type INTEGER
);
CREATE TABLE scale_barcode_ri (type INTEGER PRIMARY KEY, description VARCHAR(64));
CREATE TABLE upc_barcode_format_ri (format_number INTEGER PRIMARY KEY, description VARCHAR(64));
CREATE TABLE ean_barcode_format_ri (format_number INTEGER PRIMARY KEY, description VARCHAR(64));
CREATE TABLE itf_barcode_format_ri (format_number INTEGER PRIMARY KEY, description VARCHAR(64));
CREATE TABLE upc_barcode_prefix_ri (prefix_number INTEGER PRIMARY KEY, description VARCHAR(64));
CREATE TABLE price_check_override_ri (type INTEGER PRIMARY KEY, description VARCHAR(64));
CREATE TABLE rss_type_ri (type INTEGER PRIMARY KEY, description VARCHAR(64));

-- ---------------------------------------------------------------- other choices, versions, logs
CREATE TABLE rounding_choices_ri (type INTEGER PRIMARY KEY, description VARCHAR(64));
CREATE TABLE bw_pricing_method_ri (type INTEGER PRIMARY KEY, description VARCHAR(64));
CREATE TABLE Presets_timeperiod_ri (id INTEGER PRIMARY KEY, Description VARCHAR(64));
CREATE TABLE feature_name_ri (
    featureID INTEGER PRIMARY KEY,
    feature_alias VARCHAR(40),
    feature_name VARCHAR(64),
    feature_key_position INTEGER
);
CREATE TABLE dbversiontable (version VARCHAR(40) NOT NULL);
CREATE TABLE application_support_table (
    application_name VARCHAR(64) NOT NULL,
    supported_db_version VARCHAR(40) NOT NULL
);
CREATE TABLE debug_log (
    log_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    appname VARCHAR(40),
    mod_type VARCHAR(40),
    log_msg VARCHAR(4000)
);
-- calibrations of each scale (read by getCalibrationLogData)
CREATE TABLE calibration_log (
    scaleID VARCHAR(64) NOT NULL,
    calibration_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    description VARCHAR(255)
);

-- ---------------------------------------------------------------- procedures (called with CALL)
-- label styles that name a missing format get the blank format
CREATE ALIAS sp_fixLblStyles AS $$
void fixLblStyles(java.sql.Connection conn) throws java.sql.SQLException {
    java.sql.Statement stmt = conn.createStatement();
    stmt.executeUpdate("update label_styles set labelformatnumber = (select max(number) from label_formats where name = 'Blank Format')"
        + " where labelformatnumber not in (select number from label_formats)");
    stmt.close();
}
$$;

-- removes the preset pages of a scale that are not auto-configured (top sellers); returns the pages left
CREATE ALIAS sp_removeAllPresetExceptTopSellers AS $$
java.sql.ResultSet removeAllPresetExceptTopSellers(java.sql.Connection conn, String scaleID) throws java.sql.SQLException {
    String pages = "select id from preset_page where scaleID = ? and autoConfigure <> 1";
    String[] deletes = {
        "delete from preset_key where scaleid = ? and page in (select \"order\" from preset_tab where scaleID = ? and pageid in (" + pages + "))",
        "delete from preset_tab where scaleID = ? and pageid in (" + pages + ")",
        "delete from preset_page where scaleID = ? and autoConfigure <> 1" };
    for (int i = 0; i < deletes.length; i++) {
        java.sql.PreparedStatement stmt = conn.prepareStatement(deletes[i]);
        int n = stmt.getParameterMetaData().getParameterCount();
        for (int p = 1; p <= n; p++)
            stmt.setString(p, scaleID);
        stmt.executeUpdate();
        stmt.close();
    }
    java.sql.PreparedStatement query = conn.prepareStatement("select id from preset_page where scaleID = ?");
    query.setString(1, scaleID);
    return query.executeQuery();
}
$$;

CREATE ALIAS getCalibrationLogData AS $$
java.sql.ResultSet getCalibrationLogData(java.sql.Connection conn, String scaleID) throws java.sql.SQLException {
    java.sql.PreparedStatement query = conn.prepareStatement(
        "select calibration_date, description from calibration_log where scaleID = ? order by calibration_date desc");
    query.setString(1, scaleID);
    return query.executeQuery();
}
$$;

-- ================================================================ reference rows
INSERT INTO lctype_ri VALUES (0, 'No LoadCell', 'com.mt.genx.loadcell.NoLoadCell');
INSERT INTO lctype_ri VALUES (1, '8270 LoadCell', 'com.mt.genx.loadcell.mettler.MT8270.MT8270LoadCell');
INSERT INTO lctype_ri VALUES (2, 'UC LoadCell', 'com.mt.genx.loadcell.mettler.unicorn.UnicornLoadCell');

INSERT INTO lccapacity_ri VALUES (1, 1, 0, 30.0, 0.01, '30lb/1-3000');
INSERT INTO lccapacity_ri VALUES (1, 2, 0, 50.0, 0.01, '50lb/1-5000');
INSERT INTO lccapacity_ri VALUES (1, 9, 1, 15.0, 0.005, '15kg/1-3000');
INSERT INTO lccapacity_ri VALUES (2, 4, 0, 30.0, 0.01, '30lb/1-3000');
INSERT INTO lccapacity_ri VALUES (2, 8, 0, 30.0, 0.005, '30lb/2-3000');
INSERT INTO lccapacity_ri VALUES (2, 3, 1, 15.0, 0.005, '15kg/1-3000');
INSERT INTO lccapacity_ri VALUES (2, 7, 1, 15.0, 0.002, '15kg/2-3000');
INSERT INTO lccapacity_ri VALUES (2, 6, 1, 12.0, 0.002, '12kg/1-6000');
INSERT INTO lccapacity_ri VALUES (2, 5, 1, 6.0, 0.002, '6kg/1-3000');

INSERT INTO indexertype_ri VALUES (0, 'None', NULL);
INSERT INTO indexertype_ri VALUES (1, 'Indexer 708', 'Indexer_708');
INSERT INTO indexertype_ri VALUES (2, 'Indexer 70X', 'Indexer_70X');
INSERT INTO indexertype_ri VALUES (3, 'Indexer SFW', 'Indexer_SFW');

INSERT INTO label_styles_ri VALUES (0, 'BW Label');
INSERT INTO label_styles_ri VALUES (1, 'BC Label');
INSERT INTO label_styles_ri VALUES (2, 'SP Label');
INSERT INTO label_styles_ri VALUES (3, 'PP Label');
INSERT INTO label_styles_ri VALUES (4, 'Memory Label');
INSERT INTO label_styles_ri VALUES (5, 'Verify Label');
INSERT INTO label_styles_ri VALUES (6, 'Run Total Label');
INSERT INTO label_styles_ri VALUES (7, 'Nutrifact Label');
INSERT INTO label_styles_ri VALUES (8, 'Nutrifact label');
INSERT INTO label_styles_ri VALUES (9, 'Dayglo label');
INSERT INTO label_styles_ri VALUES (10, 'ProcessPLU Label');

INSERT INTO cassette_size_ri VALUES (1, '58 x 60 mm');
INSERT INTO cassette_size_ri VALUES (2, '58 x 40 mm bottom');
INSERT INTO cassette_size_ri VALUES (9, '50 x 30 mm dayglo');
INSERT INTO cassette_size_ri VALUES (99, '58 x 40 mm promotion');

INSERT INTO labelpgmtext_ri VALUES (1, 'Thank you');
INSERT INTO labelpgmtext_ri VALUES (2, 'Keep refrigerated');

INSERT INTO scale_barcode_ri VALUES (0, 'UPC');
INSERT INTO scale_barcode_ri VALUES (1, 'EAN');
INSERT INTO scale_barcode_ri VALUES (2, 'RSS');
INSERT INTO scale_barcode_ri VALUES (3, 'ITF');
INSERT INTO upc_barcode_format_ri VALUES (0, 'Item(5) Check Price(4)');
INSERT INTO upc_barcode_format_ri VALUES (1, 'Item(5) 0 Price(4)');
INSERT INTO upc_barcode_format_ri VALUES (2, 'Item(6) Price(4)');
INSERT INTO upc_barcode_format_ri VALUES (3, 'Item(5) Price(5)');
INSERT INTO upc_barcode_format_ri VALUES (4, 'Item(5) Check Weight(4)');
INSERT INTO upc_barcode_format_ri VALUES (5, 'Item(5) 0 Weight(4)');
INSERT INTO upc_barcode_format_ri VALUES (6, 'Item(6) Weight(4)');
INSERT INTO upc_barcode_format_ri VALUES (7, 'Item(5) Weight(5)');
INSERT INTO upc_barcode_format_ri VALUES (8, 'Manufacturer(5) Item(5)');
-- the formats as EANBarcode / ITFBarcode.calcBarcodeData number them
INSERT INTO ean_barcode_format_ri VALUES (0, 'Item(6) Price(4)');
INSERT INTO ean_barcode_format_ri VALUES (1, 'Item(5) Price(5)');
INSERT INTO ean_barcode_format_ri VALUES (2, 'Item(4) Price(6)');
INSERT INTO ean_barcode_format_ri VALUES (3, 'Item(5) Check Price(4)');
INSERT INTO ean_barcode_format_ri VALUES (4, 'Item(4) Check Price(5)');
INSERT INTO ean_barcode_format_ri VALUES (5, 'Item(5) Weight(5)');
INSERT INTO ean_barcode_format_ri VALUES (6, 'Item(4) Check Weight(5)');
INSERT INTO ean_barcode_format_ri VALUES (7, 'Item(5) 0 Price(4)');
INSERT INTO ean_barcode_format_ri VALUES (8, 'Item(5) Check Weight(4)');
INSERT INTO ean_barcode_format_ri VALUES (9, 'Item(5) 0 Weight(4)');
INSERT INTO ean_barcode_format_ri VALUES (10, 'Item(6) Weight(4)');
INSERT INTO itf_barcode_format_ri VALUES (0, 'Item(11) Price(4)');
INSERT INTO itf_barcode_format_ri VALUES (1, 'Item(10) Price(5)');
INSERT INTO itf_barcode_format_ri VALUES (2, 'Item(9) Price(6)');
INSERT INTO itf_barcode_format_ri VALUES (3, 'Item(10) Check Price(4)');
INSERT INTO itf_barcode_format_ri VALUES (4, 'Item(9) Check Price(5)');
INSERT INTO itf_barcode_format_ri VALUES (5, 'Item(10) Weight(5)');
INSERT INTO itf_barcode_format_ri VALUES (6, 'Item(9) Check Weight(5)');
INSERT INTO upc_barcode_prefix_ri VALUES (0, 'Regular item');
INSERT INTO upc_barcode_prefix_ri VALUES (2, 'Random weight');
INSERT INTO upc_barcode_prefix_ri VALUES (4, 'In-store use');
INSERT INTO price_check_override_ri VALUES (0, 'None');
INSERT INTO price_check_override_ri VALUES (1, 'Override price check digit');
INSERT INTO rss_type_ri VALUES (0, 'RSS Expanded');
INSERT INTO rss_type_ri VALUES (1, 'RSS Expanded Stacked');

INSERT INTO rounding_choices_ri VALUES (0, 'Round up');
INSERT INTO rounding_choices_ri VALUES (1, 'Round down');
INSERT INTO rounding_choices_ri VALUES (4, 'Round half up');
INSERT INTO rounding_choices_ri VALUES (5, 'Round half down');
INSERT INTO rounding_choices_ri VALUES (6, 'Round half even');
INSERT INTO bw_pricing_method_ri VALUES (0, 'Unit price x weight');
INSERT INTO bw_pricing_method_ri VALUES (1, 'Total price from rounded weight');
INSERT INTO Presets_timeperiod_ri VALUES (1, 'Daily');
INSERT INTO Presets_timeperiod_ri VALUES (7, 'Weekly');
INSERT INTO Presets_timeperiod_ri VALUES (30, 'Monthly');
INSERT INTO feature_name_ri VALUES (1, 'MERCH', 'Merchandising', 0);
INSERT INTO feature_name_ri VALUES (2, 'NF', 'Nutrition facts', 1);
INSERT INTO feature_name_ri VALUES (3, 'COOL', 'Country of origin labelling', 2);

INSERT INTO dbversiontable VALUES ('MTDB_1_0_0');
INSERT INTO application_support_table VALUES ('Prepack Controller 1.0', 'MTDB_1_0_0');
INSERT INTO application_support_table VALUES ('Prepack Controller Demo 1.0', 'MTDB_1_0_0');
INSERT INTO application_support_table VALUES ('Service Scale 1.0', 'MTDB_1_0_0');
INSERT INTO application_support_table VALUES ('Service Scale Demo 1.0', 'MTDB_1_0_0');
INSERT INTO application_support_table VALUES ('Remote Setup 1.0', 'MTDB_1_0_0');

-- ================================================================ label formats
-- lab_formattype = LabelFormat.BY_WEIGHT 0, BY_COUNT 1, STD_PACK 2, PRE_PACK 3, Memory 4, Verify 5,
-- RUN_TOTAL 6, Nutrifact 7, Dayglo 9, Custom 10, PPCI 12, Promotion 99; size = cassette id
INSERT INTO label_formats VALUES (1, 0, 'By Weight', 1);
INSERT INTO label_formats VALUES (2, 1, 'By Count', 1);
INSERT INTO label_formats VALUES (3, 2, 'Standard Pack', 1);
INSERT INTO label_formats VALUES (4, 3, 'Pre Pack', 1);
INSERT INTO label_formats VALUES (5, 4, 'Memory', 1);
INSERT INTO label_formats VALUES (6, 5, 'Verify', 1);
INSERT INTO label_formats VALUES (7, 6, 'Run Total', 1);
INSERT INTO label_formats VALUES (8, 7, 'Nutrifact', 1);
INSERT INTO label_formats VALUES (9, 9, 'Dayglo', 9);
INSERT INTO label_formats VALUES (10, 12, 'Process', 1);
INSERT INTO label_formats VALUES (11, 99, 'Promotion', 99);
INSERT INTO label_formats VALUES (12, 0, 'Bottom', 2);
INSERT INTO label_formats VALUES (13, 0, 'By Weight Extra', 1);
INSERT INTO label_formats VALUES (113, 10, 'Blank Format', 1);

-- label_field / label_legend columns: type (Field.FN_*), fontid, hjustification, vjustification, orientation,
-- top, left, width, height, format_number, font_name, font_size, font_style, font_color, width_mm [, field_direction, spacing]
-- By weight: description, net weight, unit price, total price, pack and sell-by dates, barcode
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 80, 1, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (10, 0, 0, 0, 0, 110, 20, 180, 30, 1, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (10, 0, 0, 0, 0, 140, 20, 180, 40, 1, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (12, 0, 0, 0, 0, 110, 210, 180, 30, 1, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (12, 0, 0, 0, 0, 140, 210, 180, 40, 1, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (0, 0, 0, 0, 0, 200, 20, 180, 30, 1, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (1, 0, 0, 0, 0, 230, 20, 180, 50, 1, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (6, 0, 0, 0, 0, 200, 210, 180, 30, 1, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (6, 0, 0, 0, 0, 230, 210, 180, 50, 1, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (7, 0, 0, 0, 0, 200, 400, 160, 30, 1, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (7, 2, 0, 0, 0, 230, 400, 160, 70, 1, 'Arial', 14, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (17, 0, 0, 0, 0, 330, 100, 380, 200, 1, 'Arial', 8, 0, 0, 0, 0, 0);
-- By count: description, count, unit price, total price, pack date, barcode
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 80, 2, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (10, 0, 0, 0, 0, 110, 20, 180, 30, 2, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (10, 0, 0, 0, 0, 140, 20, 180, 40, 2, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (12, 0, 0, 0, 0, 110, 210, 180, 30, 2, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (12, 0, 0, 0, 0, 140, 210, 180, 40, 2, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (8, 0, 0, 0, 0, 230, 20, 180, 50, 2, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (6, 0, 0, 0, 0, 200, 210, 180, 30, 2, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (6, 0, 0, 0, 0, 230, 210, 180, 50, 2, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (7, 0, 0, 0, 0, 200, 400, 160, 30, 2, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (7, 2, 0, 0, 0, 230, 400, 160, 70, 2, 'Arial', 14, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (17, 0, 0, 0, 0, 330, 100, 380, 200, 2, 'Arial', 8, 0, 0, 0, 0, 0);
-- Standard pack: description, net weight, total price, pack and sell-by dates, barcode
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 80, 3, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (10, 0, 0, 0, 0, 110, 20, 180, 30, 3, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (10, 0, 0, 0, 0, 140, 20, 180, 40, 3, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (12, 0, 0, 0, 0, 110, 210, 180, 30, 3, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (12, 0, 0, 0, 0, 140, 210, 180, 40, 3, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (0, 0, 0, 0, 0, 200, 20, 180, 30, 3, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (9, 0, 0, 0, 0, 230, 20, 180, 50, 3, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (7, 0, 0, 0, 0, 200, 400, 160, 30, 3, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (7, 2, 0, 0, 0, 230, 400, 160, 70, 3, 'Arial', 14, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (17, 0, 0, 0, 0, 330, 100, 380, 200, 3, 'Arial', 8, 0, 0, 0, 0, 0);
-- Pre pack: as by weight
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 80, 4, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (10, 0, 0, 0, 0, 110, 20, 180, 30, 4, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (10, 0, 0, 0, 0, 140, 20, 180, 40, 4, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (12, 0, 0, 0, 0, 110, 210, 180, 30, 4, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (12, 0, 0, 0, 0, 140, 210, 180, 40, 4, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (0, 0, 0, 0, 0, 200, 20, 180, 30, 4, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (1, 0, 0, 0, 0, 230, 20, 180, 50, 4, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (6, 0, 0, 0, 0, 200, 210, 180, 30, 4, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (6, 0, 0, 0, 0, 230, 210, 180, 50, 4, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (7, 0, 0, 0, 0, 200, 400, 160, 30, 4, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (7, 2, 0, 0, 0, 230, 400, 160, 70, 4, 'Arial', 14, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (17, 0, 0, 0, 0, 330, 100, 380, 200, 4, 'Arial', 8, 0, 0, 0, 0, 0);
-- Memory and run totals: packages, weight, count, total price
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 80, 5, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (41, 0, 0, 0, 0, 120, 20, 260, 50, 5, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (43, 0, 0, 0, 0, 120, 300, 260, 50, 5, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (44, 0, 0, 0, 0, 180, 20, 260, 50, 5, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (42, 2, 0, 0, 0, 180, 300, 260, 70, 5, 'Arial', 14, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (17, 0, 0, 0, 0, 330, 100, 380, 200, 5, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 80, 7, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (41, 0, 0, 0, 0, 120, 20, 260, 50, 7, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (43, 0, 0, 0, 0, 120, 300, 260, 50, 7, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (44, 0, 0, 0, 0, 180, 20, 260, 50, 7, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (42, 2, 0, 0, 0, 180, 300, 260, 70, 7, 'Arial', 14, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (17, 0, 0, 0, 0, 330, 100, 380, 200, 7, 'Arial', 8, 0, 0, 0, 0, 0);
-- Verify: description, PLU number, net weight, total price
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 80, 6, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (35, 0, 0, 0, 0, 110, 20, 180, 30, 6, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (35, 0, 0, 0, 0, 140, 20, 180, 40, 6, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (0, 0, 0, 0, 0, 200, 20, 180, 30, 6, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (1, 0, 0, 0, 0, 230, 20, 180, 50, 6, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (7, 0, 0, 0, 0, 200, 400, 160, 30, 6, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (7, 2, 0, 0, 0, 230, 400, 160, 70, 6, 'Arial', 14, 1, 0, 0, 0, 0);
-- Nutrifact: description and the nutrition facts panel
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 60, 8, 'Arial', 10, 1, 0, 0, 0, 0);
INSERT INTO label_nutrifact VALUES (0, 90, 20, 0, 0, 8, 480, 540, 'Arial', 6, 0, 0);
-- Dayglo: description and a programmable text
INSERT INTO label_field VALUES (18, 1, 0, 0, 0, 20, 20, 460, 80, 9, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_program_text VALUES (2, 0, 0, 0, 0, 150, 20, 460, 60, 9, 'Arial', 10, 0, 0, 0);
-- Process (PPCI): description, step, use dates
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 80, 10, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (52, 0, 0, 0, 0, 110, 20, 540, 50, 10, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (57, 0, 0, 0, 0, 170, 20, 540, 50, 10, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (61, 0, 0, 0, 0, 230, 20, 540, 50, 10, 'Arial', 10, 0, 0, 0, 0, 0);
-- Promotion
INSERT INTO label_field VALUES (45, 1, 0, 0, 0, 20, 20, 540, 200, 11, 'Arial', 14, 1, 0, 0, 0, 0);
-- Bottom: description, net weight, total price, barcode
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 80, 12, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (1, 0, 0, 0, 0, 110, 20, 180, 50, 12, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (7, 2, 0, 0, 0, 110, 300, 240, 70, 12, 'Arial', 14, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (17, 0, 0, 0, 0, 200, 100, 380, 180, 12, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_program_text VALUES (1, 0, 0, 0, 0, 20, 20, 540, 40, 11, 'Arial', 10, 0, 0, 0);
-- By weight extra (style 1 of by weight and pre pack): grade, extra text, member price and savings, linked and satellite graphics
INSERT INTO label_field VALUES (18, 1, 0, 0, 0,  20, 20, 540, 60, 13, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_field VALUES (19, 0, 0, 0, 0,  80, 20, 260, 30, 13, 'Arial', 8, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (20, 0, 0, 0, 0, 110, 20, 540, 30, 13, 'Arial', 6, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (1, 0, 0, 0, 0, 150, 20, 180, 40, 13, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (6, 0, 0, 0, 0, 150, 210, 180, 40, 13, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_field VALUES (7, 2, 0, 0, 0, 150, 400, 160, 50, 13, 'Arial', 14, 1, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (30, 0, 0, 0, 0, 200, 210, 180, 30, 13, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (30, 2, 0, 0, 0, 230, 210, 180, 50, 13, 'Arial', 12, 1, 0, 0, 0, 0);
INSERT INTO label_legend VALUES (31, 0, 0, 0, 0, 200, 400, 160, 30, 13, 'Arial', 6, 0, 0, 0);
INSERT INTO label_field VALUES (31, 0, 0, 0, 0, 230, 400, 160, 50, 13, 'Arial', 10, 0, 0, 0, 0, 0);
INSERT INTO label_graphic_image VALUES (0, 200, 20, 160, 120, '', 13);
INSERT INTO label_graphic_image VALUES (2, 330, 20, 80, 80, '', 13);
INSERT INTO label_field VALUES (17, 0, 0, 0, 0, 330, 120, 380, 200, 13, 'Arial', 8, 0, 0, 0, 0, 0);

-- ================================================================ rows of the DEFAULT scale
INSERT INTO user_profile VALUES (1, 'admin', 'DEFAULT', '1234', 'Administrator');
INSERT INTO user_profile VALUES (2, 'Operator', 'DEFAULT', '0', 'Operator');

-- built-in locks: functionality = name of the state that the key opens
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (1, 'Setup menu', 'top.setup.menu', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (2, 'Unit setup', 'top.setup.unit', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (3, 'Printer setup', 'top.setup.printer', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (4, 'Load cell setup', 'top.setup.loadcell.selection', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (5, 'Barcode setup', 'top.setup.barcode', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (6, 'Serial ports', 'top.setup.comport', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (7, 'Presets', 'top.setup.presets', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (8, 'Security', 'top.setup.security', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (9, 'Accumulators', 'top.setup.accumulators', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (10, 'Quick edits', 'top.setup.quick.edits', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (11, 'Special prices', 'top.setup.special.price.settings', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (12, 'PLU setup', 'top.setup.plu', 'DEFAULT');
INSERT INTO security_lock ("key", "description", functionality, scaleid) VALUES (13, 'Operations', 'top.operations.menu', 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 1, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 2, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 3, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 4, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 5, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 6, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 7, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 8, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 9, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 10, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 11, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 12, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (1, 13, 'DEFAULT');
INSERT INTO user_profile_2_security_lock VALUES (2, 13, 'DEFAULT');

-- the 8270 row first: getLoadCell() takes the first DEFAULT row; the UC row serves getUCLoadCell()
INSERT INTO loadcell VALUES ('DEFAULT', 1, 1, 1, 1, '', '', '');
INSERT INTO loadcell VALUES ('DEFAULT', 2, 4, 1, 1, '', '', '');

INSERT INTO indexer VALUES ('DEFAULT', 0, 'Indexer', 5000, 1000, '', 'COM4');

INSERT INTO comport VALUES ('LoadCell', 'COM1', 'DEFAULT');
INSERT INTO comport VALUES ('LabelPrinter', 'USB', 'DEFAULT');
INSERT INTO comport VALUES ('DaygloPrinter', 'COM2', 'DEFAULT');
INSERT INTO comport VALUES ('BottomPrinter', 'COM3', 'DEFAULT');
INSERT INTO comport VALUES ('Indexer', 'COM4', 'DEFAULT');

-- printerId, scaleId, currentCassetteId, type, configurePrinter, printSpeed, printContrast,
-- labelSeparationTolerance, labelOffset, enableDaygloManual, enable710Manual
INSERT INTO label_printer VALUES (0, 'DEFAULT', 1, 0, 1, 4, 8, 8, 0, 0, 0);
INSERT INTO label_printer VALUES (1, 'DEFAULT', 9, 1, 1, 4, 8, 8, 10, 0, 0);
INSERT INTO label_printer VALUES (2, 'DEFAULT', 2, 0, 1, 10, 8, 8, 10, 0, 0);

-- cassetteid, labellength, gaplength, isstripped, labelwidth, ejectlength, labeltype, imageoffset,
-- graphicsformat, printerid, scaleid, cassettename
INSERT INTO printer_cassette VALUES (1, 600, 30, 0, 580, 0, 0, 0, 0, 0, 'DEFAULT', '58 x 60 mm');
INSERT INTO printer_cassette VALUES (99, 400, 30, 0, 580, 0, 99, 0, 0, 0, 'DEFAULT', 'Promotion');
INSERT INTO printer_cassette VALUES (9, 300, 30, 0, 500, 0, 9, 0, 0, 1, 'DEFAULT', 'Dayglo');
INSERT INTO printer_cassette VALUES (2, 400, 30, 0, 580, 0, 0, 0, 0, 2, 'DEFAULT', 'Bottom 58 x 40 mm');

-- scaleid, cassetteid, labelformatnumber, printerid, styleid, styleindex (free slots are filled with the blank format)
INSERT INTO label_styles VALUES ('DEFAULT', 1, 1, 0, 0, 0);
INSERT INTO label_styles VALUES ('DEFAULT', 1, 2, 0, 1, 0);
INSERT INTO label_styles VALUES ('DEFAULT', 1, 3, 0, 2, 0);
INSERT INTO label_styles VALUES ('DEFAULT', 1, 4, 0, 3, 0);
INSERT INTO label_styles VALUES ('DEFAULT', 1, 5, 0, 4, 0);
INSERT INTO label_styles VALUES ('DEFAULT', 1, 6, 0, 5, 0);
INSERT INTO label_styles VALUES ('DEFAULT', 1, 7, 0, 6, 0);
INSERT INTO label_styles VALUES ('DEFAULT', 1, 8, 0, 7, 0);
INSERT INTO label_styles VALUES ('DEFAULT', 1, 10, 0, 10, 0);
INSERT INTO label_styles VALUES ('DEFAULT', 1, 13, 0, 0, 1);
INSERT INTO label_styles VALUES ('DEFAULT', 1, 13, 0, 3, 1);
INSERT INTO label_styles VALUES ('DEFAULT', 9, 9, 1, 9, 3);
INSERT INTO label_styles VALUES ('DEFAULT', 9, 8, 1, 8, 0);
INSERT INTO label_styles VALUES ('DEFAULT', 2, 12, 2, 0, 0);

INSERT INTO ScaleSettings (scaleID, StoreLogoNumber, StoreLogoName, CustomerMarquee, TareToUse,
    DateForwardHour, PasswordEnabled, VoidAvailable, MemoryModeEnabled, BatchModeEnabled,
    ManualModeByQtrPound, ManualModeByHalfPound, ManualModeBy100Grams, ManualModeWeightFor, MixedNetWeight,
    WeightInByCount, PrintAfterMotion, PrintKeyActive, PresetsAutoConfigure,
    PresetsAutoConfiguredTime, PresetsDisplayLastPage, PricePerUnitThreshold, TotalPriceThreshold,
    ByWeightTotalPrice, ByWeightCalculatedWt, ByWeightPricingMethod, ByCountTotalPrice, PercentageDiscount)
VALUES ('DEFAULT', 0, '', '', 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
    NULL, 0, 999.99, 9999.99, 4, 4, 0, 4, 4);

INSERT INTO scale_properties VALUES ('DEFAULT', 'KeyPressBeep', '1', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'PopupKeypad', '1', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'HorizontalTabularNF', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'OperatorMode', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'OperatorPwdReq', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'printerModel', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'unitPriceCalculation', '1', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'LogDetails', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'ScreenSaverEnabled', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'SlideShowEnabled', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'HostAliveEnabled', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'embeddedIEEnabled', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'embeddedIEBackgroundColor', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'DefaultLabelPlacement', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'DefaultLabelOffset', '0', 0);
INSERT INTO scale_properties VALUES ('DEFAULT', 'unitsetup.dateformat', 'MM/dd/yy', 1);

-- overrides: which PLU values an operator may change (UnitSetup.PROPERTIES_THAT_ARE_OVERRIDEABLE),
-- per PLU type (0 by weight, 1 by count, 2 by weight fractional, 3 standard pack)
INSERT INTO overrides VALUES ('retail_sell_prc', 1, 0, 'DEFAULT');
INSERT INTO overrides VALUES ('retail_sell_prc', 1, 1, 'DEFAULT');
INSERT INTO overrides VALUES ('retail_sell_prc', 1, 2, 'DEFAULT');
INSERT INTO overrides VALUES ('retail_sell_prc', 1, 3, 'DEFAULT');
INSERT INTO overrides VALUES ('price.total', 1, 0, 'DEFAULT');
INSERT INTO overrides VALUES ('price.total', 1, 1, 'DEFAULT');
INSERT INTO overrides VALUES ('price.total', 1, 2, 'DEFAULT');
INSERT INTO overrides VALUES ('price.total', 1, 3, 'DEFAULT');
INSERT INTO overrides VALUES ('pack_date', 1, 0, 'DEFAULT');
INSERT INTO overrides VALUES ('pack_date', 1, 1, 'DEFAULT');
INSERT INTO overrides VALUES ('pack_date', 1, 2, 'DEFAULT');
INSERT INTO overrides VALUES ('pack_date', 1, 3, 'DEFAULT');
INSERT INTO overrides VALUES ('shelf_life', 1, 0, 'DEFAULT');
INSERT INTO overrides VALUES ('shelf_life', 1, 1, 'DEFAULT');
INSERT INTO overrides VALUES ('shelf_life', 1, 2, 'DEFAULT');
INSERT INTO overrides VALUES ('shelf_life', 1, 3, 'DEFAULT');
INSERT INTO overrides VALUES ('product_life', 1, 0, 'DEFAULT');
INSERT INTO overrides VALUES ('product_life', 1, 1, 'DEFAULT');
INSERT INTO overrides VALUES ('product_life', 1, 2, 'DEFAULT');
INSERT INTO overrides VALUES ('product_life', 1, 3, 'DEFAULT');
INSERT INTO overrides VALUES ('label_style', 1, 0, 'DEFAULT');
INSERT INTO overrides VALUES ('label_style', 1, 1, 'DEFAULT');
INSERT INTO overrides VALUES ('label_style', 1, 2, 'DEFAULT');
INSERT INTO overrides VALUES ('label_style', 1, 3, 'DEFAULT');
INSERT INTO overrides VALUES ('loadcell.tare', 1, 0, 'DEFAULT');
INSERT INTO overrides VALUES ('loadcell.tare', 1, 1, 'DEFAULT');
INSERT INTO overrides VALUES ('loadcell.tare', 1, 2, 'DEFAULT');
INSERT INTO overrides VALUES ('loadcell.tare', 1, 3, 'DEFAULT');

INSERT INTO accumulators VALUES ('DEFAULT', 'Regular', 'R', 0, 1);
INSERT INTO accumulators VALUES ('DEFAULT', 'Sample', 'S', 1, 0);
INSERT INTO accumulators VALUES ('DEFAULT', 'Waste', 'W', 1, 0);

INSERT INTO scaleapp VALUES ('DEFAULT', 1, '0', 'Meat', 'Main Street 1');

INSERT INTO scale_barcode VALUES ('DEFAULT', 0);
INSERT INTO upc_barcode VALUES (2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 'DEFAULT');
INSERT INTO ean_barcode VALUES ('DEFAULT', 21, 21, 21, 21, 0, 0, 0, 0);
INSERT INTO itf_barcode VALUES ('DEFAULT', 2, 2, 2, 2, 0, 0, 0, 0);
INSERT INTO rss_barcode VALUES ('DEFAULT', 1, 1, 1, 1, 1, 1, 1, 1, 1, 0);

-- Item database (PLUs and their satellite data, transactions, logs).
-- Run by JdbcDataStore.connect("item") / connect("item.secondary") on a fresh H2 database
-- (MODE=MSSQLServer, DATABASE_TO_UPPER=FALSE, CASE_INSENSITIVE_IDENTIFIERS=TRUE).
-- Column names are read back with their exact case. Values cast to Integer are INTEGER,
-- images and texts read as byte[] are VARBINARY. Keywords used as column names are quoted.

CREATE TABLE department (
    store_no INTEGER NOT NULL,
    dept_no INTEGER NOT NULL,
    description VARCHAR(64) DEFAULT '' NOT NULL,
    address VARCHAR(64) DEFAULT '' NOT NULL,
    upc VARCHAR(20) DEFAULT '' NOT NULL,
    PRIMARY KEY (store_no, dept_no)
);

CREATE TABLE plu (
    store_no INTEGER DEFAULT 1 NOT NULL,
    dept_no INTEGER NOT NULL,
    plu_no INTEGER NOT NULL,
    upc VARCHAR(20) DEFAULT '0' NOT NULL,
    "class" INTEGER DEFAULT 0,
    grade_no INTEGER DEFAULT 0,
    price_modifier INTEGER DEFAULT 1 NOT NULL,
    retail_sell_prc DOUBLE DEFAULT 0 NOT NULL,
    special_price DOUBLE DEFAULT 0 NOT NULL,
    special_price_type INTEGER DEFAULT 0 NOT NULL,
    shelf_life INTEGER DEFAULT 0 NOT NULL,
    product_life INTEGER DEFAULT 0 NOT NULL,
    description_1 VARCHAR(64) DEFAULT '' NOT NULL,
    description_2 VARCHAR(64) DEFAULT '' NOT NULL,
    description_3 VARCHAR(64) DEFAULT '' NOT NULL,
    description_4 VARCHAR(64) DEFAULT '' NOT NULL,
    plu_type INTEGER DEFAULT 0 NOT NULL,
    plu_flag INTEGER DEFAULT 0 NOT NULL,
    tare1 DOUBLE DEFAULT 0 NOT NULL,
    tare2 DOUBLE DEFAULT 0 NOT NULL,
    barcode_type INTEGER DEFAULT 99 NOT NULL,
    random_wght_type INTEGER DEFAULT 3 NOT NULL,
    net_weight DOUBLE DEFAULT 0 NOT NULL,
    force_net_weight INTEGER DEFAULT 0 NOT NULL,
    force_tare_1 INTEGER DEFAULT 0 NOT NULL,
    force_tare_2 INTEGER DEFAULT 0 NOT NULL,
    force_unit_price INTEGER DEFAULT 0 NOT NULL,
    force_shelf_life INTEGER DEFAULT 0 NOT NULL,
    force_product_life INTEGER DEFAULT 0 NOT NULL,
    force_lbs_for INTEGER DEFAULT 0 NOT NULL,
    force_qty_count INTEGER DEFAULT 0 NOT NULL,
    force_case_weight INTEGER DEFAULT 0 NOT NULL,
    force_cool INTEGER DEFAULT 0 NOT NULL,
    force_tracking INTEGER DEFAULT 0 NOT NULL,
    manual_mode_plu INTEGER DEFAULT 0 NOT NULL,
    blank_shelf_life INTEGER DEFAULT 0 NOT NULL,
    blank_use_by INTEGER DEFAULT 0 NOT NULL,
    blank_pack_date INTEGER DEFAULT 0 NOT NULL,
    blank_weight INTEGER DEFAULT 0 NOT NULL,
    blank_unit_price INTEGER DEFAULT 0 NOT NULL,
    blank_total_prc INTEGER DEFAULT 0 NOT NULL,
    use_date_frwd INTEGER DEFAULT 0 NOT NULL,
    turn_label INTEGER DEFAULT 0 NOT NULL,
    apply_bottom_label INTEGER DEFAULT 0 NOT NULL,
    prop_tare INTEGER DEFAULT 0 NOT NULL,
    sat_graphic_8360 INTEGER DEFAULT 0 NOT NULL,
    label_style_8360 INTEGER DEFAULT 0 NOT NULL,
    text_no INTEGER DEFAULT 0 NOT NULL,
    chars_per_line INTEGER DEFAULT 0 NOT NULL,
    nutrifact_no INTEGER DEFAULT 0 NOT NULL,
    graphic_no INTEGER DEFAULT 0 NOT NULL,
    dayglo_no INTEGER DEFAULT 0 NOT NULL,
    lg_tracked_no INTEGER DEFAULT 0 NOT NULL,
    lg_nontracked_no INTEGER DEFAULT 0 NOT NULL,
    action_no INTEGER DEFAULT 0 NOT NULL,
    desc_line_2_size INTEGER DEFAULT 0 NOT NULL,
    upc_ean_prefix INTEGER DEFAULT 0 NOT NULL,
    portions DOUBLE DEFAULT 0 NOT NULL,
    PRIMARY KEY (store_no, dept_no, plu_no)
);

CREATE TABLE grade (
    grade_no INTEGER PRIMARY KEY,
    name VARCHAR(64) NOT NULL
);

CREATE TABLE extratext (
    text_no INTEGER PRIMARY KEY,
    extra_text VARBINARY NOT NULL
);

CREATE TABLE nutrifact (
    nutrifact_no INTEGER PRIMARY KEY,
    nf_template INTEGER DEFAULT 0 NOT NULL,
    label_format INTEGER DEFAULT 0 NOT NULL,
    compute_serving_si INTEGER DEFAULT 0 NOT NULL,
    info_control INTEGER DEFAULT 0 NOT NULL,
    serving_size VARCHAR(20) DEFAULT '' NOT NULL,
    serving_size_type VARCHAR(20) DEFAULT '' NOT NULL,
    serving_size_g VARCHAR(20) DEFAULT '' NOT NULL,
    servings_per_conta VARCHAR(20) DEFAULT '' NOT NULL,
    serving_size_text VARCHAR(40) DEFAULT '' NOT NULL,
    serving_size_text2 VARCHAR(40) DEFAULT '' NOT NULL,
    calories VARCHAR(10) DEFAULT '' NOT NULL,
    calories_fat VARCHAR(10) DEFAULT '' NOT NULL,
    calories_sat_fat VARCHAR(10) DEFAULT '' NOT NULL,
    total_fat_g VARCHAR(10) DEFAULT '' NOT NULL,
    total_fat_p VARCHAR(10) DEFAULT '' NOT NULL,
    saturated_fat_g VARCHAR(10) DEFAULT '' NOT NULL,
    saturated_fat_p VARCHAR(10) DEFAULT '' NOT NULL,
    trans_fat_acid_g VARCHAR(10) DEFAULT '' NOT NULL,
    trans_fat_acid_p VARCHAR(10) DEFAULT '' NOT NULL,
    polyunsat_fat VARCHAR(10) DEFAULT '' NOT NULL,
    monounsat_fat VARCHAR(10) DEFAULT '' NOT NULL,
    cholesterol_mg VARCHAR(10) DEFAULT '' NOT NULL,
    cholesterol_p VARCHAR(10) DEFAULT '' NOT NULL,
    sodium_mg VARCHAR(10) DEFAULT '' NOT NULL,
    sodium_p VARCHAR(10) DEFAULT '' NOT NULL,
    potassium_mg VARCHAR(10) DEFAULT '' NOT NULL,
    potassium_p VARCHAR(10) DEFAULT '' NOT NULL,
    carbohydrate_g VARCHAR(10) DEFAULT '' NOT NULL,
    carbohydrate_p VARCHAR(10) DEFAULT '' NOT NULL,
    dietary_fiber_g VARCHAR(10) DEFAULT '' NOT NULL,
    dietary_fiber_p VARCHAR(10) DEFAULT '' NOT NULL,
    soluble_fiber VARCHAR(10) DEFAULT '' NOT NULL,
    insoluble_fiber VARCHAR(10) DEFAULT '' NOT NULL,
    sugar VARCHAR(10) DEFAULT '' NOT NULL,
    sugar_alcohol VARCHAR(10) DEFAULT '' NOT NULL,
    other_carbohydrate VARCHAR(10) DEFAULT '' NOT NULL,
    protein_g VARCHAR(10) DEFAULT '' NOT NULL,
    protein_p VARCHAR(10) DEFAULT '' NOT NULL,
    vitamin_a VARCHAR(10) DEFAULT '' NOT NULL,
    beta_carotene VARCHAR(10) DEFAULT '' NOT NULL,
    vitamin_c VARCHAR(10) DEFAULT '' NOT NULL,
    calcium VARCHAR(10) DEFAULT '' NOT NULL,
    iron VARCHAR(10) DEFAULT '' NOT NULL,
    vitamin_d VARCHAR(10) DEFAULT '' NOT NULL,
    vitamin_e VARCHAR(10) DEFAULT '' NOT NULL,
    thiamin VARCHAR(10) DEFAULT '' NOT NULL,
    riboflavin VARCHAR(10) DEFAULT '' NOT NULL,
    niacin VARCHAR(10) DEFAULT '' NOT NULL,
    vitamin_b6 VARCHAR(10) DEFAULT '' NOT NULL,
    folate VARCHAR(10) DEFAULT '' NOT NULL,
    vitamin_b12 VARCHAR(10) DEFAULT '' NOT NULL,
    biotin VARCHAR(10) DEFAULT '' NOT NULL,
    pantothenic_acid VARCHAR(10) DEFAULT '' NOT NULL,
    phosphorous VARCHAR(10) DEFAULT '' NOT NULL,
    iodine VARCHAR(10) DEFAULT '' NOT NULL,
    magnesium VARCHAR(10) DEFAULT '' NOT NULL,
    zinc VARCHAR(10) DEFAULT '' NOT NULL,
    copper VARCHAR(10) DEFAULT '' NOT NULL
);

-- linked graphics (plu.graphic_no and plu.dayglo_no)
CREATE TABLE linked_graphic (
    graphic_no INTEGER PRIMARY KEY,
    name VARCHAR(64) DEFAULT '' NOT NULL,
    image VARBINARY
);

-- satellite graphics, numbered from 1 (plu.sat_graphic_8360)
CREATE TABLE satellite_graphic (
    graphic_no INTEGER PRIMARY KEY,
    name VARCHAR(64) DEFAULT '' NOT NULL,
    image VARBINARY
);

-- large tracked / non-tracked graphics (plu.lg_tracked_no, plu.lg_nontracked_no)
CREATE TABLE large_graphic (
    graphic_no INTEGER PRIMARY KEY,
    name VARCHAR(64) DEFAULT '' NOT NULL,
    image VARBINARY
);

CREATE TABLE specialPriceDescr (
    special_price_type INTEGER PRIMARY KEY,
    description VARCHAR(64) NOT NULL
);

CREATE TABLE marquee (
    marquee_no INTEGER PRIMARY KEY,
    marquee_text VARCHAR(255) DEFAULT '' NOT NULL
);

CREATE TABLE process_step (
    store_no INTEGER DEFAULT 1 NOT NULL,
    dept_no INTEGER NOT NULL,
    process_id INTEGER NOT NULL,
    step_id INTEGER NOT NULL,
    label_style_8360 INTEGER DEFAULT 0 NOT NULL,
    step_name VARCHAR(64) DEFAULT '' NOT NULL,
    step_lgn VARCHAR(64) DEFAULT '' NOT NULL,
    duration_lgn VARCHAR(64) DEFAULT '' NOT NULL,
    duration VARCHAR(64) DEFAULT '' NOT NULL,
    startuse_lgn VARCHAR(64) DEFAULT '' NOT NULL,
    startuse_datetime VARCHAR(64) DEFAULT '' NOT NULL,
    startuse_txt VARCHAR(64) DEFAULT '' NOT NULL,
    startuse_delay VARCHAR(64) DEFAULT '' NOT NULL,
    enduse_lgn VARCHAR(64) DEFAULT '' NOT NULL,
    enduse_datetime VARCHAR(64) DEFAULT '' NOT NULL,
    enduse_txt VARCHAR(64) DEFAULT '' NOT NULL,
    txt VARCHAR(255) DEFAULT '' NOT NULL,
    PRIMARY KEY (store_no, dept_no, process_id, step_id)
);

CREATE TABLE transactions (
    transaction_id INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    ip_address VARCHAR(64) NOT NULL,
    date_time TIMESTAMP,
    current_date_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
    dept_no INTEGER NOT NULL,
    plu_no INTEGER NOT NULL,
    "type" VARCHAR(4),
    "value" DOUBLE,
    weight DOUBLE,
    cnt INTEGER,
    manual INTEGER,
    scale_mode VARCHAR(4),
    run INTEGER,
    voided INTEGER DEFAULT 0 NOT NULL,
    cool_text VARCHAR(255),
    pre_cool_text VARCHAR(255),
    cool_tracking_num1 VARCHAR(64),
    cool_tracking_num2 VARCHAR(64),
    operator_number VARCHAR(20),
    operator_dept VARCHAR(20),
    operator_name VARCHAR(64),
    override_price INTEGER,
    old_price DOUBLE,
    new_price DOUBLE,
    override_sell_by_date INTEGER,
    old_sell_by_date VARCHAR(20),
    new_sell_by_date VARCHAR(20),
    override_tare INTEGER,
    old_tare DOUBLE,
    new_tare DOUBLE,
    override_label_type INTEGER,
    old_label_type VARCHAR(64),
    new_label_type VARCHAR(64),
    merchandising_id INTEGER,
    merchandising_desc VARCHAR(64),
    coupon_printed INTEGER
);

-- PLU creation (preliminary) log
CREATE TABLE plu_log (
    ip_address VARCHAR(64) NOT NULL,
    dept_no INTEGER NOT NULL,
    plu_no INTEGER NOT NULL,
    unit_price DOUBLE,
    current_date_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE run_number (
    scaleid VARCHAR(64) PRIMARY KEY,
    run INTEGER NOT NULL
);

CREATE TABLE hardware_error_log (
    error_no INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    scaleid VARCHAR(64) NOT NULL,
    record VARCHAR(255),
    sca_scaleid VARCHAR(64),
    current_date_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE netwgt_test (
    scaleid VARCHAR(64) NOT NULL,
    storeNumber VARCHAR(20) DEFAULT '' NOT NULL,
    sampleTimeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
    sampleDateTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
    deptNumber INTEGER DEFAULT 0 NOT NULL,
    pluNumber VARCHAR(20) DEFAULT '' NOT NULL,
    pluDescription VARCHAR(64) DEFAULT '' NOT NULL,
    pluNetWgt VARCHAR(20) DEFAULT '' NOT NULL,
    numberSamples INTEGER DEFAULT 0 NOT NULL,
    sampleNumber INTEGER DEFAULT 0 NOT NULL,
    containerWgt VARCHAR(20) DEFAULT '' NOT NULL,
    sampleWgt VARCHAR(20) DEFAULT '' NOT NULL
);

CREATE TABLE cutting_test (
    testnumber INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    scaleid VARCHAR(64) NOT NULL,
    active INTEGER DEFAULT 0 NOT NULL,
    description VARCHAR(64) DEFAULT '' NOT NULL,
    dept_no INTEGER DEFAULT 0 NOT NULL,
    plu_no INTEGER DEFAULT 0 NOT NULL
);

-- modification log (log_modification)
CREATE TABLE debug_log (
    application VARCHAR(64),
    mod_type VARCHAR(64),
    message VARCHAR(255),
    current_date_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE item_dbversiontable (
    version VARCHAR(64) NOT NULL
);

CREATE TABLE item_application_support_table (
    application_name VARCHAR(64) NOT NULL,
    supported_db_version VARCHAR(64) NOT NULL
);

-- rows a fresh scale needs

INSERT INTO item_dbversiontable (version) VALUES ('MTITEMDB_1_0_0');

INSERT INTO item_application_support_table (application_name, supported_db_version) VALUES
    ('Prepack Controller Demo 1.0', 'MTITEMDB_1_0_0'),
    ('Service Scale Demo 1.0', 'MTITEMDB_1_0_0'),
    ('Prepack Controller 1.0', 'MTITEMDB_1_0_0'),
    ('Service Scale 1.0', 'MTITEMDB_1_0_0');

INSERT INTO department (store_no, dept_no, description, address, upc) VALUES (1, 1, 'Meat', '', '0');

INSERT INTO specialPriceDescr (special_price_type, description) VALUES
    (0, 'None'),
    (1, 'Percentage Discount'),
    (2, 'Discount per Pack'),
    (3, 'Discount per Unit'),
    (4, 'List Price'),
    (5, 'Member Price'),
    (6, 'Percentage Unit Discount');

/*
 * Defines what a transaction offers: two data maps, one of them preliminary, and a destination
 * string. It also holds string constants that name transaction fields, including override flags
 * and old/new pairs for price, sell-by date, tare and label type.
 */
package com.mt.genx.pdc;

import java.util.Map;

public interface Transaction
{
  /**
   * Interface fields are implicitly public static final. Several values differ from their constant
   * names, for example SCALE_ID is "ip_address", ACCUMULATOR is "type" and COUNT is "cnt", so
   * refer to them by constant rather than by guessing the string.
   */
  static final String DATE_STRING =             "date_time";
  static final String SCALE_ID =                "ip_address";
  static final String DEPARTMENT_NUMBER =       "dept_no";
  static final String PLU_NUMBER =              "plu_no";
  static final String ACCUMULATOR =             "type";
  static final String OPERATOR_NUMBER =         "operator_number";
  static final String OPERATOR_DEPARTMENT =     "operator_dept";
  static final String OPERATOR_NAME =           "operator_name";
  static final String WEIGHT =                  "weight";
  static final String VALUE =                   "value";
  static final String COUNT =                   "cnt";
  static final String RUN_NUMBER =              "run";
  static final String VOIDED =                  "voided";
  static final String TIMESTAMP =               "current_date_time";
  static final String MANUAL =                  "manual";
  static final String SCALE_MODE =              "scale_mode";
  static final String UNIT_PRICE =              "unit_price";
  static final String COOL_TEXT =               "cool_text";
  static final String PRE_COOL_TEXT =           "pre_cool_text";
  static final String TRACKING1 =               "cool_tracking_num1";
  static final String TRACKING2 =               "cool_tracking_num2";
  /**
   * The four OVERRIDE_ names cover the same attributes as the OLD_/NEW_ pairs below.
   */
  static final String OVERRIDE_PRICE =          "override_price";
  static final String OVERRIDE_SELL_BY_DATE =   "override_sell_by_date";
  static final String OVERRIDE_TARE =           "override_tare";
  static final String OVERRIDE_LABEL_TYPE =     "override_label_type";
  static final String OLD_PRICE =               "old_price";
  static final String NEW_PRICE =               "new_price";
  static final String OLD_SELL_BY_DATE =        "old_sell_by_date";
  static final String NEW_SELL_BY_DATE =        "new_sell_by_date";
  static final String OLD_TARE =                "old_tare";
  static final String NEW_TARE =                "new_tare";
  static final String OLD_LABEL_TYPE =          "old_label_type";
  static final String NEW_LABEL_TYPE =          "new_label_type";
  static final String MERCHANDISING_ID =        "merchandising_id";
  static final String MERCHANDISING_DESC =      "merchandising_desc";
  static final String COUPON_PRINTED =          "coupon_printed";

  /**
   * Both maps are raw types, so callers must cast keys and values.
   */
  public Map getTransactionData();
  public Map getPrelimTransactionData();

  // Returns the string representing the current transaction
  // destination.
  public String getTransactionDestination();
}

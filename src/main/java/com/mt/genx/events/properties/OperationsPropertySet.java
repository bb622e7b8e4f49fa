/*
 * Holds string keys for void lookups and cutting test values. Void keys cover lookup by PLU,
 * listing all, the PLU number, completion and the selected transaction. Cutting test keys name the
 * test, product, vendor, cost and weight. Every value starts with a dot.
 */
package com.mt.genx.events.properties;

public interface OperationsPropertySet {
	
	public static final String VOIDS_GET_BY_PLU = ".voids.getbyplu";
	public static final String VOIDS_GET_ALL = ".voids.getall";
	public static final String VOIDS_PLU_NO = ".voids.pluno";
	public static final String VOIDS_DONE = ".voids.done";
	public static final String VOIDS_TRANSACTION_SELECTED = ".voids.trx.selected";
	public static final String CUTTING_TEST_NUMBER = ".cutting.test.number";
	public static final String CUTTING_TEST_PRODUCT_NUMBER = ".cutting.test.product.number";
	public static final String CUTTING_TEST_VENDOR_NUMBER = ".cutting.test.vendor.number";
	public static final String CUTTING_TEST_COST = ".cutting.test.cost";
	public static final String CUTTING_TEST_WEIGHT = ".cutting.test.weight";

}

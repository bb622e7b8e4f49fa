/*
 * Adds nothing, so generateURL forwards to the next link, or returns null unless one is set
 * through setNext.
 */
package com.mt.genx.model.html.plu;

public class CustomerDisplayDefaultGenerator extends PLUURLGenerator {

}

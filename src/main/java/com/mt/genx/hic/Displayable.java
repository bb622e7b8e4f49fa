/*
 * Declares four methods an implementer supplies; two of them may throw IllegalStateException.
 */
package com.mt.genx.hic;

public interface Displayable {
	
	public void destroy();
    public void initForDisplay(Object v) throws IllegalStateException;
    public String getName();
    public void beforeExit() throws IllegalStateException;
    
}

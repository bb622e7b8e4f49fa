package com.mt.genx.util.comm;

/**
 * Marks a device whose driver has operations to expedite.
 */
public interface ExpeditedOperations
{
}

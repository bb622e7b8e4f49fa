/*
 * Empty base type that PropertyChangeEventSuite extends.
 */
package com.mt.genx.events;

public class EventSuite {
}

/*
 * Abstract PLU transaction screen state that adds nothing to State.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.util.states.State;

public abstract class PluTransactionScreenState implements State {
}

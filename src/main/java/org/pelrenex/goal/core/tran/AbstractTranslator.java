/*
 * Base for translators that run other translators as nested steps, passing down their own options
 * to each one.
 */
package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.AbstractEditableAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.Logic;

public abstract class AbstractTranslator<L extends Logic, A extends Automaton>
		extends AbstractEditableAlgorithm implements Translator<L, A> {

	public AbstractTranslator(String name) {
		super(name);
	}

	public AbstractTranslator(String name, Properties options) {
		super(name, options);
	}
	
	/**
	 * Merges this translator's options into the delegate's before it runs and registers the
	 * delegate as a sub-algorithm only around the call. If the delegate throws, removeSubAlgorithm
	 * is not reached and the delegate stays registered.
	 */
	protected <O extends Logic, U extends Automaton> 
		U translate(Translator<O, U> tran, O formula)
			throws UnsupportedException {
		tran.getOptions().addProperties(getOptions());
		addSubAlgorithm(tran);
		U aut = tran.translate(formula);
		removeSubAlgorithm(tran);
		return aut;
	}

}

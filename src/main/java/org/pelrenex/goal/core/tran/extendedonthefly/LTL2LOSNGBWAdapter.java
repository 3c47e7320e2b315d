/*
 * Adapts ExtendedOnTheFly to the LTL-to-FSA translator interface, delegating translation and
 * intermediate results to an ExtendedOnTheFlyNGBWBuilder made per adapter. newInstance wraps the
 * same ExtendedOnTheFly in a new adapter with a new builder, so copies never share a builder.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.Translator;

public class LTL2LOSNGBWAdapter 
	extends AbstractTranslator<LTL, FSA>{
	private ExtendedOnTheFly instance = null;
	private ExtendedOnTheFlyNGBWBuilder builder = null;

	protected LTL2LOSNGBWAdapter(ExtendedOnTheFly ins){
		super(ins.getName());
		instance = ins;
		builder = new ExtendedOnTheFlyNGBWBuilder(instance);
	}

	@Override
	public FSA getIntermediateResult(){
		return builder.getIntermediateResult(); 
	}

	@Override
	public FSA translate(LTL formula) throws UnsupportedException {

		return translate(builder, formula);
	}

	@Override
	public Translator<LTL, FSA> newInstance(){
		return new LTL2LOSNGBWAdapter(instance);
	}
}

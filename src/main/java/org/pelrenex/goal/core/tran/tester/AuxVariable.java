/*
 * Names a proposition after an LTL subformula and a kind: auxiliary (prefix X_), primed (suffix
 * _primed) or both. Equality compares the subformula and the kind. The hash uses only the
 * subformula, so the kinds of one subformula share a hash bucket.
 */
package org.pelrenex.goal.core.tran.tester;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;

public class AuxVariable extends Proposition {
	private LTL subScript;
	private int type = TYPE_AUX;

	public final static int TYPE_AUX = 0;
	public final static int TYPE_PRIMED = 1;
	public final static int TYPE_BOTH = 2;

	public AuxVariable(LTL var, int type) {
		// The name starts empty and the switch sets it. An unrecognised type keeps the empty name
		// but is still stored.
		super("");
		setType(type);
		switch (type) {
		case TYPE_AUX:
			setName("X_" + var.toString());
			break;
		case TYPE_PRIMED:
			setName(var.toString() + "_primed");
			break;
		case TYPE_BOTH:
			setName("X_" + var.toString() + "_primed");
			break;
		}

		subScript = var;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public LTL getSubScript() {
		return subScript;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof AuxVariable) {
			AuxVariable aux = (AuxVariable) obj;
			result = getSubScript().equals(aux.getSubScript())
					&& getType() == aux.getType();
		}
		return result;
	}

	@Override
	public int hashCode() {
		return (getSubScript() == null) ? -1 : getSubScript().hashCode();
	}

}

/*
 * Codec for plain alternating automata. It accepts only AltAutomaton objects and builds an empty
 * AltAutomaton from the document's alphabet type, label position and alternating style.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.w3c.dom.Document;

public class AltAutomatonCodec extends AbstractAltAutomatonCodec {

	public static final String TYPE_NAME = "AlternatingAutomaton";
	
	@Override
	public String getType() {
		return TYPE_NAME;
	}

	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof AltAutomaton;
	}

	@Override
	protected Automaton createAutomaton(Document doc) throws CodecException {
		Position lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		// An unknown or missing style throws CodecException here, before any automaton exists.
		AltStyle style = getAltStyle(doc);
		
		return new AltAutomaton(atype, lpos, style);
	}
}

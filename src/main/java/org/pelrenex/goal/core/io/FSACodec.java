/*
 * Codec for finite state automata, built on the generic automaton XML codec. Writing is passed to
 * the superclass unchanged. Reading lets the superclass parse each state and transition, then
 * rebuilds each one as an FSAState or FSATransition with the same ID, endpoints and copied info.
 * createAutomaton supplies the empty FSA with the document's alphabet type and label position.
 * Only FSA objects are accepted for encoding.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSAState;
import org.pelrenex.goal.core.aut.fsa.FSATransition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FSACodec extends AutomatonCodec {

	public static final String TYPE_NAME = "FiniteStateAutomaton";
	
	@Override
	public String getType() {
		return TYPE_NAME;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getSuffix() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}
	
	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof FSA;
	}

	@Override
	public Element encodeState(Document doc, State s) {
		return super.encodeState(doc, s);
	}

	@Override
	public State decodeState(Element e, Automaton aut) throws CodecException {
		// The superclass parses the element, and the result is copied into an FSAState of the same
		// ID so the automaton holds its own state type.
		State s = super.decodeState(e, aut);
		
		FSAState state = new FSAState(s.getID());
		state.copyInfo(s);

		return state;
	}
	
	@Override
	public Element encodeTransition(Document doc, Transition t) {
		return super.encodeTransition(doc, t);
	}
	
	@Override
	public FSATransition decodeTransition(Element e, Automaton aut) throws CodecException {
		Transition t = super.decodeTransition(e, aut);
		
		// The endpoints come from the superclass's decoded transition, so they are the states
		// already decoded for this automaton.
		FSATransition tran = new FSATransition(t.getID(), t.getFromState(), t.getToState());
		tran.copyInfo(t);
		
		return tran;
	}
	
	@Override
	protected Automaton createAutomaton(Document doc) throws CodecException {
		Position lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		
		// Both settings are read from the document root before any state or transition is decoded.
		return new FSA(atype, lpos);
	}
}

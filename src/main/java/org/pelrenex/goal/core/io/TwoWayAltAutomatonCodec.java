/*
 * Extends the alternating-automaton XML codec with two additions for two-way automata: a direction
 * attribute on each transition and a FinalStateSet element under the root. When decoding, the
 * parent first builds the automaton through createAutomaton. Each transition is rebuilt as a
 * two-way transition with its direction. The final states are then looked up by ID among the
 * states already decoded. When encoding, the parent writes the shared content, and the final-state
 * IDs are appended afterwards.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The Class TwoWayAltAutomatonCodec.
 */
public class TwoWayAltAutomatonCodec extends AbstractAltAutomatonCodec {

	/** The Constant TYPE_NAME. */
	public static final String TYPE_NAME = "TwoWayAlternatingAutomaton";
	
	/** The Constant ATTRIB_TRANSITION_DIRECTION. */
	public static final String ATTRIB_TRANSITION_DIRECTION = "direction";
	
	/** The Constant TAG_FINAL_STATE_SET. */
	public static final String TAG_FINAL_STATE_SET = "FinalStateSet";
	
	@Override
	public String getType() {
		return TYPE_NAME;
	}
	
	@Override
	public boolean canEncode(Editable obj) {
		// The parent check is not called, so acceptance depends only on the runtime type.
		return obj instanceof TwoWayAltAutomaton;
	}
	
	@Override
	public AltTransition decodeTransition(Element e, Automaton aut)
			throws CodecException {
		
		// The parent decodes the ID and both end states. The result is rebuilt as a two-way
		// transition so that it can carry a direction.
		Transition t = super.decodeTransition(e, aut);
		
		TwoWayAltTransition tran = new TwoWayAltTransition(
			t.getID(), t.getFromState(), t.getToState()
		);
		
		tran.copyInfo(t);
		
		Direction dir = null;
		
		// An absent attribute reads as an empty string. Trimming and uppercasing turn " forward "
		// into "FORWARD", which valueOf can match.
		String str = e.getAttribute(ATTRIB_TRANSITION_DIRECTION).trim().toUpperCase();
		
		// Files with no direction attribute decode as FORWARD transitions.
		if( str.isEmpty() ){
			dir = Direction.FORWARD;
		}else{
			try{
				dir = Direction.valueOf(str);
			}catch(Exception ee){
				throw new CodecException("Unknown transition direction: " + str);
			}		
		}
		
		tran.setDirection(dir);
		
		return tran;
	}
	
	@Override
	public Element encodeTransition(Document doc, Transition t) {
		Element e = super.encodeTransition(doc, t);
		
		if( t instanceof TwoWayAltTransition ){
			TwoWayAltTransition tran = (TwoWayAltTransition) t;
			// decodeTransition reads this value back by uppercasing it and passing it to valueOf.
			// Transitions of other types get no attribute and so decode as FORWARD.
			e.setAttribute(ATTRIB_TRANSITION_DIRECTION, tran.getDirection().toString());
		}
		
		return e;
	}

	@Override
	protected TwoWayAltAutomaton createAutomaton(Document doc)
			throws CodecException {
		Position lpos	 = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		AltStyle style = super.getAltStyle(doc);
		
		return new TwoWayAltAutomaton(atype, lpos, style);
	}

	@Override
	public Automaton fromDOM(Document doc) throws CodecException {
		// The final states are read only after the parent has decoded the states, because their
		// IDs are resolved against the automaton.
		Automaton aut = super.fromDOM(doc);
		
		if( aut instanceof TwoWayAltAutomaton ){
			TwoWayAltAutomaton twaut = (TwoWayAltAutomaton) aut;
			
			Element root = getRoot(doc);
			
			Element[] childs = XMLUtil.elementsOfNodeList(root.getChildNodes());
			
			for(Element child:childs){
				if( child.getNodeName().equalsIgnoreCase(TAG_FINAL_STATE_SET) ){
					for(Node fn:XMLUtil.elementsOfNodeList(child.getChildNodes())){
						// Each child's text is parsed as a state ID. Text that is not a number
						// throws NumberFormatException. An ID that gives no AltState, including
						// null, is skipped without error.
						State s = twaut.getStateByID(Integer.parseInt(fn.getTextContent()));
						if( s instanceof AltState ){
							twaut.addFinalState((AltState) s);
						}
					}
				}
			}
			
			return aut;
		}else{
			return aut;
		}
	}

	@Override
	public Document toDOM(Editable obj) throws CodecException {
		Document doc = super.toDOM(obj);
		
		Element root = getRoot(doc);
		
		// The cast assumes canEncode has already accepted the object.
		TwoWayAltAutomaton aut = (TwoWayAltAutomaton) obj;
		
		// One FinalStateSet element is appended after the parent's content. fromDOM matches this
		// tag without regard to case.
		Element finals = doc.createElement(TAG_FINAL_STATE_SET);
		for(Element e:encodeGraphicComponentIDSet(doc, aut.getFinalStates())){
			finals.appendChild(e);
		}
		root.appendChild(finals);
		
		return doc;
	}
}

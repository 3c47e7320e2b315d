/*
 * Base for codecs of alternating automata, layered on the generic automaton XML codec. When
 * writing, it adds the CNF or DNF style as a root attribute and writes connector states under a
 * Connector tag. When reading, getAltStyle reads that attribute back. Connector elements become
 * AltConnector states, and every other state or transition decoded by the superclass is rebuilt as
 * an AltState or AltTransition. Decoding depends on the ordinary states already being in place, so
 * a transition can find its endpoints.
 */
package org.pelrenex.goal.core.io;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractAltAutomatonCodec extends AutomatonCodec {

	public static final String TAG_CONNECTOR = "Connector";
	
	public static final String ATTRIB_ALT_STYLE = "style";
	
	/**
	 * Registers AlternatingStyle as a built-in automaton tag, keyed by its lower-case form for
	 * case-insensitive lookup.
	 */
	public AbstractAltAutomatonCodec() {
		AUTOMATON_BUILTIN.put("AlternatingStyle".toLowerCase(), "AlternatingStyle");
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
	protected void addRootAttributes(Automaton aut, Element root) {
		// Other automaton types get no style attribute, and getAltStyle would then reject the
		// document when it is read back.
		if(aut instanceof AbstractAltAutomaton) {
			AbstractAltAutomaton aa = (AbstractAltAutomaton)aut;
			String style = aa.getAltStyle().toString();
			root.setAttribute(ATTRIB_ALT_STYLE, style);
		}
	}
	
	@Override
	protected String proposeTagName(State s) {
		// This keeps encoding matched to decodeState, which recognises connectors only by this tag
		// name.
		if(s instanceof AltConnector) {
			return TAG_CONNECTOR;
		}
		return super.proposeTagName(s);
	}
	
	@Override
	public Element encodeState(Document doc, State s) {
		return super.encodeState(doc, s);
	}
	
	@Override
	public State decodeState(Element e, Automaton aut) throws CodecException {
		State state = null;
		
		if(e.getNodeName().equalsIgnoreCase(TAG_CONNECTOR)) {
			// Connectors are built here rather than by the superclass. Their ID comes from the sid
			// attribute, and only built-in children and Properties blocks are read.
			state = new AltConnector(Integer.parseInt(e.getAttribute("sid")));
			
			Set<Element> properties = new HashSet<Element>();
			
			Element[] elements = XMLUtil.elementsOfNodeList(e.getChildNodes());

			for(Element child : elements) {
				String name = child.getNodeName();

				// Built-in child tags are stored under their canonical spelling with the text
				// trimmed. For example, a child written in lower case still lands under the
				// registered mixed-case key.
				if(STATE_BUILTIN.containsKey(name.toLowerCase())) {
					name = STATE_BUILTIN.get(name.toLowerCase());
					String value = child.getTextContent().trim();

					state.getProperties().setProperty(name, value);
				}
				else if(name.equalsIgnoreCase("Properties")) {
					properties.add(child);
				}
			}
			
			// Properties blocks are decoded after all built-in values are set. Because they are
			// gathered in a HashSet, several blocks are not processed in document order.
			for (Element prop : properties) {
				decodeProperties(prop, state, STATE_BUILTIN);
			}

		} else {
			State s = super.decodeState(e, aut);
			
			// Ordinary states are decoded by the superclass and then rebuilt as AltState with the
			// same ID and copied info.
			state = new AltState(s.getID());
			state.copyInfo(s);
		}
		
		return state;
	}
		
	@Override
	public AltTransition decodeTransition(Element e, Automaton aut) throws CodecException {
		Transition t = super.decodeTransition(e, aut);
		
		AltTransition tran = new AltTransition(t.getID(), t.getFromState(), t.getToState());
		tran.copyInfo(t);
		
		// Edges that leave a connector lose their label, so only edges into connectors carry
		// symbols.
		if(tran.getFromState() instanceof AltConnector) {
			tran.setLabel(null);
		}

		return tran;
	}

	/**
	 * The style comparison ignores case. A missing attribute or any value other than CNF or DNF
	 * throws, so no automaton is built.
	 */
	protected AltStyle getAltStyle(Document doc) throws CodecException {
		Element root = getRoot(doc);

		String style = root.getAttribute(ATTRIB_ALT_STYLE);

		if(style.equalsIgnoreCase(AltStyle.CNF.toString())) {
			return AltStyle.CNF;
		}
		else if(style.equalsIgnoreCase(AltStyle.DNF.toString())) {
			return AltStyle.DNF;
		}
		
		throw new CodecException("Undefined alternating style: " + style);
	}
}

package org.pelrenex.goal.core.io;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jhoafparser.parser.generated.HOAFParserCC;
import jhoafparser.parser.generated.ParseException;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNRWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AcceptanceAtom;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.GraphicComponent;
import org.pelrenex.goal.core.aut.GraphicComponentSet;
import org.pelrenex.goal.core.aut.HanoiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.ReachabilityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.aut.TBuchiAcc;
import org.pelrenex.goal.core.aut.TCoBuchiAcc;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.TMullerAcc;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.TRabinAcc;
import org.pelrenex.goal.core.aut.TStreettAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.logic.bool.BoolExp;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AutomatonCodec extends XMLCodec {

	protected Map<String, String> AUTOMATON_BUILTIN = new HashMap<String, String>();
	/**
	 * Built-in state properties. In full mode encodeState writes each one that is set as a child
	 * element named by the canonical value. decodeState matches child tags against the keys
	 * case-insensitively. The same names are excluded from the custom Properties block on both
	 * sides.
	 */
	protected Map<String, String> STATE_BUILTIN = new HashMap<String, String>();
	/**
	 * Built-in transition properties, handled like the state ones. They hold control-point
	 * coordinates instead of X and Y, and they have no orientation entries.
	 */
	protected Map<String, String> TRANSITION_BUILTIN = new HashMap<String, String>();

	public static final String TAG_STRUCTURE = "Structure";
	public static final String TAG_PROPERTIES = "Properties", TAG_ENTRY = "Entry";
	
	public static final String TAG_FORMULA = "Formula", TAG_ALPHABET = "Alphabet", TAG_NAME = "Name", TAG_DESCRIPTION = "Description";
	public static final String TAG_STATE = "State", TAG_STATE_ID = "StateID", TAG_STATE_SET="StateSet", TAG_INITIAL_STATE_SET = "InitialStateSet";
	public static final String TAG_TRANSITION = "Transition", TAG_TRANSITION_ID = "TransitionID", TAG_TRANSITION_SET= "TransitionSet", TAG_TRANSITION_FROM_STATE = "From", TAG_TRANSITION_TO_STATE = "To";
	public static final String TAG_ACC = "Acc", TAG_ACC_SET = "AccSet", TAG_ACC_PAIR = "AccPair", TAG_ACC_PAIR_E = "E", TAG_ACC_PAIR_F = "F";
	public static final String ATTR_STATE_ID = "sid", ATTR_TRANSITION_ID = "tid", ATTR_TYPE = "type";
	public static final String ATTR_LABEL_POSITION = "label-on";
	public static final String ATTR_ENTRY_NAME = "name";
	public static final String ATTR_COMPLETE = "complete";
	
	public static final String TAG_ACC_CONDITION = "Condition", TAG_ACC_ACCEPTANCE_SET = "AcceptanceSet", ATTR_ID = "id";

	private boolean structure_only = false; 
	/**
	 * Translates between BoolExp conditions and HOAF expressions. encodeAcc and decodeAcc use it
	 * only for HanoiAcc.
	 */
	private HOAFConverter converter = new HOAFConverter();
	
	
	/**
	 * Fills the three built-in maps. Entries are keyed by the lower-cased name so that lookups,
	 * which lower-case the incoming tag or property name, are case-insensitive.
	 */
	protected AutomatonCodec() {
        AUTOMATON_BUILTIN.put(TAG_NAME.toLowerCase(), TAG_NAME);
        AUTOMATON_BUILTIN.put(TAG_DESCRIPTION.toLowerCase(), TAG_DESCRIPTION);
        AUTOMATON_BUILTIN.put(TAG_FORMULA.toLowerCase(), TAG_FORMULA);
        
        STATE_BUILTIN.put("Name".toLowerCase(), "Name");
		STATE_BUILTIN.put("Description".toLowerCase(), "Description");
		STATE_BUILTIN.put("Label".toLowerCase(), "Label");
		STATE_BUILTIN.put("X".toLowerCase(), "X");
		STATE_BUILTIN.put("Y".toLowerCase(), "Y");
		STATE_BUILTIN.put("Color".toLowerCase(), "Color");
		STATE_BUILTIN.put("TextColor".toLowerCase(), "TextColor");
		STATE_BUILTIN.put("Opacity".toLowerCase(), "Opacity");
		STATE_BUILTIN.put("InitOrientation".toLowerCase(), "InitOrientation");
		STATE_BUILTIN.put("SelfloopOrientation".toLowerCase(), "SelfloopOrientation");
		
		TRANSITION_BUILTIN.put("Name".toLowerCase(), "Name");
		TRANSITION_BUILTIN.put("Description".toLowerCase(), "Description");
		TRANSITION_BUILTIN.put("Label".toLowerCase(), "Label");
		TRANSITION_BUILTIN.put("ControlPointX".toLowerCase(), "ControlPointX");
		TRANSITION_BUILTIN.put("ControlPointY".toLowerCase(), "ControlPointY");
		TRANSITION_BUILTIN.put("Color".toLowerCase(), "Color");
		TRANSITION_BUILTIN.put("TextColor".toLowerCase(), "TextColor");
		TRANSITION_BUILTIN.put("Opacity".toLowerCase(), "Opacity");
	}
	
	/**
	 * Enforce only the structure is encoded into a XML document.
	 * @param b
	 */
	public void setStructureOnly(boolean b){
		// Only later encodeState and encodeTransition calls read this flag; decoding ignores it.
		structure_only = b;
	}

	public boolean isStructureOnly(){
		return structure_only;
	}
	
	
	/**
	 * Tag used for each state element written by encodeState. decodeState here accepts only the
	 * State tag, compared case-insensitively.
	 */
	protected String proposeTagName(State s){
		return TAG_STATE;
	}
	
	protected void addRootAttributes(Automaton aut, Element root){
	}
	
	/**
	 * Return the type handled by this codec.
	 * @return ASCII Name of automaton type.
	 */
	public abstract String getType();
	
	/**
	 * Case-insensitive comparison with getType(). fromDOM applies it to the type already returned
	 * by getType(Document).
	 */
	public boolean isTypeAccepted(String type){
		return type.equalsIgnoreCase(getType());
	}
	
	/**
	 * Resolves the StateID and TransitionID children of a node list to components already in aut.
	 * Text nodes and other tags are skipped. An ID with no matching component raises
	 * CodecException. The element text must be a bare integer: parseInt does not trim, so padded
	 * or non-numeric text raises NumberFormatException, which decodeAcc turns into a
	 * CodecException.
	 */
	protected GraphicComponent[] decodeGraphicComponentIDSet(Automaton aut, NodeList comps) throws CodecException{
		GraphicComponentSet set = new GraphicComponentSet();
		for(int i = 0; i < comps.getLength(); i++){
			Node comp = comps.item(i);
			if(comp.getNodeName().equalsIgnoreCase(TAG_STATE_ID)){
				int id = Integer.parseInt(comp.getTextContent());
				State s = aut.getStateByID(id);
				if(s == null){
					throw new CodecException("Failed to decode state because the state with ID " + id + " is not found.");
				}
				set.add(s);
			}
			else if(comp.getNodeName().equalsIgnoreCase(TAG_TRANSITION_ID)){
				int id = Integer.parseInt(comp.getTextContent());
				Transition t = aut.getTransitionByID(id);
				if(t == null){
					throw new CodecException("Failed to decode transition because the transition with ID " + id + " is not found.");
				}
				set.add(t);
			}
		}
		return set.toArray(new GraphicComponent[0]);
	}

	/**
	 * Like decodeGraphicComponentIDSet, but only StateID children are read; TransitionID children
	 * are skipped without error.
	 */
	protected State[] decodeStateIDSet(Automaton aut, NodeList states) throws CodecException{
		StateSet set = new StateSet();
		for(int i = 0; i < states.getLength(); i++){
			Node state = states.item(i);
			if(state.getNodeName().equalsIgnoreCase(TAG_STATE_ID)){
				int id = Integer.parseInt(state.getTextContent());
				State s = aut.getStateByID(id);
				if(s == null){
					throw new CodecException("Failed to decode state because the state with ID " + id + " is not found.");
				}
				set.add(s);
			}
		}
		return set.toArray(new State[0]);
	}
	
	/**
	 * Transition counterpart of decodeStateIDSet. Only the transition-based branches of decodeAcc
	 * call it, which is why its message names the acceptance condition.
	 */
	protected Transition[] decodeTransitionIDSet(Automaton aut, NodeList trans) throws CodecException{
		TransitionSet set = new TransitionSet();
		for(int i = 0; i < trans.getLength(); i++){
			Node tran = trans.item(i);
			if(tran.getNodeName().equalsIgnoreCase(TAG_TRANSITION_ID)){
				int id = Integer.parseInt(tran.getTextContent());
				Transition t = aut.getTransitionByID(id);
				if(t == null){
					throw new CodecException("Failed to decode the acceptance condition because the transition with ID " + id + " is not found.");
				}
				set.add(t);
			}
		}
		return set.toArray(new Transition[0]);
	}
	
	/**
	 * Emits one element per component, with the text set to its ID. The tag is chosen by runtime
	 * type: State gives StateID, and any other component is written as TransitionID. The element
	 * order follows the collection's iteration order.
	 */
	protected Collection<Element> encodeGraphicComponentIDSet(Document doc, Collection<? extends GraphicComponent> cs){
		List<Element> res = new ArrayList<Element>();
		for(GraphicComponent c: cs){
			Element e = doc.createElement(c instanceof State ? TAG_STATE_ID : TAG_TRANSITION_ID);
			e.setTextContent(String.valueOf(c.getID()));
			res.add(e);
		}
		return res;
	}
	
	/**
	 * Builds a Properties element with one Entry per remaining property. A name found
	 * case-insensitively in excludes is dropped, and so is a value that is blank after trimming.
	 * Values are written trimmed, for example "owner" = " x " becomes an Entry named owner with
	 * text x. The element is returned even when it has no entries.
	 */
	protected Element encodeProperties(Document doc, Editable obj, Map<String, String> excludes){
		Element e = doc.createElement(TAG_PROPERTIES);
		Properties props = obj.getProperties();
		for(String name : props.stringPropertyNames()){
			String value = props.getProperty(name).trim();
			if(excludes.containsKey(name.toLowerCase()) || value.isEmpty()){
				continue;
			}
			Element entry = doc.createElement(TAG_ENTRY);
			entry.setAttribute(ATTR_ENTRY_NAME, name);
			entry.setTextContent(value);
			e.appendChild(entry);
		}
		return e;
	}
	
	/**
	 * Reverses encodeProperties strictly: any child element other than Entry, or an Entry with no
	 * name attribute, aborts decoding. Excluded names and blank values are skipped silently, so
	 * built-in values set before this call are not overwritten.
	 */
	protected void decodeProperties(Element e, Editable obj, Map<String, String> excludes) throws CodecException{
		if(!e.getNodeName().equalsIgnoreCase(TAG_PROPERTIES)){
			throw new CodecException("The tag of custom properties must be \"" + TAG_PROPERTIES + "\"");
		}
		for(Element elm : XMLUtil.elementsOfNodeList(e.getChildNodes())){
			if(!elm.getNodeName().equalsIgnoreCase(TAG_ENTRY)){
				throw new CodecException("The tag of a custom property entry must be \"" + TAG_ENTRY + "\"");
			}
			String name = elm.getAttribute(ATTR_ENTRY_NAME);
			if(name == null || name.isEmpty()){
				throw new CodecException("A custom property entry must have a name attribute.");
			}
			String value = elm.getTextContent().trim();
			if(!excludes.containsKey(name.toLowerCase()) && !value.isEmpty()){
				obj.getProperties().setProperty(name, value);
			}
		}
	}
	
	
	/**
	 * Writes the state's ID as the sid attribute. In full mode it then writes each built-in
	 * property that is set, followed by a Properties block for the rest.
	 */
	public Element encodeState(Document doc, State s) {
		Element e = doc.createElement(proposeTagName(s));
		e.setAttribute(ATTR_STATE_ID, String.valueOf(s.getID()));
		if(!structure_only){
			Properties props = s.getProperties();
			// put all builtin properties to the XML node
			for(String name: STATE_BUILTIN.values()){
				String value = props.getProperty(name);
				if(value == null){
					continue;
				}
				Element p = doc.createElement(name);
				p.setTextContent(value);
				e.appendChild(p);
			}
			e.appendChild(encodeProperties(doc, s, STATE_BUILTIN));
		}
		else{
			// In structure-only mode a label is written only when the automaton labels states,
			// because there the label is part of the automaton's behaviour rather than its
			// appearance.
			if(s.getAutomaton().getLabelPosition() == Position.OnState){
				Element p = doc.createElement("Label");
				p.setTextContent(s.getLabel());
				e.appendChild(p);
			}
		}
		return e;
	}

	/**
	 * Builds a detached State from a State element. The state is not added to aut; fromDOM adds
	 * it. aut is used only for its label position and alphabet type.
	 */
	public State decodeState(Element e, Automaton aut) throws CodecException {
		if(!e.getNodeName().equalsIgnoreCase(TAG_STATE)){
			throw new CodecException("The node name in a StateSet should be \"" + TAG_STATE + "\".");
		}
		try{
			// A missing or non-numeric sid makes parseInt throw, and the catch-all below reports
			// that.
			State s = new State(Integer.parseInt(e.getAttribute(ATTR_STATE_ID)));
			// collect custom properties first and parse them later to ensure builtin
			// properties always have higher precedence.
			Set<Element> properties = new HashSet<Element>();
			for(Element child: XMLUtil.elementsOfNodeList(e.getChildNodes())){
				String name = child.getNodeName();
				// Built-in values are stored under their canonical spelling and trimmed. Tags that
				// are neither built-in nor Properties are ignored.
				if(STATE_BUILTIN.containsKey(name.toLowerCase())){
					name = STATE_BUILTIN.get(name.toLowerCase());
					String value = child.getTextContent().trim();
					s.getProperties().setProperty(name, value);				
				}
				else if(name.equalsIgnoreCase(TAG_PROPERTIES)){
					properties.add(child);
				}
			}
			// Several Properties blocks are allowed. They are applied in HashSet order, so when
			// two blocks set the same custom name, which one wins is not fixed.
			for(Element prop : properties){
				decodeProperties(prop, s, STATE_BUILTIN);
			}
			// Labels are normalised by the alphabet type only after every property is read, so the
			// stored label is always the formatted one, wherever it came from.
			if(aut.getLabelPosition() == Position.OnState){
				String symbol = s.getLabel();
				s.setLabel(aut.getAlphabetType().formatLabel(symbol));
			}
			return s;
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new CodecException("Error in decoding the XML element: " + e.toString());
		}
	}
	/**
	 * Writes the transition ID as tid, and its endpoints as From and To elements holding state
	 * IDs. decodeTransition resolves these against the states already added to the automaton.
	 */
	public Element encodeTransition(Document doc, Transition t) {
		Element e = doc.createElement(TAG_TRANSITION);
		e.setAttribute(ATTR_TRANSITION_ID, String.valueOf(t.getID()));
		
		Element from = doc.createElement(TAG_TRANSITION_FROM_STATE);
		from.setTextContent(String.valueOf(t.getFromState().getID()));
		e.appendChild(from);
		
		Element to = doc.createElement(TAG_TRANSITION_TO_STATE);
		to.setTextContent(String.valueOf(t.getToState().getID()));
		e.appendChild(to);

		if(!structure_only){
			Properties props = t.getProperties();
			for(String name: TRANSITION_BUILTIN.values()){
				String value = props.getProperty(name);
				if(value == null){
					continue;
				}
				Element p = doc.createElement(name);
				p.setTextContent(value);
				e.appendChild(p);
			}
			e.appendChild(encodeProperties(doc, t, TRANSITION_BUILTIN));
		}
		else{
			if(t.getAutomaton().getLabelPosition() == Position.OnTransition){
				Element p = doc.createElement("Label");
				p.setTextContent(t.getLabel());
				e.appendChild(p);
			}
		}
		return e;
	}

	/**
	 * Builds a detached Transition whose From and To states must already be in aut. fromDOM
	 * therefore adds all states before decoding any transition.
	 */
	public Transition decodeTransition(Element e, Automaton aut) throws CodecException {
		if(!e.getNodeName().equalsIgnoreCase(TAG_TRANSITION)){
			throw new CodecException("The node name in a transitionSet should be \"" + TAG_TRANSITION + "\".");
		}
		// A missing tid attribute reads as an empty string, which fails parseInt and becomes a
		// CodecException.
		int tid = -1;
		try{
			tid = Integer.parseInt(e.getAttribute(ATTR_TRANSITION_ID));
		}
		catch(NumberFormatException ex){
			throw new CodecException("Invalid transition ID: " + e.getAttribute(ATTR_TRANSITION_ID));
		}
		State from = null, to = null;
		// Built-in values are gathered here first, because the Transition cannot be constructed
		// until both of its endpoints are known.
		Properties builtin_props = new Properties();		
		// collect custom properties first and parse them later to ensure builtin
		// properties always have higher precedence.
		Set<Element> properties = new HashSet<Element>();
		for(Element child: XMLUtil.elementsOfNodeList(e.getChildNodes())){
			String name = child.getNodeName();
			if(name.equalsIgnoreCase(TAG_TRANSITION_FROM_STATE)){
				// getStateByID returns null for an unknown ID, and the check after the loop turns
				// that into an error.
				from = aut.getStateByID(Integer.parseInt(child.getTextContent()));
			}
			else if(name.equalsIgnoreCase(TAG_TRANSITION_TO_STATE)){
				to = aut.getStateByID(Integer.parseInt(child.getTextContent()));
			}
			else if(TRANSITION_BUILTIN.containsKey(name.toLowerCase())){
				name = TRANSITION_BUILTIN.get(name.toLowerCase());
				String value = child.getTextContent().trim();
				builtin_props.setProperty(name, value);
			}
			else if(name.equalsIgnoreCase(TAG_PROPERTIES)){
				properties.add(child);
			}
		}
		// The error is raised if either endpoint element is absent or names a state that is not in
		// aut.
		if(from == null || to == null){
			throw new CodecException("Cannot find the states connected by the transition with ID " + tid
					 );
		}
		else{
			// backward compatibility: <read> is the old label, now <Label> 			
			String old_label_key = "read";
			if(builtin_props.containsKey(old_label_key)){
				String label = builtin_props.getProperty(old_label_key);
				builtin_props.remove(old_label_key);
				builtin_props.setProperty("Label", label.trim());
			}
			// Built-in properties are added before the custom blocks are decoded. decodeProperties
			// excludes built-in names, so a custom Entry cannot replace them.
			Transition t = new Transition(tid, from, to);
			t.getProperties().addProperties(builtin_props);
			for(Element prop : properties){
				decodeProperties(prop, t, TRANSITION_BUILTIN);
			}
			// Applies the same label formatting as decodeState, but only when labels sit on
			// transitions.
			if(aut.getLabelPosition() == Position.OnTransition){
				String symbol = t.getLabel();
				t.setLabel(aut.getAlphabetType().formatLabel(symbol));
			}
			return t;
		}
	}

	
	/**
	 * Sets the type attribute to the condition's ASCII name, then writes the children in the shape
	 * of its family. Single-set families get a flat list of IDs, and generalized families get one
	 * AccSet per set. Pair families get one AccPair per pair, holding E and F. HanoiAcc gets a
	 * Condition element plus one AcceptanceSet per set. A condition that is in none of these
	 * families gets only the type attribute.
	 */
	public void encodeAcc(Element e, Acc<?> acc) {
		Document doc = e.getOwnerDocument();
		e.setAttribute(ATTR_TYPE, acc.getASCIIName());
		if(acc instanceof AbstractNBWLikeAcc ){
			for(Element n : encodeGraphicComponentIDSet(doc, ((AbstractNBWLikeAcc<?>) acc).get())){
				e.appendChild(n);
			}
		}
		else if(acc instanceof AbstractNGBWLikeAcc ){
			for(StateSet set : ((AbstractNGBWLikeAcc<?>) acc).get()){
				Element ss = doc.createElement(TAG_ACC_SET);
				e.appendChild(ss);
				for(Element s : encodeGraphicComponentIDSet(doc, set)){
					ss.appendChild(s);
				}
			}
		}
		else if(acc instanceof AbstractNRWLikeAcc ){
			for(Pair<StateSet,StateSet> pair : ((AbstractNRWLikeAcc<?>) acc).get()){
				Element ss = doc.createElement(TAG_ACC_PAIR);
				e.appendChild(ss);
				Element setE = doc.createElement(TAG_ACC_PAIR_E);
				Element setF = doc.createElement(TAG_ACC_PAIR_F);
				ss.appendChild(setE);
				ss.appendChild(setF);
				// The left set of each pair is written under E and the right set under F, and
				// decodeAcc rebuilds the pairs in the same left and right order.
				for(Element s : encodeGraphicComponentIDSet(doc, pair.getLeft())){
					setE.appendChild(s);
				}
				for(Element s : encodeGraphicComponentIDSet(doc, pair.getRight())){
					setF.appendChild(s);
				}
			}
		}
		else if(acc instanceof AbstractNTBWLikeAcc ){
			for(Element n : encodeGraphicComponentIDSet(doc, ((AbstractNTBWLikeAcc<?>) acc).get())){
				e.appendChild(n);
			}
		}
		else if(acc instanceof AbstractNTGBWLikeAcc ){
			for(TransitionSet set : ((AbstractNTGBWLikeAcc<?>) acc).get()){
				Element ss = doc.createElement(TAG_ACC_SET);
				e.appendChild(ss);
				for(Element t : encodeGraphicComponentIDSet(doc, set)){
					ss.appendChild(t);
				}
			}
		}
		else if(acc instanceof AbstractNTRWLikeAcc ){
			for(Pair<TransitionSet,TransitionSet> pair : ((AbstractNTRWLikeAcc<?>) acc).get()){
				Element ss = doc.createElement(TAG_ACC_PAIR);
				e.appendChild(ss);
				Element setE = doc.createElement(TAG_ACC_PAIR_E);
				Element setF = doc.createElement(TAG_ACC_PAIR_F);
				ss.appendChild(setE);
				ss.appendChild(setF);
				for(Element t : encodeGraphicComponentIDSet(doc, pair.getLeft())){
					setE.appendChild(t);
				}
				for(Element t : encodeGraphicComponentIDSet(doc, pair.getRight())){
					setF.appendChild(t);
				}
			}
		}
		else if(acc instanceof HanoiAcc){
			HanoiAcc ga = (HanoiAcc) acc;
			Element cond = doc.createElement(TAG_ACC_CONDITION);
			// The condition is stored as HOAF expression text, and decodeAcc parses it back with
			// the HOAF parser.
			cond.setTextContent(converter.getHOAFBooleanExpression(ga.getCondition()).toString());
			e.appendChild(cond);
			// One AcceptanceSet element is written per key. For example, keys 0 and 1 give
			// AcceptanceSet elements with id 0 and id 1, each holding the StateID or TransitionID
			// elements of that set.
			for(Integer id : ga.getAcceptanceSets().keySet()){
				Element ase = doc.createElement(TAG_ACC_ACCEPTANCE_SET);
				ase.setAttribute(ATTR_ID, String.valueOf(id));
				for(Element ce : encodeGraphicComponentIDSet(doc, (ga.getAt(id)))){
					ase.appendChild(ce);
				}
				e.appendChild(ase);
			}
		}
	}
	
	/**
	 * Works in two phases. First the type attribute selects a class, compared case-insensitively
	 * with each class's ASCII name and with older spellings. Then the children are read in the
	 * shape that encodeAcc writes for that family. If the type matches nothing, acc stays null, no
	 * children are read, and the check after the try block reports an unrecognised condition.
	 */
	public Acc<?> decodeAcc(Element e, Automaton aut) throws CodecException{
		Acc<?> acc = null;
		String type = e.getAttribute(ATTR_TYPE);
		try{

			// A throwaway instance is created just to read its ASCII name. Older spellings are
			// also accepted, so for example a type of "nfw" selects ClassicAcc through the "NFW"
			// alias.
			if(type.equalsIgnoreCase(new ClassicAcc().getASCIIName()) || type.equalsIgnoreCase("Classic") || type.equalsIgnoreCase("Finite") || type.equalsIgnoreCase("NFW")){
				acc = new ClassicAcc();
			}
			else if(type.equalsIgnoreCase(new ReachabilityAcc().getASCIIName()) || type.equalsIgnoreCase("Reachability") || type.equalsIgnoreCase("NREW")){
				acc = new ReachabilityAcc();
			}
			else if(type.equalsIgnoreCase(new BuchiAcc().getASCIIName()) || type.equalsIgnoreCase("Buchi") || type.equalsIgnoreCase("Buechi") || type.equalsIgnoreCase("B\u00fcchi") || type.equalsIgnoreCase("NBW")){
				acc = new BuchiAcc();
			}
			else if(type.equalsIgnoreCase(new CoBuchiAcc().getASCIIName()) || type.equalsIgnoreCase("CoBuchi") || type.equalsIgnoreCase("CoBuechi") || type.equalsIgnoreCase("CoB\u00fcchi") || type.equalsIgnoreCase("Co-Buchi") || type.equalsIgnoreCase("Co-Buechi") || type.equalsIgnoreCase("Co-B\u00fcchi") || type.equalsIgnoreCase("NCW")){
				acc = new CoBuchiAcc();
			}
			else if(type.equalsIgnoreCase(new GeneralizedBuchiAcc().getASCIIName()) || type.equalsIgnoreCase("Generalized Buchi") || type.equalsIgnoreCase("Generalized Buechi") || type.equalsIgnoreCase("Generalized B\u00fcchi") || type.equalsIgnoreCase("NGBW")){
				acc = new GeneralizedBuchiAcc();
			}
			else if(type.equalsIgnoreCase(new MullerAcc().getASCIIName()) || type.equalsIgnoreCase("Muller") || type.equalsIgnoreCase("NMW")){
				acc = new MullerAcc();
			}
			else if(type.equalsIgnoreCase(new RabinAcc().getASCIIName()) || type.equalsIgnoreCase("Rabin") || type.equalsIgnoreCase("NRW")){
				acc = new RabinAcc();
			}
			else if(type.equalsIgnoreCase(new StreettAcc().getASCIIName()) || type.equalsIgnoreCase("Streett") || type.equalsIgnoreCase("NSW")){
				acc = new StreettAcc();
			}
			else if(type.equalsIgnoreCase(new ParityAcc().getASCIIName()) || type.equalsIgnoreCase("Parity") || type.equalsIgnoreCase("NPW")){
				acc = new ParityAcc();
			}
			else if(type.equalsIgnoreCase(new TBuchiAcc().getASCIIName()) || type.equalsIgnoreCase("Transition Buchi") || type.equalsIgnoreCase("Transition Buechi") || type.equalsIgnoreCase("Transition B\u00fcchi") || type.equalsIgnoreCase("NTBW")){
				acc = new TBuchiAcc();
			}
			else if(type.equalsIgnoreCase(new TCoBuchiAcc().getASCIIName()) || type.equalsIgnoreCase("Transition CoBuchi") || type.equalsIgnoreCase("Transition CoBuechi") || type.equalsIgnoreCase("Transition CoB\u00fcchi") || type.equalsIgnoreCase("Transition Co-Buchi") || type.equalsIgnoreCase("Transition Co-Buechi") || type.equalsIgnoreCase("Transition Co-B\u00fcchi") || type.equalsIgnoreCase("NTCW")){
				acc = new TCoBuchiAcc();
			}
			else if(type.equalsIgnoreCase(new TGeneralizedBuchiAcc().getASCIIName()) || type.equalsIgnoreCase("Transition Generalized Buchi") || type.equalsIgnoreCase("Transition Generalized Buechi") || type.equalsIgnoreCase("Transition Generalized B\u00fcchi") || type.equalsIgnoreCase("NTGBW")){
				acc = new TGeneralizedBuchiAcc();
			}
			else if(type.equalsIgnoreCase(new TMullerAcc().getASCIIName()) || type.equalsIgnoreCase("Transition Muller") || type.equalsIgnoreCase("NTMW")){
				acc = new TMullerAcc();
			}
			else if(type.equalsIgnoreCase(new TRabinAcc().getASCIIName()) || type.equalsIgnoreCase("Transition Rabin") || type.equalsIgnoreCase("NTRW")){
				acc = new TRabinAcc();
			}
			else if(type.equalsIgnoreCase(new TStreettAcc().getASCIIName()) || type.equalsIgnoreCase("Transition Streett") || type.equalsIgnoreCase("NTSW")){
				acc = new TStreettAcc();
			}
			else if(type.equalsIgnoreCase(new TParityAcc().getASCIIName()) || type.equalsIgnoreCase("Transition Parity")	|| type.equalsIgnoreCase("NTPW")){
				acc = new TParityAcc();
			}
			else if(type.equalsIgnoreCase(new HanoiAcc().getASCIIName())){
				acc = new HanoiAcc();
			}
			

			// The IDs are resolved against aut, so decodeAcc must run after all states and
			// transitions have been added.
			if(acc instanceof AbstractNBWLikeAcc<?>){
				AbstractNBWLikeAcc<?> ba = (AbstractNBWLikeAcc<?>) acc;
				NodeList states = e.getChildNodes();
				for(State s: decodeStateIDSet(aut, states)){
					ba.add(s);
				}
			}
			else if(acc instanceof AbstractNGBWLikeAcc<?>){
				AbstractNGBWLikeAcc<?> gba = (AbstractNGBWLikeAcc<?>) acc;
				NodeList sets = e.getChildNodes();
				for(int i = 0; i < sets.getLength(); i++){
					// A fresh set is made for each child node but added only when the child is an
					// AccSet. An empty AccSet element still adds an empty set.
					StateSet set = new StateSet();
					Node set_node = sets.item(i);
					if(set_node.getNodeName().equalsIgnoreCase(TAG_ACC_SET)){
						NodeList states = set_node.getChildNodes();
						for(State s: decodeStateIDSet(aut, states)){
							set.add(s);
						}
						gba.add(set);
					}
				}				
			}
			else if(acc instanceof AbstractNRWLikeAcc<?>){
				AbstractNRWLikeAcc<?> ra = (AbstractNRWLikeAcc<?>) acc;
				NodeList sets = e.getChildNodes();
				for(int i = 0; i < sets.getLength(); i++){
					// Repeated E or F elements inside one AccPair merge into the same set through
					// addAll. A missing E or F leaves that side empty.
					StateSet setE = new StateSet(), setF = new StateSet();
					Node set_node = sets.item(i);
					if(set_node.getNodeName().equalsIgnoreCase(TAG_ACC_PAIR)){
						NodeList pairs = set_node.getChildNodes();
						for(int j = 0; j < pairs.getLength(); j++){
							Node pair_node = pairs.item(j);
							if(pair_node.getNodeName().equalsIgnoreCase(TAG_ACC_PAIR_E)){
								setE.addAll(Arrays.asList(decodeStateIDSet(aut, pair_node.getChildNodes())));
							}
							else if(pair_node.getNodeName().equalsIgnoreCase(TAG_ACC_PAIR_F)){
								setF.addAll(Arrays.asList(decodeStateIDSet(aut, pair_node.getChildNodes())));
							}
						}
						ra.add(Pair.create(setE,  setF));
					}
				}
			}
			else if(acc instanceof AbstractNTBWLikeAcc<?>){
				AbstractNTBWLikeAcc<?> ba = (AbstractNTBWLikeAcc<?>) acc;
				NodeList trans = e.getChildNodes();
				for(Transition t: decodeTransitionIDSet(aut, trans)){
					ba.add(t);
				}
			}
			else if(acc instanceof AbstractNTGBWLikeAcc<?>){
				AbstractNTGBWLikeAcc<?> gba = (AbstractNTGBWLikeAcc<?>) acc;
				NodeList sets = e.getChildNodes();
				for(int i = 0; i < sets.getLength(); i++){
					// Transition version of the generalized branch. Each AccSet child becomes one
					// TransitionSet, added even when it is empty.
					TransitionSet set = new TransitionSet();
					Node set_node = sets.item(i);
					if(set_node.getNodeName().equalsIgnoreCase(TAG_ACC_SET)){
						NodeList trans = set_node.getChildNodes();
						for(Transition t: decodeTransitionIDSet(aut, trans)){
							set.add(t);
						}
						gba.add(set);
					}
				}				
			}
			else if(acc instanceof AbstractNTRWLikeAcc<?>){
				AbstractNTRWLikeAcc<?> ra = (AbstractNTRWLikeAcc<?>) acc;
				NodeList sets = e.getChildNodes();
				for(int i = 0; i < sets.getLength(); i++){
					// Transition version of the pair branch. E fills the left side and F the right
					// side of each pair.
					TransitionSet setE = new TransitionSet(), setF = new TransitionSet();
					Node set_node = sets.item(i);
					if(set_node.getNodeName().equalsIgnoreCase(TAG_ACC_PAIR)){
						NodeList pairs = set_node.getChildNodes();
						for(int j = 0; j < pairs.getLength(); j++){
							Node pair_node = pairs.item(j);
							if(pair_node.getNodeName().equalsIgnoreCase(TAG_ACC_PAIR_E)){
								setE.addAll(Arrays.asList(decodeTransitionIDSet(aut, pair_node.getChildNodes())));
							}
							else if(pair_node.getNodeName().equalsIgnoreCase(TAG_ACC_PAIR_F)){
								setF.addAll(Arrays.asList(decodeTransitionIDSet(aut, pair_node.getChildNodes())));
							}
						}
						ra.add(Pair.create(setE,  setF));
					}
				}
			}
			else if(acc instanceof HanoiAcc){
				HanoiAcc ga = (HanoiAcc) acc;
				BoolExp<AcceptanceAtom> exp = null;
				NodeList nodes = e.getChildNodes();
				for(int i = 0; i < nodes.getLength(); i++){
					Node node = nodes.item(i);
					if(node.getNodeName().equalsIgnoreCase(TAG_ACC_CONDITION)){
						// The HOAF parser is used through static methods, so its state is shared
						// statically. ReInit points it at this element's text, encoded with the
						// platform default charset, before the condition is parsed. If several
						// Condition elements are present, the last one is kept.
						HOAFParserCC.ReInit(new ByteArrayInputStream(node.getTextContent().getBytes()));
						exp = converter.getBoolExp(HOAFParserCC.AcceptanceCondition());
					}
					else if(node.getNodeName().equalsIgnoreCase(TAG_ACC_ACCEPTANCE_SET)){
						// The id attribute is required. Its text must parse as an integer, or a
						// CodecException names the bad value.
						Node id_node = node.getAttributes().getNamedItem(ATTR_ID); 
						if(id_node == null){
							throw new CodecException("A unique ID is required for an acceptance set.");
						}
						Integer id = null;
						try{
							id = Integer.valueOf(id_node.getTextContent());
						}
						catch(NumberFormatException nfe){
							throw new CodecException("The ID '" + id_node.getTextContent() + "' of an acceptance set is not an integer.");
						}
						// Members are resolved against aut and may be any mix of states and
						// transitions.
						ga.setAt(new GraphicComponentSet(decodeGraphicComponentIDSet(aut, node.getChildNodes())), id);
					}
				}
				// AcceptanceSet elements may come before or after Condition, because the condition
				// is checked for presence and completeness only after the loop.
				if(exp == null){
					throw new CodecException("A Boolean condition over acceptance sets is required but missing.");
				}
				ga.setCondition(exp);
				
				// every acceptance set referenced by the condition must be defined
				for(AcceptanceAtom atom: exp.getAtomics()){
					// For example, a condition that refers to sets 0 and 2 fails on 2 when only an
					// AcceptanceSet with id 0 is present.
					if(ga.getAt(atom.getID()) == null){
						throw new CodecException("The acceptance set of ID " + atom.getID() + " is missing.");
					}
				}
				
			}
			
		}
		catch(NumberFormatException ex){
			throw new CodecException("Failed to decode the acceptance condition.");
		}
		catch(DOMException domEx){
			domEx.printStackTrace();
			throw new CodecException("Failed to decode the acceptance condition.");
		} catch (ParseException parseEx) {
			parseEx.printStackTrace();
			throw new CodecException("Failed to parse the acceptance condition: " + parseEx.getMessage());
		}

		// This check sits after the try block, so an unknown type is reported here rather than by
		// any of the branches above.
		if(acc == null){
			throw new CodecException("Unrecognized acceptance condition.");
		}
		return acc;
	}
	

	/**
	 * Each document helper below calls this again to get the Structure root, rather than sharing
	 * one result.
	 */
	protected Element getRoot(Document doc) throws CodecException{
		return getRootElement(doc, TAG_STRUCTURE);
	}
	
	/**
	 * Checks the root's type attribute against getType() case-insensitively and returns the
	 * document's own spelling. A mismatch aborts decoding.
	 */
	protected String getType(Document doc) throws CodecException{
		Element root = getRoot(doc);
		String type = root.getAttribute(ATTR_TYPE);
		if(!type.equalsIgnoreCase(getType())){
			throw new CodecException("The type of the structure is not a " + getType() + ".");
		}
		return type;
	}
	
	protected Position getLabelPosition(Document doc) throws CodecException{
		Element root = getRoot(doc);
		Position lpos = Position.fromString(root.getAttribute(ATTR_LABEL_POSITION));
		if(lpos == null){
			throw new CodecException("Unrecognized value of the attribute \"" + ATTR_LABEL_POSITION + "\".");
		}
		return lpos;
	}
	
	/**
	 * Several Alphabet elements are allowed only if their type attributes agree, ignoring case.
	 * With no Alphabet element, type stays null and is passed to fromString as null.
	 */
	protected AlphabetType getAlphabetType(Document doc) throws CodecException{
		Element root = getRoot(doc);
		String type = null;
		for(Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())){
			if(child.getNodeName().equalsIgnoreCase(TAG_ALPHABET)){
				String tmp = child.getAttribute(ATTR_TYPE);
				if(type != null && !type.equalsIgnoreCase(tmp)){
					throw new CodecException("The alphabet types are not consistent.");
				}
				type = tmp;
			}
		}
		AlphabetType atype = AlphabetType.fromString(type);
		if(atype == null){
			throw new CodecException("Unrecognized alphabet type.");
		}
		return atype;
	}
	
	
	/**
	 * Collects symbol text from every Alphabet element, keeping child tags equal to the alphabet
	 * type's short proposition name. For the propositional alphabet, "prop" is accepted as well.
	 * The HashSet drops duplicates and does not keep document order.
	 */
	protected String[] getPropositions(Document doc) throws CodecException{
		Element root = getRoot(doc);
		AlphabetType type = getAlphabetType(doc);
		// in previous XML format, the tag name of atomic propositions/actions/letters must be "Prop"
		Set<String> tags = new HashSet<>();
		tags.add(type.getShortPropositionName().toLowerCase());
		if(type == AlphabetType.PROPOSITIONAL){
			tags.add("prop");
		}
		HashSet<String> al = new HashSet<String>();
		for(Element child: XMLUtil.elementsOfNodeList(root.getChildNodes())){
			if(child.getNodeName().equalsIgnoreCase(TAG_ALPHABET)){
				for(Element prop : XMLUtil.elementsOfNodeList(child.getChildNodes())){
					if(tags.contains(prop.getNodeName().toLowerCase())){
						al.add(prop.getTextContent());
					}
				}
			}
		}
		return al.toArray(new String[0]);
	}

	
	protected abstract Automaton createAutomaton(Document doc) throws CodecException;
	
	/**
	 * Rebuilds an automaton from a Structure document. It checks the type, creates the automaton,
	 * and adds its alphabet. One pass over the root's children then sorts them into sections, and
	 * the sections are applied in dependency order. Each state, initial state, transition and the
	 * acceptance condition are added to the automaton before it is returned.
	 */
	@Override
	public Automaton fromDOM(Document doc) throws CodecException {
		Element root = getRoot(doc);
		
		// getType(Document) already throws when the root type differs from getType();
		// isTypeAccepted then applies its own test on top of that.
		String type = getType(doc);
		if(!isTypeAccepted(type)){
			throw new CodecException("The type \"" + type + "\" is not supported.");
		}
		
		Automaton aut = createAutomaton(doc);
		
		try{
			// The alphabet is expanded before any state or transition is decoded. An
			// IllegalArgumentException from the automaton is reported as a CodecException.
			aut.expandAlphabet(getPropositions(doc));
		}
		catch(IllegalArgumentException e){
			throw new CodecException(e.getMessage());
		}

		boolean complete = false;
		List<Element> states = new ArrayList<Element>();
		List<Element> inits = new ArrayList<Element>();
		List<Element> trans = new ArrayList<Element>();
		List<Element> props = new ArrayList<Element>();
		Element acc = null;
		
		// Name, Description and Formula are applied at once, from untrimmed text. Multiple
		// StateSet, InitialStateSet or TransitionSet elements are concatenated. When there are
		// several Acc elements, the last one wins.
		for(Element child: XMLUtil.elementsOfNodeList(root.getChildNodes())){
			String key = child.getNodeName();
			String value = child.getTextContent();
			if(key.equalsIgnoreCase(TAG_STATE_SET)){
				states.addAll(Arrays.asList(XMLUtil.elementsOfNodeList(child.getChildNodes())));
			}
			else if(key.equalsIgnoreCase(TAG_INITIAL_STATE_SET)){
				inits.addAll(Arrays.asList(XMLUtil.elementsOfNodeList(child.getChildNodes())));
			}			
			else if(key.equalsIgnoreCase(TAG_TRANSITION_SET)){
				String completeValue = child.getAttribute(ATTR_COMPLETE);
				if(!completeValue.isEmpty()){
					try{
						// Boolean.valueOf gives true only for "true", ignoring case. The last
						// TransitionSet with a non-empty complete attribute decides the flag.
						complete = Boolean.valueOf(child.getAttribute(ATTR_COMPLETE));
					}
					catch (Exception ex){
					}
				}
				trans.addAll(Arrays.asList(XMLUtil.elementsOfNodeList(child.getChildNodes())));
			}
			else if(key.equalsIgnoreCase(TAG_ACC)){
				acc = child;
			}
			else if(key.equalsIgnoreCase(TAG_NAME)){
				aut.setName(value);
			}
			else if(key.equalsIgnoreCase(TAG_DESCRIPTION)){
				aut.setDescription(value);
			}
			else if(key.equalsIgnoreCase(TAG_FORMULA)){
				aut.setFormula(value);
			}
			else if(key.equalsIgnoreCase(TAG_PROPERTIES)){
				props.add(child);
			}
		}
		
		// Custom automaton properties exclude Name, Description and Formula, so an Entry with one
		// of those names cannot override the elements read above.
		for(Element prop : props){
			decodeProperties(prop, aut, AUTOMATON_BUILTIN);
		}
		
		// must add all states before adding initial states and transitions
		for(Element state : states){
			aut.addState(decodeState(state, aut));
		}
		
		for(Element init : inits){
			aut.addInitialState(aut.getStateByID(Integer.parseInt(init.getTextContent())));
		}

		for(Element tran : trans){
			aut.addTransition(decodeTransition(tran, aut));
		}
		
		// must add acceptance condition after adding all states and transitions
		if(acc == null){
			throw new CodecException("The acceptance condition is not defined.");
		}
		aut.setAcc(decodeAcc(acc, aut));
		// Completeness is applied last, after the acceptance condition is set.
		aut.setCompleteTransitions(complete);
		return aut;
	}


	/**
	 * Accepts only an Automaton that canEncode approves, and throws otherwise. The children are
	 * written in a fixed order that fromDOM reads back regardless of order.
	 */
	@Override
	public Document toDOM(Editable obj) throws CodecException {
		if(obj instanceof Automaton && canEncode(obj)){
			Automaton aut = (Automaton) obj;
			boolean complete = aut.isCompleteTransition();
			Document doc = XMLUtil.getDocumentBuilder().newDocument();
			
			Element root = doc.createElement(TAG_STRUCTURE);
			root.setAttribute(ATTR_TYPE, getType());
			// The label position is written with Position.toString, and getLabelPosition reads it
			// back with Position.fromString.
			root.setAttribute(ATTR_LABEL_POSITION, aut.getLabelPosition().toString());
			addRootAttributes(aut, root);
			doc.appendChild(root);

			Element name = doc.createElement(TAG_NAME);
			// Name, Description and Formula are always written, even when empty. fromDOM copies
			// their text back unchanged.
			name.setTextContent(aut.getName());
			root.appendChild(name);
			
			Element desc = doc.createElement(TAG_DESCRIPTION);
			desc.setTextContent(aut.getDescription());
			root.appendChild(desc);
			
			Element formula = doc.createElement(TAG_FORMULA);
			formula.setTextContent(aut.getFormula());
			root.appendChild(formula);
			
			Element alphabet = doc.createElement(TAG_ALPHABET);
			alphabet.setAttribute(ATTR_TYPE, aut.getAlphabetType().toString());
			// Symbols use the alphabet type's short proposition name as their tag, which is the
			// tag getPropositions looks for.
			String tag_name = aut.getAlphabetType().getShortPropositionName();
			for(String symbol : aut.getAtomicPropositions()){
				Node n = doc.createElement(tag_name);
				n.setTextContent(symbol);
				alphabet.appendChild(n);
			}
			root.appendChild(alphabet);
			
			Element states = doc.createElement(TAG_STATE_SET);
			for(State state : aut.getStates()){
				states.appendChild(encodeState(doc, state));
			}
			root.appendChild(states);
			
			Element inits = doc.createElement(TAG_INITIAL_STATE_SET);
			// Initial states are written as StateID elements, and fromDOM reads each one's text
			// back as a state ID.
			for(Element e : encodeGraphicComponentIDSet(doc, aut.getInitialStates())){
				inits.appendChild(e);
			}
			root.appendChild(inits);
			
			Element trans = doc.createElement(TAG_TRANSITION_SET);
			// The complete attribute is always written as "true" or "false", so decoding always
			// finds a value here.
			trans.setAttribute(ATTR_COMPLETE, String.valueOf(complete));
			for(Transition tran: aut.getTransitions()){
				trans.appendChild(encodeTransition(doc, tran));
			}
			root.appendChild(trans);
			
			Element acc = doc.createElement(TAG_ACC);
			encodeAcc(acc, aut.getAcc());
			root.appendChild(acc);
			
			// Custom automaton properties come last, with Name, Description and Formula excluded
			// because they already have their own elements.
			root.appendChild(encodeProperties(doc, aut, AUTOMATON_BUILTIN));
			return doc;
		}
		throw new CodecException("The input is not supported by this codec.");
	}

}

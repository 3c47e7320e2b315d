/*
 * Converts automata between GOAL's model and the jhoafparser stored form of the Hanoi
 * Omega-Automata format, in both directions. Writing builds a header with the states, start
 * states, tool, propositions, aliases, acceptance and properties, then emits one stored state with
 * its outgoing edges for each non-connector state. Reading goes the other way: it fixes the
 * alphabet type and label position, builds the alphabet, then the acceptance condition, then
 * states (recorded in an id map), then edges, and finally the parity level, initial states and
 * completeness. Acceptance sets are numbered by a shared scheme: Büchi uses set 0, generalized
 * Büchi uses set i, and Rabin-like pair i uses set 2i for its left part and 2i+1 for its right
 * part.
 */
package org.pelrenex.goal.core.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jhoafparser.ast.Atom;
import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;
import jhoafparser.storage.StoredAutomaton;
import jhoafparser.storage.StoredEdgeImplicit;
import jhoafparser.storage.StoredEdgeWithLabel;
import jhoafparser.storage.StoredHeader;
import jhoafparser.storage.StoredState;
import jhoafparser.util.AcceptanceRepositoryStandard;

import org.pelrenex.goal.core.GOAL;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.VersionFormatException;
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNRWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AcceptanceAtom;
import org.pelrenex.goal.core.aut.AcceptanceType;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.GraphicComponentSet;
import org.pelrenex.goal.core.aut.HanoiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Parity;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RabinAcc;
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
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.bool.BoolExp;
import org.pelrenex.goal.core.util.Pair;

public class HOAFConverter {
	/**
	 * Header property written only for classical alphabets; reading an automaton back treats its
	 * presence as the sign of a classical alphabet and its absence as a propositional one.
	 */
	private static final String CLASSICAL_ALPHABET_PROPERTY = "classical-alphabet";
	
	/** 
	 * Whether a classical alphabet is written with a binary encoding.
	 * 
	 * In the binary encoding mode, the alphabet symbols are numbered and encoded over
	 * fresh propositions p0, p1, and so on. Otherwise (propositional mode), each symbol
	 * becomes a proposition of its own and gets an alias in which only that proposition is positive.
	 */
	private boolean binary_encoding = false;
	
	//////////////////////
	// GOAL to JHOAFParser
	//////////////////////
	
	private <T extends Atom> BooleanExpression<T> btrue() {
		// Builds a constant-true expression for any atom type, so acceptance and label code can
		// share it.
		return new BooleanExpression<T>(true);
	}
	private <T extends Atom> BooleanExpression<T> bfalse() {
		return new BooleanExpression<T>(false);
	}
	
	/**
	 * Translates a GOAL acceptance formula into a jhoafparser acceptance expression by structural
	 * recursion. An atom keeps its set id and negation flag, and maps to Inf when its type is
	 * Infinite and to Fin otherwise. For example, an atom Infinite on set 2 conjoined with an atom
	 * Finite on set 0 becomes Inf(2) & Fin(0).
	 */
	public BooleanExpression<AtomAcceptance> getHOAFBooleanExpression(BoolExp<AcceptanceAtom> e) {
		BooleanExpression<AtomAcceptance> res = null;
		
		if(e.isTrue()) {
			res = btrue();
		} else if(e.isFalse()) {
			res = bfalse();
		} else if(e.isAtomic()) {
			AcceptanceAtom atom = e.getAtom();
			// Any type other than Infinite is written as Fin.
			AtomAcceptance.Type type = atom.getType() == AcceptanceType.Infinite ? AtomAcceptance.Type.TEMPORAL_INF : AtomAcceptance.Type.TEMPORAL_FIN;
			boolean neg = atom.isNegated();
			res = new BooleanExpression<AtomAcceptance>(new AtomAcceptance(type, atom.getID(), neg));
		} else if(e.isNeg()) {
			res = getHOAFBooleanExpression(e.getExpression()).not();
		} else if(e.isAnd()) {
			res = getHOAFBooleanExpression(e.getLeft()).and(getHOAFBooleanExpression(e.getRight()));
		} else if(e.isOr()) {
			res = getHOAFBooleanExpression(e.getLeft()).or(getHOAFBooleanExpression(e.getRight()));
		} else {
			//This shouldn't happen
			assert false;
		}
		
		return res;
		
	}
	
	//////////////////////
	// JHOAFParser to GOAL
	//////////////////////
	
	public BoolExp<AcceptanceAtom> getBoolExp(BooleanExpression<AtomAcceptance> e) {
		BoolExp<AcceptanceAtom> res = null;
		
		if(e.isTRUE()) {
			res = BoolExp.getTrue();
		} else if(e.isFALSE()) {
			res = BoolExp.getFalse();
		} else if(e.isAtom()) {
			AtomAcceptance atom = e.getAtom();
			AcceptanceType type = atom.getType() == AtomAcceptance.Type.TEMPORAL_INF ? AcceptanceType.Infinite : AcceptanceType.Finite;
			int id = atom.getAcceptanceSet();
			
			boolean neg = atom.isNegated();
			res = BoolExp.atomic(new AcceptanceAtom(type, id, neg));
		} else if(e.isAND()) {
			res = BoolExp.and(getBoolExp(e.getLeft()), getBoolExp(e.getRight()));
		} else if(e.isOR()) {
			res = BoolExp.or(getBoolExp(e.getLeft()), getBoolExp(e.getRight()));
		} else {
			//This shouldn't happen
			assert false;
		}
		
		return res;
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// GOAL to JHOAFParser 
	///////////////////////////////////////////////////////////////////////////
	private void setHOAFAcceptanceCondition(StoredHeader h, Acc<?> acc) throws UnsupportedException {
		// A HanoiAcc already holds a generic formula over numbered sets, so it is written as is,
		// with its set count, and no acceptance name is given.
		if(acc instanceof HanoiAcc) {
			HanoiAcc ga = (HanoiAcc) acc;
			BoolExp<AcceptanceAtom> exp = ga.getCondition();
			int acc_set_size = ga.size();
			BooleanExpression<AtomAcceptance> acc_exp = getHOAFBooleanExpression(exp);
			h.setAcceptanceCondition(acc_set_size, acc_exp);
			return;
		}
		
		// For named conditions, the acc-name and its extra parameters are built first; the same
		// name and extras then yield the formula itself.
		String name = "";
		List<Object> extra = new ArrayList<Object>();
		
		if(acc instanceof BuchiAcc || acc instanceof TBuchiAcc) {
			name = "Buchi";
		} else if(acc instanceof GeneralizedBuchiAcc || acc instanceof TGeneralizedBuchiAcc) {
			name = "generalized-Buchi";
		} else if(acc instanceof CoBuchiAcc || acc instanceof TCoBuchiAcc) {
			name = "coBuchi";
		} else if(acc instanceof MullerAcc || acc instanceof TMullerAcc) {
			name = "Muller";
		} else if(acc instanceof RabinAcc || acc instanceof TRabinAcc) {
			name = "Rabin";
		} else if(acc instanceof StreettAcc || acc instanceof TStreettAcc) {
			name = "Streett";
		} else if(acc instanceof ParityAcc || acc instanceof TParityAcc) {
			name = "parity";
		} else {
			throw new UnsupportedException("The acceptance condition " + acc.getClass() + " is not supported.");
		}
		
		//Consider available extra information for "parity"
		if(acc instanceof ParityAcc || acc instanceof TParityAcc) {
			// Parity is written in GOAL's default interpretation, so readers get the min/max and
			// even/odd words that match how colors are stored; reading converts any other
			// interpretation back to this default.
			extra.add(Parity.DEFAULT.getMinMax());
			extra.add(Parity.DEFAULT.getEvenOdd());
		}
		
		// Set count for the Acceptance line. Büchi-like conditions use one set, and generalized
		// Büchi uses one per component. Rabin-like conditions record the pair count in extra but
		// use twice as many sets, e.g. 3 pairs give extra [3] and 6 sets, numbered 0..5.
		int acc_set_size = 0;
		if(acc instanceof AbstractNBWLikeAcc || acc instanceof AbstractNTBWLikeAcc) {
			acc_set_size = 1;
		} else if(acc instanceof AbstractNGBWLikeAcc) {
			acc_set_size = ((AbstractNGBWLikeAcc<?>)acc).size();
			extra.add(acc_set_size);
		} else if(acc instanceof AbstractNRWLikeAcc) {
			acc_set_size = ((AbstractNRWLikeAcc<?>)acc).size();
			extra.add(acc_set_size);
			acc_set_size *= 2;
		} else if(acc instanceof AbstractNTGBWLikeAcc) {
			acc_set_size = ((AbstractNTGBWLikeAcc<?>)acc).size();
			extra.add(acc_set_size);
		} else if(acc instanceof AbstractNTRWLikeAcc) {
			acc_set_size = ((AbstractNTRWLikeAcc<?>)acc).size();
			extra.add(acc_set_size);
			acc_set_size *= 2;
		}
		
		//Provide acceptance info in the header.
		h.provideAcceptanceName(name, extra);
		
		//Continue to set acceptance condition in the header.
		BooleanExpression<AtomAcceptance> acc_exp = null;
		//In HOA, Muller is special. It encodes each acceptance set with separate atoms.
		//"Inf(0) | ... | Inf(i-1) | Inf(i) | ... | Inf(n-1)" 
		if(acc instanceof MullerAcc || acc instanceof TMullerAcc) {
			// Muller gets one Inf(i) atom per set, joined by OR; with zero sets no atom is built
			// and the loop leaves the expression null.
			for(int i=0;i<acc_set_size;i++) {
				BooleanExpression<AtomAcceptance> e = new BooleanExpression<AtomAcceptance>(new AtomAcceptance(AtomAcceptance.Type.TEMPORAL_INF, i, false));
				acc_exp = (acc_exp == null ? e : acc_exp.or(e));
			}
			// With no sets the formula falls back to true, so the header never gets a null
			// expression.
			if(acc_exp == null) {
				acc_exp = btrue();
			}
		} else {
			// Every named condition other than Muller takes its formula from jhoafparser's
			// standard acceptance repository, built from the same name and extra list given to the
			// header, so the name and the formula agree.
			AcceptanceRepositoryStandard repo = new AcceptanceRepositoryStandard();
			acc_exp = repo.getCanonicalAcceptanceExpression(name, extra);
		}
		
		h.setAcceptanceCondition(acc_set_size, acc_exp);
	}

	/**
	 * Builds the full header for a GOAL automaton. The acceptance condition and the properties are
	 * derived from the same Acc object that getHOAFState and getHOAFOutgoings use for signatures.
	 */
	private StoredHeader getHOAFHeader(Automaton aut) throws UnsupportedException {
		StoredHeader h = new StoredHeader();
		Acc<?> acc = aut.getAcc();
		
		// Games are rejected before any header field is filled.
		if(aut instanceof Game) {
			throw new UnsupportedException("Game is not supported.");
		}
		
		//Specify the number of states
		if(aut instanceof FSA) {
			h.setNumberOfStates(aut.getStateSize());
		} else if(aut instanceof AltAutomaton) {
			h.setNumberOfStates(((AltAutomaton) aut).getAltStates().length);
		}
		
		//Add start states
		for(State init : aut.getInitialStates()) {
			// Each initial state becomes its own one-element start entry, meaning no conjunction
			// of start states is ever written.
			h.addStartStates(Arrays.asList(init.getID()));
		}
		
		//Specify tool name and version.
		String version = "";
		// A missing or malformed version does not stop the conversion; the tool is then written
		// with an empty version string.
		try {
			version = GOAL.getVersion();
		} catch (VersionFormatException | IOException e) {
		}
		h.setTool("GOAL", version);
		
		//Set APs and aliases
		if(aut.getAlphabetType() != AlphabetType.PROPOSITIONAL) {	//classical alphabet
			if(this.binary_encoding) {
				String[] classical_symbols = aut.getAtomicPropositions();
				//From the "classical_symbols"(the alphabet of the given automaton), we generate 
				//a bunch of propositions, e.g., p0, p1, p2, and so on.
				int ap_size = (int)Math.ceil(Math.log(classical_symbols.length) / Math.log(2));
				List<String> aps = new ArrayList<String>(); 
				for(int i=0;i<ap_size;i++) {
					aps.add("p" + i);
				}
				h.setAPs(aps);
				
				//Each classical symbol i gets an alias: the i-th valuation of p0, p1, ... (propositional_symbols[i]).
				//The alias are combinations of propositions p0, p1, p2, and so forth.
				String[] propositional_symbols = AlphabetType.PROPOSITIONAL.genAlphabet(aps.toArray(new String[]{}));
				for(int i=0;i<classical_symbols.length;i++) {
					h.addAlias(classical_symbols[i], getHOAFLabel(propositional_symbols[i], AlphabetType.PROPOSITIONAL, aps));
				}
			} else {
				//Set GOAL's APs as HOAF APs and generate aliases. Note that the aliases are DNF since APs might be tested to be true or false.
				List<String> aps = Arrays.asList(aut.getAtomicPropositions());
				h.setAPs(aps);
				List<Proposition> props = new ArrayList<Proposition>();
				List<String> prop_strs = new ArrayList<String>();
				for(int i=0;i<aps.size();i++) {
					String pstr = "p" + i;
					props.add(new Proposition(pstr));
					prop_strs.add(pstr);
				}
				//Generate aliases. For simplicity, all are DNF in the propositional mode.
				for(int i=0;i<props.size();i++) {
					List<Literal> literals = new ArrayList<Literal>();
					for(int j=0;j<props.size();j++) {
						if(j == i) {
							literals.add(new Literal(props.get(j)));
						} else {
							literals.add(new Literal(props.get(j), true));
						}
					}
					String label = AlphabetType.PROPOSITIONAL.formatLabel(literals);
					// The alias name is the classical symbol, and prop_strs is used for index
					// lookup so that p_i resolves to AP index i.
					h.addAlias(aps.get(i), getHOAFLabel(label, AlphabetType.PROPOSITIONAL, prop_strs));
				}
			}
		} else {
			// For a propositional alphabet, GOAL's propositions map one-to-one onto the HOA APs,
			// in the same order.
			h.setAPs(Arrays.asList(aut.getAtomicPropositions()));
		}
		
		//The name of the automaton
		h.setName(aut.getName());
		
		//Acceptance condition
		setHOAFAcceptanceCondition(h, acc);
		
		// Only a CLASSICAL alphabet gets the marker property.
		if(aut.getAlphabetType() == AlphabetType.CLASSICAL) {
			h.addProperty(CLASSICAL_ALPHABET_PROPERTY);
		}
		
		//Other properties
		if(aut.getLabelPosition() == Position.OnState) {
			h.addProperty("state-labels");
		} else {
			h.addProperty("trans-labels");
		}
		// Labels are always written explicitly by this converter, so explicit-labels is always
		// claimed.
		h.addProperty("explicit-labels");
		if(acc.getAcceptanceOn() == Position.OnState) {
			h.addProperty("state-acc");
		} else {
			h.addProperty("trans-acc");
		}
		// The deterministic property is set only when OmegaUtil reports the automaton
		// deterministic.
		if(OmegaUtil.isDeterministic(aut)) {
			h.addProperty("deterministic");
		}
		// The colored property is claimed for parity conditions.
		if(acc instanceof ParityAcc || acc instanceof TParityAcc) {
			h.addProperty("colored");
		}
		
		return h;
	}
	
	/**
	 * Uses the automaton's own alphabet type and its propositions, in order, as the AP index
	 * table.
	 */
	private BooleanExpression<AtomLabel> getHOAFLabel(Automaton aut, String label) throws UnsupportedException {
		return getHOAFLabel(label, aut.getAlphabetType(), Arrays.asList(aut.getAtomicPropositions()));
	}
	
	/**
	 * Turns a GOAL label string into a HOA label. The empty label is allowed only for
	 * propositional alphabets, where it means true. A propositional label becomes the conjunction
	 * of its literals, each taken as its AP index in aps. A classical label becomes a reference to
	 * the alias of the same name, which getHOAFHeader defines.
	 */
	private BooleanExpression<AtomLabel> getHOAFLabel(String label, AlphabetType type, List<String> aps) throws UnsupportedException {
		BooleanExpression<AtomLabel> exp = null;
		
		if(label.equals(type.getEmptyLabel())) {
			if(type == AlphabetType.CLASSICAL) {
				throw new UnsupportedException(type.getEmptyLabel() + "-transitions are not supported.");
			} else {
				// Empty/has to be "true"
				exp = btrue();
			}
		} else {
			if(type == AlphabetType.PROPOSITIONAL) {
				Set<Literal> literals = type.getLiterals(label);
				for(Literal lit : literals) {
					// The AP index is the position of the literal's proposition name in aps.
					int ap_idx = aps.indexOf(lit.getProposition().toString());
					AtomLabel atom = AtomLabel.createAPIndex(ap_idx);
					BooleanExpression<AtomLabel> e = new BooleanExpression<AtomLabel>(atom);
					// A negative literal becomes a negated AP atom; the literals are joined by AND
					// in set iteration order.
					e = lit.isNegative() ? e.not() : e;
					if(exp == null) {
						exp = e;
					} else {
						exp = exp.and(e);
					}
				}
			} else {
				// Classical symbols are written as alias references, relying on the header to
				// define an alias for every symbol.
				exp = new BooleanExpression<AtomLabel>(AtomLabel.createAlias(label));
			}
		}
		
		return exp;
		
	}
	
	/**
	 * Returns the negation-normal form of NOT e. It works together with getNNF: constants flip,
	 * atoms stay negated, a double negation goes back to getNNF, and De Morgan swaps AND and OR.
	 * For example, NOT (a & !b) becomes !a | b.
	 */
	private BooleanExpression<AtomLabel> pushNegation(BooleanExpression<AtomLabel> e) {
		BooleanExpression<AtomLabel> res = null;
		
		if(e.isTRUE()) {
			res = bfalse();
		} else if(e.isFALSE()) {
			res = btrue();
		} else if(e.isAtom()) {
			res  = e.not();
		} else if(e.isNOT()){
			// NOT NOT e -> e
			res = getNNF(e.getLeft());
		} else if(e.isAND()) {
			res = pushNegation(e.getLeft()).or(pushNegation(e.getRight()));
		} else if(e.isOR()) {
			res = pushNegation(e.getLeft()).and(pushNegation(e.getRight()));
		}
		
		return res;
	}
	
	//Push negative
	//TRUE -> TRUE
	//FALSE -> FALSE
	//NOT atom -> NOT atom
	//NOT NOT e -> e
	//NOT TRUE -> FALSE
	//NOT FALSE -> TRUE
	//NOT (e1 & e2) ->  NOT e1 | NOT e2
	//NOT (e1 | e2) ->  NOT e1 & NOT e2
	private BooleanExpression<AtomLabel> getNNF(BooleanExpression<AtomLabel> e) {
		// After this step NOT is applied only directly to atoms, which getLabelFromNNF needs in
		// order to read literals.
		BooleanExpression<AtomLabel> res = null;
		
		if(e.isTRUE() || e.isFALSE() || e.isAtom()) {	// no computation
			res = e;
		} else if(e.isAND()) {
			res = getNNF(e.getLeft()).and(getNNF(e.getRight()));
		} else if(e.isOR()) {
			res = getNNF(e.getLeft()).or(getNNF(e.getRight()));
		} else if(e.isNOT()) {
			res = pushNegation(e.getLeft());
		}
		
		return res;
	}

	/**
	 * Replaces every alias reference with its definition from the header, recursing into the
	 * definition so that aliases that use other aliases are expanded fully. Operators are rebuilt
	 * around the expanded parts and AP atoms are kept as they are.
	 */
	private BooleanExpression<AtomLabel> resolveAlias(Map<String, BooleanExpression<AtomLabel>> map, BooleanExpression<AtomLabel> e) {
		BooleanExpression<AtomLabel> res = null;
		if(e.isTRUE() || e.isFALSE()) {
			res = e;
		} else if(e.isAtom()) {
			AtomLabel atom = e.getAtom();
			if(atom.isAlias()) {
				res = resolveAlias(map, map.get(atom.getAliasName()));
			} else {
				res = e;
			}
		} else if(e.isNOT()) {
			res = resolveAlias(map, e.getLeft()).not();
		} else if(e.isAND()) {
			res = resolveAlias(map, e.getLeft()).and(resolveAlias(map, e.getRight()));
		} else if(e.isOR()) {
			res = resolveAlias(map, e.getLeft()).or(resolveAlias(map, e.getRight()));
		} 
		return res;
	}

	/**
	 * Expands an NNF label into disjunctive normal form, as a list of literal sets where each set
	 * is one conjunction. TRUE gives one empty conjunction and FALSE gives an empty list, meaning
	 * no transition. AND takes the cross product of both sides' cubes, and OR concatenates them.
	 * For example, (a | b) & !c gives [{a, !c}, {b, !c}].
	 */
	private List<Set<Literal>> getLabelFromNNF(List<Proposition> aps, BooleanExpression<AtomLabel> e) {
		List<Set<Literal>> res = new ArrayList<Set<Literal>>();
		
		if(e.isTRUE()) {
			res.add(new HashSet<Literal>());
		} else if(e.isFALSE()) {
			//Nothing
		} else if(e.isAtom()) {
			AtomLabel a = e.getAtom();
			Proposition p = aps.get(a.getAPIndex());
			Set<Literal> lits = new HashSet<Literal>();
			lits.add(new Literal(p));
			res.add(lits);
		} else if(e.isNOT()) {
			// In NNF a NOT node wraps an atom, so its left child is read directly as an AP index.
			AtomLabel a = e.getLeft().getAtom();
			Proposition p = aps.get(a.getAPIndex());
			Set<Literal> lits = new HashSet<Literal>();
			lits.add(new Literal(p, true));
			res.add(lits);
		} else if(e.isAND()) {
			List<Set<Literal>> left = getLabelFromNNF(aps, e.getLeft());
			List<Set<Literal>> right = getLabelFromNNF(aps, e.getRight());
			for(Set<Literal> lits1 : left) {
				for(Set<Literal> lits2 : right) {
					Set<Literal> lits = new HashSet<Literal>();
					lits.addAll(lits1);
					lits.addAll(lits2);
					res.add(lits);
				}
			}
		} else if(e.isOR()){
			res.addAll(getLabelFromNNF(aps, e.getLeft()));
			res.addAll(getLabelFromNNF(aps, e.getRight()));
		} 
		return res;
	}
	
	/**
	 * Turns a HOA label into GOAL literal sets. A classical alphabet must give exactly one symbol:
	 * without aliases the label must be one AP atom, which becomes that AP as a positive literal;
	 * with aliases it must be one alias reference, and the alias name becomes the symbol, matching
	 * how convert(StoredAutomaton) builds the alphabet from alias names. A propositional label is
	 * expanded into full DNF instead.
	 */
	private List<Set<Literal>> getLabel(AlphabetType atype, List<Proposition> aps, Map<String, BooleanExpression<AtomLabel>> alias_map, BooleanExpression<AtomLabel> hlabel) throws UnsupportedException {
		List<Set<Literal>> res = new ArrayList<>();
		
		if(atype == AlphabetType.CLASSICAL) {
			if(alias_map.isEmpty()) {
				//classical alphabet should have a label having exactly 1 positive literal
				if(!hlabel.isAtom()) {
					throw new UnsupportedException("An automaton with a classical alphabet and without aliases must have exactly one positive atomic proposition in each label.");
				} else {
					Set<Literal> symbol = new HashSet<Literal>();
					symbol.add(new Literal(aps.get(hlabel.getAtom().getAPIndex())));
					res.add(symbol);
				}
			} else {
				//classical alphabet and aliases. The label should have exactly one alias in the header.
				if(!hlabel.isAtom() || !hlabel.getAtom().isAlias()) {
					throw new UnsupportedException("An automaton with a classical alphabet and with aliases must have exactly one alias in each label.");
				} else {
					Set<Literal> symbol = new HashSet<Literal>();
					symbol.add(new Literal(new Proposition(hlabel.getAtom().getAliasName())));
					res.add(symbol);
				}
			}
		} else {
			//Resolve alias, get NNF, get DNF
			hlabel = resolveAlias(alias_map, hlabel);
			hlabel = getNNF(hlabel);
			res.addAll(getLabelFromNNF(aps, hlabel));
		}
		
		return res;
	}
	
	/**
	 * Builds one stored state. The state's info is its description, or its label when the
	 * description is empty, or null when both are empty. A label is attached only when labels are
	 * on states, and an acceptance signature only when acceptance is on states and the state
	 * belongs to at least one set.
	 */
	private StoredState getHOAFState(Automaton aut, State s) throws UnsupportedException {
		int id = s.getID();
		
		String info = null;
		if(!s.getDescription().isEmpty()) {
			info = s.getDescription();
		} else if(!s.getLabel().isEmpty()) {
			info = s.getLabel();
		}
		
		BooleanExpression<AtomLabel> label = null;
		if(aut.getLabelPosition() == Position.OnState) {
			label = getHOAFLabel(aut, s.getLabel());
		}
		
		List<Integer> accsig = null;
		Acc<?> acc = aut.getAcc();
		if(acc.getAcceptanceOn() == Position.OnState) {
			if(acc.contains(s)) {
				accsig = new ArrayList<Integer>();
				if(acc instanceof AbstractNBWLikeAcc) {
					accsig.add(0);
				} else if(acc instanceof AbstractNGBWLikeAcc) {
					accsig.addAll(((AbstractNGBWLikeAcc<?>)acc).indicesOf(s));
				} else if(acc instanceof AbstractNRWLikeAcc) {
					Pair<Set<Integer> /* L */, Set<Integer> /* R */> pair = ((AbstractNRWLikeAcc<?>)acc).indicesOf(s);
					//Even for L
					for(Integer i : pair.getLeft()) {
						// Rabin-like numbering: membership in left set i is written as set 2i, and
						// in right set i as 2i+1. For example, left of pair 1 plus right of pair 2
						// gives the signature [2, 5].
						accsig.add(i * 2);
					}
					//Odd for R
					for(Integer i : pair.getRight()) {
						accsig.add(i * 2 + 1);
					}
				} else if(acc instanceof HanoiAcc) {
					HanoiAcc ga = (HanoiAcc) acc;
					accsig.addAll(ga.idsOf(s));
				}
			}
		}
		
		return new StoredState(id, info, label, accsig);
	}
	
	/**
	 * Builds the edges leaving s. Transitions are grouped by label so that each label expression
	 * is built once and shared by every transition carrying it. Each transition still becomes its
	 * own edge, with its own successors and acceptance signature.
	 */
	private List<StoredEdgeWithLabel> getHOAFOutgoings(Automaton aut, State s) throws UnsupportedException {
		List<StoredEdgeWithLabel> trans = new ArrayList<StoredEdgeWithLabel>();
		Map<String, TransitionSet> map = new HashMap<String, TransitionSet>();
		for(Transition t : aut.getTransitionsFromState(s)) {
			String symbol = t.getLabel();
			TransitionSet set = map.get(symbol);
			if(set == null) {
				set = new TransitionSet();
				map.put(symbol, set);
			}
			set.add(t);
		}
		
		for(String symbol : map.keySet()) {
			BooleanExpression<AtomLabel> label = null;
			if(aut.getLabelPosition() == Position.OnTransition) {
				label = getHOAFLabel(aut, symbol);
			}
			
			for(Transition t : map.get(symbol)) {
				List<Integer> succs = new ArrayList<Integer>();
				State to = t.getToState();
				// A transition into an AltConnector stands for universal branching: the
				// connector's successors become the edge's conjunctive successors, and the
				// connector itself is never written.
				if(to instanceof AltConnector) {
					for(State succ : aut.getSuccessors(to)) {
						succs.add(succ.getID());
					}
				} else {
					succs.add(to.getID());
				}
				List<Integer> accsig = null;
				Acc<?> acc = aut.getAcc();
				// The acceptance signature uses the same numbering as for states: 0 for Büchi, i
				// for generalized Büchi, 2i and 2i+1 for Rabin pairs, and the set ids for
				// HanoiAcc.
				if(acc.getAcceptanceOn() == Position.OnTransition) {
					if(acc.contains(t)) {
						accsig = new ArrayList<Integer>();
						if(acc instanceof AbstractNTBWLikeAcc) {
							accsig.add(0);
						} else if(acc instanceof AbstractNTGBWLikeAcc) {
							accsig.addAll(((AbstractNTGBWLikeAcc<?>)acc).indicesOf(t));
						} else if(acc instanceof AbstractNTRWLikeAcc) {
							Pair<Set<Integer>, Set<Integer>> pair = ((AbstractNTRWLikeAcc<?>)acc).indicesOf(t);
							//Even for L
							for(Integer i : pair.getLeft()) {
								accsig.add(i * 2);
							}
							//Odd for R
							for(Integer i : pair.getRight()) {
								accsig.add(i * 2 + 1);
							}
						} else if(acc instanceof HanoiAcc) {
							HanoiAcc ga = (HanoiAcc) acc;
							accsig.addAll(ga.idsOf(t));
						}
					}
				} 
				trans.add(new StoredEdgeWithLabel(label, succs, accsig));
			}
		}
		
		return trans;
	}
	
	/**
	 * Only FSA and AltAutomaton instances can be written.
	 */
	public boolean isSupported(Automaton aut) {
		if(aut instanceof FSA || aut instanceof AltAutomaton) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Writes a GOAL automaton as a stored HOA automaton. The header is built first and then each
	 * state with its edges, using the GOAL state id as the HOA state id.
	 */
	public StoredAutomaton convert(Automaton aut) throws UnsupportedException {
		if(!isSupported(aut)) {
			throw new UnsupportedException("The automaton is not supported.");
		}
		
		StoredAutomaton res = new StoredAutomaton();
		res.setStoredHeader(getHOAFHeader(aut));

		for(State s : aut.getStates()) {
			// Connector states are skipped because getHOAFOutgoings folds them into the edges of
			// the states that lead to them.
			if(s instanceof AltConnector) {
				continue;
			}
			res.addState(getHOAFState(aut, s));
			for(StoredEdgeWithLabel edge : getHOAFOutgoings(aut, s)) {
				res.addEdgeWithLabel(s.getID(), edge);
			}
		}
		return res;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// JHOAFParser to GOAL
	///////////////////////////////////////////////////////////////////////////
	
	private Position getLabelPosition(StoredAutomaton aut) {
		// The state-labels and trans-labels properties decide the position when present, with
		// state-labels checked first.
		if(aut.getStoredHeader().getProperties().contains("state-labels")) {
			return Position.OnState;
		} else if(aut.getStoredHeader().getProperties().contains("trans-labels")) {
			return Position.OnTransition;
		} else {
			// With neither property, the labels are on states if any stored state has a label
			// expression, and on transitions otherwise.
			Position p = Position.OnTransition;
			//Label information is needed. We use the label information in "State" to determine the position of label
			for(StoredState s : aut.getStoredStates()) {
				if(s.getLabelExpr() != null) {
					p = Position.OnState;
					break;
				}
			}
			return p;
		}
	}
	
	/**
	 * States with no implicit edges give null from the store; an empty set is returned instead so
	 * callers can iterate without checks.
	 */
	private Iterable<StoredEdgeImplicit> getImplicitEdges(StoredAutomaton aut, StoredState hs) {
		Iterable<StoredEdgeImplicit> hts = aut.getEdgesImplicit(hs.getStateId());
		if(hts == null) {
			hts = new HashSet<StoredEdgeImplicit>();
		}
		return hts;
	}
	
	private Iterable<StoredEdgeWithLabel> getExplicitEdges(StoredAutomaton aut, StoredState hs) {
		Iterable<StoredEdgeWithLabel> hts = aut.getEdgesWithLabel(hs.getStateId());
		if(hts == null) {
			hts = new HashSet<StoredEdgeWithLabel>();
		}
		return hts;
	}
	
	/**
	 * The state-acc and trans-acc properties decide when present. Otherwise every state and edge
	 * is scanned for acceptance signatures, stopping once both kinds are seen. Signatures on both
	 * states and edges, or on neither, cannot be mapped to one GOAL position, so both cases throw.
	 */
	private Position getAcceptancePosition(StoredAutomaton aut) throws UnsupportedException {
		if(aut.getStoredHeader().getProperties().contains("state-acc")) {
			return Position.OnState;
		} else if(aut.getStoredHeader().getProperties().contains("trans-acc")) {
			return Position.OnTransition;
		} else {
			boolean ons = false;
			boolean ont = false;
			for(StoredState hs : aut.getStoredStates()) {
				if(hs.getAccSignature() != null) {
					//Acceptance information is on state
					ons = true;
				}
				for(StoredEdgeImplicit ht : getImplicitEdges(aut, hs)) {
					if(ht.getAccSignature() != null) {
						ont = true;
					}
				}
				for(StoredEdgeWithLabel ht : getExplicitEdges(aut, hs)) {
					if(ht.getAccSignature() != null) {
						ont = true;
					}
				}
				if(ons && ont) {
					break;
				}
			}
			if(ons && ont) {
				throw new UnsupportedException("Mixed acceptance on states and transitions is not supported.");
			} else if(!ons && !ont) {
				throw new UnsupportedException("Failed to determine whether the acceptance is on states or on transitions.");
			}
			return ons ? Position.OnState : Position.OnTransition;
		}
	}
	
	/**
	 * Builds an empty acceptance object from the header; the set memberships are filled in later
	 * by convert and addToAcc. Without an acc-name the Acceptance formula is kept as a generic
	 * HanoiAcc. With a known name, the state-based or transition-based class is picked from the
	 * acceptance position, and the sets are preallocated from the first Integer found in the
	 * name's extras.
	 */
	private Acc<?> getAcc(StoredAutomaton aut) throws UnsupportedException {
		Acc<?> acc = null;

		StoredHeader header = aut.getStoredHeader();
		Position p = getAcceptancePosition(aut);
		
		List<StoredHeader.NameAndExtra<List<Object>>> names = header.getAcceptanceNames();
		
		if(names.size() > 1) {
			throw new UnsupportedException("Automata with multiple acceptance conditions are not supported.");
		} else if(names.size() == 0) {
			HanoiAcc ga = new HanoiAcc();
			acc = ga;
			BooleanExpression<AtomAcceptance> hexp = header.getAcceptanceCondition();
			BoolExp<AcceptanceAtom> exp = getBoolExp(hexp);
			ga.setCondition(exp);
			//initialize acceptance set
			for(AcceptanceAtom atom : exp.getAtomics()) {
				ga.setAt(new GraphicComponentSet(), atom.getID());
			}
			return acc;
		}
		
		StoredHeader.NameAndExtra<List<Object>> name = names.get(0);
		if(name.name.equals("Buchi")) {
			acc = p == Position.OnState ? new BuchiAcc() : new TBuchiAcc();
		} else if(name.name.equals("generalized-Buchi")) {
			acc = p == Position.OnState ? new GeneralizedBuchiAcc() : new TGeneralizedBuchiAcc();
		} else if(name.name.equals("coBuchi")) {
			acc = p == Position.OnState ? new CoBuchiAcc() : new TCoBuchiAcc();
		} else if(name.name.equals("Muller")) {
			acc = p == Position.OnState ? new MullerAcc() : new TMullerAcc();
		} else if(name.name.equals("Rabin")) {
			acc = p == Position.OnState ? new RabinAcc() : new TRabinAcc();
		} else if(name.name.equals("Streett")) {
			acc = p == Position.OnState ? new StreettAcc() : new TStreettAcc();
		} else if(name.name.equals("parity")) {
			acc = p == Position.OnState ? new ParityAcc() : new TParityAcc();
		} else {
			throw new UnsupportedException("The acceptance condition " + name.name + " is not supported.");
		}
		
		//The first Integer object in extra is the size of acceptance set.
		int size = 0;
		// Names without an integer parameter, such as Buchi, leave size at 0 and nothing is
		// preallocated below.
		for(Object obj : name.extra) {
			if(obj instanceof Integer) {
				size = (Integer)obj;
				break;
			}
		}
		
		if(acc instanceof AbstractNGBWLikeAcc) {
			AbstractNGBWLikeAcc<?> a = (AbstractNGBWLikeAcc<?>)acc;
			for(int i=0;i<size;i++) {
				a.add(new StateSet());
			}
		} else if(acc instanceof AbstractNRWLikeAcc) {
			AbstractNRWLikeAcc<?> a = (AbstractNRWLikeAcc<?>)acc;
			for(int i=0;i<size;i++) {
				// Each Rabin pair gets both a left and a right set, matching the 2i and 2i+1
				// numbering.
				a.add(Pair.create(new StateSet(), new StateSet()));
			}
		} else if(acc instanceof AbstractNTGBWLikeAcc) {
			AbstractNTGBWLikeAcc<?> a = (AbstractNTGBWLikeAcc<?>)acc;
			for(int i=0;i<size;i++) {
				a.add(new TransitionSet());
			}
		} else if(acc instanceof AbstractNTRWLikeAcc) {
			AbstractNTRWLikeAcc<?> a = (AbstractNTRWLikeAcc<?>)acc;
			for(int i=0;i<size;i++) {
				a.add(Pair.create(new TransitionSet(), new TransitionSet()));
			}
		} 
		
		return acc;
	}
	
	/**
	 * Reads min/max and even/odd from the first parity acc-name. A missing "min" means max and a
	 * missing "even" means odd, so extras of [max, odd, 3] give MAX_ODD. Returns null when there
	 * is no parity name.
	 */
	private Parity getParityInterpretation(StoredAutomaton aut) {
		Parity p = null;
		List<StoredHeader.NameAndExtra<List<Object>>> names = aut.getStoredHeader().getAcceptanceNames();
		for(StoredHeader.NameAndExtra<List<Object>> name : names) {
			if(!name.name.equals("parity")) {
				continue;
			}
			boolean min = name.extra.contains("min");
			boolean even = name.extra.contains("even");
			if(min && even) {
				p = Parity.MIN_EVEN;
			} else if(min && !even) {
				p = Parity.MIN_ODD;
			} else if(!min && even) {
				p = Parity.MAX_EVEN;
			} else {
				p = Parity.MAX_ODD;
			}
			break;
		}
		return p;
	}
	
	/**
	 * Adds transition t to the sets named in its signature. It does nothing for state-based
	 * acceptance or an absent signature, because state membership is handled in convert.
	 */
	private void addToAcc(Acc<?> acc, Transition t, List<Integer> accsig) {
		if(acc.getAcceptanceOn() != Position.OnTransition) {
			return;
		}
		if(accsig == null) {
			return;
		}
		
		if(acc instanceof AbstractNTBWLikeAcc) {
			AbstractNTBWLikeAcc<?> a = (AbstractNTBWLikeAcc<?>) acc;
			if(accsig.contains(0)) {
				a.add(t);
			}
		} else if(acc instanceof AbstractNTGBWLikeAcc) {
			AbstractNTGBWLikeAcc<?> a = (AbstractNTGBWLikeAcc<?>)acc;
			for(Integer i : accsig) {
				a.addAt(t, i);
			}
		} else if(acc instanceof AbstractNTRWLikeAcc) {
			AbstractNTRWLikeAcc<?> a = (AbstractNTRWLikeAcc<?>)acc;
			for(Integer i : accsig) {
				//Even for L, odd for R
				if(i % 2 == 0) {
					a.leftAddAt(t, i / 2);
				} else {
					a.rightAddAt(t, i / 2);
				}
			}
		} else if(acc instanceof HanoiAcc) {
			HanoiAcc ga = (HanoiAcc)acc;
			for(Integer i : accsig) {
				ga.addAt(t, i);
			}
		}
		
	}
	

	/**
	 * Builds a GOAL automaton from a stored HOA automaton. The steps must run in this order: the
	 * alphabet has to exist before labels are formatted, the acceptance object before memberships
	 * are added, and all states before edges, since edges look up successors in the id map. The
	 * parity conversion runs only after every membership is in place.
	 */
	public Automaton convert(StoredAutomaton aut) throws UnsupportedException {
		Automaton res = null;
		FSA fsa = null;
		AltAutomaton alt = null;
		StoredHeader header = aut.getStoredHeader();
		
		AlphabetType atype = header.getProperties().contains(CLASSICAL_ALPHABET_PROPERTY) ? AlphabetType.CLASSICAL : AlphabetType.PROPOSITIONAL;
		Position pos = getLabelPosition(aut);
		// Universal branching requires an AltAutomaton in DNF style; otherwise a plain FSA is
		// built. Exactly one of fsa and alt is non-null afterwards, and the edge code branches on
		// that.
		if(aut.hasUniversalBranching()) {
			alt = new AltAutomaton(atype, pos, AltStyle.DNF);
			res = alt;
		} else {
			fsa = new FSA(atype, pos);
			res = fsa;
		}
		
		List<Proposition> aps = new ArrayList<Proposition>();
		// The alphabet comes from the header APs for propositional automata, and for classical
		// automata without aliases. For classical automata with aliases, the alias names become
		// the classical symbols instead, matching getLabel.
		if(atype == AlphabetType.PROPOSITIONAL || header.getAliases().isEmpty()) {
			List<String> ap_strs = header.getAPs();
			for(int i=0, j=0;i<ap_strs.size();i++) {
				String ap_str = ap_strs.get(i);
				Proposition p = null;
				if(!atype.isValidProposition(ap_str)) {
					//Not a valid proposition name (usually has quotation mark), convert to "p" + index
					p = new Proposition("p" + j);
					while(aps.contains(p)) {
						j++;
						p = new Proposition("p" + j);
					}
				} else {
					p = new Proposition(ap_str);
				}
				aps.add(p);
			}
		} else {
			for(StoredHeader.NameAndExtra<BooleanExpression<AtomLabel>> alias : header.getAliases()) {
				aps.add(new Proposition(alias.name));
			}
		}
		// The alphabet is added before any state or transition is created with a label over it.
		res.expandAlphabet(aps.toArray(new Proposition[]{}));
		
		Acc<?> acc = getAcc(aut);
		res.setAcc(acc);
		
		Map<String, BooleanExpression<AtomLabel>> alias_map = new HashMap<String, BooleanExpression<AtomLabel>>();
		for(StoredHeader.NameAndExtra<BooleanExpression<AtomLabel>> alias : header.getAliases()) {
			alias_map.put(alias.name, alias.extra);
		}
		
		// Maps HOA state ids to GOAL states; all edge successors and start states are resolved
		// through it.
		Map<Integer, State> map = new HashMap<Integer, State>();
		for(StoredState hs : aut.getStoredStates()) {
			State s = res.createState();
			if(pos == Position.OnState) {
				// A state label must reduce to a single conjunction; a label with more than one
				// cube is rejected.
				List<Set<Literal>> symbols = getLabel(atype, aps, alias_map, hs.getLabelExpr());
				if(symbols.size() > 1) {
					throw new UnsupportedException("Disjunctions of propositions on state labels are not supported.");
				}
				s.setLabel(atype.formatLabel(symbols.get(0)));
			}
			List<Integer> accsig = hs.getAccSignature();
			// State memberships are added only when acceptance is state-based, using the same
			// numbering that getHOAFState writes.
			if(acc.getAcceptanceOn() == Position.OnState && accsig != null) {
				if(acc instanceof AbstractNBWLikeAcc) {
					AbstractNBWLikeAcc<?> a = (AbstractNBWLikeAcc<?>) acc;
					if(accsig.contains(0)) {
						a.add(s);
					}
				} else if(acc instanceof AbstractNGBWLikeAcc) {
					AbstractNGBWLikeAcc<?> a = (AbstractNGBWLikeAcc<?>)acc;
					for(Integer i : accsig) {
						a.addAt(s, i);
					}
				} else if(acc instanceof AbstractNRWLikeAcc) {
					AbstractNRWLikeAcc<?> a = (AbstractNRWLikeAcc<?>)acc;
					for(Integer i : accsig) {
						//Even for L, odd for R
						if(i % 2 == 0) {
							a.leftAddAt(s, i / 2);
						} else {
							a.rightAddAt(s, i / 2);
						}
					}
				} else if(acc instanceof HanoiAcc) {
					HanoiAcc ga = (HanoiAcc)acc;
					for(Integer i : accsig) {
						ga.addAt(s, i);
					}
				}
			}
			map.put(hs.getStateId(), s);
		}
		
		//Implicit and explicit edges
		for(StoredState hs : aut.getStoredStates()) {
			int implicit_idx = 0;
			for(StoredEdgeImplicit ht : getImplicitEdges(aut, hs)) {
				String label = null;
				if(pos == Position.OnTransition) {
					// Implicit edges carry no label: the k-th implicit edge of a state stands for
					// the k-th valuation of all APs, which BooleanExpression.fromImplicit rebuilds
					// as a single minterm.
					List<Set<Literal>> symbols = getLabel(atype, aps, alias_map, BooleanExpression.fromImplicit(implicit_idx, aps.size()));
					assert(symbols.size() == 1);	// Only one literal set can be generated because implicit tree represents one minterm
					label = atype.formatLabel(symbols.get(0));
				}
				
				Transition t = null;
				List<Integer> succ_ids = ht.getConjSuccessors();
				// For an FSA only the first successor is used; an AltAutomaton gets the whole
				// successor set as one universal transition.
				if(fsa == null) {
					StateSet tos = new StateSet();
					for(Integer succ_id : succ_ids) {
						tos.add(map.get(succ_id));
					}
					t = alt.createTransition((AltState)map.get(hs.getStateId()), tos, label);
				} else {
					t = res.createTransition(map.get(hs.getStateId()), map.get(succ_ids.get(0)), label);
				}
				addToAcc(acc, t, ht.getAccSignature());
				
				// The implicit index counts edges per state, so it restarts at 0 for each state.
				implicit_idx++;
			}
			for(StoredEdgeWithLabel ht : getExplicitEdges(aut, hs)) {
				List<String> labels = new ArrayList<String>();
				// A DNF label with several cubes becomes one GOAL transition per cube, all to the
				// same successors. For example, a | b gives two transitions. Each of them gets the
				// edge's acceptance signature.
				if(pos == Position.OnTransition) {
					//When label has disjunctions
					List<Set<Literal>> symbols = getLabel(atype, aps, alias_map, ht.getLabelExpr());
					for(Set<Literal> lits : symbols) {
						labels.add(atype.formatLabel(lits));
					}
				} else {
					// With labels on states, a single null label makes each edge produce exactly
					// one unlabeled transition.
					labels.add(null);
				}
				
				TransitionSet ts = new TransitionSet();
				List<Integer> succ_ids = ht.getConjSuccessors();
				if(fsa != null) {
					//When automaton is FSA
					for(String label : labels) {
						ts.add(res.createTransition(map.get(hs.getStateId()), map.get(succ_ids.get(0)), label));
					}
				} else {
					//When automaton is AltAutomaton
					StateSet tos = new StateSet();
					for(Integer succ_id : succ_ids) {
						tos.add(map.get(succ_id));
					}
					for(String label : labels) {
						ts.add(alt.createTransition((AltState)map.get(hs.getStateId()), tos, label));
					}
				}
				
				for(Transition t : ts) {
					addToAcc(acc, t, ht.getAccSignature());
				}
			}
		}
		
		//consider parity interpretation
		if(acc instanceof ParityAcc || acc instanceof TParityAcc) {
			// Parity colors are read in the file's interpretation and converted to GOAL's default
			// interpretation, which setHOAFAcceptanceCondition also writes.
			Parity p = getParityInterpretation(aut);
			// Convert level if not the default setting.
			if(p != Parity.DEFAULT) 
				Parity.DEFAULT.convertFrom(res, p);
		}
		
		List<List<Integer>> init_set = header.getStartStates();
		for(List<Integer> inits : init_set) {
			// Each start entry must name exactly one state, because a conjunction of start states
			// has no GOAL counterpart.
			if(inits.size() != 1) {
				throw new UnsupportedException("Conjuncted initial states are not supported.");
			}
			res.addInitialState(map.get(inits.get(0)));
		}
		
		//Merge multiple initial states into one
		if(init_set.size() > 1 && pos == Position.OnTransition) {
			OmegaUtil.mergeInitialStates(res);
		}
		
		// The automaton is marked complete only when the file used implicit edges.
		res.setCompleteTransitions(aut.hasEdgesImplicit());
		
		return res;
	}
	
}

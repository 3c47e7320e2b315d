/*
 * Static helpers over QPTL formula trees: parsing text with error dialogs, converting between
 * quantifier-free QPTL and LTL, rewriting (double-negation removal, ∀ to ∃, a form without W,
 * canonical renaming), and queries such as subformula collection, operator counts and tense
 * alternation. Nearly every method recurses by instanceof dispatch over atomic, unary, binary and
 * quantification nodes, and rebuilds nodes through newInstance. Six classification predicates
 * (safety, guarantee, obligation, recurrence, persistence, reactivity) each come in three
 * strengths: plain pure-past body, prenex past body, and past body after prenex conversion.
 * findFSAInRepository chains parse and QPTLUnifier to pick a stored automaton. The only shared
 * state is the logger.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonComparator;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.ltl.Tense;
import org.pelrenex.goal.core.logic.qptl.parser.ParseException;
import org.pelrenex.goal.core.logic.qptl.parser.TokenMgrError;
import org.pelrenex.goal.core.repo.BuchiStore;
import org.pelrenex.goal.core.repo.Entry;
import org.pelrenex.goal.core.repo.Repository;
import org.pelrenex.goal.core.util.HashSet;
import org.xml.sax.SAXException;

/**
 * QPTL Util.
 * 
 * @see LTL
 * @see Proposition
 */
public class QPTLUtil {
	/**
	 * Used at fine level only, to trace parsing and quantifier elimination.
	 */
	private static Logger log = Logger.getLogger(QPTLUtil.class.toString());

	/**
	 * Codes reported by getOperators, one distinct value per temporal operator and quantifier;
	 * boolean connectives have no code.
	 */
	public static final int OP_NEXT = 1;
	public static final int OP_ALWAYS = 2;
	public static final int OP_SOMETIME = 3;
	public static final int OP_UNTIL = 4;
	public static final int OP_UNLESS = 5;
	public static final int OP_RELEASE = 6;
	public static final int OP_PREVIOUS = 7;
	public static final int OP_BEFORE = 8;
	public static final int OP_SOFAR = 9;
	public static final int OP_ONCE = 10;
	public static final int OP_SINCE = 11;
	public static final int OP_BACKTO = 12;
	public static final int OP_TRIGGER = 13;
	public static final int OP_EXISTS = 14;
	public static final int OP_FORALL = 15;

	/**
	 * Returns null after showing a modal error dialog when the text is null, blank, or fails
	 * lexing or parsing, so every caller must check for null. Passing a null parent, as
	 * findFSAInRepository does, still shows the dialog, with no owner window.
	 */
	public static QPTL parse(Component parent, String text) {
		QPTL f = null;

		if (text == null || text.trim().equals("")) {
			//formula is empty
			JOptionPane.showMessageDialog(parent, "The QPTL formula is empty.", 
					"Empty QPTL Formula",
					JOptionPane.ERROR_MESSAGE);
		} else {
			log.fine("Formula string to be parsed is " + text);

			org.pelrenex.goal.core.logic.qptl.parser.QPTLParser parser = 
				new org.pelrenex.goal.core.logic.qptl.parser.QPTLParser(text);

			try {
				f = parser.qptl();
				log.fine("Parsed QPTL formula is " + f.toString());
			} catch (ParseException e) {
				// Keeps text from "Encountered" up to the last period on that line and drops
				// everything after it, including later lines; text before "Encountered" is kept,
				// and a message without that word passes through unchanged.
				Pattern p = Pattern.compile("(Encountered.+\\.)(.|\\s)*", Pattern.MULTILINE);
				String info = p.matcher(e.getMessage()).replaceAll("$1");

				JOptionPane.showMessageDialog(parent, 
						"Syntax error in the QPTL formula: " + info + ".", 
						"Invalid QPTL Formula",
						JOptionPane.ERROR_MESSAGE);
			} catch (TokenMgrError e) {
				// Lexical errors carry no "Encountered" text to trim, so their message is shown as
				// it is.
				JOptionPane.showMessageDialog(parent, 
						e.getLocalizedMessage(),
						"Invalid QPTL Formula",
						JOptionPane.ERROR_MESSAGE);
			}

		}

		return f;
	}


	/**
	 * Converts a quantifier-free QPTL formula into LTL
	 * @param f QPTL
	 * @return LTL formula
	 */
	public static LTL convQPTL2LTL(QPTL f) {
		// Children are converted before the node's kind is checked, so a quantifier at any depth
		// reaches the throw below before the outer node is built. Each of the listed QPTL
		// operators maps to the LTL class of the same name.
		LTL ret = null;

		if( f instanceof QPTLAtomic ) {
			QPTLAtomic g = (QPTLAtomic)f;
			ret = new LTLAtomic(g.getProposition());
		}
		else if( f instanceof QPTLUnary ) {
			QPTLUnary g = (QPTLUnary)f;
			LTL subfs = convQPTL2LTL(g.getSubFormula());
			if( f instanceof QPTLNegation ) {
				ret = new LTLNegation(subfs);
			}
			else if( f instanceof QPTLNext ) {
				ret = new LTLNext(subfs);
			}
			else if( f instanceof QPTLSometime ) {
				ret = new LTLSometime(subfs);
			}
			else if( f instanceof QPTLAlways ) {
				ret = new LTLAlways(subfs);
			}
			else if( f instanceof QPTLPrevious ) {
				ret = new LTLPrevious(subfs);
			}
			else if( f instanceof QPTLBefore ) {
				ret = new LTLBefore(subfs);
			}
			else if( f instanceof QPTLOnce ) {
				ret = new LTLOnce(subfs);
			}
			else if( f instanceof QPTLSofar ) {
				ret = new LTLSofar(subfs);
			}
		}
		else if( f instanceof QPTLBinary ) {
			QPTLBinary g = (QPTLBinary)f;
			LTL l = convQPTL2LTL(g.getLeftSubFormula());
			LTL r = convQPTL2LTL(g.getRightSubFormula());
			if( f instanceof QPTLAnd ) {
				ret = new LTLAnd(l,r);
			}
			else if( f instanceof QPTLOr ) {
				ret = new LTLOr(l,r);
			}
			else if( f instanceof QPTLImplication ) {
				ret = new LTLImplication(l,r);
			}
			else if( f instanceof QPTLEquivalence ) {
				ret = new LTLEquivalence(l,r);
			}
			else if( f instanceof QPTLUntil ) {
				ret = new LTLUntil(l,r);
			}
			else if( f instanceof QPTLUnless ) {
				ret = new LTLUnless(l,r);
			}
			else if( f instanceof QPTLRelease ) {
				ret = new LTLRelease(l,r);
			}
			else if( f instanceof QPTLSince ) {
				ret = new LTLSince(l,r);
			}
			else if( f instanceof QPTLBackto ) {
				ret = new LTLBackto(l,r);
			}
			else if( f instanceof QPTLTrigger ) {
				ret = new LTLTrigger(l,r);
			}
		}
		else {
			// Reached for quantifications and for any other node that is neither atomic, unary nor
			// binary.
			throw new IllegalArgumentException("The QPTL formula is quantified.");
		}

		return ret;
	}

	/**
	 * Converts a LTL formula into QPTL
	 * @param f LTL
	 * @return QPTL formula (without quantification)
	 */
	public static QPTL convLTL2QPTL(LTL f) {
		// Mirror of convQPTL2LTL: each listed LTL operator maps to the QPTL class of the same
		// name, so the result never contains a quantifier.
		QPTL ret = null;

		if( f instanceof LTLAtomic ) {
			LTLAtomic g = (LTLAtomic)f;
			ret = new QPTLAtomic(g.getProposition());
		}
		else if( f instanceof LTLUnary ) {
			LTLUnary g = (LTLUnary)f;
			QPTL subfs = convLTL2QPTL(g.getSubFormula());
			if( f instanceof LTLNegation ) {
				ret = new QPTLNegation(subfs);
			}
			else if( f instanceof LTLNext ) {
				ret = new QPTLNext(subfs);
			}
			else if( f instanceof LTLSometime ) {
				ret = new QPTLSometime(subfs);
			}
			else if( f instanceof LTLAlways ) {
				ret = new QPTLAlways(subfs);
			}
			else if( f instanceof LTLPrevious ) {
				ret = new QPTLPrevious(subfs);
			}
			else if( f instanceof LTLBefore ) {
				ret = new QPTLBefore(subfs);
			}
			else if( f instanceof LTLOnce ) {
				ret = new QPTLOnce(subfs);
			}
			else if( f instanceof LTLSofar ) {
				ret = new QPTLSofar(subfs);
			}
		}
		else if( f instanceof LTLBinary ) {
			LTLBinary g = (LTLBinary)f;
			QPTL l = convLTL2QPTL(g.getLeftSubFormula());
			QPTL r = convLTL2QPTL(g.getRightSubFormula());
			if( f instanceof LTLAnd ) {
				ret = new QPTLAnd(l,r);
			}
			else if( f instanceof LTLOr ) {
				ret = new QPTLOr(l,r);
			}
			else if( f instanceof LTLImplication ) {
				ret = new QPTLImplication(l,r);
			}
			else if( f instanceof LTLEquivalence ) {
				ret = new QPTLEquivalence(l,r);
			}
			else if( f instanceof LTLUntil ) {
				ret = new QPTLUntil(l,r);
			}
			else if( f instanceof LTLUnless ) {
				ret = new QPTLUnless(l,r);
			}
			else if( f instanceof LTLRelease ) {
				ret = new QPTLRelease(l,r);
			}
			else if( f instanceof LTLSince ) {
				ret = new QPTLSince(l,r);
			}
			else if( f instanceof LTLBackto ) {
				ret = new QPTLBackto(l,r);
			}
			else if( f instanceof LTLTrigger ) {
				ret = new QPTLTrigger(l,r);
			}
		}
		else {
			throw new IllegalArgumentException("Invalid LTL formula.");
		}

		return ret;
	}

	/**
	 * Negation must be tested before the general unary case, because QPTLNegation is itself a
	 * QPTLUnary. Reductions happen bottom-up: ¬¬¬p first reduces its inner ¬¬p to p, then wraps
	 * that in a single negation, giving ¬p. A node type outside the four handled kinds yields
	 * null.
	 */
	public static QPTL eliminateDoubleNegations(QPTL formula) {
		QPTL res = null;

		if( formula instanceof QPTLNegation ) {
			QPTLNegation f = (QPTLNegation)formula;
			QPTL sub = eliminateDoubleNegations(f.getSubFormula());
			if( sub instanceof QPTLNegation ) {
				// The subformula here has already been reduced by the recursive call, so no second
				// pass is needed.
				res = ((QPTLNegation)sub).getSubFormula();
			}
			else {
				res = f.newInstance(sub);
			}
		}
		else if( formula instanceof QPTLAtomic ) {
			// The atomic node is returned as is, not rebuilt, so the result can share leaves with
			// the input.
			res = formula;
		}
		else if( formula instanceof QPTLUnary ) {
			QPTLUnary f = (QPTLUnary)formula;
			res = f.newInstance(eliminateDoubleNegations(f.getSubFormula()));
		}
		else if( formula instanceof QPTLBinary ) {
			QPTLBinary f = (QPTLBinary)formula;
			res = f.newInstance(eliminateDoubleNegations(f.getLeftSubFormula()),
					eliminateDoubleNegations(f.getRightSubFormula()));
		}
		else if( formula instanceof QPTLQuantification ) {
			QPTLQuantification f = (QPTLQuantification)formula;
			res = f.newInstance(f.getQuantification(),eliminateDoubleNegations(f.getSubFormula()));
		}

		return res;
	}
	
	/**
	 * Collects every G, F and U subformula, the root included, together with nested ones, so G(p U
	 * F q) yields itself, p U F q and F q. Unlike getFairnessLTL, this version does not collect R
	 * or W nodes. Because the result is a Set, identical subformulas appear once.
	 */
	public static Set<QPTL> getFairnessQPTL(QPTL qptl) {
		Set<QPTL> resultSet = new HashSet<QPTL>();
		if (qptl instanceof QPTLUnary) {
			if (qptl instanceof QPTLAlways) {
				resultSet.add(qptl);
			} else if (qptl instanceof QPTLSometime) {
				resultSet.add(qptl);
			}
			QPTLUnary unary = (QPTLUnary) qptl;
			resultSet.addAll(getFairnessQPTL(unary.getSubFormula()));
		} else if (qptl instanceof QPTLBinary) {
			if (qptl instanceof QPTLUntil) {
				resultSet.add(qptl);
			}
			QPTLBinary binary = (QPTLBinary) qptl;
			resultSet.addAll(getFairnessQPTL(binary.getLeftSubFormula()));
			resultSet.addAll(getFairnessQPTL(binary.getRightSubFormula()));
		}
		return resultSet;
	}
	
	/**
	 * Same walk as getFairnessQPTL over LTL, but it also collects R and W nodes as well as U.
	 */
	public static Set<LTL> getFairnessLTL(LTL ltl) {
		Set<LTL> resultSet = new HashSet<LTL>();
		if (ltl instanceof LTLUnary) {
			if (ltl instanceof LTLAlways) {
				resultSet.add(ltl);
			} else if (ltl instanceof LTLSometime) {
				resultSet.add(ltl);
			}
			LTLUnary unary = (LTLUnary) ltl;
			resultSet.addAll(getFairnessLTL(unary.getSubFormula()));
		} else if (ltl instanceof LTLBinary) {
			if (ltl instanceof LTLUntil || ltl instanceof LTLRelease || ltl instanceof LTLUnless) {
				resultSet.add(ltl);
			}
			LTLBinary binary = (LTLBinary) ltl;
			resultSet.addAll(getFairnessLTL(binary.getLeftSubFormula()));
			resultSet.addAll(getFairnessLTL(binary.getRightSubFormula()));
		}
		return resultSet;
	}

	/**
	 * Gathers only U subformulas, recursing through every unary and binary node; other node kinds
	 * end the descent.
	 */
	public static Set<QPTL> getUntilQPTL(QPTL qptl) {
		Set<QPTL> result = new HashSet<QPTL>();
		if (qptl instanceof QPTLUnary) {
			QPTLUnary unary = (QPTLUnary) qptl;
			result.addAll(getUntilQPTL(unary.getSubFormula()));
		} else if (qptl instanceof QPTLBinary) {
			if (qptl instanceof QPTLUntil) {
				result.add(qptl);
			}
			QPTLBinary binary = (QPTLBinary) qptl;
			result.addAll(getUntilQPTL(binary.getLeftSubFormula()));
			result.addAll(getUntilQPTL(binary.getRightSubFormula()));
		}
		return result;
	}
	
	/**
	 * Filters the given set to its top-level Y nodes without looking inside them, so a Y nested
	 * under another operator is not found unless the set already holds it as an element.
	 */
	public static Set<QPTL> getPreviousQPTL(Set<QPTL> set) {
		Set<QPTL> result = new HashSet<QPTL>();
		for (QPTL f : set) {
			if (f instanceof QPTLPrevious) {
				result.add(f);
			}
		}
		return result;
	}
	
	public static Set<LTL> getPreviousLTL(Set<LTL> set) {
		Set<LTL> result = new HashSet<LTL>();
		for (LTL f : set) {
			if (f instanceof LTLPrevious) {
				result.add(f);
			}
		}
		return result;
	}

	/**
	 * Eliminates quantification and contract the automaton's alphabet by
	 * removing quantified variable.
	 * 
	 * @param p
	 * @param aut
	 */
	public static void elimQuantification( Proposition p, Automaton aut ) {
		// Changes aut in place by dropping the proposition's name from its alphabet; the formula
		// side is left to the caller.
		log.fine("Eliminating quantified variable " + p.getName());
		aut.contractAlphabet(p.getName());
	}

	/**
	 * Looks up the repositories enabled in the preference for an FSA whose
	 * formula matches the input formula, either exactly or by unification
	 * depending on the repository mode in the preference.
	 * 
	 * @param f
	 *            the input QPTL formula.
	 * @return the smallest matching FSA, or <code>null</code> if no such FSA can be found.
	 */
	public static FSA findFSAInRepository(QPTL f) {
		
		// Only "Exact Match" and "Unify" select entries; with any other mode string no entry
		// matches and the method returns null.
		String mode = Preference.getUseRepository();
		
		// Candidates are ordered by AutomatonComparator, and first() below picks the least. As
		// with any TreeSet, candidates that the comparator ranks equal collapse to the one added
		// first.
		TreeSet<FSA> automata = new TreeSet<FSA>(
				new AutomatonComparator());
		Repository repo = new Repository();
		
		if(Preference.getPreferenceAsBoolean("UseLocalRepository")) {
			repo.addEntries(Repository.getSystemDefinedRepository());
			repo.addEntries(Repository.getUserDefinedRepository());
		}
		
		if(Preference.getPreferenceAsBoolean("UseRemoteRepository")) {
			// A failure to fetch remote entries is printed and then ignored, so the lookup still
			// runs over any local entries.
			try{
				repo.addEntries(BuchiStore.getEntries());
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (SAXException ex) {
				ex.printStackTrace();
			}
		}

		for (Entry e : repo.getEntries()) {
			
			// Each stored formula is parsed again on every lookup; the null parent means any parse
			// error dialog has no owner window.
			QPTL g = parse(null, e.getFormula());
			
			if(mode.equals("Exact Match")){
				// Exact mode relies on structural equality of QPTL, so formulas that differ only
				// in bracketing or operand order do not match.
				if(f.equals(g)) {
					Automaton a = Repository.openAsAutomaton(e);
					if(a instanceof FSA){
						automata.add((FSA)a);						
					}
				}
			}
			else if(mode.equals("Unify")) {
				try {
					// The repository formula g is the pattern here. Each of its propositions must
					// map to a literal, because only a proposition-to-literal renaming can be
					// applied to the stored automaton. Anything else is treated like a failed
					// unification, and the entry is skipped.
					Map<Proposition, QPTL> map = new QPTLUnifier().unify(g, f);
					// Maps pattern proposition names to the text of their bound literal, e.g. a
					// pattern p unified with ¬q gives an entry from p's name to the text of ¬q,
					// which renamePropositions then applies to the stored automaton.
					Map<String,String> smap = new HashMap<String,String>();
					for(Proposition key: map.keySet()) {
						QPTL value = map.get(key);
						if(!value.isLiteral()) {
							throw new UnificationException();
						}
						else {
							smap.put(key.toString(), value.toString());
						}
					}
					
					// The automaton is opened only after every binding has passed the literal
					// check, so a rejected entry is never loaded.
					Automaton a = Repository.openAsAutomaton(e);
					if(a instanceof FSA){
						((FSA)a).renamePropositions(smap);
						automata.add((FSA)a);						
					}					
				} catch (UnificationException ex) {
					// A failed unification, or a binding that is not a literal, drops only this
					// entry, and the loop moves on.
					continue;
				}
			}
		}
		
		if (automata.isEmpty()) {			
			return null;
		}

		return automata.first();
	}
	
	/**
	 * Returns the canonical form of the input formula
	 * for querying the global repository.
	 * The bound variables are renamed first; then all the propositions
	 * are renamed as aux0, aux1, and so on.
	 * @param formula
	 * @return a QPTL formula
	 */
	public static QPTL getCanonicalForm(QPTL formula) {
		//first rename all the bound variables
		formula = formula.renameBoundVariables();
		// Renaming runs in two passes. Renaming straight to auxN could merge a proposition with
		// one already named auxN in the input (p → aux0 while an aux0 already exists), so every
		// proposition first gets a __aux__N name and is then renamed to auxN. The numbering
		// follows the iteration order of getPropositions, and free and bound propositions are told
		// apart with a set computed before each pass.
		int i = 0;
		Set<Proposition> frees = formula.getFreeVariables();
		for(Proposition p: formula.getPropositions()) {
			Proposition prop = new Proposition("__aux__" + (i++));
			if(frees.contains(p)) {
				formula = formula.renameFreeVariable(p, prop);
			}
			else {
				formula = formula.renameBoundVariable(p, prop);
			}
		}


		// The second pass recomputes the free set, because after the first pass the free
		// propositions carry the __aux__ names.
		i = 0;
		frees = formula.getFreeVariables();
		for(Proposition p: formula.getPropositions()) {
			Proposition prop = new Proposition("aux" + (i++));
			if(frees.contains(p)) {
				formula = formula.renameFreeVariable(p, prop);
			}
			else {
				formula = formula.renameBoundVariable(p, prop);
			}

		}
		

		return formula;
	}


	/**
	 * Returns the number of the temporal operators
	 * (i.e. X,F,G,U,W,R,Y,Z,H,S,O,B,T) in the formula.
	 * @param formula
	 * @return number of the temporal operators, >= 0.
	 */
	public static int getTemporalLength( QPTL formula ) {
		// Adds one for each temporal node anywhere in the tree, so G(p U X q) gives 3. Negation,
		// the boolean connectives and quantifiers add nothing but are still walked through.
		int length = 0;

		if( formula instanceof QPTLAtomic ) {
		}
		else if( formula instanceof QPTLUnary ) {
			QPTLUnary unary = (QPTLUnary)formula;
			length = length + getTemporalLength(unary.getSubFormula());
			if( formula instanceof QPTLNext ||
					formula instanceof QPTLSometime ||
					formula instanceof QPTLAlways ||
					formula instanceof QPTLPrevious ||
					formula instanceof QPTLBefore ||
					formula instanceof QPTLOnce ||
					formula instanceof QPTLSofar ) {
				length++;
			}
		}
		else if( formula instanceof QPTLBinary ) {
			QPTLBinary binary = (QPTLBinary)formula;
			length += getTemporalLength(binary.getLeftSubFormula());
			length += getTemporalLength(binary.getRightSubFormula());
			if( formula instanceof QPTLUntil ||
					formula instanceof QPTLUnless ||
					formula instanceof QPTLRelease ||
					formula instanceof QPTLSince ||
					formula instanceof QPTLBackto ||
					formula instanceof QPTLTrigger ) {
				length++;
			}
		}
		else if( formula instanceof QPTLQuantification ) {
			QPTLQuantification q = (QPTLQuantification)formula;
			length += getTemporalLength(q.getSubFormula());
		}
		return length;
	}

	/**
	 * Returns the list of quantifier and temporal operators used in the formula,
	 * ranked according to the appearences of these operators.
	 * @param formula
	 * @return ordered list of quantifier and temporal operators used in the formula
	 */
	public static List<Integer> getOperators( QPTL formula ) {
		// Builds a preorder list. Each node's code is inserted at the front after its children's
		// lists have been appended, left child before right, so G(p U X q) gives [OP_ALWAYS,
		// OP_UNTIL, OP_NEXT], that is [2, 4, 1]. Repeated operators appear once per occurrence.
		List<Integer> ops = new ArrayList<Integer>();

		if( formula instanceof QPTLUnary ) {
			QPTLUnary unary = (QPTLUnary)formula;
			ops.addAll(getOperators(unary.getSubFormula()));
			if( formula instanceof QPTLNext ) {
				ops.add(0,OP_NEXT);
			}
			else if( formula instanceof QPTLSometime ) {
				ops.add(0,OP_SOMETIME);
			}
			else if( formula instanceof QPTLAlways ) {
				ops.add(0,OP_ALWAYS);
			}
			else if( formula instanceof QPTLPrevious ) {
				ops.add(0,OP_PREVIOUS);
			}
			else if( formula instanceof QPTLBefore ) {
				ops.add(0,OP_BEFORE);
			}
			else if( formula instanceof QPTLOnce ) {
				ops.add(0,OP_ONCE);
			}
			else if( formula instanceof QPTLSofar ) {
				ops.add(0,OP_SOFAR);
			}
		}
		else if( formula instanceof QPTLBinary ) {
			QPTLBinary binary = (QPTLBinary)formula;
			ops.addAll(getOperators(binary.getLeftSubFormula()));
			ops.addAll(getOperators(binary.getRightSubFormula()));
			if( formula instanceof QPTLUntil ) {
				ops.add(0,OP_UNTIL);
			}
			else if( formula instanceof QPTLUnless ) {
				ops.add(0,OP_UNLESS);
			}
			else if( formula instanceof QPTLRelease ) {
				ops.add(0,OP_RELEASE);
			}
			else if( formula instanceof QPTLSince ) {
				ops.add(0,OP_SINCE);
			}
			else if( formula instanceof QPTLBackto ) {
				ops.add(0,OP_BACKTO);
			}
			else if( formula instanceof QPTLTrigger ) {
				ops.add(0,OP_TRIGGER);
			}
		}
		else if( formula instanceof QPTLQuantification ) {
			QPTLQuantification q = (QPTLQuantification)formula;
			ops.addAll(getOperators(q.getSubFormula()));
			if( formula instanceof QPTLExists ) {
				ops.add(0,OP_EXISTS);
			}
			else if( formula instanceof QPTLForall ) {
				ops.add(0,OP_FORALL);
			}
		}

		return ops;
	}


	/**
	 * Strips any run of leading quantifiers and then requires the remaining body to be pure past,
	 * e.g. ∃x.∀y.φ is accepted when φ is pure past. A quantifier below a non-quantifier node is
	 * left to isPurePast to judge.
	 */
	public static boolean isPrenexPastFormula(QPTL formula) {
		if( formula instanceof QPTLQuantification ) {
			QPTLQuantification f = (QPTLQuantification)formula;
			return isPrenexPastFormula(f.getSubFormula());
		}
		else {
			return formula.isPurePast();
		}
	}
	/**
	 * Returns <code>true</code> if the given QPTL formula, after converting to
	 * the prenex normal form, is purely a past formula.
	 * 
	 * @param formula
	 * 
	 * @return <code>true</code> if the QPTL formula is purely a past formula
	 *         with prenex normal form, <code>false</code> otherwise
	 */
	public static boolean isConvertiblePrenexPastFormula(QPTL formula) {
		// An IllegalArgumentException from the prenex conversion is treated as "not a past
		// formula" rather than passed on.
		try {
			return formula.getPrenexNormalForm().isPurePast();
		} catch(IllegalArgumentException e) {
			return false;			
		}
	}

	public static boolean isCanonicalForms(QPTL formula) {
		// Short-circuits in the listed order, so the cheaper structural checks run before the
		// unification-based recurrence and persistence checks.
		if( isSafetyFormula(formula) ||
				isGuaranteeFormula(formula) ||
				isObligationFormula(formula) ||
				isRecurrenceFormula(formula) ||
				isPersistenceFormula(formula) ||
				isReactivityFormula(formula) ) {
			return true;
		}
		return false;
	}

	public static boolean isPrenexCanonicalForms(QPTL formula) {
		if( isPrenexSafetyFormula(formula) ||
				isPrenexGuaranteeFormula(formula) ||
				isPrenexObligationFormula(formula) ||
				isPrenexRecurrenceFormula(formula) ||
				isPrenexPersistenceFormula(formula) ||
				isPrenexReactivityFormula(formula) ) {
			return true;
		}
		return false;
	}
	
	public static boolean isConvertiblePrenexCanonicalForms(QPTL formula) {
		if( isConvertiblePrenexSafetyFormula(formula) ||
				isConvertiblePrenexGuaranteeFormula(formula) ||
				isConvertiblePrenexObligationFormula(formula) ||
				isConvertiblePrenexRecurrenceFormula(formula) ||
				isConvertiblePrenexPersistenceFormula(formula) ||
				isConvertiblePrenexReactivityFormula(formula) ) {
			return true;
		}
		return false;
	}
	
	
	public static boolean isSafetyFormula(QPTL formula) {
		// The root must be G itself, so a quantifier or negation around G makes this false even
		// when the meaning is the same.
		if( formula instanceof QPTLAlways ) {
			QPTLAlways f = (QPTLAlways)formula;
			return f.getSubFormula().isPurePast();
		}
		return false;
	}
	
	public static boolean isPrenexSafetyFormula(QPTL formula) {
		if( formula instanceof QPTLAlways ) {
			QPTLAlways f = (QPTLAlways)formula;
			return isPrenexPastFormula(f.getSubFormula());
		}
		return false;
	}
	
	/**
	 * Same shape as isSafetyFormula, but the body only has to become pure past after prenex
	 * conversion.
	 */
	public static boolean isConvertiblePrenexSafetyFormula(QPTL formula) {
		if( formula instanceof QPTLAlways ) {
			QPTLAlways f = (QPTLAlways)formula;
			return isConvertiblePrenexPastFormula(f.getSubFormula());
		}
		return false;
	}

	/**
	 * The guarantee counterpart of isSafetyFormula: the root must be F with a pure-past body.
	 */
	public static boolean isGuaranteeFormula(QPTL formula) {
		if( formula instanceof QPTLSometime ) {
			QPTLSometime f = (QPTLSometime)formula;
			return f.getSubFormula().isPurePast();
		}
		return false;
	}
	
	public static boolean isPrenexGuaranteeFormula(QPTL formula) {
		if( formula instanceof QPTLSometime ) {
			QPTLSometime f = (QPTLSometime)formula;
			return isPrenexPastFormula(f.getSubFormula());
		}
		return false;
	}
	
	public static boolean isConvertiblePrenexGuaranteeFormula(QPTL formula) {
		if( formula instanceof QPTLSometime ) {
			QPTLSometime f = (QPTLSometime)formula;
			return isConvertiblePrenexPastFormula(f.getSubFormula());
		}
		return false;
	}
	
	/**
	 * Accepts a disjunction of one safety and one guarantee formula in either order, or a
	 * conjunction whose two sides both pass this test recursively, e.g. (G p ∨ F q) ∧ (F r ∨ G s).
	 */
	public static boolean isObligationFormula(QPTL formula) {
		if( formula instanceof QPTLOr ) {
			QPTLOr f = (QPTLOr)formula;
			QPTL l = f.getLeftSubFormula();
			QPTL r = f.getRightSubFormula();
			if( isSafetyFormula(l) && isGuaranteeFormula(r) ) {
				return true;
			}
			else if( isSafetyFormula(r) && isGuaranteeFormula(l) ) {
				return true;
			}
			return false;
		}
		else if( formula instanceof QPTLAnd ) {
			QPTLAnd f = (QPTLAnd)formula;
			if( isObligationFormula(f.getLeftSubFormula()) &&
					isObligationFormula(f.getRightSubFormula()) ) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Same structure as isObligationFormula, using the prenex variants of the safety and guarantee
	 * tests.
	 */
	public static boolean isPrenexObligationFormula(QPTL formula) {
		if( formula instanceof QPTLOr ) {
			QPTLOr f = (QPTLOr)formula;
			QPTL l = f.getLeftSubFormula();
			QPTL r = f.getRightSubFormula();
			if( isPrenexSafetyFormula(l) && isPrenexGuaranteeFormula(r) ) {
				return true;
			}
			else if( isPrenexSafetyFormula(r) && isPrenexGuaranteeFormula(l) ) {
				return true;
			}
			return false;
		}
		else if( formula instanceof QPTLAnd ) {
			QPTLAnd f = (QPTLAnd)formula;
			if( isPrenexObligationFormula(f.getLeftSubFormula()) &&
					isPrenexObligationFormula(f.getRightSubFormula()) ) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Same structure again, using the variants that allow prenex conversion.
	 */
	public static boolean isConvertiblePrenexObligationFormula(QPTL formula) {
		if( formula instanceof QPTLOr ) {
			QPTLOr f = (QPTLOr)formula;
			QPTL l = f.getLeftSubFormula();
			QPTL r = f.getRightSubFormula();
			if( isConvertiblePrenexSafetyFormula(l) && isConvertiblePrenexGuaranteeFormula(r) ) {
				return true;
			}
			else if( isConvertiblePrenexSafetyFormula(r) && isConvertiblePrenexGuaranteeFormula(l) ) {
				return true;
			}
			return false;
		}
		else if( formula instanceof QPTLAnd ) {
			QPTLAnd f = (QPTLAnd)formula;
			if( isConvertiblePrenexObligationFormula(f.getLeftSubFormula()) &&
					isConvertiblePrenexObligationFormula(f.getRightSubFormula()) ) {
				return true;
			}
			return false;
		}
		return false;
	}

	public static boolean isRecurrenceFormula(QPTL formula) {
		// Builds the pattern G F p over a proposition from Proposition.newInstance and unifies it
		// with the formula. The binding for p is the body under G F, and that body must be pure
		// past. A formula not of the shape G F ψ throws UnificationException, which yields false.
		Proposition p = Proposition.newInstance();
		QPTL f = new QPTLAlways(new QPTLSometime(new QPTLAtomic(p)));
		try {
			f = new QPTLUnifier().unify(f, formula).get(p);
			return f.isPurePast();
		} catch (UnificationException e) {
			return false;
		}
	}
	
	/**
	 * Same pattern match as isRecurrenceFormula, but the bound body only has to be past after
	 * stripping leading quantifiers.
	 */
	public static boolean isPrenexRecurrenceFormula(QPTL formula) {
		Proposition p = Proposition.newInstance();
		QPTL f = new QPTLAlways(new QPTLSometime(new QPTLAtomic(p)));
		try {
			f = new QPTLUnifier().unify(f, formula).get(p);
			return isPrenexPastFormula(f);
		} catch (UnificationException e) {
			return false;
		}
	}
	
	public static boolean isConvertiblePrenexRecurrenceFormula(QPTL formula) {
		Proposition p = Proposition.newInstance();
		QPTL f = new QPTLAlways(new QPTLSometime(new QPTLAtomic(p)));
		try {
			f = new QPTLUnifier().unify(f, formula).get(p);
			return isConvertiblePrenexPastFormula(f);
		} catch (UnificationException e) {
			return false;
		}
	}
	
	public static boolean isPersistenceFormula(QPTL formula) {
		// The same unification scheme as isRecurrenceFormula, with the pattern F G p instead.
		Proposition p = Proposition.newInstance();
		QPTL f = new QPTLSometime(new QPTLAlways(new QPTLAtomic(p)));
		try {
			f = new QPTLUnifier().unify(f, formula).get(p);
			return f.isPurePast();
		} catch (UnificationException e) {
			return false;
		}
	}
	
	public static boolean isPrenexPersistenceFormula(QPTL formula) {
		Proposition p = Proposition.newInstance();
		QPTL f = new QPTLSometime(new QPTLAlways(new QPTLAtomic(p)));
		try {
			f = new QPTLUnifier().unify(f, formula).get(p);
			return isPrenexPastFormula(f);
		} catch (UnificationException e) {
			return false;
		}
	}
	
	/**
	 * Pattern F G p; the bound body is tested after prenex conversion.
	 */
	public static boolean isConvertiblePrenexPersistenceFormula(QPTL formula) {
		Proposition p = Proposition.newInstance();
		QPTL f = new QPTLSometime(new QPTLAlways(new QPTLAtomic(p)));
		try {
			f = new QPTLUnifier().unify(f, formula).get(p);
			return isConvertiblePrenexPastFormula(f);
		} catch (UnificationException e) {
			return false;
		}
	}

	public static boolean isReactivityFormula(QPTL formula) {
		// Accepts a disjunction of one recurrence and one persistence formula in either order, or
		// a conjunction of two such formulas checked recursively.
		if( formula instanceof QPTLOr ) {
			QPTLOr f = (QPTLOr)formula;
			QPTL l = f.getLeftSubFormula();
			QPTL r = f.getRightSubFormula();
			if( isRecurrenceFormula(l) && isPersistenceFormula(r) ) {
				return true;
			}
			else if( isRecurrenceFormula(r) && isPersistenceFormula(l) ) {
				return true;
			}
			return false;
		}
		else if( formula instanceof QPTLAnd ) {
			QPTLAnd f = (QPTLAnd)formula;
			if( isReactivityFormula(f.getLeftSubFormula()) &&
					isReactivityFormula(f.getRightSubFormula()) ) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	public static boolean isPrenexReactivityFormula(QPTL formula) {
		if( formula instanceof QPTLOr ) {
			QPTLOr f = (QPTLOr)formula;
			QPTL l = f.getLeftSubFormula();
			QPTL r = f.getRightSubFormula();
			if( isPrenexRecurrenceFormula(l) && isPrenexPersistenceFormula(r) ) {
				return true;
			}
			else if( isPrenexRecurrenceFormula(r) && isPrenexPersistenceFormula(l) ) {
				return true;
			}
			return false;
		}
		else if( formula instanceof QPTLAnd ) {
			QPTLAnd f = (QPTLAnd)formula;
			if( isPrenexReactivityFormula(f.getLeftSubFormula()) &&
					isPrenexReactivityFormula(f.getRightSubFormula()) ) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Reactivity built from the recurrence and persistence checks that allow prenex conversion.
	 */
	public static boolean isConvertiblePrenexReactivityFormula(QPTL formula) {
		if( formula instanceof QPTLOr ) {
			QPTLOr f = (QPTLOr)formula;
			QPTL l = f.getLeftSubFormula();
			QPTL r = f.getRightSubFormula();
			if( isConvertiblePrenexRecurrenceFormula(l) && isConvertiblePrenexPersistenceFormula(r) ) {
				return true;
			}
			else if( isConvertiblePrenexRecurrenceFormula(r) && isConvertiblePrenexPersistenceFormula(l) ) {
				return true;
			}
			return false;
		}
		else if( formula instanceof QPTLAnd ) {
			QPTLAnd f = (QPTLAnd)formula;
			if( isConvertiblePrenexReactivityFormula(f.getLeftSubFormula()) &&
					isConvertiblePrenexReactivityFormula(f.getRightSubFormula()) ) {
				return true;
			}
			return false;
		}
		return false;
	}


	/**
	 * Rewrites ∀x.φ as ¬∃x.ψ, where ψ is the converted form of φ.pushNegation(). This keeps the
	 * meaning through the duality ∀x.φ ≡ ¬∃x.¬φ only if pushNegation returns a formula equivalent
	 * to ¬φ. The quantifier cases are tested before the general unary and binary cases, and leaves
	 * are returned through clone().
	 */
	public static QPTL convertForallToExists( QPTL formula ) {
		if( formula instanceof QPTLForall ) {
			QPTLForall f = (QPTLForall)formula;
			formula = new QPTLNegation(new QPTLExists(f.getQuantification(),
					convertForallToExists(f.getSubFormula().pushNegation())));
		}
		else if( formula instanceof QPTLExists ) {
			QPTLExists f = (QPTLExists)formula;
			formula = new QPTLExists(f.getQuantification(),
					convertForallToExists(f.getSubFormula()));
		}
		else if( formula instanceof QPTLUnary ) {
			QPTLUnary f = (QPTLUnary)formula;
			formula = f.newInstance(convertForallToExists(f.getSubFormula()));
		}
		else if( formula instanceof QPTLBinary ) {
			QPTLBinary f = (QPTLBinary)formula;
			formula = f.newInstance(convertForallToExists(f.getLeftSubFormula()),
					convertForallToExists(f.getRightSubFormula()));
		}
		else {
			formula = formula.clone();
		}

		return formula;
	}

	/**
	 * Throws IllegalArgumentException if the formula holds any past operator, or if the recursion
	 * reaches a quantification. Otherwise it rebuilds the tree with every W replaced by U.
	 * isPureFuture is checked again at each level of recursion.
	 */
	public static QPTL convertToSPIN(QPTL formula) throws IllegalArgumentException{
		QPTL res = null;
		if(!formula.isPureFuture()) {
			throw new IllegalArgumentException("Past formulae are not supported by SPIN.");
		}
		else if(formula instanceof QPTLQuantification) {
			throw new IllegalArgumentException("Quantifications are not supported by SPIN.");
		}
		else if( formula instanceof QPTLAtomic) {
			res = formula;
		}
		else if( formula instanceof QPTLUnary) {
			QPTLUnary f = (QPTLUnary) formula;
			res = f.newInstance(convertToSPIN(f.getSubFormula()));
		}
		else if( formula instanceof QPTLUnless ) {
			QPTLUnless f = (QPTLUnless) formula;
			QPTL l = convertToSPIN(f.getLeftSubFormula());
			QPTL r = convertToSPIN(f.getRightSubFormula());
			// Uses p W q ≡ ¬(¬q U (¬p ∧ ¬q)), with p and q already converted, so W appears nowhere
			// in the result. This case must come before the general binary case, which would
			// otherwise copy the W node unchanged.
			res = new QPTLNegation(
					new QPTLUntil(
							new QPTLNegation(r),
							new QPTLAnd(
									new QPTLNegation(l),
									new QPTLNegation(r)
							)
					)
			);
		}
		else if( formula instanceof QPTLBinary ) {
			QPTLBinary f = (QPTLBinary)formula;
			res = f.newInstance(convertToSPIN(f.getLeftSubFormula()),
					convertToSPIN(f.getRightSubFormula()));
		}
		return res;
	}

	/**
	 * Flattens only the root connective: (a ∧ (b ∧ c)) ∧ (d ∨ e) gives [a, b, c, d ∨ e], because
	 * disjunctions inside a conjunction stay whole. Any other formula gives a one-element list.
	 */
	public static Collection<QPTL> flatten( QPTL f ) {
		List<QPTL> formulae = new ArrayList<QPTL>();
		if( f instanceof QPTLAnd ) {
			formulae.addAll(flattenConjunctions(f));
		}
		else if( f instanceof QPTLOr ) {
			formulae.addAll(flattenDisjunctions(f));
		}
		else {
			formulae.add(f);
		}
		return formulae;
	}

	private static Collection<QPTL> flattenConjunctions(QPTL f) {
		List<QPTL> formulae = new ArrayList<QPTL>();
		if( f instanceof QPTLAnd ) {
			QPTLAnd g = (QPTLAnd)f;
			formulae.addAll(flattenConjunctions(g.getLeftSubFormula()));
			formulae.addAll(flattenConjunctions(g.getRightSubFormula()));
		}
		else {
			formulae.add(f);
		}
		return formulae;
	}
	
	private static Collection<QPTL> flattenDisjunctions(QPTL f) {
		List<QPTL> formulae = new ArrayList<QPTL>();
		if( f instanceof QPTLOr ) {
			QPTLOr g = (QPTLOr)f;
			formulae.addAll(flattenDisjunctions(g.getLeftSubFormula()));
			formulae.addAll(flattenDisjunctions(g.getRightSubFormula()));
		}
		else {
			formulae.add(f);
		}
		return formulae;
	}
	
	/**
	 * Strips at most one negation, so p and ¬p both give p, while ¬¬p or any compound formula
	 * gives null.
	 */
	public static Proposition getPropositionInLiteral(QPTL lit) {
		Proposition prop = null;
		if( lit instanceof QPTLNegation ) {
			lit = ((QPTLNegation)lit).getSubFormula();
		}
		if( lit instanceof QPTLAtomic ) {
			prop = ((QPTLAtomic)lit).getProposition();
		}
		return prop;
	}
	
	/**
	 * The root's own tense is passed in as the previous tense, so the root node never counts as a
	 * switch.
	 */
	public static int getTenseAlternation(QPTL formula) {
		return getTenseAlternation(formula, formula.getOperatorTense());
	}

	private static int getTenseAlternation( QPTL formula, Tense pt ) {
		int alt = 0;
		// A node counts one switch when its tense is the dual of the last non-boolean tense above
		// it. BOOLEAN nodes pass the inherited tense down unchanged, so a switch across a
		// connective still counts.
		Tense t = formula.getOperatorTense();
		if( t.isDual(pt) ) {
			alt++;
		}
		pt = t == Tense.BOOLEAN ? pt : t; 

		if( formula instanceof QPTLAtomic ) {
		}
		else if( formula instanceof QPTLUnary ) {
			QPTLUnary f = (QPTLUnary)formula;
			alt = alt + getTenseAlternation(f.getSubFormula(),pt);
		}
		else if( formula instanceof QPTLBinary ) {
			QPTLBinary f = (QPTLBinary)formula;
			// For binary nodes the worse branch decides, so the count is the largest number of
			// switches along any single root-to-leaf path, not a total over the tree.
			alt = alt + Math.max(getTenseAlternation(f.getLeftSubFormula(),pt),
					getTenseAlternation(f.getRightSubFormula(),pt));
		}
		else if( formula instanceof QPTLQuantification ) {
			QPTLQuantification f = (QPTLQuantification)formula;
			alt = getTenseAlternation(f.getSubFormula(),pt);
		}
		return alt;
	}


	/**
	 * Backtracking match. The first formula of fs is paired with each weakly equal candidate in gs
	 * in turn, and the recursion continues on the two lists with that pair removed. It succeeds
	 * only when every element is matched one-to-one, and the worst case tries every pairing.
	 * Callers must pass lists of equal size, since the empty-list check applies only when both
	 * lists are empty.
	 */
	private static boolean isWeaklyEqual( List<QPTL> fs, List<QPTL> gs ) {
		if( fs.size() == 0 && gs.size() == 0 ) {
			return true;
		}
		QPTL f = fs.get(0);
		for( int i = 0; i < gs.size(); i++ ) {
			QPTL g = gs.get(i);
			if( isWeaklyEqualNNF(f, g) ) {
				List<QPTL> next_fs = new ArrayList<QPTL>(fs);
				next_fs.remove(0);
				List<QPTL> next_gs = new ArrayList<QPTL>(gs);
				next_gs.remove(i);
				if( isWeaklyEqual(next_fs, next_gs) ) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isWeaklyEqualNNF( QPTL f, QPTL g ) {
		boolean res = false;

		if( (f instanceof QPTLAnd && g instanceof QPTLAnd) || 
				(f instanceof QPTLOr && g instanceof QPTLOr) ) {
			// As Sets these merge identical operands, so a ∧ a ∧ b is compared as {a, b}. Equal
			// set sizes are checked first, which keeps isWeaklyEqual from ever receiving lists of
			// different lengths.
			Collection<QPTL> fs = new HashSet<QPTL>(QPTLUtil.flatten(f));
			Collection<QPTL> gs = new HashSet<QPTL>(QPTLUtil.flatten(g));
			if( fs.size() != gs.size() ) {
				res = false;
			}
			else {
				res = isWeaklyEqual(new ArrayList<QPTL>(fs), new ArrayList<QPTL>(gs));
			}
		}
		else {
			// Anything other than two conjunctions or two disjunctions falls back to structural
			// equality, so operand order still matters under other binary operators such as U.
			res = f.equals(g);
		}

		return res;
	}

	public static boolean isWeaklyEqual( QPTL f, QPTL g ) {
		// Both sides are brought to negation normal form first, so formulas that differ only in
		// where negations sit, or in the grouping, order or repetition of operands of ∧ and ∨,
		// compare equal.
		f = f.getNegationNormalForm();
		g = g.getNegationNormalForm();

		return isWeaklyEqualNNF(f, g);
	}
	
	
	
}

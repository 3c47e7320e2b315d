/*
 * Translates an LTL formula by splitting it at Boolean connectives. Conjunctions become
 * intersections, disjunctions become unions, implications are rewritten as a negated left side or
 * the right side, and negations complement. Any other subformula is looked up in the repository
 * unless the preference is "Never", and is otherwise translated by the wrapped translator. Each
 * composed automaton is simplified by simulation, stored in aut and announced to listeners, so
 * intermediate results appear bottom-up.
 */
package org.pelrenex.goal.core.tran;

import java.util.logging.Logger;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;
import org.pelrenex.goal.core.aut.fsa.Union;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;

public class TranslateByDivideAndConquer extends AbstractTranslator<LTL, FSA> {
	
	private Logger log=Logger.getLogger(getClass().toString());
	private Translator<LTL, FSA> translator = null;
	
	/**
	 * Starts as a freshly built propositional, label-on-transition automaton, so
	 * getIntermediateResult has a value before the first step.
	 */
	private FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
	
	/**
	 * A single optimizer instance is reused for every node of the formula.
	 */
	private SimulationOptimizer opt = new SimulationOptimizer();
	
	public TranslateByDivideAndConquer(Translator<LTL, FSA> tran) {
		super("Divide and Conquer via " + tran.getName());
		this.translator = tran;
	}

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	@Override
	public FSA translate(LTL f) throws UnsupportedException{
		// After negation normal form, negations wrap only atomic propositions, so complementation
		// is applied only to the automaton of a single proposition.
		return decomp(f.getNegationNormalForm());
	}
	
	/**
	 * Children are decomposed before the parent is combined. For (a U b) ∧ G c, both leaves are
	 * translated and simplified first, then intersected.
	 */
	private FSA decomp(LTL f) throws UnsupportedException{
		FSA composed = null;
		if (f instanceof LTLNegation){
			LTLNegation g = (LTLNegation) f;
			composed = decomp(g.getSubFormula());
			log.fine("Apply negation to "+f);
			composed = Complementation.complement(composed);
		}else if (f instanceof LTLAnd){
			LTLAnd g = (LTLAnd) f;
			FSA aut1 = decomp(g.getLeftSubFormula());
			FSA aut2 = decomp(g.getRightSubFormula());
			log.fine("Apply and to: "+f);
			composed = Intersection.intersect(aut1, aut2);
		}else if (f instanceof LTLOr){
			LTLOr g = (LTLOr) f;
			FSA aut1 = decomp(g.getLeftSubFormula());
			FSA aut2 = decomp(g.getRightSubFormula());
			log.fine("Apply or to: "+f);
			composed = Union.union(aut1, aut2);
		}else if (f instanceof LTLImplication){
			LTLImplication g = (LTLImplication) f;
			// If an implication reaches this point, its left side is wrapped in a fresh negation,
			// so the negation branch complements the whole left automaton, not just one
			// proposition's.
			LTLNegation l=new LTLNegation(g.getLeftSubFormula());
			LTL r=g.getRightSubFormula();
			composed = decomp(new LTLOr(l,r));
		}else{
			String mode=Preference.getUseRepository();
			log.fine("Translate "+f);
			composed = null;
			// Any mode other than exactly "Never" tries the repository first; a null lookup result
			// falls back to translation.
			if(!mode.equals("Never")){
				composed = QPTLUtil.findFSAInRepository(QPTLUtil.convLTL2QPTL(f));
			}
			if(composed==null){
				composed = translate(translator, f);
			}
		}
		// Runs for every node, leaves included, so each operand is reduced before it reaches
		// intersection, union or complementation.
		opt.optimize(composed);
		aut = composed;
		fireReferenceChangedEvent();
		// The used delegate is replaced by a fresh instance after every node, so no state from one
		// subformula's translation carries into the next.
		translator = translator.newInstance();
		return composed;
	}
	@Override
	public Translator<LTL, FSA> newInstance() {
		return new TranslateByDivideAndConquer(translator.newInstance());
	}

}

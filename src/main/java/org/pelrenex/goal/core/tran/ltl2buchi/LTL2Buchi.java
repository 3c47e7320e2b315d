/*
 * Translates a pure-future LTL formula into a propositional automaton with labels on transitions
 * and transition-based generalized Büchi acceptance, by tableau expansion. translate optionally
 * simplifies the formula and puts it in negation normal form. It then creates one acceptance
 * transition set per promising subformula and calls expand. The recursive expand splits nodes on
 * two-branch tableau rules and drops branches whose node syntactically implies the negation of the
 * formula being added, as checked by SI. It stops a branch when a finished node has the same Next
 * set as an earlier one. Finished nodes are grouped into equivalence classes that become states,
 * and each edge into a node is labelled with that node's literals.
 */
package org.pelrenex.goal.core.tran.ltl2buchi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

public class LTL2Buchi extends AbstractTranslator<LTL, FSA> {
	public final static String NAME = "LTL2BUCHI (GL)";
	
	/**
	 * Automaton under construction; replaced by each translate call and returned by
	 * getIntermediateResult.
	 */
	protected FSA aut = null;
	
	/**
	 * Next node ID; createNode and copyNode both increment it so each node gets a distinct ID,
	 * which Node's equals and hashCode rely on.
	 */
	private int gnid = 0;
	/**
	 * Promising subformulae of the formula being translated; read by computeAccepting and
	 * updateFulfilledObligations.
	 */
	private LTLSet promising_formulae = null;
	
	protected Map<Integer, Node> node_map = new HashMap<Integer, Node>();
	/**
	 * One state per node equivalence class, keyed by class ID, so all nodes of a class map to the
	 * same state.
	 */
	protected Map<Integer, State> state_map = new HashMap<Integer, State>();
	/**
	 * Acceptance transition set per promising formula; a transition joins the set of every formula
	 * its target node accepts.
	 */
	protected Map<LTL, TransitionSet> acc_map = new HashMap<LTL, TransitionSet>();
	
	/**
	 * Result of one tableau rule: in the first branch New1 must hold now and Next1 at the next
	 * step; New2 is the alternative branch, empty when the rule does not split. For l U r:
	 * New1={l}, Next1={l U r}, New2={r}.
	 */
	protected class Tableau {
		LTLSet new1 = new LTLSet();
		LTLSet next1  = new LTLSet();
		LTLSet new2 = new LTLSet();
		
		public LTLSet getNew1() {
			return new1;
		}
		
		public LTLSet getNext1() {
			return next1;
		}
		
		public LTLSet getNew2() {
			return new2;
		}
	}

	public LTL2Buchi() {
		super(NAME);
	}
	
	protected LTL2Buchi(String name) {
		super(name);
	}

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new LTL2Buchi();
	}

	public boolean isSupported(LTL f) {
		if (f.isPureFuture()) {
			return true;
		}
		return false;
	}

	@Override
	public FSA translate(LTL formula) throws UnsupportedException {
		if (!isSupported(formula)) {
			throw new UnsupportedException(Message.pastOperatorsNotSupported(NAME));
		}
		// Propositions are taken before simplification, so the alphabet keeps every proposition of
		// the input even if simplification removes it.
		Proposition[] props = formula.getFreeVariables().toArray(new Proposition[0]);
		
		//Step 1. Simplification
		if(TranslationConstants.isSimplifyFormula(getOptions())) {
			appendStepMessage("Simplifying formula.\n");
			formula = (LTL) LogicSimplifier.simplify(formula);
			stagePause("Simplified formula: " + formula + ".\n");
		}
		
		//Step 2. Negation Normal Form
		appendStepMessage("Converting the formula into negation normal form.\n");
		formula = formula.getNegationNormalForm();
		stagePause("Formula in negation normal form: " + formula + ".\n");
		
		//Init an automaton
		aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(props);
		
		TGeneralizedBuchiAcc acc = new TGeneralizedBuchiAcc();
		aut.setAcc(acc);
		// Fired after aut is assigned, so getIntermediateResult already returns the new automaton
		// when listeners react.
		fireReferenceChangedEvent();
		
		//Create transition sets as acceptance conditions for each promising formula
		promising_formulae = getPromisingFormulae(formula);
		for(LTL promising : promising_formulae) {
			TransitionSet acc_set = new TransitionSet();
			acc_map.put(promising, acc_set);
			acc.add(acc_set);
		}
		
		//Expand using the tableau
		expand(formula);

		aut.setCompleteTransitions(true);
		
		return aut;
	}
	
	/**
	 * Formulae a promising formula obliges to hold eventually: {g} for F g, {r} for l U r, and an
	 * empty set for any other formula.
	 */
	protected LTLSet getPromisedFormulae(LTL f) {
		LTLSet set = new LTLSet();
		if(f instanceof LTLSometime) {
			set.add(((LTLSometime) f).getSubFormula());
		} else if(f instanceof LTLUntil) {
			set.add(((LTLUntil) f).getRightSubFormula());
		} 
		return set;
	}
	
	/**
	 * Walks every unary and binary subformula and collects each one that reports itself promising,
	 * the formula itself included.
	 */
	private LTLSet getPromisingFormulae(LTL formula) {
		LTLSet set = new LTLSet();
		
		if(formula.isPromising()) {
			set.add(formula);
		}
		
		if(formula instanceof LTLUnary) {
			LTLUnary unary = (LTLUnary) formula;
			set.addAll(getPromisingFormulae(unary.getSubFormula()));
		} else if(formula instanceof LTLBinary){
			LTLBinary binary = (LTLBinary) formula;
			set.addAll(getPromisingFormulae(binary.getLeftSubFormula()));
			set.addAll(getPromisingFormulae(binary.getRightSubFormula()));
		}

		return set;
	}
	
	protected Node createNode() {
		Node n = new Node(gnid++);
		node_map.put(n.getID(), n);
		return n;
	}
	
	/**
	 * clone keeps the original's ID and class, so both are reset before registering; otherwise the
	 * copy would equal the original in every hash set.
	 */
	protected Node copyNode(Node node) {
		Node n = node.clone();
		n.setID(gnid++);
		n.setEquivalentClass(n.getID());
		node_map.put(n.getID(), n);
		return n;
	}
	
	/**
	 * A node accepts promising formula p when p was never promised in it or was fulfilled in it.
	 * For a U b, the branch that processed b accepts it, while the branch that kept only a and
	 * deferred a U b to Next does not.
	 */
	protected void computeAccepting(Node node) {
		for(LTL promising : promising_formulae) {
			if(!node.getPromised().contains(promising)) {
				node.getAccepting().add(promising);
				continue;
			} 
			
			if(node.getFulfilled().contains(promising)) {
				node.getAccepting().add(promising);
			}
		}
	}
	
	//Check if a new node can be equivalent to a given node, i.e. Nexts equal
	protected boolean isEquivalent(Node n1, Node n2) {
		return n1.getNext().equals(n2.getNext());
	}
	
	/**
	 * Returns the first matching node in hash-set iteration order, or null when no node has the
	 * same Next.
	 */
	protected Node getEquivalent(Set<Node> nodes, Node node) {
		for(Node n : nodes) {
			if(isEquivalent(node, n)) {
				return n;
			}
		}
		return null;
	}
	
	/**
	 * Runs as soon as f leaves ToBeDone, before the contradiction check, and marks every promising
	 * formula whose promised formula is f as fulfilled here.
	 */
	protected void updateFulfilledObligations(Node node, LTL f) {
		for(LTL promising : promising_formulae) {
			if(promising.getPromisedFormula().equals(f)) {
				node.getFulfilled().add(promising);
			}
		}
	}
	
	/**
	 * True when the node already syntactically implies the negation of f, so f cannot be added
	 * consistently.
	 */
	protected boolean contradicts(LTL f, Node node) {
		return SI(f.pushNegation(), node.getOld(), node.getNext());
	}
	
	protected boolean isRedundant(LTL f, Node node) {
		/*
		A promising formula is only redundant if its promised formulae are implied as well.
		Otherwise, with nested promising formulae such as a until (b until c), the fulfillment
		of the inner until could be incorrectly updated.
		*/
		if(SI(f, node.getOld(), node.getNext())) {
			if(!f.isPromising() || SI(getPromisedFormulae(f), node.getOld(), node.getNext())) {
				return true;
			}
		}
		return false;
	}
	
	protected void updatePromisedObligations(LTL f, Node node) {
		node.getPromised().add(f);
	}
	
	/**
	 * Syntactic implication of f by the current facts old and the next-step obligations next. TRUE
	 * always holds, FALSE never does, and a formula in old holds. A non-literal holds if its first
	 * tableau branch is implied with Next1 inside next, or if its non-empty second branch is
	 * implied. Example: a ∨ b with old={b} fails on New1={a} but passes on New2={b}. F p with old
	 * empty passes only when next contains F p, since its New1 is empty.
	 */
	protected boolean SI(LTL f, LTLSet old, LTLSet next) {
		if(f.equals(LTL.TRUE)) {
			return true;
		} else if(f.equals(LTL.FALSE)) {
			return false;
		} else if(old.contains(f)) {
			return true;
		} else if(!f.isLiteral()) {
			Tableau t = getTableau(f);
			if(SI(t.getNew1(), old, next) && next.containsAll(t.getNext1())) {
				return true;
			} else if(!t.getNew2().isEmpty() && SI(t.getNew2(), old, next)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True for an empty set; stops at the first formula that is not implied.
	 */
	protected boolean SI(LTLSet set, LTLSet old, LTLSet next) {
		for(LTL f : set) {
			if(!SI(f, old, next)) {
				return false;
			}
		}
		return true;
	}
	
	protected boolean SI(LTLSet set, Node node) {
		return SI(set, node.getOld(), node.getNext());
	}
	
	/**
	 * Any formula type not listed below gets a tableau with all three sets empty.
	 */
	protected Tableau getTableau(LTL f) {
		Tableau t = new Tableau();
		if(f instanceof LTLOr) {
			LTLOr g = (LTLOr) f;
			t.getNew1().add(g.getLeftSubFormula());
			t.getNew2().add(g.getRightSubFormula());
		} else if(f instanceof LTLAnd) {
			LTLAnd g = (LTLAnd) f;
			t.getNew1().add(g.getLeftSubFormula());
			t.getNew1().add(g.getRightSubFormula());
		} else if(f instanceof LTLNext) {
			LTLNext g = (LTLNext) f;
			t.getNext1().add(g.getSubFormula());
		} else if(f instanceof LTLSometime) {
			LTLSometime g = (LTLSometime) f;
			t.getNext1().add(g);
			t.getNew2().add(g.getSubFormula());
		} else if(f instanceof LTLAlways) {
			LTLAlways g = (LTLAlways) f;
			t.getNew1().add(g.getSubFormula());
			t.getNext1().add(g);
		} else if(f instanceof LTLUntil) {
			LTLUntil g = (LTLUntil) f;
			t.getNew1().add(g.getLeftSubFormula());
			t.getNext1().add(g);
			t.getNew2().add(g.getRightSubFormula());
		} else if(f instanceof LTLRelease) {
			// For l R r: either r holds now and l R r continues, or l and r both hold now and the
			// release ends.
			LTLRelease g = (LTLRelease) f;
			t.getNew1().add(g.getRightSubFormula());
			t.getNext1().add(g);
			t.getNew2().add(g.getLeftSubFormula());
			t.getNew2().add(g.getRightSubFormula());
		} else if(f instanceof LTLUnless) {
			LTLUnless g = (LTLUnless) f;
			t.getNew1().add(g.getLeftSubFormula());
			t.getNext1().add(g);
			t.getNew2().add(g.getRightSubFormula());
		}
		return t;
	}
	
	/**
	 * The starting node has only Next={formula}. Expanding it finishes it at once and creates a
	 * successor with formula to be done, so the starting node is the source of the initial edges.
	 */
	protected void expand(LTL formula) {
		Node init = createNode();
		init.getNext().add(formula);
		
		Set<Node> nodes = expand(new HashSet<Node>(), init);
		
		//Create states for each equivalent class (Note: state ID might be different from Node ID)
		for(Node node : nodes) {
			int cls = node.getEquivalentClass();
			State state = state_map.get(cls);
			if(state == null) {
				state = aut.createState();
				state.setDescription(cls + ", Next: " + node.getNext());
				
				state_map.put(cls, state);
			}
			// A class becomes initial when any of its nodes has Next exactly {formula}, which
			// holds for the starting node.
			if(node.getNext().size() == 1 && node.getNext().contains(formula)) {
				aut.addInitialState(state);
			}
		}
		
		//Create transitions
		for(Node n1 : nodes) {
			for(Node n2 : nodes) {
				// An edge goes into n2 from each predecessor in its incoming set; predecessors
				// that are not in nodes produce no transition.
				if(n2.getIncoming().contains(n1)) {
					State s1 = state_map.get(n1.getEquivalentClass());
					State s2 = state_map.get(n2.getEquivalentClass());
					
					// The label comes from the target node: the literals it took on are what the
					// letter on the edge must satisfy.
					String label = AlphabetType.PROPOSITIONAL.formatLabel(n2.getOld().getLiterals().toArray(new LTL[0]));
			
					Transition tran = aut.createTransition(s1, s2, label);
					for(LTL accepting : n2.getAccepting()) {
						acc_map.get(accepting).add(tran);
					}
				}
			}
		}
	}
	
	/**
	 * node2 is copied before node gains New1 and Next1, so the second branch carries only New2 on
	 * top of the shared state. Formulas already in Old are removed from both to-do sets.
	 */
	private Node split(Tableau t, Node node) {
		Node node2 = copyNode(node);
		
		node2.getToBeDone().addAll(t.getNew2());
		node2.getToBeDone().removeAll(node2.getOld());
		
		node.getToBeDone().addAll(t.getNew1());
		node.getToBeDone().removeAll(node.getOld());
		node.getNext().addAll(t.getNext1());
		
		return node2;
	}
	
	/**
	 * n2 has the same Next as n1. With equal Old and Accepting, n2's predecessors are folded into
	 * n1 and n2 is dropped. Otherwise n2 is kept with n1's class, sharing n1's state and outgoing
	 * edges while its incoming edges keep their own label and acceptance.
	 */
	private void merge(Set<Node> nodes, Node n1, Node n2) {
		if(n1.getOld().equals(n2.getOld()) && n1.getAccepting().equals(n2.getAccepting())) {
			n1.getIncoming().addAll(n2.getIncoming());
		} else {
			n2.setEquivalentClass(n1.getEquivalentClass());
			nodes.add(n2);
		}
	}
	
	/**
	 * Depth-first expansion returning the updated node set. A node with nothing left to do is
	 * finished: it is either merged with a node of equal Next, or kept and given a fresh successor
	 * whose to-do set is its Next. Otherwise one pending formula is taken, and the node is then
	 * discarded, advanced, extended or split according to it.
	 */
	private Set<Node> expand(Set<Node> nodes, Node node) {		
		if(node.getToBeDone().isEmpty()) {
			computeAccepting(node);

			Node equiv = getEquivalent(nodes, node);
			
			if(equiv != null) {
				merge(nodes, equiv, node);
				return nodes;
			} else {
				nodes.add(node);
				Node n = createNode();
				n.getIncoming().add(node);
				n.getToBeDone().addAll(node.getNext());
				return expand(nodes, n);
			}
		} else {
			// Which pending formula is taken depends on LTLSet iteration order.
			LTL next = node.getToBeDone().iterator().next();
			node.getToBeDone().remove(next);
			
			updateFulfilledObligations(node, next);
			
			// Returning without adding the node discards this whole branch.
			if(contradicts(next, node)) {
				return nodes;
			}
			
			if(isRedundant(next, node)) {
				return expand(nodes, node);
			}
			
			if(next.isPromising()) {
				updatePromisedObligations(next, node);
			}
			
			// Only literals are ever put in Old, which is what SI and edge labels read; other
			// formulas are replaced by their tableau parts.
			if(!next.isLiteral()) {
				Tableau t = getTableau(next);
				if(!t.getNew2().isEmpty()) {
					Node node2 = split(t, node);
					// The first branch is fully expanded before the second, and the second sees
					// the nodes the first added, so it can merge into them.
					return expand(expand(nodes, node), node2);
				} else {
					node.getToBeDone().addAll(t.getNew1());
					node.getToBeDone().removeAll(node.getOld());
					node.getNext().addAll(t.getNext1());
					return expand(nodes, node);
				}
			} else {
				node.getOld().add(next);
				return expand(nodes, node);
			}
		}
	}	
}

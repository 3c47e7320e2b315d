/*
 * Translates an LTL formula that may contain past operators into a generalized Büchi automaton by
 * tableau expansion, and hands pure-future formulas to the inherited construction. expand(LTL)
 * grows a graph of Node objects from a root node. getTableau breaks each node down until only
 * literals, previous and before formulas remain, and the node's next-time obligations then seed a
 * successor node. When a source cannot satisfy its target's past requirements, backtrace cuts that
 * edge and expands a strengthened copy of the source; refined_nodes, refined_by and postponed are
 * shared state for these recursive calls. Finished nodes become one state per equivalence class,
 * and translate then prunes unreachable and dead states.
 */
package org.pelrenex.goal.core.tran.ltl2buchi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.util.Relation;

public class ExtendedLTL2Buchi extends LTL2Buchi {
	
	public final static String NAME="Extended LTL2BUCHI (GL)";
		
	/**
	 * Maps a node to its copies that were strengthened with a successor's past requirements.
	 * addTransition also links a source to every refinement of its target, and split and merge
	 * keep these sets current as nodes branch or are replaced.
	 */
	private Map<Node, Set<Node>> refined_nodes=new HashMap<Node, Set<Node>>();
	/**
	 * For each node, the successors it has already been refined for, so backtrace builds at most
	 * one refinement per predecessor and successor pair.
	 */
	private Map<Node, Set<Node>> refined_by=new HashMap<Node, Set<Node>>();
	
	/**
	 * Links a refinement to the successor that caused it. It is only used when
	 * O_POSTPONED_EXPANSION is on, so that a finished refinement can connect straight to that
	 * successor instead of expanding new next-time obligations.
	 */
	private Relation<Node> postponed=new Relation<Node>();
	
	/**
	 * Root of the past-aware expansion, or null until expand(LTL) meets a formula with past
	 * operators. Its outgoing edges skip the past check, but they may not enter nodes that hold
	 * previous formulae.
	 */
	private Node init=null;

	public static final String O_POSTPONED_EXPANSION="LTL2BuchiPostponedExpansion";
	
	static {
		// Postponed expansion is off by default, so split, merge, backtrace and expand ignore the
		// postponed relation unless this option is set.
		Preference.setDefault(O_POSTPONED_EXPANSION, false);
	}
	
	public ExtendedLTL2Buchi(){
		super(NAME);
	}
	
	private boolean debug=false;
	
	private void debug(String msg){
		if (debug){
			System.out.println(msg);
		}
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new ExtendedLTL2Buchi();
	}

	@Override
	public boolean isSupported(LTL f) {
		return true;
	}
	
	@Override
	public FSA translate(LTL formula) throws UnsupportedException {
		// super.translate is expected to call the overridden expand. Edges cut by backtrace can
		// leave states that cannot be reached or can reach nothing, hence the pruning.
		aut=super.translate(formula);
		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);
		stagePause("Finished removing unreachable and dead states.\n");
		return aut;
	}
	
	private Node copyNodeWithoutAccepting(Node node){
		Node n=copyNode(node);
		n.getAccepting().clear();
		return n;
	}

	@Override
	protected void expand(LTL formula){
		// Pure-future formulas need no past checks, so the inherited construction builds them.
		if (formula.isPureFuture()){
			super.expand(formula);
			return;
		}
		
		// The formula is placed in next of an empty root, so the first real node is expanded from
		// it like any other successor.
		init=createNode();
		init.getNext().add(formula);
		
		Set<Node> nodes=expand(new HashSet<Node>(), init);

		/**
		 * Add all the states.
		 */
		for (Node node : nodes){
			// Nodes that merge kept as distinct share a class, so each class gets one state, and
			// the first node seen in a class supplies its description.
			int cls=node.getEquivalentClass();
			State state=state_map.get(cls);
			if (state==null){
				state=aut.createState();
				state.setDescription(cls+": "+node.getOld()+", Next={"+node.getNext()+"}");
				state_map.put(cls, state);
			}
			if (node.equals(init)){
				aut.addInitialState(state);
			}
		}
		
		for (Node n1 : nodes){
			for (Node n2 : nodes){
				/**
				 * Skip non-edges and edges from the initial node into nodes
				 * that require past formulae.
				 */
				if (!n2.getIncoming().contains(n1) || n1.equals(init) && !n2.getOld().getPreviousFormulae().isEmpty()){
					continue;
				}
				State s1=state_map.get(n1.getEquivalentClass()), s2=state_map.get(n2.getEquivalentClass());
				// The label and the acceptance sets come from the target node, so a transition
				// reads the literals that hold in the state it enters; a target with old {p, !q}
				// gives a label over p and !q.
				String label=AlphabetType.PROPOSITIONAL.formatLabel(n2.getOld().getLiterals().toArray(new LTL[0]));
				Transition tran= aut.createTransition(s1,s2,label);
				for (LTL accepting : n2.getAccepting()){
					acc_map.get(accepting).add(tran);
				}
			}
		}
	}
	
	@Override
	protected boolean isEquivalent(Node n1, Node n2) {
		// Keeping init apart stops its relaxed edge rule from reaching an ordinary node through a
		// merge.
		if (n1.equals(init) || n2.equals(init)){
			return false;
		}
		if (n1.getOld().equals(n2.getOld())
				&& n1.getNext().equals(n2.getNext())
				&& n1.getPromised().equals(n2.getPromised())
				&& n1.getFulfilled().equals(n2.getFulfilled())
				){
			return true;
		}
		

		/**
		 * When all the formulae of both nodes are pure future,
		 * identical next-time requirements make them equivalent.
		 */
		LTLSet fs=new LTLSet();
		fs.addAll(n1.getOld());fs.addAll(n2.getOld());
		fs.addAll(n1.getNext());fs.addAll(n2.getNext());
		for (LTL f : fs){
			if (!f.isPureFuture()){
				return false;
			}
		}
		// Here old, promised and fulfilled are ignored, so two future-only nodes with different
		// literals but the same next set count as equivalent.
		return n1.getNext().equals(n2.getNext());
	}
	
	private void addTransition(Set<Node> nodes, Node s, Node t){
		// Returning on a known edge also ends the recursion through refinements when they lead
		// back to the same edge.
		if (t.getIncoming().contains(s)){
			return;
		}
		
		/**
		 * t is not fully expanded yet, so only record the edge.
		 */
		if (!t.getToBeDone().isEmpty()){
			// The past check for this edge runs later, when expand finishes t and calls backtrace
			// over t's incoming edges.
			t.getIncoming().add(s);
			return;
		}
		
		/**
		 * t can be reached from s (needs to check the satisfiability of the past requirements).
		 * It is safe to add a transition here.
		 */
		if (!s.equals(init)&&satPred(s, t) || s.equals(init) && t.getOld().getPreviousFormulae().isEmpty()){
			t.getIncoming().add(s);
			/**
			 * Also connect s to the nodes refining t.
			 */
			if (refined_nodes.containsKey(t)){
				// The set is copied to an array because the recursive calls can expand and split
				// nodes, which adds to this same set.
				for (Node r : refined_nodes.get(t).toArray(new Node[0])){
					addTransition(nodes, s, r);
				}
			}
			return;
		}
		
		/**
		 * something is wrong here. Try to back trace to find the solution.
		 */
		backtrace(nodes,
				new Node[]{s},
				t
		);
		return;
	}
	
	/**
	 * Tests whether old, together with the next set, already forces f. It unfolds f with its
	 * tableau: either New1 holds and Next1 is already required next, or a non-empty New2 holds.
	 * TRUE always holds and FALSE never does.
	 */
	@Override
	protected boolean SI(LTL f, LTLSet old, LTLSet next){
		if (f.equals(LTL.TRUE)){
			return true;
		}
		if (f.equals(LTL.FALSE)){
			return false;
		}
		if (old.contains(f)){
			return true;
		}
		// Previous and before formulas count only when they are already in old, which was checked
		// just above.
		if (f.isLiteral() || f instanceof LTLPrevious || f instanceof LTLBefore){
			/**
			 * We will not apply any rule on these atomic ones.
			 */
			return false;
		}
		
		Tableau t=getTableau(f);
		/**
		 * f holds if
		 *   1. New1 holds and Next1 is contained in the next-time requirement
		 *   OR 2. New2 holds.
		 */
		if (SI(t.getNew1(), old, next) && next.containsAll(t.getNext1())){
			return true;
		}
		// For p or q with old {q}, the first test fails on p, and New2 {q} then holds.
		if (!t.getNew2().isEmpty() && SI(t.getNew2(), old, next)){
			return true;
		}
		return false;
	}
	
	/**
	 * Splits f into New1 and Next1, what must hold now and next on the first branch, and New2, the
	 * other branch, which stays empty when there is none. For example, p U q gives New1 {p}, Next1
	 * {p U q} and New2 {q}. Past operators unfold through previous and before wrappers: Once p
	 * gives p, or else Previous(Once p). Formula kinds not listed here get an empty tableau.
	 */
	@Override
	protected Tableau getTableau(LTL f){
		Tableau t=new Tableau();
		if (f instanceof LTLOr){
			LTLOr g=(LTLOr) f;
			t.getNew1().add(g.getLeftSubFormula());
			t.getNew2().add(g.getRightSubFormula());
		} else if (f instanceof LTLAnd){
			LTLAnd g=(LTLAnd) f;
			t.getNew1().add(g.getLeftSubFormula());
			t.getNew1().add(g.getRightSubFormula());
		} else if (f instanceof LTLNext){
			LTLNext g=(LTLNext) f;
			t.getNext1().add(g.getSubFormula());
		} else if (f instanceof LTLSometime){
			LTLSometime g=(LTLSometime) f;
			t.getNext1().add(g);
			t.getNew2().add(g.getSubFormula());
		} else if (f instanceof LTLAlways){
			LTLAlways g=(LTLAlways) f;
			t.getNew1().add(g.getSubFormula());
			t.getNext1().add(g);
		} else if (f instanceof LTLUntil){
			LTLUntil g=(LTLUntil) f;
			t.getNew1().add(g.getLeftSubFormula());
			t.getNext1().add(g);
			t.getNew2().add(g.getRightSubFormula());
		} else if (f instanceof LTLRelease){
			LTLRelease g=(LTLRelease) f;
			t.getNew1().add(g.getRightSubFormula());
			t.getNext1().add(g);
			t.getNew2().add(g.getLeftSubFormula());
			t.getNew2().add(g.getRightSubFormula());
		}else if (f instanceof LTLUnless){
			LTLUnless g=(LTLUnless) f;
			t.getNew1().add(g.getLeftSubFormula());
			t.getNext1().add(g);
			t.getNew2().add(g.getRightSubFormula());
		} else if (f instanceof LTLPrevious){
			LTLPrevious g=(LTLPrevious) f;
			t.getNew1().add(g);
		} else if (f instanceof LTLBefore){
			LTLBefore g=(LTLBefore) f;
			t.getNew1().add(g);
		} else if (f instanceof LTLOnce){
			LTLOnce g=(LTLOnce) f;
			t.getNew1().add(g.getSubFormula());
			t.getNew2().add(new LTLPrevious(g));
		} else if (f instanceof LTLSofar){
			LTLSofar g=(LTLSofar) f;
			t.getNew1().add(g.getSubFormula());
			t.getNew1().add(new LTLBefore(g));
		}else if (f instanceof LTLSince){
			LTLSince g=(LTLSince) f;
			t.getNew1().add(g.getLeftSubFormula());
			t.getNew1().add(new LTLPrevious(g));
			t.getNew2().add(g.getRightSubFormula());
		}else if (f instanceof LTLTrigger){
			LTLTrigger g=(LTLTrigger) f;
			t.getNew1().add(g.getRightSubFormula());
			t.getNew1().add(new LTLBefore(g));
			t.getNew2().add(g.getLeftSubFormula());
			t.getNew2().add(g.getRightSubFormula());
		} else if (f instanceof LTLBackto){
			LTLBackto g=(LTLBackto) f;
			t.getNew1().add(g.getLeftSubFormula());
			t.getNew1().add(new LTLBefore(g));
			t.getNew2().add(g.getRightSubFormula());
		}
		return t;
	}
	
	/**
	 * Keeps node as the New1/Next1 branch and returns a copy that carries New2. Formulas already
	 * in old are removed from both work lists so that they are not processed again. The caller
	 * expands both nodes.
	 */
	private Node split(Tableau t, Node node){
		/**
		 * Creating a new branch.
		 */
		Node node2=copyNode(node);
		node2.getToBeDone().addAll(t.getNew2());
		node2.getToBeDone().removeAll(node2.getOld());
	
		node.getToBeDone().addAll(t.getNew1());
		node.getToBeDone().removeAll(node.getOld());
		node.getNext().addAll(t.getNext1());
		
		for (Node s : refined_nodes.keySet()){
			Set<Node> refined=refined_nodes.get(s);
			// A branch of a refinement is also recorded as a refinement of the same original node.
			if (refined.contains(node)){
				refined.add(node2);
			}
		}
		// The copy inherits node's postponed successors, so either branch can connect to them
		// directly.
		if (this.getOptions().getPropertyAsBoolean(O_POSTPONED_EXPANSION) && !postponed.getRelated(node).isEmpty()){
			for (Node succ : postponed.getRelated(node)){
				postponed.addRelation(node2, succ);
			}
			return node2;
		}
		return node2; 
	}
	
	/**
	 * n1 is the node already in nodes, and n2 is the newly finished equivalent. If old and
	 * accepting match, n2 is dropped and its roles pass to n1. Otherwise n2 is kept as a separate
	 * node in n1's class and shares n1's state.
	 */
	private void merge(Set<Node> nodes, Node n1, Node n2){
		if (n1.getOld().equals(n2.getOld()) && n1.getAccepting().equals(n2.getAccepting())){
			/**
			 * Repair the relation for to-be-refined and the refined building.
			 */
			for (Node n : refined_nodes.keySet()){
				Set<Node> refines=refined_nodes.get(n);
				if (refines.remove(n2)){
					refines.add(n1);
				}
			}
			/**
			 * Redirect the incoming edges of n2 to n1.
			 */
			Set<Node> incoming=n2.getIncoming();
			// This changes n2's own incoming set. Only sources not yet linked to n1 are
			// redirected, and each goes through addTransition so the past checks still apply.
			incoming.removeAll(n1.getIncoming());
			for (Node src : incoming.toArray(new Node[0])){
				addTransition(nodes, src, n1);
			}
			// n1's postponed successors are given up, and n1's next obligations are expanded as an
			// ordinary successor.
			if (this.getOptions().getPropertyAsBoolean(O_POSTPONED_EXPANSION) && !postponed.getRelated(n1).isEmpty()){
				postponed.clear(n1);
				Node n=createNode();
				n.getIncoming().add(n1);
				n.getToBeDone().addAll(n1.getNext());
				expand(nodes,n);
			}
			return;
		}
		n2.setEquivalentClass(n1.getEquivalentClass());
		nodes.add(n2);
		return;
	}
	
	/**
	 * True when pred satisfies the previous and before subformulae in succ's old, which are the
	 * obligations succ places on the step before it.
	 */
	private boolean satPred(Node pred, Node succ){
		return SI(succ.getOld().getPreviousBeforeSubFormulae(), pred);
	}
	
	private boolean satSucc(Node pred, Node succ){
		/**
		 * Check the obligations in next requirements.
		 */
		return SI(pred.getNext(), succ);
	}
	
	/**
	 * Handles each predecessor that fails succ's past requirements, except init. It removes that
	 * edge and, once per pair, expands a copy of the predecessor that also carries those
	 * requirements, so the copy meets them when it is complete. The copy's accepting set is
	 * cleared here and refilled by computeAccepting when it is finished.
	 */
	private void backtrace(Set<Node> nodes, Node[] preds, Node succ){
		LTLSet requirements=succ.getOld().getPreviousBeforeSubFormulae();
		for (Node pred : preds) {
			if (satPred(pred, succ) || pred.equals(init) ){
				continue;
			}
			succ.getIncoming().remove(pred);
			/**
			 * Refine by past-in.
			 */
			if (!isRefinedByPastIn(pred, succ)){
				addRefinedByPastIn(pred, succ);
				Node refined_skeleton=copyNodeWithoutAccepting(pred);
				refined_skeleton.getToBeDone().addAll(requirements);
				
				addRefinedState(pred, refined_skeleton);
				if (this.getOptions().getPropertyAsBoolean(O_POSTPONED_EXPANSION)){
					postponed.addRelation(refined_skeleton, succ);
				}
				// The copy gets pred's incoming edges before it is expanded, so backtrace and
				// merge see the same predecessors for it.
				refined_skeleton.getIncoming().addAll(pred.getIncoming());
				expand(nodes, refined_skeleton);
			}
		}

	}
	
	/**
	 * Depth-first expansion that takes one formula from toBeDone at a time. A contradiction drops
	 * the branch. A finished node is either merged into an equivalent node, or added and followed
	 * by a successor built from its next set. Returns the shared nodes set.
	 */
	private Set<Node> expand(Set<Node> nodes, Node node){
		if (node.getToBeDone().isEmpty()){
			/**
			 * The node is fully expanded.
			 */
			computeAccepting(node);

			Node equiv=getEquivalent(nodes, node);
			if (equiv!=null){
				merge(nodes, equiv, node);
				return nodes;
			}
			nodes.add(node);
			// Checks every incoming edge of the new node against its past requirements, and
			// refines any source that fails.
			backtrace(nodes,
					node.getIncoming().toArray(new Node[0]),
					node
			);
			// all_sat is computed for every postponed successor, but it is used only when the
			// option is on.
			boolean all_sat=true;
			Set<Node> succs=postponed.getRelated(node);
			for (Node succ : succs){
				all_sat = all_sat && satSucc(node, succ);
			}
			if (this.getOptions().getPropertyAsBoolean(O_POSTPONED_EXPANSION) && !succs.isEmpty() && all_sat){
				for (Node succ : succs){
					addTransition(nodes, node, succ);
				}
				return nodes;
			}
			
			Node n=createNode();
			n.getIncoming().add(node);
			n.getToBeDone().addAll(node.getNext());
			return expand(nodes,n);
		}
		
		// The formula taken is the first one in the set's iteration order.
		LTL next=node.getToBeDone().iterator().next();
		node.getToBeDone().remove(next);
		updateFulfilledObligations(node, next);
		// Returning without adding the node drops this branch together with its recorded incoming
		// edges.
		if (contradicts(next, node)){
			return nodes;
		}
		if (isRedundant(next, node)){
			return expand(nodes, node);
		}
		if (next.isPromising()){
			updatePromisedObligations(next,node);
		}
		
		/**
		 * Handle atomic decomposition in advance.
		 */
		if (next.isLiteral() || next instanceof LTLPrevious || next instanceof LTLBefore){
			node.getOld().add(next);
			return expand(nodes, node);
		}
		
		Tableau t=getTableau(next);
		if (!t.getNew2().isEmpty()){
			/**
			 * Split into two branches.
			 */
			Node node2=split(t, node);
			// node's branch is expanded completely before node2's branch.
			return expand(expand(nodes, node), node2);
		}
		node.getToBeDone().addAll(t.getNew1());
		node.getToBeDone().removeAll(node.getOld());
		node.getNext().addAll(t.getNext1());
		return expand(nodes, node);
	}

	private void addRefinedState(Node s, Node t){
		if (refined_nodes.containsKey(s)){
			refined_nodes.get(s).add(t);
		} else {
			Set<Node> set=new HashSet<Node>();
			set.add(t);
			refined_nodes.put(s, set);
		}
	}
	
	private void addRefinedByPastIn(Node s, Node t){
		Set<Node> set=refined_by.get(s);
		if (set==null){
			set=new HashSet<Node>();
			refined_by.put(s,set);
		}
		set.add(t);
		// Stepping point, so each new refinement can be observed.
		pause();
	}
	
	private boolean isRefinedByPastIn(Node s, Node t){
		if (refined_by.containsKey(s)){
			return refined_by.get(s).contains(t);
		}
		return false;
	}
}

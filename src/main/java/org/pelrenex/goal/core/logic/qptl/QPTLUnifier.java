/*
 * Matches a source QPTL formula against a target formula and builds a substitution from each
 * source proposition to the target part it stands for. There are three strictness modes:
 * proposition to proposition, proposition to literal, or proposition to any formula. The
 * dispatcher walks both trees together: ordered binary operators queue their right operand pair in
 * UnificationData and descend left, and each successful leaf continues by draining that FIFO
 * queue. Conjunctions and disjunctions are flattened and paired up to operand order by
 * backtracking over copies of UnificationData, so a failure anywhere downstream makes the next
 * pairing be tried. The partialUnify family repeats this logic but unwraps a parenthesised source
 * and accepts a null source. The oneToOne flag, in the proposition and literal modes, stops two
 * source propositions from claiming the same target proposition.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.logic.LogicUnifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;

public class QPTLUnifier extends LogicUnifier<QPTL> {
	
	/**
	 * Mode that accepts only an atomic formula as an image; punify and pPartialUnify rely on it
	 * when they cast every image to QPTLAtomic.
	 */
	private static final int PROPOSITION_TO_PROPOSITION = 0;
	
	/**
	 * Mode that accepts a literal as an image; like mode 0 it also requires flattened conjunctions
	 * and disjunctions to have equal operand counts.
	 */
	private static final int PROPOSITION_TO_LITERAL = 1;
	
	/**
	 * Mode that accepts any formula as an image, and the only one in which a source conjunction or
	 * disjunction may have fewer operands than the target.
	 */
	private static final int PROPOSITION_TO_FORMULA = 2;
	
	/**
	 * State of one unification attempt: the bindings found so far, plus a queue of pairs still to
	 * match, with sources.get(i) paired to targets.get(i). Backtracking works on copies made by
	 * the copy constructor and merges a successful copy back with copyInto.
	 */
	private class UnificationData {
		
		/**
		 * Source proposition to the target formula it stands for; the public methods return this
		 * map or a conversion of it.
		 */
		private Map<Proposition, QPTL> map = new HashMap<Proposition, QPTL>();
		
		/**
		 * Reverse record from a target proposition to the source proposition that claimed it. It
		 * is only filled when oneToOne is set and the mode is proposition or literal.
		 */
		private Map<Proposition, Proposition> mapped = new HashMap<Proposition, Proposition>();
		
		/**
		 * Pending source formulas, removed from the front so that pairs are handled in the order
		 * they were queued.
		 */
		private List<QPTL> sources = new ArrayList<QPTL>();
		
		private List<QPTL> targets = new ArrayList<QPTL>();
		
		private final int mode;
		
		public UnificationData(int m) {
			mode = m;
		}
		
		/**
		 * Copies the mode, all bindings and all pending pairs into this object's own collections,
		 * so a trial branch can fail without changing d.
		 */
		public UnificationData(UnificationData d) {
			this.mode = d.getMode();
			d.copyInto(this);
		}
		
		public int getMode() {
			return mode;
		}
		
		/**
		 * Merges this state into data: bindings overwrite equal keys, and pending pairs are
		 * appended after the ones data already holds.
		 */
		public void copyInto(UnificationData data) {
			data.getMap().putAll(map);
			data.getMapped().putAll(mapped);
			data.getSources().addAll(sources);
			data.getTargets().addAll(targets);
		}
		
		/**
		 * A pair is pending only while both lists are non-empty; add keeps the two lists the same
		 * length.
		 */
		public boolean hasNext() {
			if (sources.isEmpty() || targets.isEmpty())
				return false;
			else
				return true;
		}
		
		public QPTL getNextSource() {
			return sources.remove(0);
		}

		public QPTL getNextTarget() {
			return targets.remove(0);
		}
		
		/**
		 * Queues f to be matched against g later; the pair is popped by unify(data) or
		 * partialUnify(data) once the current branch reaches a leaf.
		 */
		public void add(QPTL f, QPTL g) {
			sources.add(f);
			targets.add(g);
		}
		
		/**
		 * f must be an atomic formula or the negation of one. A negated source moves its negation
		 * onto the target, so ¬p against q records p ↦ ¬q.
		 */
		public void addMap(QPTL f, QPTL g) throws UnificationException {
			boolean neg = f instanceof QPTLNegation;
			Proposition p = neg ? 
					((QPTLAtomic) ((QPTLNegation) f).getSubFormula()).getProposition() :
						((QPTLAtomic) f).getProposition();
			addMap(p, neg ? new QPTLNegation(g) : g);
		}
		
		/**
		 * Records p ↦ g after checking the mode's restriction, consistency with any earlier
		 * binding of p, and, when oneToOne is set, that g is not already claimed by another
		 * proposition.
		 */
		public void addMap(Proposition p, QPTL g) throws UnificationException {
			// Literal mode falls through to the empty default, and formula mode places no
			// restriction here.
			switch (mode) {
			case PROPOSITION_TO_PROPOSITION:
				if (!(g instanceof QPTLAtomic)) {
					throw new UnificationException("Failed to unify " + p + 
							" and " + g + " because " + g + " is not a proposition.");
				}
				break;
			case PROPOSITION_TO_LITERAL:
				if (!g.isLiteral()) {
					throw new UnificationException("Failed to unify " + p + 
							" and " + g + " because " + g + " is not a literal.");
				}
			default:
			}
			
			// A repeated binding passes only if QPTLUtil.isWeaklyEqual accepts the negation normal
			// forms of the old and new images; on success, map.put below replaces the old image
			// with g.
			if (map.containsKey(p)) {
				QPTL f_norm = map.get(p).getNegationNormalForm();
				QPTL g_norm = g.getNegationNormalForm();
				if (!QPTLUtil.isWeaklyEqual(f_norm, g_norm)) {
					throw new UnificationException("Failed to unify " + p + 
							" and " + g + " because " + p + " already maps to " + map.get(p) + ".");
				}
			}
			
			// In these modes g is a proposition or literal, and its first free variable is taken
			// as the target it claims. For example, once p ↦ ¬r is recorded, a later q ↦ r finds r
			// claimed by p and fails.
			if (oneToOne && (mode == PROPOSITION_TO_PROPOSITION ||
					mode == PROPOSITION_TO_LITERAL)) {
				Proposition[] props = g.getFreeVariables().toArray(new Proposition[0]);
				Proposition q = props[0];
				if (mapped.containsKey(q) && !mapped.get(q).equals(p)) {
					throw new UnificationException("Failed to unify " + p + 
							" and " + g + " because " + g + " has been mapped by " + mapped.get(q) + ".");
				}
				mapped.put(q, p);
			}
			
			map.put(p, g);
		}
		
		public Map<Proposition, QPTL> getMap() {
			return map;
		}
		
		public Map<Proposition, Proposition> getMapped() {
			return mapped;
		}
		
		public List<QPTL> getSources() {
			return sources;
		}
		
		public List<QPTL> getTargets() {
			return targets;
		}
		
		/**
		 * Gives the same result as the copy constructor.
		 */
		@Override
		public UnificationData clone() {
			UnificationData data = new UnificationData(mode);
			this.copyInto(data);
			return data;
		}
	}
	
	/**
	 * Returns a new array without the element at index i and leaves fs unchanged, so each
	 * backtracking branch works on its own operand arrays.
	 */
	private QPTL[] copyExcept(QPTL[] fs, int i) {
		List<QPTL> gs = new ArrayList<QPTL>(Arrays.asList(fs));
		gs.remove(i);
		return gs.toArray(new QPTL[0]);
	}
	
	/**
	 * Read by UnificationData.addMap; it has an effect only in the proposition and literal modes.
	 */
	private boolean oneToOne = false;

	public QPTLUnifier() {
		
	}
	
	public QPTLUnifier(boolean oneToOne) {
		this.oneToOne = oneToOne;
	}
	
	/**
	 * Formula mode, where each source proposition may map to any target subformula; throws
	 * UnificationException when no substitution matches.
	 */
	@Override
	public Map<Proposition, QPTL> unify(QPTL source, QPTL target) throws UnificationException {
		UnificationData data = new UnificationData(PROPOSITION_TO_FORMULA);
		unify(source, target, data);
		return data.getMap();
	}
	
	/**
	 * Continues with the oldest queued pair. Every successful leaf calls this, so the recursion
	 * drains the whole queue, and an empty queue ends the match.
	 */
	private void unify(UnificationData data) throws UnificationException {
		if (data.hasNext()) {
			QPTL source = data.getNextSource();
			QPTL target = data.getNextTarget();
			unify(source, target, data);
		}
	}
	
	/**
	 * Literal mode: each source proposition maps to a proposition or a negated proposition of the
	 * target.
	 */
	public Map<Proposition, QPTL> lunify(QPTL source, QPTL target) throws UnificationException {
		UnificationData data = new UnificationData(PROPOSITION_TO_LITERAL);
		unify(source, target, data);
		return data.getMap();
	}
	
	public Map<String, String> lunifyStr(QPTL source, QPTL target) throws UnificationException {
		Map<Proposition, QPTL> map = lunify(source, target);
		Map<String, String> res = new HashMap<String, String>();
		for (Proposition p : map.keySet()) {
			QPTL f = map.get(p);
			res.put(p.toString(), f.toString());
		}
		return res;
	}
	
	/**
	 * Proposition mode, with each image unwrapped to a plain proposition.
	 */
	public Map<Proposition, Proposition> punify(QPTL source, QPTL target) throws UnificationException {
		UnificationData data = new UnificationData(PROPOSITION_TO_PROPOSITION);
		unify(source, target, data);
		Map<Proposition, QPTL> map = data.getMap();
		Map<Proposition, Proposition> res = new HashMap<Proposition, Proposition>();
		for (Proposition p : map.keySet()) {
			QPTL f = map.get(p);
			// The cast holds because addMap rejects any non-atomic image in this mode.
			Proposition q = ((QPTLAtomic) f).getProposition();
			res.put(p, q);
		}
		return res;
	}
	
	public Map<String, String> punifyStr(QPTL source, QPTL target) throws UnificationException {
		Map<Proposition, Proposition> map = punify(source, target);
		Map<String, String> res = new HashMap<String, String>();
		for (Proposition p : map.keySet()) {
			Proposition q = map.get(p);
			res.put(p.toString(), q.toString());
		}
		return res;
	}
	
	/**
	 * The order of the tests matters: an atomic source is bound before the target's shape is
	 * looked at. A negated source facing an atomic target is also rewritten before the generic
	 * unary case, so ¬f against q becomes f against ¬q and ¬p against q yields p ↦ ¬q.
	 */
	private void unify(QPTL source, QPTL target, UnificationData data) throws UnificationException {
		if (QPTL.TRUE.equals(source) && QPTL.TRUE.equals(target)) {
			unify(data);
		} else if (QPTL.FALSE.equals(source) && QPTL.FALSE.equals(target)) {
			unify(data);
		} else if (QPTL.TRUE.equals(source) || QPTL.FALSE.equals(source)) {
			throw new UnificationException("Failed to unify " + 
					source + " and " + target + ".");
		} else if (source instanceof QPTLAtomic) {
			unifyQPTLAtomic((QPTLAtomic) source, target, data);
		} else if (source instanceof QPTLNegation && target instanceof QPTLAtomic) {
			// special case
			unify(((QPTLNegation) source).getSubFormula(), new QPTLNegation(target), data);
		} else if (source instanceof QPTLUnary && target instanceof QPTLUnary) {
			unifyQPTLUnary((QPTLUnary) source, (QPTLUnary) target, data);
		} else if (source instanceof QPTLBinary && target instanceof QPTLBinary) {
			unifyQPTLBinary((QPTLBinary) source, (QPTLBinary) target, data);
		} else if (source instanceof QPTLQuantification && target instanceof QPTLQuantification) {
			unifyQPTLQuantification((QPTLQuantification) source, (QPTLQuantification) target, data);
		} else {
			throw new UnificationException("The two formulae are not syntactically equal.");
		}
	}
	
	
	/**
	 * Binds the source proposition to the whole target, then continues with the queue.
	 */
	private void unifyQPTLAtomic(QPTLAtomic f, QPTL g, UnificationData data) throws UnificationException {
		data.addMap(f.getProposition(), g);
		unify(data);
	}
	
	private void unifyQPTLUnary(QPTLUnary f, QPTLUnary g, UnificationData data) throws UnificationException {
		// Pushes negations inward
		if (f instanceof QPTLNegation && g instanceof QPTLNegation) {
			unify(((QPTLNegation) f).getSubFormula(), ((QPTLNegation) g).getSubFormula(), data);
		} else if (f instanceof QPTLNegation && !f.isLiteral()) {
			// A negated non-literal is replaced by what pushNegation gives for its operand and
			// then matched again, so a negation on one side can meet the pushed-in form on the
			// other.
			unify(((QPTLNegation) f).getSubFormula().pushNegation(), g, data);
		} else if (g instanceof QPTLNegation && !g.isLiteral()) {
			unify(f, ((QPTLNegation) g).getSubFormula().pushNegation(), data);
		} else {
			// Neither side has a negation left to push, so the two unary operators go through
			// checkSameClass and their operands are unified.
			checkSameClass(f, g);
			unify(f.getSubFormula(), g.getSubFormula(), data);
		}
	}
	
	/**
	 * Conjunctions and disjunctions are matched as unordered operand lists; every other binary
	 * operator keeps its operand order.
	 */
	private void unifyQPTLBinary(QPTLBinary f, QPTLBinary g, UnificationData data) throws UnificationException {
		checkSameClass(f, g);
		if ((f instanceof QPTLAnd && g instanceof QPTLAnd) || 
				(f instanceof QPTLOr && g instanceof QPTLOr)) {
			QPTL[] fs = QPTLUtil.flatten(f).toArray(new QPTL[0]);
			QPTL[] gs = QPTLUtil.flatten(g).toArray(new QPTL[0]);
			try {
				unifyBooleanBinary(f, g, fs, gs, data, f);
			} catch (UnificationException e) {
				// The search helpers throw without a message, and such failures are reported as a
				// failure on f and g. Exceptions that already carry a message from deeper checks
				// are rethrown unchanged.
				String msg = e.getLocalizedMessage();
				if (msg == null) {
					throw new UnificationException("Failed to unify " + f + " and " + g + ".");
				} else {
					throw e;
				}
			}
		} else {
			// The right pair is queued before the left side is entered, so it is matched after the
			// left operands and after everything they queue.
			data.add(f.getRightSubFormula(), g.getRightSubFormula());
			unify(f.getLeftSubFormula(), g.getLeftSubFormula(), data);
		}
	}
	
	/**
	 * orig_f and orig_g appear only in the error message; skeleton supplies the connective used to
	 * combine surplus target operands.
	 */
	private void unifyBooleanBinary(QPTL orig_f, QPTL orig_g, 
			QPTL[] fs, QPTL[] gs, UnificationData data, QPTLBinary skeleton) throws UnificationException {
		int mode = data.getMode();
		if ((mode == PROPOSITION_TO_PROPOSITION || 
				mode == PROPOSITION_TO_LITERAL) && fs.length != gs.length) {
			throw new UnificationException("Failed to unify " + orig_f + " and " + orig_g + 
					" because the number of conjunctions or disjuncations is not the same");
		}
		if (fs.length != gs.length) {
			// Only formula mode reaches here with unequal counts. Literal source operands are held
			// back to absorb the surplus, and only the non-literal ones take part in the pairing
			// search.
			if (fs.length < gs.length) {
				List<QPTL> f_lits = new ArrayList<QPTL>();
				List<QPTL> f_forms = new ArrayList<QPTL>();
				for (QPTL f: fs) {
					if (f.isLiteral()) {
						f_lits.add(f);
					} else {
						f_forms.add(f);
					}
				}
				unifyBooleanBinaryLessLength(f_forms.toArray(new QPTL[0]), 
						f_lits.toArray(new QPTL[0]), gs, data, skeleton);
			} else {
				// A source with more operands than the target is rejected.
				throw new UnificationException();
			}
		} else {
			unifyBooleanBinaryEqualLength(fs, gs, data);
		}
	}
	
	/**
	 * Tries fs[0] against each gs[i] in turn, queues the choice on a copy of data, and matches the
	 * rest recursively. For example, fs = [p, X q] and gs = [X r, s] first pair p with X r, but X
	 * q against s fails, so the next pairing gives p ↦ s and q ↦ r.
	 */
	private void unifyBooleanBinaryEqualLength(QPTL[] fs, QPTL[] gs, UnificationData data) throws UnificationException {
		if (fs.length == 0 && gs.length == 0) {
			// All operands are paired, so the queued pairs are now unified. The queue also holds
			// pairs from outside this conjunction, so a failure there makes the caller try another
			// pairing as well.
			unify(data);
			return;
		}
		
		QPTL f = fs[0];
		QPTL[] fs2 = copyExcept(fs, 0);
		
		for (int i = 0; i < gs.length; i++) {
			QPTL g = gs[i];
			QPTL[] gs2 = copyExcept(gs, i);
			// A failed pairing leaves data untouched because the trial runs on this copy.
			UnificationData data2 = new UnificationData(data);
			data2.add(f, g);
			try {
				unifyBooleanBinaryEqualLength(fs2, gs2, data2);
				// Only a successful trial's bindings and queue reach data.
				data2.copyInto(data);
				return;
			} catch (UnificationException e) {
				
			}
		}
		
		// No pairing worked; this exception has no message, so unifyQPTLBinary rewords it with the
		// two formulas.
		throw new UnificationException();
	}
	
	/**
	 * fs holds the non-literal source operands, ps the literal ones and gs the target operands.
	 * Each element of fs is paired with a target operand by the same backtracking as the
	 * equal-length case. Once fs is used up, the literals share out the target operands that are
	 * left.
	 */
	private void unifyBooleanBinaryLessLength(QPTL[] fs, QPTL[] ps, 
			QPTL[] gs, UnificationData data, QPTLBinary skeleton) throws UnificationException {
		// Target operands remain, but no source operand is left to take them.
		if (fs.length == 0 && ps.length == 0 && gs.length > 0) {
			throw new UnificationException();
		}
		
		if (fs.length == 0) {
			// Draining the queue first puts the bindings from the non-literal pairings into the
			// map before the literals are assigned.
			unify(data);
			List<QPTL> ps_list = new ArrayList<QPTL>(Arrays.asList(ps));
			List<QPTL> gs_list = new ArrayList<QPTL>(Arrays.asList(gs));
			
			// TRUE and FALSE have no proposition to bind, so each must occur equally often among
			// the leftover literals and targets, and those occurrences are then dropped. For
			// example, ps with one TRUE against gs with none fails.
			int n = 0;
			while (ps_list.remove(QPTL.TRUE)) 
				n++;
			while (gs_list.remove(QPTL.TRUE)) 
				n--;
			if (n != 0)
				throw new UnificationException();
			
			n = 0;
			while (ps_list.remove(QPTL.FALSE)) 
				n++;
			while (gs_list.remove(QPTL.FALSE)) 
				n--;
			if (n != 0)
				throw new UnificationException();
			
			// A literal whose proposition is already bound cancels against a target operand equal
			// to its image, or to the negated image for a negative literal. i steps back after a
			// removal so the next element is not skipped. With p ↦ a bound, ps = [p, q] and gs =
			// [a, b, c] leave ps = [q] and gs = [b, c].
			for (int i = 0; i < ps_list.size(); i++) {
				QPTL p = ps_list.get(i);
				boolean neg = !(p instanceof QPTLAtomic);
				Proposition prop = QPTLUtil.getPropositionInLiteral(p);
				if (data.getMap().containsKey(prop)) {
					QPTL g = data.getMap().get(prop);
					g = neg ? new QPTLNegation(g) : g;
					if (gs_list.contains(g)) {
						ps_list.remove(i);
						gs_list.remove(g);
						i--;
					}
				}
			}
			
			ps = ps_list.toArray(new QPTL[0]);
			gs = gs_list.toArray(new QPTL[0]);
			
			if (ps.length == 0 && gs.length > 0) {
				throw new UnificationException();
			}
			
			// All literals except the last take one target operand each, by position, with no
			// search over orderings.
			for (int i = 0; i < ps.length - 1; i++) {
				data.addMap(ps[i], gs[i]);
			}
			
			QPTL p = ps[ps.length - 1];
			QPTL g = gs[ps.length - 1];
			// The last literal takes its own operand plus every surplus one, joined by the source
			// connective. For example, ps = [p, q] against gs = [a, b, c] gives p ↦ a and q ↦
			// newInstance(b, c).
			for (int i = ps.length; i < gs.length; i++) {
				g = skeleton.newInstance(g, gs[i]);
			}
			
			data.addMap(p, g);
			return;
		}
		
		QPTL f = fs[0];
		QPTL[] fs2 = copyExcept(fs, 0);
		// Every branch receives the same literal operands, held in an array separate from the
		// caller's.
		QPTL[] ps2 = Arrays.copyOf(ps, ps.length);
		
		for (int i = 0; i < gs.length; i++) {
			QPTL g = gs[i];
			QPTL[] gs2 = copyExcept(gs, i);
			UnificationData data2 = new UnificationData(data);
			data2.add(f, g);
			try {
				unifyBooleanBinaryLessLength(fs2, ps2, gs2, data2, skeleton);
				data2.copyInto(data);
				return;
			} catch (UnificationException e) {
				
			}
		}
		
		throw new UnificationException();
	}
	
	/**
	 * The bodies are unified first, and that call also drains the queued pairs, so the
	 * bound-variable check sees every binding made along the way.
	 */
	private void unifyQPTLQuantification(QPTLQuantification f, 
			QPTLQuantification g, UnificationData data) throws UnificationException {
		checkSameClass(f, g);
		unify(f.getSubFormula(), g.getSubFormula(), data);
		
		Proposition qf = f.getQuantification();
		Proposition qg = g.getQuantification();
		Map<Proposition, QPTL> map = data.getMap();
		// The source's bound variable must map to a formula whose free variables include the
		// target's bound variable. If the source's bound variable is unbound, no image may equal
		// the target's bound variable.
		if ((map.containsKey(qf) && !map.get(qf).getFreeVariables().contains(qg)) ||
				(!map.containsKey(qf) && map.containsValue(qg))) {
			throw new UnificationException("Failed to unify " + f + " and " + g + ".");
		}
		// The bound variable is local to the quantifier, so its binding is left out of the result.
		map.remove(qf);
	}

	/**
	 * Same matching as unify in formula mode, but through partialUnify, which unwraps a
	 * parenthesised source and treats a null source as matched.
	 */
	public Map<Proposition, QPTL> partialUnify(QPTL source, QPTL target) throws UnificationException {
		UnificationData data = new UnificationData(PROPOSITION_TO_FORMULA);
		partialUnify(source, target, data);
		return data.getMap();
	}
	
	private void partialUnify(UnificationData data) throws UnificationException {
		if (data.hasNext()) {
			QPTL source = data.getNextSource();
			QPTL target = data.getNextTarget();
			partialUnify(source, target, data);
		}
	}
	
	public Map<Proposition, QPTL> lPartialUnify(QPTL source, QPTL target) throws UnificationException {
		UnificationData data = new UnificationData(PROPOSITION_TO_LITERAL);
		partialUnify(source, target, data);
		return data.getMap();
	}
	
	public Map<String, String> lPartialUnifyStr(QPTL source, QPTL target) throws UnificationException {
		Map<Proposition, QPTL> map = lPartialUnify(source, target);
		Map<String, String> res = new HashMap<String, String>();
		for (Proposition p : map.keySet()) {
			QPTL f = map.get(p);
			res.put(p.toString(), f.toString());
		}
		return res;
	}
	
	public Map<Proposition, Proposition> pPartialUnify(QPTL source, QPTL target) throws UnificationException {
		UnificationData data = new UnificationData(PROPOSITION_TO_PROPOSITION);
		partialUnify(source, target, data);
		Map<Proposition, QPTL> map = data.getMap();
		Map<Proposition, Proposition> res = new HashMap<Proposition, Proposition>();
		for (Proposition p : map.keySet()) {
			QPTL f = map.get(p);
			Proposition q = ((QPTLAtomic) f).getProposition();
			res.put(p, q);
		}
		return res;
	}
	
	public Map<String, String> pPartialUnifyStr(QPTL source, QPTL target) throws UnificationException {
		Map<Proposition, Proposition> map = pPartialUnify(source, target);
		Map<String, String> res = new HashMap<String, String>();
		for (Proposition p : map.keySet()) {
			Proposition q = map.get(p);
			res.put(p.toString(), q.toString());
		}
		return res;
	}
	
	private void partialUnify(QPTL source, QPTL target, UnificationData data) throws UnificationException {
		// Only one parenthesis level is removed, and only on the source side.
		if (source instanceof QPTLParenthesis) {
			source = ((QPTLParenthesis) source).getSubFormula();
		}
		// A null source counts as matched, and any pairs still queued are processed next.
		if (source == null) {
			partialUnify(data);
			return;
		}
		
		if (QPTL.TRUE.equals(source) && QPTL.TRUE.equals(target)) {
			partialUnify(data);
		} else if (QPTL.FALSE.equals(source) && QPTL.FALSE.equals(target)) {
			partialUnify(data);
		} else if (QPTL.TRUE.equals(source) || QPTL.FALSE.equals(source)) {
			throw new UnificationException("Failed to unify " + 
					source + " and " + target + ".");
		} else if (source instanceof QPTLAtomic) {
			partialUnifyQPTLAtomic((QPTLAtomic) source, target, data);
		} else if (source instanceof QPTLNegation && target instanceof QPTLAtomic) {
			// special case
			partialUnify(((QPTLNegation) source).getSubFormula(), new QPTLNegation(target), data);
		} else if (source instanceof QPTLUnary && target instanceof QPTLUnary) {
			partialUnifyQPTLUnary((QPTLUnary) source, (QPTLUnary) target, data);
		} else if (source instanceof QPTLBinary && target instanceof QPTLBinary) {
			partialUnifyQPTLBinary((QPTLBinary) source, (QPTLBinary) target, data);
		} else if (source instanceof QPTLQuantification && target instanceof QPTLQuantification) {
			partialUnifyQPTLQuantification((QPTLQuantification) source, (QPTLQuantification) target, data);
		} else {
			throw new UnificationException("The two formulae are not syntactically equal.");
		}
	}
	
	
	private void partialUnifyQPTLAtomic(QPTLAtomic f, QPTL g, UnificationData data) throws UnificationException {
		data.addMap(f.getProposition(), g);
		partialUnify(data);
	}
	
	private void partialUnifyQPTLUnary(QPTLUnary f, QPTLUnary g, UnificationData data) throws UnificationException {
		// Pushes negations inward
		if (f instanceof QPTLNegation && g instanceof QPTLNegation) {
			partialUnify(((QPTLNegation) f).getSubFormula(), ((QPTLNegation) g).getSubFormula(), data);
		} else if (f instanceof QPTLNegation && !f.isLiteral()) {
			partialUnify(((QPTLNegation) f).getSubFormula().pushNegation(), g, data);
		} else if (g instanceof QPTLNegation && !g.isLiteral()) {
			partialUnify(f, ((QPTLNegation) g).getSubFormula().pushNegation(), data);
		} else {
			checkSameClass(f, g);
			partialUnify(f.getSubFormula(), g.getSubFormula(), data);
		}
	}
	
	/**
	 * Mirrors unifyQPTLBinary but stays in the partialUnify family, so queued pairs are drained by
	 * partialUnify(data).
	 */
	private void partialUnifyQPTLBinary(QPTLBinary f, QPTLBinary g, UnificationData data) throws UnificationException {
		checkSameClass(f, g);
		if ((f instanceof QPTLAnd && g instanceof QPTLAnd) || 
				(f instanceof QPTLOr && g instanceof QPTLOr)) {
			QPTL[] fs = QPTLUtil.flatten(f).toArray(new QPTL[0]);
			QPTL[] gs = QPTLUtil.flatten(g).toArray(new QPTL[0]);
			try {
				partialUnifyBooleanBinary(f, g, fs, gs, data, f);
			} catch (UnificationException e) {
				String msg = e.getLocalizedMessage();
				if (msg == null) {
					throw new UnificationException("Failed to unify " + f + " and " + g + ".");
				} else {
					throw e;
				}
			}
		} else {
			data.add(f.getRightSubFormula(), g.getRightSubFormula());
			partialUnify(f.getLeftSubFormula(), g.getLeftSubFormula(), data);
		}
	}
	
	private void partialUnifyBooleanBinary(QPTL orig_f, QPTL orig_g, 
			QPTL[] fs, QPTL[] gs, UnificationData data, QPTLBinary skeleton) throws UnificationException {
		int mode = data.getMode();
		if ((mode == PROPOSITION_TO_PROPOSITION || 
				mode == PROPOSITION_TO_LITERAL) && fs.length != gs.length) {
			throw new UnificationException("Failed to unify " + orig_f + " and " + orig_g + 
					" because the number of conjunctions or disjuncations is not the same");
		}
		if (fs.length != gs.length) {
			if (fs.length < gs.length) {
				List<QPTL> f_lits = new ArrayList<QPTL>();
				List<QPTL> f_forms = new ArrayList<QPTL>();
				for (QPTL f: fs) {
					if (f.isLiteral()) {
						f_lits.add(f);
					} else {
						f_forms.add(f);
					}
				}
				partialUnifyBooleanBinaryLessLength(f_forms.toArray(new QPTL[0]), 
						f_lits.toArray(new QPTL[0]), gs, data, skeleton);
			} else {
				throw new UnificationException();
			}
		} else {
			partialUnifyBooleanBinaryEqualLength(fs, gs, data);
		}
	}
	
	/**
	 * Same backtracking pairing search as unifyBooleanBinaryEqualLength, with the queue drained
	 * through partialUnify.
	 */
	private void partialUnifyBooleanBinaryEqualLength(QPTL[] fs, QPTL[] gs, UnificationData data) throws UnificationException {
		if (fs.length == 0 && gs.length == 0) {
			partialUnify(data);
			return;
		}
		
		QPTL f = fs[0];
		QPTL[] fs2 = copyExcept(fs, 0);
		
		for (int i = 0; i < gs.length; i++) {
			QPTL g = gs[i];
			QPTL[] gs2 = copyExcept(gs, i);
			UnificationData data2 = new UnificationData(data);
			data2.add(f, g);
			try {
				partialUnifyBooleanBinaryEqualLength(fs2, gs2, data2);
				data2.copyInto(data);
				return;
			} catch (UnificationException e) {
				
			}
		}
		
		throw new UnificationException();
	}
	
	/**
	 * Same literal-absorbing search as unifyBooleanBinaryLessLength. It differs only in binding
	 * through getPropositionInLiteral directly, which moves a negation onto the image just as
	 * addMap does.
	 */
	private void partialUnifyBooleanBinaryLessLength(QPTL[] fs, QPTL[] ps, 
			QPTL[] gs, UnificationData data, QPTLBinary skeleton) throws UnificationException {
		if (fs.length == 0 && ps.length == 0 && gs.length > 0) {
			throw new UnificationException();
		}
		
		if (fs.length == 0) {
			partialUnify(data);
			List<QPTL> ps_list = new ArrayList<QPTL>(Arrays.asList(ps));
			List<QPTL> gs_list = new ArrayList<QPTL>(Arrays.asList(gs));
			
			int n = 0;
			while (ps_list.remove(QPTL.TRUE)) 
				n++;
			while (gs_list.remove(QPTL.TRUE)) 
				n--;
			if (n != 0)
				throw new UnificationException();
			
			n = 0;
			while (ps_list.remove(QPTL.FALSE)) 
				n++;
			while (gs_list.remove(QPTL.FALSE)) 
				n--;
			if (n != 0)
				throw new UnificationException();
			
			for (int i = 0; i < ps_list.size(); i++) {
				QPTL p = ps_list.get(i);
				boolean neg = !(p instanceof QPTLAtomic);
				Proposition prop = QPTLUtil.getPropositionInLiteral(p);
				if (data.getMap().containsKey(prop)) {
					QPTL g = data.getMap().get(prop);
					g = neg ? new QPTLNegation(g) : g;
					if (gs_list.contains(g)) {
						ps_list.remove(i);
						gs_list.remove(g);
						i--;
					}
				}
			}
			
			ps = ps_list.toArray(new QPTL[0]);
			gs = gs_list.toArray(new QPTL[0]);
			
			if (ps.length == 0 && gs.length > 0) {
				throw new UnificationException();
			}
			
			// ¬p against a target operand g records p ↦ ¬g.
			for (int i = 0; i < ps.length - 1; i++) {
				data.addMap(QPTLUtil.getPropositionInLiteral(ps[i]), 
						ps[i] instanceof QPTLNegation ? new QPTLNegation(gs[i]) : gs[i]);
			}
			
			QPTL p = ps[ps.length - 1];
			QPTL g = gs[ps.length - 1];
			for (int i = ps.length; i < gs.length; i++) {
				g = skeleton.newInstance(g, gs[i]);
			}
			
			data.addMap(QPTLUtil.getPropositionInLiteral(p), p instanceof QPTLNegation ? new QPTLNegation(g) : g);
			return;
		}
		
		QPTL f = fs[0];
		QPTL[] fs2 = copyExcept(fs, 0);
		QPTL[] ps2 = Arrays.copyOf(ps, ps.length);
		
		for (int i = 0; i < gs.length; i++) {
			QPTL g = gs[i];
			QPTL[] gs2 = copyExcept(gs, i);
			UnificationData data2 = new UnificationData(data);
			data2.add(f, g);
			try {
				partialUnifyBooleanBinaryLessLength(fs2, ps2, gs2, data2, skeleton);
				data2.copyInto(data);
				return;
			} catch (UnificationException e) {
				
			}
		}
		
		throw new UnificationException();
	}
	
	/**
	 * As in unifyQPTLQuantification, the body and the queue are processed before the bound
	 * variable is checked and removed.
	 */
	private void partialUnifyQPTLQuantification(QPTLQuantification f, 
			QPTLQuantification g, UnificationData data) throws UnificationException {
		checkSameClass(f, g);
		partialUnify(f.getSubFormula(), g.getSubFormula(), data);
		
		Proposition qf = f.getQuantification();
		Proposition qg = g.getQuantification();
		Map<Proposition, QPTL> map = data.getMap();
		if ((map.containsKey(qf) && !map.get(qf).getFreeVariables().contains(qg)) ||
				(!map.containsKey(qf) && map.containsValue(qg))) {
			throw new UnificationException("Failed to unify " + f + " and " + g + ".");
		}
		map.remove(qf);
	}
	
}

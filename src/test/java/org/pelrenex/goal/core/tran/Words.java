package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;

/**
 * Ultimately periodic words over the propositions p and q, as one-word Büchi automata, and the
 * acceptance of such a word: its product with the automaton is not empty.
 */
public class Words {

	public static final LTL P = new LTLAtomic(new Proposition("p"));
	public static final LTL Q = new LTLAtomic(new Proposition("q"));

	/**
	 * The word prefix loop^omega; each letter is a label such as "p ~q".
	 */
	public static FSA lasso(String[] prefix, String... loop) {
		FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "p", "q" });
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		// s is the initial state; each prefix letter adds a fresh state, so start is the state
		// after the whole prefix.
		State s = aut.createState();
		aut.addInitialState(s);
		for (String letter : prefix) {
			State t = aut.createState();
			aut.createTransition(s, t, letter);
			s = t;
		}
		State start = s;
		for (int i = 0; i < loop.length; i++) {
			// The last loop letter leads back to start instead of to a new state: an empty prefix
			// with loop "a", "b" gives start -a-> s1 -b-> start, two states. With an empty loop no
			// cycle exists and nothing is accepted.
			State t = i == loop.length - 1 ? start : aut.createState();
			aut.createTransition(s, t, loop[i]);
			s = t;
		}
		// Only start is accepting, and every pass through the loop visits it.
		acc.add(start);
		return aut;
	}

	/**
	 * Packs the prefix letters into an array so they stay apart from the loop varargs of lasso.
	 */
	public static String[] prefix(String... letters) {
		return letters;
	}

	/**
	 * The word automaton accepts one word, so a nonempty product means aut accepts that word.
	 */
	public static boolean accepts(FSA aut, FSA word) {
		return !Emptiness.isEmpty(Intersection.intersect(aut, word)).isEmpty();
	}

}

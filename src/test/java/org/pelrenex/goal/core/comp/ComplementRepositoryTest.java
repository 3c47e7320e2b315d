/*
 * Complements a Büchi automaton for infinitely many a, using the construction that the preferences
 * name as default. It then checks on a few ultimately periodic words that the complement accepts
 * exactly the words the original rejects.
 */
package org.pelrenex.goal.core.comp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputTester;

public class ComplementRepositoryTest {

	@Test
	public void defaultConstructionAcceptsExactlyTheRejectedWords() {
		// An NBW over {a, b} for "infinitely many a": s1 is entered by a.
		FSA nbw = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		nbw.expandAlphabet(new String[] { "a", "b" });
		State s0 = nbw.createState();
		State s1 = nbw.createState();
		nbw.addInitialState(s0);
		nbw.createTransition(s0, s1, "a");
		nbw.createTransition(s0, s0, "b");
		nbw.createTransition(s1, s1, "a");
		nbw.createTransition(s1, s0, "b");
		BuchiAcc acc = new BuchiAcc();
		nbw.setAcc(acc);
		acc.add(s1);

		String name = Preference.getPreference(Preference.ComplementConstructionKey);
		FSA comp = (FSA) ComplementRepository.get(name, nbw).complement();
		// Each word is a prefix followed by a braced part repeated forever; for example "a a {b b
		// a}" has infinitely many a, so nbw accepts it and comp must not.
		for (String word : new String[] { "{a}", "{b}", "a {b}", "b {a}", "{a b}", "a a {b b a}" }) {
			assertEquals(!InputTester.isAccepted(nbw, word).isAccepted(),
					InputTester.isAccepted(comp, word).isAccepted(), word);
		}
	}

}

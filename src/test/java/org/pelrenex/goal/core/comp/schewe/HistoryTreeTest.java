/*
 * Checks that cloning a history tree gives an independent copy. The tree is built over a two-state
 * automaton and spawned once. Removing a state from the clone's root label must leave the source
 * root's two-state label and its child's one-state label unchanged.
 */
package org.pelrenex.goal.core.comp.schewe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class HistoryTreeTest {

	@Test
	public void editingACloneLeavesTheSourceTreeAlone() {
		FSA nbw = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		State s0 = nbw.createState();
		State s1 = nbw.createState();
		BuchiAcc acc = new BuchiAcc();
		// s1 is the only accepting state.
		acc.add(s1);
		nbw.setAcc(acc);
		HistoryTree tree = new HistoryTree(nbw, new StateSet(Arrays.asList(s0, s1)));
		tree.spawn();

		// The clone is dropped at once, so only a change it makes to the source tree's labels
		// would show in the asserts below.
		tree.clone().getRoot().removeFromLabel(new StateSet(Arrays.asList(s1)));

		assertEquals(2, tree.getRoot().getLabel().size());
		assertEquals(1, tree.getRoot().getChildren().iterator().next().getLabel().size());
	}

}

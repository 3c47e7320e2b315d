/*
 * Writes an NBW for G F p in GFF format into a temporary directory, together with an index entry
 * that maps the formula text to that file. It points the user repository preference there, turns
 * unify mode on, and looks up G F q and then G F r. Each look-up must return an automaton over the
 * proposition asked for. The preferences are global, so restore resets both keys after every test.
 */
package org.pelrenex.goal.core.repo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputTester;
import org.pelrenex.goal.core.io.GFFCodec;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;

/**
 * A formula is looked up in a user-defined repository on disk.
 */
public class RepositoryTest {

	@AfterEach
	public void restore() {
		Preference.setPreference(Repository.UserRepositoryKey, null);
		Preference.setPreference(Preference.UseRepositoryKey, null);
	}

	/** An NBW for G F p over the proposition p. */
	private static FSA infinitelyOften(String p) {
		FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { p });
		State s0 = aut.createState();
		State s1 = aut.createState();
		aut.addInitialState(s0);
		// ~p labels the letter where p is false; together with p, every state has a transition for
		// every letter.
		aut.createTransition(s0, s0, "~" + p);
		aut.createTransition(s0, s1, p);
		aut.createTransition(s1, s0, "~" + p);
		aut.createTransition(s1, s1, p);
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		acc.add(s1);
		return aut;
	}

	@Test
	public void unifiedFormulaGetsTheStoredAutomatonRenamed(@TempDir Path dir) throws Exception {
		// The try block closes the file before the look-up reads it.
		try (OutputStream out = new FileOutputStream(dir.resolve("gfp.gff").toFile())) {
			new GFFCodec().encode(infinitelyOften("p"), out);
		}
		Files.write(dir.resolve(Repository.INDEX), ("<Repository>"
				+ "<Entry><Formula>G F p</Formula><Automaton>gfp.gff</Automaton></Entry>"
				+ "</Repository>").getBytes(StandardCharsets.UTF_8));
		Preference.setPreference(Repository.UserRepositoryKey, dir.toString());
		// In unify mode G F q matches the stored G F p entry, and the result is checked over q.
		Preference.setPreference(Preference.UseRepositoryKey, Preference.UseRepositoryUnify);

		FSA found = QPTLUtil.findFSAInRepository(QPTLUtil.parse(null, "G F q"));
		assertNotNull(found);
		// "~q {~q q}" has infinitely many q, so it is accepted; "q {~q}" has q only once.
		assertTrue(InputTester.isAccepted(found, "~q {~q q}").isAccepted());
		assertFalse(InputTester.isAccepted(found, "q {~q}").isAccepted());
		// The stored file is left as it was: a second look-up renames a fresh copy.
		found = QPTLUtil.findFSAInRepository(QPTLUtil.parse(null, "G F r"));
		assertTrue(InputTester.isAccepted(found, "{r}").isAccepted());
		assertFalse(InputTester.isAccepted(found, "r {~r}").isAccepted());
	}
}

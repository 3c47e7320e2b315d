package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.comp.ComplementRepository;

/**
 * This class contains static methods for the complementation of NFW and NBW.
 * The complementation operation returns an automaton recognizing the complement language
 * of the given automaton.
 * 
 *
 */
public class Complementation {
	
	/**
	 * NFW inputs use the classic subset construction; NBW inputs use the construction named in the
	 * preferences.
	 */
	public static FSA complement(FSA aut) {
		if (OmegaUtil.isNFW(aut)) {
			return complementNFW(aut);
		} else if (OmegaUtil.isNBW(aut)) {
			String name = Preference.getPreference("ComplementConstruction");
			Automaton complement = ComplementRepository.get(name, aut).complement();
			// The exact class is compared, so a subclass of FSA is also rejected.
			if (!complement.getClass().equals(FSA.class)) {
				throw new IllegalArgumentException("The default complementation construction, " + name + ", does not return an FSA.");
			}
			return (FSA) complement;
		}
		// Any input that is neither an NFW nor an NBW is rejected.
		throw new IllegalArgumentException(Message.onlyForFSA(ClassicAcc.class, BuchiAcc.class));
	}
	
	public static FSA complementNFW(FSA aut) {
		return new ClassicComplement(aut).complement();
	}
	
}

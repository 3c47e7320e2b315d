/*
 * Static entry points that turn a finite-state automaton into a deterministic one by handing it to
 * a dedicated converter. NFW2DFW handles finite words, and Safra, modified Safra or MS produce
 * Rabin output. Piterman produces parity output, while Landweber, BK09 or DEK07 produce Büchi or
 * weak Büchi output. The Rabin and parity entry points first require an NBW and throw
 * IllegalArgumentException otherwise; the other entry points leave input checks to their
 * converters. A static initializer sets the key strings and registers Landweber as the default for
 * the NBW-to-DBW algorithm preference.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.comp.ms.MSConverter;
import org.pelrenex.goal.core.comp.piterman.PitermanConverter;
import org.pelrenex.goal.core.comp.safra.SafraConverter;
import org.pelrenex.goal.core.comp.wdbw.DeterminizationToDBWByDEK07;
import org.pelrenex.goal.core.comp.wdbw.DeterminizationToWDBWByDEK07;

public class Determinization {
	public static final String NBW2DBWAlgorithmKey;

	public static final String NBW2DBWLandweber, NBW2DBWBK09;

	static {
		// Because these strings are assigned here rather than as constant initializers, reading
		// any of them triggers class initialization, so the preference default below is registered
		// before the key is used through this class.
		NBW2DBWAlgorithmKey = "NBW2DBWAlgorithm";
		NBW2DBWLandweber = "Landweber";
		NBW2DBWBK09 = "BK09";

		Preference.setDefault(NBW2DBWAlgorithmKey, NBW2DBWLandweber);
	}

	public static FSA toDFW(FSA aut) {
		return new NFW2DFW().convert(aut);
	}

	public static FSA toDRWBySafra(FSA aut) {
		// An empty Properties object means the converter runs with its default options.
		return toDRWBySafra(aut, new Properties());
	}

	public static FSA toDRWBySafra(FSA aut, Properties options) {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		return SafraConverter.NBW2DRW(aut, options);
	}

	public static FSA toDRWByModifiedSafra(FSA aut)
			throws IllegalArgumentException {
		// Same NBW guard as the Safra entry point, so a non-Büchi input fails here before any
		// converter work starts.
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		return SafraConverter.ModifiedNBW2DRW(aut);
	}

	public static FSA toDRWByModifiedSafra(FSA aut, Properties options)
			throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		return SafraConverter.ModifiedNBW2DRW(aut, options);
	}

	public static FSA toDRWByMS(FSA aut) throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		return MSConverter.NBW2DRW(aut);
	}

	public static FSA toDPWByPiterman(FSA aut) throws IllegalArgumentException {
		return toDPWByPiterman(aut, new Properties());
	}

	public static FSA toDPWByPiterman(FSA aut, Properties options)
			throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		return PitermanConverter.NBW2DPW(aut, options);
	}

	public static FSA toDBWByLandweber(FSA aut) throws UnsupportedException {
		return new FSA2DBWByLandweber().convert(aut);
	}

	public static FSA toDBWByBK09(FSA aut) throws IllegalArgumentException,
			UnsupportedException {
		return new FSA2DBWByBK09().convert(aut);
	}

	public static FSA toDBWByDEK07(FSA aut) throws IllegalArgumentException {
		return new DeterminizationToDBWByDEK07(aut).getResult();
	}

	public static FSA toWDBWByDEK07(FSA aut) throws IllegalArgumentException {
		return new DeterminizationToWDBWByDEK07(aut).getResult();
	}
}

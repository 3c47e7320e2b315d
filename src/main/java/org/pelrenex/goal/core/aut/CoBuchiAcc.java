package org.pelrenex.goal.core.aut;

import java.util.Collections;

/** 
 * <h2> co-Büchi Acceptance</h2>
 * 
 * The accepting condition is a set of states <b>F</b>.
 * An infinite word is <b>accepted</b> iff the states 
 * infinitely visited in the run are disjoint from <b>F</b>.
 *
 */
public class CoBuchiAcc extends AbstractNBWLikeAcc<CoBuchiAcc>
{
	private static final long serialVersionUID = 1590988730480315707L;

	@Override
	public String getDisplayName()
	{
		return "co-Büchi";
	}

	@Override
	public String getASCIIName()
	{
		return "co-Buchi";
	}

	@Override
	public CoBuchiAcc newInstance()
	{
		return new CoBuchiAcc();
	}

	/**
	 * The argument is the set of states visited infinitely often; an empty F accepts every run.
	 */
	public boolean isAccepting(StateSet infinite)
	{
		return Collections.disjoint(get(), infinite);
	}

	@Override
	public boolean isAccepting(StateRun run)
	{
		// Only the loop part of the lasso counts, since those are the states repeated forever.
		return isAccepting(new StateSet(run.getSuffix()));
	}

	@Override
	public boolean isInfinite()
	{
		return true;
	}
}

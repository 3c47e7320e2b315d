package org.pelrenex.goal.core.aut;

import java.util.Collections;

/**
 * Generalized Büchi acceptance.
 * 
 * The accepting condition is a set F of sets of states.
 * An infinite word is accepted iff the states visited infinitely often in the run
 * intersect with every set in F.
 *
 */
public class GeneralizedBuchiAcc extends AbstractNGBWLikeAcc<GeneralizedBuchiAcc> 
{
	/**
	 * Changing this breaks reading of previously serialized instances.
	 */
	private static final long serialVersionUID = -4651319168585514267L;

	@Override
	public String getDisplayName()
	{
		return "Generalized Büchi";
	}

	@Override
	public String getASCIIName()
	{
		return "Generalized Buchi";
	}

	@Override
	public GeneralizedBuchiAcc newInstance()
	{
		return new GeneralizedBuchiAcc();
	}

	@Override
	public boolean isInfinite()
	{
		return true;
	}

	/**
	 * Every set in F must meet the infinite states; an empty F accepts everything.
	 */
	public boolean isAccepting(StateSet infinite)
	{
		for (StateSet acc_set : get())
		{
			if (Collections.disjoint(acc_set, infinite))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isAccepting(StateRun run)
	{
		return isAccepting(new StateSet(run.getSuffix()));
	}

}

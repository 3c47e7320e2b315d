package org.pelrenex.goal.core.aut;

public class ClassicAcc extends AbstractNBWLikeAcc<ClassicAcc> {

	private static final long serialVersionUID = 9091090029315954093L;

	@Override
	public String getASCIIName() {
		return "Classic";
	}

	@Override
	public ClassicAcc newInstance() {
		return new ClassicAcc();
	}

	
	/**
	 * Accepts a finite run only: it needs a non-empty prefix, an empty suffix and a last state in
	 * the acceptance set.
	 */
	@Override
	public boolean isAccepting(StateRun run) {
		
		//If the run contains no prefix, then false.
		if(run.getPrefix().isEmpty()) return false;
		
		//If the run contain a non-empty suffix, then false.
		if(!run.getSuffix().isEmpty()) return false;
		
		//Otherwise only check the last state of the prefix.
		return contains(run.getPrefix().getLast());
	}
	
	@Override
	public boolean isInfinite() {
		return false;
	}
}

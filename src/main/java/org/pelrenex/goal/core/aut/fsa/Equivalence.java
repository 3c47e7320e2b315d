/*
 * Checks language equivalence as two containment checks, one per direction, run in parallel on
 * thread pools sized by the configured processor count. For two automata, convert first turns each
 * input that is neither an NFW nor an NBW into an NBW, with both conversions running concurrently.
 * Two Containment instances then compare the results with this algorithm registered as their
 * listener, so their stage messages reach this algorithm's listeners. The QPTL variant converts
 * only the automaton, on the calling thread, and compares it with the formula both ways. Checked
 * failures from worker threads are rethrown wrapped in RuntimeException.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.util.Pair;

public class Equivalence extends AbstractAlgorithm {

	/**
	 * contained1 and ce1 come from the check of the first argument against the second; contained2
	 * and ce2 come from the reverse check.
	 */
	public static class Result {
		private boolean contained1, contained2;
		private InputSequence ce1, ce2;

		protected Result(boolean contained1, boolean contained2,
				InputSequence ce1, InputSequence ce2) {
			super();
			this.contained1 = contained1;
			this.contained2 = contained2;
			this.ce1 = ce1;
			this.ce2 = ce2;
		}

		/**
		 * Equivalent only when both directions hold; for example, contained1 true and contained2
		 * false yields false.
		 */
		public boolean isEquivalent() {
			if (contained1 && contained2) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isContained1() {
			return contained1;
		}

		public boolean isContained2() {
			return contained2;
		}

		public InputSequence getCounterexample1() {
			return ce1;
		}

		public InputSequence getCounterexample2() {
			return ce2;
		}
	}

	/**
	 * Runs both conversions on a private pool and blocks until both finish, returning them in
	 * argument order.
	 */
	private Pair<FSA, FSA> convert(Automaton aut1, Automaton aut2) {
		ExecutorService executor = Executors.newFixedThreadPool(Preference
				.getNumberOfProcessors());

		final boolean conv1 = !OmegaUtil.isNFW(aut1) && !OmegaUtil.isNBW(aut1);
		final boolean conv2 = !OmegaUtil.isNFW(aut2) && !OmegaUtil.isNBW(aut2);

		// Anonymous classes can only capture final locals, hence these final copies of the
		// parameters.
		final Automaton aut11 = aut1;
		Callable<FSA> task1 = new Callable<FSA>() {
			public FSA call() {
				if (conv1) {
					appendStageMessage("Converting the first automaton to NBW.\n");
				}
				return conv1 ? (FSA) AutomatonType.NBW.convert(aut11)
						: (FSA) aut11;
			}
		};

		final Automaton aut22 = aut2;
		Callable<FSA> task2 = new Callable<FSA>() {
			public FSA call() {
				if (conv2) {
					appendStageMessage("Converting the second automaton to NBW.\n");
				}
				return conv2 ? (FSA) AutomatonType.NBW.convert(aut22)
						: (FSA) aut22;
			}
		};

		Future<FSA> future1 = executor.submit(task1);
		Future<FSA> future2 = executor.submit(task2);
		// shutdown does not cancel the two submitted tasks; it only stops new submissions and lets
		// the pool threads exit once both finish.
		executor.shutdown();

		try {
			// get blocks until each task ends; an exception thrown inside a task arrives here as
			// ExecutionException.
			FSA fsa1 = future1.get();
			FSA fsa2 = future2.get();
			return new Pair<FSA, FSA>(fsa1, fsa2);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}

	public Result isEquivalent(Automaton aut1, Automaton aut2) {
		// This pool is used only for the containment tasks; convert creates and shuts down its own
		// pool.
		ExecutorService executor = Executors.newFixedThreadPool(Preference
				.getNumberOfProcessors());

		Pair<FSA, FSA> pair = convert(aut1, aut2);
		final FSA fsa1 = pair.getLeft();
		final FSA fsa2 = pair.getRight();

		Callable<ContainmentResult<InputSequence>> task1 = new Callable<ContainmentResult<InputSequence>>() {
			public ContainmentResult<InputSequence> call() {
				appendStageMessage("Containment #1: Checking if the first automaton is contained in the second automaton.\n");
				// The name passed in distinguishes the two concurrent checks in progress output.
				Containment cont = new Containment("Containment #1");
				cont.addAlgorithmListener(Equivalence.this);
				return cont.isContained(fsa1, fsa2);
			}
		};

		Callable<ContainmentResult<InputSequence>> task2 = new Callable<ContainmentResult<InputSequence>>() {
			public ContainmentResult<InputSequence> call() {
				appendStageMessage("Containment #2: Checking if the second automaton is contained in the first automaton.\n");
				Containment cont = new Containment("Containment #2");
				cont.addAlgorithmListener(Equivalence.this);
				return cont.isContained(fsa2, fsa1);
			}
		};

		Future<ContainmentResult<InputSequence>> future1 = executor
				.submit(task1);
		Future<ContainmentResult<InputSequence>> future2 = executor
				.submit(task2);
		executor.shutdown();

		try {
			ContainmentResult<InputSequence> ret1 = future1.get();
			ContainmentResult<InputSequence> ret2 = future2.get();
			appendStageMessage("Finished equivalence checking.\n");
			// Each counterexample is whatever its containment check reported for its own
			// direction.
			return new Result(ret1.isContained(), ret2.isContained(),
					ret1.getCounterexample(), ret2.getCounterexample());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}

	public Result isEquivalent(Automaton aut, final QPTL f) {
		ExecutorService executor = Executors.newFixedThreadPool(Preference
				.getNumberOfProcessors());

		// Only the automaton side needs NBW form; the formula is handed directly to Containment.
		boolean is_nbw = OmegaUtil.isNBW(aut);
		if (!is_nbw) {
			appendStageMessage("Converting the automaton to a "
					+ "B\u00fcchi automaton.\n");
		}
		final FSA nbw = is_nbw ? (FSA) aut : (FSA) AutomatonType.NBW.convert(aut);

		Callable<ContainmentResult<InputSequence>> task1 = new Callable<ContainmentResult<InputSequence>>() {
			public ContainmentResult<InputSequence> call() {
				appendStageMessage("Containment #1: Checking if the automaton is contained "
						+ "in the formula.\n");
				Containment cont = new Containment("Containment #1");
				cont.addAlgorithmListener(Equivalence.this);
				return cont.isContained(nbw, f);
			}
		};

		Callable<ContainmentResult<InputSequence>> task2 = new Callable<ContainmentResult<InputSequence>>() {
			public ContainmentResult<InputSequence> call() {
				appendStageMessage("Containment #2: Checking if the formula is contained "
						+ "in the automaton.\n");
				Containment cont = new Containment("Containment #2");
				cont.addAlgorithmListener(Equivalence.this);
				return cont.isContained(f, nbw);
			}
		};

		Future<ContainmentResult<InputSequence>> future1 = executor
				.submit(task1);
		Future<ContainmentResult<InputSequence>> future2 = executor
				.submit(task2);
		executor.shutdown();

		try {
			ContainmentResult<InputSequence> ret1 = future1.get();
			ContainmentResult<InputSequence> ret2 = future2.get();
			appendStageMessage("Finished equivalence checking.\n");
			return new Result(ret1.isContained(), ret2.isContained(),
					ret1.getCounterexample(), ret2.getCounterexample());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}
}

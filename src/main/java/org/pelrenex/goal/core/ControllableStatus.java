package org.pelrenex.goal.core;

/**
 * Run never blocks. The other values slow down or block pause points.
 */
public enum ControllableStatus {
	Run, // normal running
	Start, // run with a delay of the interval between steps
	Step, // block until doStep
	Stage, // block until doStage
	Stop; // block until resumed
}

/*
 * Classifies operators as boolean, future or past and relates them by duality: FUTURE and PAST are
 * each other's dual, and BOOLEAN is its own.
 */
package org.pelrenex.goal.core.logic.ltl;

/**
 * Tense property of LTL operators. 
 */
public enum Tense {
	BOOLEAN, 
	FUTURE, 
	PAST;
	
	public boolean isDual(Tense t){
		switch(this){
		case BOOLEAN:
		    if(t == Tense.BOOLEAN)
			    return true;
		    else
			    return false;
		case FUTURE:
			if(t == Tense.PAST)
			    return true;
		    else
			    return false;	
		case PAST:
			if(t == Tense.FUTURE)
			    return true;
		    else
			    return false;	
		// Not reached by any of the three constants declared above.
		default:
			return false;
		}
	}
	
	public Tense getDual(){
		switch(this){
		case BOOLEAN:
			return Tense.BOOLEAN;
		case FUTURE:
			return Tense.PAST;
		case PAST:
			return Tense.FUTURE;
		default:
			return null;
		}
	}
}

/*
 * Serializable root type shared by every formula kind, declaring no members.
 */
package org.pelrenex.goal.core.logic;

import java.io.Serializable;

public abstract class Logic implements Serializable {
    
	private static final long serialVersionUID = -3568381087754451138L;

}

/*
 * Builds the Cartesian product of a list of lists, with the last list varying fastest.
 */
package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.List;

public class Lists {
	
	public static <T> List<List<T>> allCombinations(List<List<T>> lists) {
		// check empty
		List<List<T>> ret = new ArrayList<List<T>>();
		// Any empty inner list makes the product empty. An empty outer list instead yields a
		// single empty combination.
		for (List<T> list : lists){
			if (list.isEmpty())
				return ret;
		}
		
		// for each groups generate all possible combinations.
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < lists.size(); i++) {
			indices.add(0);
		}
		
		boolean done = false;
		while(!done) {
			// generate the combination selected by the current indices
			List<T> list = new ArrayList<T>();
			for (int i = 0; i < indices.size(); i++) {
				List<T> source = lists.get(i);
				int index = indices.get(i);
				list.add(source.get(index));
			}
			
			ret.add(list);
			
			// update indices
			int i;
			// Odometer step: the rightmost index that can still grow is bumped, and the indices
			// after it are reset to zero. For [[a,b],[x,y,z]] the output runs ax, ay, az, bx, by,
			// bz. Falling off the front (i below zero) means every combination has been emitted.
			for (i = lists.size() - 1; i >= 0; i--) {
				List<T> source = lists.get(i);
				int index = indices.get(i);
				if (index < source.size() - 1){
					index++;
					indices.set(i, index);
					break;
				}
				else 
					indices.set(i, 0);
			}
			
			if (i < 0)
				done = true;
		}
		
		
		return ret;
	}
}

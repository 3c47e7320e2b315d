package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Strings;

/**
 * This enum class defines two types of alphabet.
 * 1. Classical Type:
 * Any symbol is a string without white space. For example, 
 * <ul>
 * <li> a, b, c, A, B, C
 * <li> foo, bar, dog
 * <li> 0, 1, 10
 * </ul>
 * 2. Propositional Type
 * Any symbol is a conjunction of literals, separated by white space
 * (also called a cube of a DNF), or be "true" or "tt". For example, 
 * <ul>
 * <li> p q r 
 * <li> p ~q r
 * <li> ~p ~q
 * <li> true
 * </ul>
 * 
 * This class also provides convenient methods for manipulating alphabets.
 *
 */
public enum AlphabetType{
	CLASSICAL,
	PROPOSITIONAL;
	
	/**
	 * Delimiter used to delimit a label.
	 */
	public static String DELIMITER = " ";
    

	/**
	 * getPropositionName
	 * 
	 * @return Classical Symbol for Classical type and 
	 * Atomic Proposition for Propositional type.
	 */
    public String getPropositionName() {
    	if(this == PROPOSITIONAL) return "Atomic Proposition";
    	else return "Classical Symbol";
    }
    
    /**
     * getShortPropositionName
     * 
     * @return Proposition for Propositional type, Symbol otherwise.
     */
    public String getShortPropositionName() {
    	if(this == PROPOSITIONAL) return "Proposition";
    	else return "Symbol";
    }
    
    /**
     * Splits a label into literals.
     * 
     * @param symbol label
     * @return splited literals
     */
    private Set<String> split(String symbol) {
    	// Runs before the null check, so a null label throws here and the later null guard never
    	// takes effect. Joining "~ p" into "~p" keeps a negation attached to its proposition when
    	// splitting on blanks.
    	symbol = symbol.replaceAll("~\\s+", "~");
    	// The comparator fixes the literal order, so labels built from this set come out in one
    	// canonical order whatever order the input had.
    	TreeSet<String> set = new TreeSet<String>(new LiteralStringComparator());
    	if(symbol != null) {
    	for(String s : symbol.trim().split(DELIMITER)) {
    		s = s.trim();
    		if(s.isEmpty()) continue;
    		set.add(s);
    	}
    	}
    	return set;
    }
    
    /**
     * Checks if <code>prop</code> is a valid proposition name
     * (or a valid classical symbol for the classical type).
     */
    public boolean isValidPropositionName(String prop) {
    	if(this == PROPOSITIONAL) {
    		// The constants and epsilon are reserved words, matched regardless of case, so they
    		// can never be used as proposition names.
    		Pattern p = Pattern.compile( 
    				"true|false|tt|ff|(" + Proposition.Epsilon + ")",
    				Pattern.CASE_INSENSITIVE);
    		if(p.matcher(prop).matches()) return false;
    		return prop.matches("[a-zA-Z][a-zA-Z0-9_]*");
    	} else {
    		// A classical symbol may be any string without white space, except the epsilon and
    		// lambda markers.
    		if(prop.matches(".*\\s+.*") || prop.equals(Proposition.Epsilon.toString()) || prop.equals(Proposition.Lambda.toString())) return false;
    		return true;
    	}
    }
    
    /**
     * Checks if <code>lit</code> is a valid literal, possibly negated
     * by a leading "~" for the propositional type.
     */
    public boolean isValidLiteral(String lit) {
    	if(this == PROPOSITIONAL) {
    		if(lit.startsWith("~")) return isValidPropositionName(lit.substring(1).trim());
    		else return isValidPropositionName(lit);
    	} else {
    		return isValidPropositionName(lit);
    	}
    }
    
    /**
     * Checks if <code>prop</code> is a valid proposition, including constants.
     */
    public boolean isValidProposition(String prop) {
    	if(this == PROPOSITIONAL) {
    		// Unlike isValidPropositionName, this also accepts the constants and the epsilon and
    		// lambda markers.
    		return prop.matches("[a-zA-Z][a-zA-Z0-9_]*|true|tt|false|ff|(" + Proposition.Epsilon + ")|(" + Proposition.Lambda + ")");
    	} else {
        	return !prop.matches(".*\\s+.*");
    	}
    }
    
    public boolean isValidProposition(Proposition prop) {
    	return isValidProposition(prop.toString());
    }
    
    /**
     * Checks if <code>symbol</code> is a valid symbol. A propositional symbol
     * must not contain false or both a literal and its negation.
     */
    public boolean isValidSymbol(String symbol) {
    	boolean valid = true;
    	if(this == PROPOSITIONAL) {
    		{
    			Set<String> negative = new HashSet<String>();
    			Set<String> literals = split(symbol);
    			for(String lit : literals) {
    				lit = lit.trim();
    				String prop = lit.startsWith("~") ? 
    						lit.substring(1) : lit;

    				// Any cube containing false is unsatisfiable, so the whole symbol is rejected
    				// at once.
    				if(lit.equalsIgnoreCase(Proposition.FALSE.toString())) 
    					return false;
    					
    				// A positive literal is caught only when its negation was already seen; the
    				// result therefore depends on the comparator's iteration order placing "~p"
    				// before "p".
    				if(lit.startsWith("~"))
    					negative.add(prop);
    				else {
    					if(negative.contains(prop))
    						return false;
    				}
    				
    				valid = valid && isValidProposition(prop);
    			}
    		}
    	} else {
    		valid = isValidProposition(symbol);
    	}
    	return valid;
    }
    
    /**
     * Returns the alphabet type named by <code>str</code>, or <code>null</code>
     * if there is none.
     */
    public static AlphabetType fromString(String str) {
    	AlphabetType type = null;
    	if(str != null) {
    		if(str.equalsIgnoreCase("propositional"))
    			type = PROPOSITIONAL;
    		else if(str.equalsIgnoreCase("classical"))
    			type = CLASSICAL;
    	}
    	return type;
    }
    
    /**
     * Normalizes a label.
     * 
     * @param label
     * @return the formatted label
     * @throws IllegalArgumentException if the label is invalid
     */
    public String formatLabel(String label) throws IllegalArgumentException {
    	label = label.trim();
		
		String empty = getEmptyLabel();
		// A label equal to the empty label in any letter case is normalized to its canonical
		// spelling.
		if(label.equalsIgnoreCase(empty)) {
			return empty;
		}
    	
		if(this == PROPOSITIONAL) {
    		Set<String> lits = split(label);
    		// Iterates over a copy because literals equal to true are removed from the set during
    		// the loop.
    		for(String lit : lits.toArray(new String[0])) {
    			if(lit.equalsIgnoreCase(Proposition.FALSE.toString())) 
    				throw new IllegalArgumentException("A label containing " + Proposition.FALSE + " is not allowed.");
    			if(lit.equalsIgnoreCase(empty)) {
    				lits.remove(lit);
    				continue;
    			}
    			// Checking from the positive side only is enough, since every contradicting pair
    			// contains a positive literal.
    			if(lits.contains("~" + lit)) {
    				throw new IllegalArgumentException("A label cannot have both \"" + 
    						lit + "\" and \"~" + lit + "\".");
    			}
    			if(!isValidLiteral(lit)) {
    				throw new IllegalArgumentException("The literal \"" + 
    	    				lit + "\" is invalid.");
    			}
    		}
    		// A label made only of "true" literals reduces to the empty label, for example "true
    		// TRUE" gives "true".
    		if(lits.isEmpty()) return empty;
    		return Strings.concat(lits, DELIMITER);
    	} else {
    		if(label.isEmpty()) return empty;
    		if(!isValidLiteral(label)) {
    			throw new IllegalArgumentException("The classical symbol \"" + label + "\" is invalid.");
    		}
    		return label;
    	}
    }
    
    public String formatLabel(Collection<?> literals) throws IllegalArgumentException {
    	return formatLabel(literals.toArray(new Object[0]));
    }
    
    public String formatLabel(Object[] literals) throws IllegalArgumentException {
    	List<String> strs = new ArrayList<String>();
    	for(Object obj : literals) {
    		strs.add(obj.toString());
    	}
    	return formatLabel(Strings.concat(strs, DELIMITER));
    }
    
    /**
     * Gets string literals of a single label.
     * 
     * @param label
     * @return
     */
    public Set<String> getLiteralStrings(String label) {
    	TreeSet<String> literals = new TreeSet<String>(new LiteralStringComparator());
    	for(String literal : split(label)) {
    		String lit = literal.trim();
    		if(lit.isEmpty() || !isValidLiteral(lit)) continue;
    		literals.add(literal);
    	}
    	return literals;
    }
    
    /**
     * Gets the literals of a single label.
     */
    public Set<Literal> getLiterals(String label) {
    	TreeSet<Literal> literals = new TreeSet<Literal>();
    	for(String literal : split(label)) {
    		String lit = literal.trim();
    		if(lit.isEmpty() || !isValidLiteral(lit)) continue;
    		// getPropositions of a single literal holds exactly one name, so element 0 is the
    		// literal with its "~" removed.
    		Proposition prop = new Proposition(getPropositions(lit).toArray(new String[0])[0]);
        	boolean neg = lit.startsWith("~");
        	literals.add(new Literal(prop, neg));
    	}
    	return literals;
    }
    
    /**
     * Strips the negation from a propositional literal.
     */
    public String getPropositionFromLiteral(String literal) {
    	if(this == PROPOSITIONAL && literal.startsWith("~")) {
    		return literal.substring(1).trim();
    	} else {
    		return literal;
    	}
    }
    
    /**
     * Gets positive literals of a single label.
     * 
     * @param label
     * @return
     */
    public Set<String> getPropositions(String label) {
    	Set<String> literals = getLiteralStrings(label);
    	if(this != PROPOSITIONAL) {
    		return literals;
    	} else {
        	// Iterates over a copy because negative literals are replaced in the set during the
        	// loop; "p ~p" collapses to the single proposition p.
        	for(String lit : literals.toArray(new String[0])) {
        		if(lit.startsWith("~")) {
        			literals.remove(lit);
        			String prop = lit.substring(1);
        			if(!literals.contains(prop))
        				literals.add(prop);
        		}
        	}
        	return literals;
    	}
    }
    
    /**
     * Replaces a literal with another.
     * 
     * @param label old label
     * @param from string literal old
     * @param to string literal new
     * @return new label
     */
    public String replaceLiteral(String label, String from, String to) {
    	from = from.trim();
    	to = to.trim();
    	Set<String> literals = getLiteralStrings(label);
		if(literals.contains(from)) {
			literals.remove(from);
			literals.add(to);
		} else if(this == PROPOSITIONAL) {
			boolean removed = false;
			if(from.startsWith("~")) {
				removed = literals.remove(from.substring(1));
			} else {
				removed = literals.remove("~" + from);
			}
			if(removed) {
				if(to.startsWith("~")) {
					literals.add(to.substring(1));
				} else {
					literals.add("~" + to);
				}
			}
		}
		if(literals.isEmpty()) return getEmptyLabel();
		else return Strings.concat(literals, DELIMITER);
    }
    
    /**
     * Removes a proposition.
     * 
     * @param label
     * @param prop
     * @return
     */
    public String removeProposition(String label, String prop) {
    	Set<String> literals = getLiteralStrings(label);
    	if(literals.contains(prop)) literals.remove(prop);
    	if(this == PROPOSITIONAL && literals.contains("~" + prop)) literals.remove("~" + prop);
    	if(literals.isEmpty()) return getEmptyLabel();
    	return Strings.concat(literals, DELIMITER);
    }
    
    /**
     * Extends a label with a literal.
     * 
     * @param label
     * @param literal
     * @return
     * @throws IllegalArgumentException
     */
    public String expandLabel(String label, String literal) throws IllegalArgumentException {
    	if(this != PROPOSITIONAL) return label;
		// The empty label "true" is dropped first so it does not survive as a literal next to the
		// new one.
		label = label.equals(getEmptyLabel()) ? "" : label;
		return formatLabel(label + DELIMITER + literal);
    }
    
    /**
     * getEmptyLabel
     * 
     * @return true for the propositional type, epsilon otherwise
     */
    public String getEmptyLabel() {
    	return this == PROPOSITIONAL ? Proposition.TRUE.toString() : Proposition.Epsilon.toString();
    }
    
    /**
     * Returns if <code>l1</code> implies <code>l2</code>
     * 
     * @param l1
     * @param l2
     * @return <code>true</code> if <code>l2</code> is implied
     */
    public boolean implies(String l1, String l2) {
    	boolean b;
    	if(this == PROPOSITIONAL) {
        	// Takes care of the trivial pass: is the other side is true.
    		b = l2.equals(getEmptyLabel());
    		
        	Set<String> lits1 = getLiteralStrings(l1);
        	Set<String> lits2 = getLiteralStrings(l2);
        	
        	// Checks if the other side is a subset of this side.
        	b = b || lits1.containsAll(lits2);
        	
        	// Checks that this side is not false.
        	b = b && !l1.equals(Proposition.FALSE.toString());
    	} else {
    		b = l1.equals(l2);
    	}
    	
    	return b;
    }
    
    @Override
    public String toString() {
    	return this == CLASSICAL ? "Classical" : "Propositional";
    }
    
    /**
     * Converts <code>aut</code> to this alphabet type, linking its symbols
     * in order to generated symbols of this type.
     * 
     * @param aut The input automaton to be converted.
     * @see #convertFrom(Automaton, Map)
     */
    public void convertFrom(Automaton aut) {
    	// Leaves the automaton untouched when it already has this type, so no symbol map is built.
    	if(this == aut.getAlphabetType()) return;
    	Map<String, String> map = new HashMap<String, String>();
    	String[] alphabet = aut.getAlphabet();
    	// One generated symbol per existing symbol, matched by array position.
    	List<String> symbols = genAlphabet(alphabet.length);
    	for(int i = 0;i < alphabet.length;i++) {
    		map.put(alphabet[i], symbols.get(i));
    	}
    	convertFrom(aut, map);
    }
    
    /**
     * Converts current alphabet type of <code>aut</code> to the alphabet type 
     * of this <code>AlphabetType</code>.  The map <code>map</code> specifies 
     * how to link the symbols and propositions.  Completes the transition function 
     * of <code>aut</code> before converting; duplicates (multiple transitions with 
     * the same label from the same state to another state) will be removed.
     * 
     * <p>For example, suppose the <code>aut</code> is symbol alphabet type with alphabet 
     * {a, b, c}, the map can be defined as {&lt;"a", "p"&gt;, &lt;"b", "q"&gt;, &lt;"c", 
     * "r"&gt;}.  When this method is called, <code>aut</code> is converted 
     * to a propositional automaton w.r.t. propositions {p, q, r}.
     * 
     * @param aut The input automaton to be converted.
     * @param map The map defining the linkage from symbols to propositions.
     * @see #convertFrom(Automaton)
     */
    public void convertFrom(Automaton aut, Map<String, String> map) {
    	if(aut == null || aut.getLabelPosition() == Position.OnState) 
    		throw new IllegalArgumentException("This operation is only " +
    				"available for label-on-transition automata.");
    	
    	// Checked after the label position test, so a label-on-state automaton is rejected even
    	// when no conversion would be needed.
    	if(aut.getAlphabetType() == this) return;
    	
    	//Makes sure that the map is defined correctly.
    	{
    		for(String symbol : aut.getAlphabet()) {
    			if(!map.containsKey(symbol)) 
    				throw new IllegalArgumentException("A key is missing in the map.: "+ symbol);
    		}
    	}
    	
    	//Completes the transition function.
    	aut.completeTransitions();
    	
    	aut.setAlphabetType(this);
    	Transition[] trans = aut.getTransitions();
    	for(Transition tran : trans) {
			// Every old label is a key of the map, as checked above, so no transition gets a null
			// label.
			tran.setLabel(map.get(tran.getLabel()));
    	}
    	Acc<?> acc = aut.getAcc();
    	Set<Transition> removed = new HashSet<Transition>();
    	// Several symbols may map to the same label; parallel duplicates are merged, and each
    	// removed transition first passes its acceptance to the one kept.
    	for(Transition tran : trans) {
    		if(removed.contains(tran)) continue;
    		Transition[] ts = aut.getTransitionsFromStateToState(
    				tran.getFromState(), tran.getToState());
    		for(Transition t : ts) {
    			if(t.equals(tran)) continue;
    			if(t.getLabel().equals(tran.getLabel())) {
    				OmegaUtil.imitateAcceptance(acc, tran, acc, t, OmegaUtil.AcceptanceAction.IMPLIES);
    				aut.removeTransition(t);
    				removed.add(t);
    			}
    		}
    	}
    	
		Set<String> aps = new HashSet<String>();
		for(String symbol : map.values()) {
			aps.addAll(getPropositions(symbol));
		}
    	
    	aut.setAtomicPropositions(aps.toArray(new String[0]));
    	
    	aut.updateTransitionDisplay();
    }
    
    /**
     * This method is deprecated, use {@link #convertFrom(Automaton, Map)} instead.
     * 
     * @param aut
     * @param type
     * @param map
     */
    @Deprecated
	public static void convertAlphabetType(Automaton aut, AlphabetType type, Map<String, String> map) {
		type.convertFrom(aut, map);
	}
    
    /**
     * Generates an alphabet with the given atomic propositions.
     * 
     * @param aps atomic propositions
     * @return the generated alphabet
     */
    public String[] genAlphabet(String[] aps) {
    	String[] alphabet = new String[0];
    	if(this == PROPOSITIONAL) {
    		// Each proposition doubles the alphabet, so k propositions give 2^k full cubes; for
    		// {p, q} this gives "p q", "p ~q", "~p q", "~p ~q".
    		for(int i = 0;i < aps.length;i++) {
    			String[] temp;
    			if(alphabet.length != 0) {
    				temp = new String[alphabet.length*2];
    				for(int j = 0;j < alphabet.length;j++) {
    					temp[j*2] = alphabet[j] + " " + aps[i];
    					temp[j*2 + 1] = alphabet[j] + " ~" + aps[i];
    				}
    			} else {
    				temp = new String[2];
    				temp[0] = aps[i];
    				temp[1] = "~" + aps[i];
    			}
    			alphabet = temp;
    		}
    		return alphabet;
    	} else if(this == CLASSICAL) {
    		alphabet = aps;
    		return alphabet;
    	}
    	return alphabet;
    }
    
    /**
     * Generates symbols for a given alphabet size.
     * 
     * @param n alphabet size
     * @return the generated alphabet
     * @throws IllegalArgumentException
     */
    public List<String> genAlphabet(int n) throws IllegalArgumentException {
    	List<String> alphabet = new ArrayList<String>();
    	String letters = "abcdefghijklmnopqrstuvwxyz";
    	int max = letters.length();
    	if(this == PROPOSITIONAL) {
    		// At most 11 symbols are allowed, which needs at most 4 propositions.
    		if(n > 11) throw new IllegalArgumentException(
	    				"The alphabet size is out of bound.");
    		List<String> props = new ArrayList<String>();
        	// Uses ceil(log2 n) propositions starting at letter 'p'; n = 5 gives 3 propositions,
        	// p, q and r. For n = 1 no proposition is made and the single symbol is the empty
        	// string.
        	for(int i = 0;i < Math.ceil(Math.log10(n)/Math.log10(2));i++) {
        		props.add(String.valueOf(letters.charAt((i+15)%26)));
        	}
        	Collections.reverse(props);
        	for(int i = 0;i < n;i++) {
        		// The bits of i choose each literal, a 0 bit giving the positive one; with props
        		// reversed to r, q, p, i = 1 gives "p q ~r".
        		int m = i;
        		String symbol = "";
        		for(int j = 0;j < props.size();j++) {
        			if(m%2 == 0) {
        				symbol = props.get(j) + " " + symbol;
        			} else {
        				symbol = "~" + props.get(j) + " " + symbol;
        			}
    				m = m/2;
        		}
        		alphabet.add(symbol.trim());
        	}
        	return alphabet;
    	} else if(this == CLASSICAL) {
        	for(int i = 0;i < n;i++) {
        		int m = i;
        		String s = "";
        		// Spreadsheet-like naming: 0 to 25 give a to z, 26 gives "aa", 27 gives "ab". The
        		// leading letter is only right while m/26 stays below 27.
        		while(m >= max) {
        			int p = m/max;
        			s = s + letters.charAt(p - 1);
            		m = m - p*max; 
        		}
        		s = s + letters.charAt(m);
        		alphabet.add(s);
        	}
        	return alphabet;
    	}
    	return alphabet;
    }
    
    /**
     * Returns a comparator that orders symbols by their literals.
     */
    public Comparator<String> getSymbolComparator() {
    	return new Comparator<String>(){
			@Override
			public int compare(String s1, String s2) {
				
				LiteralStringComparator comp = new LiteralStringComparator();
				
				// Compares by reference, so only the literal "" or null is ordered first; other
				// empty strings are split normally.
				if(s1 == "" || s1 == null) return -1;
				if(s2 == "" || s2 == null) return 1;
				
				String[] lits1 = split(s1).toArray(new String[0]);
				String[] lits2 = split(s2).toArray(new String[0]);
				
				int size = Math.min(lits1.length, lits2.length);
				
				// Compares literals in canonical order, and on a tie the shorter cube orders
				// first.
				for(int i = 0;i < size;i++) {
					int j = comp.compare(lits1[i], lits2[i]);
					if(j != 0)
						return j;
				}
				
				if(lits1.length < lits2.length) return -1;
				if(lits1.length > lits2.length) return 1;
				
				return 0;
			}
    	};
    }
    
    public Set<String> completeLabels(Proposition[] props, String[] symbols) {
    	String[] aps = new String[props.length];
    	for(int i = 0;i < props.length;i++)
    		aps[i] = props[i].toString();
    	return completeLabels(aps, symbols);
    }
    
    /**
     * Complete labels w.r.t. the atomic propositions.
     * 
     * For example, if the atomic propositions are {p, q, r}, then the label 
     * <code>p ~q</code> will be completed into <code>p ~q r</code> and 
     * <code>p ~q ~r</code>.
     * 
     * @param props
     * @param symbols
     * @return unsimplified labels
     */
    public Set<String> completeLabels(String[] props, String[] symbols) {
    	Set<String> expanded_labels = new TreeSet<String>();
    	if(this == CLASSICAL) {
    		expanded_labels.addAll(Arrays.asList(symbols));
    	} else if(this == PROPOSITIONAL) {
    		List<String> aps = Arrays.asList(props);
			Set<String> props_left = new TreeSet<String>();
	    	for(String label : symbols) {
	    		props_left.clear();
	    		props_left.addAll(aps);
				// Only propositions absent from the label are expanded, each doubling the set;
				// with {p, q, r}, "p" gives four labels.
				props_left.removeAll(getPropositions(label));
				List<String> tmp = new ArrayList<String>();
				if(!props_left.isEmpty()) {
					tmp.add(label);
					for(String prop : props_left) {
						String[] to_be_expanded = tmp.toArray(new String[0]);
						tmp.clear();
						for(String l : to_be_expanded) {
							tmp.add(expandLabel(l, prop));
							tmp.add(expandLabel(l, "~" + prop));
						}
					}
				} else {
					tmp.add(label);
				}
				expanded_labels.addAll(tmp);
	    	}
    		return expanded_labels;
    	}
    	return expanded_labels;
    }
    
    public Set<String> simplifySymbols(Proposition[] props, String[] symbols) {
    	List<String> aps = new ArrayList<String>();
    	for(Proposition p : props) aps.add(p.toString());
        return simplifySymbols(aps, symbols);
    }
    
    /**
     * Completes the given labels with <code>props</code>,
     * and then simplify the labels to imply-minimal labels.
     * Note that <code>props</code> may contain props 
     * that are not in the <code>labels</code>. This method
     * simplifies <code>labels</code> using props
     * in <code>labels</code> exclusively.  The returned
     * labels might still imply some other props.  
     * 
     * @param props
     * @param symbols
     * @return
     */
    public Set<String> simplifySymbols(String[] props, String[] symbols) {
    	return simplifySymbols(Arrays.asList(props), symbols);
    }
    
    private Set<String> simplifySymbols(List<String> props_left, String[] labels) {
    	Set<String> simplified_labels = new TreeSet<String>();
    	
    	if(this == CLASSICAL) {
			simplified_labels.addAll(Arrays.asList(labels));
    	} else if(this == PROPOSITIONAL) {
    		
    		if(props_left.size() > 0) {
        		String prop = props_left.get(0);
        		// Recurses on the remaining propositions first, so the propositions at the end of
        		// the list are simplified first.
        		props_left = props_left.subList(1, props_left.size());
        		Collection<String> processed_labels = simplifySymbols(
        				props_left, labels);
        		
        		Map<String, String> positive = new TreeMap<String, String>();
        		Map<String, String> negative = new TreeMap<String, String>();
        		
        		int max = 0;
        		// Classifies the labels into two kinds: with [p] and with [~p]
        		for(String label : processed_labels) {
        			Set<String> lits = getLiteralStrings(label);
        			String l = removeProposition(label, prop);
        			if(lits.contains(prop)) {
        				positive.put(l, label);
        				max = Math.max(lits.size() - 1, max);
        			} else {
        				if(lits.contains("~" + prop)) {
        					negative.put(l, label);
        					max = Math.max(lits.size() - 1, max);
        				} else {
        					simplified_labels.add(label);
        					max = Math.max(lits.size(), max);
        				}
        			}
        		}
        		
        		// A full split on prop needs 2^max label variants over the other literals; for
        		// example max 2 needs 4.
        		max = (int) Math.pow(2, max);
        		
        		boolean pos_full = positive.size() == max;
        		boolean neg_full = negative.size() == max;
        		
        		// When both polarities are full, prop is irrelevant and only the labels without it
        		// are kept.
        		if(pos_full && neg_full) {
        			simplified_labels.addAll(positive.keySet());
        			simplified_labels.addAll(negative.keySet());
        			return simplified_labels;
        		}
        		
        		if(!pos_full) {
        			for(String key : positive.keySet()) {
        				// A label present with both p and ~p drops p, since p ∨ ~p is true.
        				if(negative.containsKey(key)) {
        					simplified_labels.add(key);
        				} else {
        					simplified_labels.add(positive.get(key));
        				}
        			}
        		} else {
        			// All variants with p are present, so they merge into the single literal p.
        			simplified_labels.add(prop);
        		}
        		if(!neg_full) {
        			for(String key : negative.keySet()) {
        				if(positive.containsKey(key)) {
        					simplified_labels.add(key);
        				} else {
        					simplified_labels.add(negative.get(key));
        				}
        			}
        		} else {
        			simplified_labels.add("~" + prop);
        		}
        		return simplified_labels;
    		}
    		
			simplified_labels.addAll(Arrays.asList(labels));
    	}
    	return simplified_labels;
    }

}

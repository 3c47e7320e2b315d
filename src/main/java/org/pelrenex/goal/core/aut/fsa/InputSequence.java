/*
 * Holds a word as a finite prefix plus an optional suffix that repeats forever, together with a
 * read cursor; the word is parsed from text by either of two constructors. pos indexes the prefix
 * first and then the suffix, and loop counts finished passes over the suffix. consume advances
 * both, getNextSymbol peeks without moving, getConsumed rebuilds what has been read, and the
 * string forms can mark or expand the cursor. reset rewinds the cursor without touching the
 * symbols.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.Strings;

/**
 * The prefix followed by optional part (which is denoted by wrapping it around
 * braces) is the input sequence.
 * <p>
 * For example:
 * <ul>
 * <li>p0 p1</li>
 * <li>p0 p1 { p5 p13 p5 }</li>
 * <li>{p5}</li>
 * </ul>
 * 
 * @see Proposition
 * 
 */
public class InputSequence implements Cloneable {

	/**
	 * Parser modes of the character scanner; in WAIT_LP the scanner is between symbols, where a
	 * bare symbol, '(' or a brace may start.
	 */
	private static final int WAIT_LP = 0;

	/**
	 * Inside parentheses, where spaces belong to the symbol until ')'.
	 */
	private static final int WAIT_RP = 1;

	/**
	 * After '}', where only spaces are allowed.
	 */
	private static final int WAIT_NOTHING = 2;

	/**
	 * Inside a bare symbol, which a space, '{' or '}' ends.
	 */
	private static final int WAIT_SPACE = 3;

	private List<String> prefix = new ArrayList<String>();

	private List<String> suffix = new ArrayList<String>();

	/**
	 * Index of the next symbol, counting through the prefix and then the suffix.
	 */
	private int pos = 0;
	
	/**
	 * Number of complete passes consume has made over the suffix.
	 */
	private int loop = 0;

	/**
	 * Copies both lists into this object's own lists, so later changes to the arguments do not
	 * affect it.
	 */
	public InputSequence(List<String> initialPrefix, List<String> initialSuffix) {
		this.prefix.addAll(initialPrefix);
		this.suffix.addAll(initialSuffix);
	}
	
	/**
	 * Takes the infinite-word flag from the automaton's acceptance and the alphabet type and
	 * symbols from the automaton itself.
	 */
	public InputSequence(String str, Automaton aut) {
		this(str, aut.getAcc().isInfinite(), aut.getAlphabetType(), aut.getAlphabet());
	}
	
	/**
	 * Validates the whole string against a word pattern built from the alphabet, then tokenizes
	 * it. Each alphabet symbol becomes a regex alternative in which spaces may stretch or vanish
	 * and '~' may have spaces around it. When inf is true, the pattern also requires a nonempty
	 * braced loop after the prefix. A bare token is reduced to the literals of the alphabet type
	 * it contains, with spaces around '~' removed, before formatLabel is applied; a parenthesized
	 * token goes to formatLabel as written.
	 */
	public InputSequence(String str, boolean inf, AlphabetType type, String[] alphabet) {
		// An infinite word needs at least one looping symbol.
		if (inf && str.isEmpty()) {
			throw new IllegalArgumentException("The inpute sequence is invalid.");
		}
		
		str = str.replaceAll("\n", " ").replaceAll("\r", " ");
		
		List<String> literals = new ArrayList<String>();
		List<String> patterns = new ArrayList<String>();
		for (String symbol : alphabet) {
			literals.addAll(type.getLiteralStrings(symbol));
			patterns.add(symbol.
					replaceAll(" ", "\\\\s*").
					replaceAll("~", "\\\\s*~\\\\s*"));
		}
		
		String literal_regex = Strings.concat(literals, "|");
		String symbol_regex = Strings.concat(patterns, "|");
		
		Pattern lpattern = Pattern.compile(literal_regex);
		Pattern spattern = Pattern.compile(symbol_regex + "|\\(|\\)|\\{|\\}");
		
		String word_regex = "\\s*(\\s*\\(?\\s*(" + symbol_regex + ")\\s*\\)?\\s*)*\\s*" +
			(inf ? "\\{\\s*(\\s*\\(?\\s*(" + symbol_regex + ")\\s*\\)?\\s*)+\\s*\\}" : "");
		if (!str.matches(word_regex)) {
			throw new IllegalArgumentException("The inpute sequence is invalid.");
		}
		
		List<String> curr = this.prefix;
		Matcher matcher = spattern.matcher(str);
		boolean finished = false;
		int start = 0;
		// Uses find(start) so that a '(' branch can move the scan past its closing ')'.
		while (matcher.find(start)) {
			start = matcher.end();
			String token = matcher.group().trim();
			// Tokens after '}' are skipped.
			if (finished) continue;
			
			if (token.equals("{")) {
				curr = this.suffix;
			} else if (token.equals("}")) {
				finished = true;
			} else if (token.equals("(")) {
				StringBuilder sb = new StringBuilder();
				boolean matched = false;
				// Copies characters as written up to the next ')'. A nested bracket or brace, or
				// reaching the end of the string, is an error. start moves past ')' so the text
				// inside is not tokenized again.
				for (int i = matcher.end(); (i < str.length()) && !matched; i++) {
					char ch = str.charAt(i);
					if (ch == ')') {
						start = i + 1;
						curr.add(type.formatLabel(sb.toString()));
						matched = true;
					} else if (ch == '(' || ch == '{' || ch == '}') {
						throw new IllegalArgumentException("Unmatched \"(\".");
					} else {
						sb.append(ch);
					}
				}
				if (!matched) {
					throw new IllegalArgumentException("Unmatched \"(\".");
				}
			} else if (token.equals(")")) {
				throw new IllegalArgumentException("Unmatched \")\".");
			} else {
				StringBuilder sb = new StringBuilder();
				Matcher m = lpattern.matcher(token);
				while (m.find()) {
					sb.append(m.group().trim().replaceAll("\\s*~\\s*", "~") + " ");
				}
				curr.add(type.formatLabel(sb.toString()));
			}
		}
		
		if (!matcher.hitEnd()) {
			throw new IllegalArgumentException("The inpute sequence is invalid.");
		}
	}

	/**
	 * Scans character by character without an alphabet. A bare symbol runs to the next space, '{'
	 * or '}'; a parenthesized symbol may contain spaces, is trimmed and must not be empty. The
	 * first '{' switches to the suffix, and after '}' only spaces may follow. Here inf only
	 * rejects the empty string; braces stay optional. Example: 'p0 (p1 p2) {p3}' gives prefix [p0,
	 * p1 p2] and suffix [p3].
	 */
	public InputSequence(String str, boolean inf) {
		if (inf && str.isEmpty()) {
			throw new IllegalArgumentException("The inpute sequence is invalid.");
		}
		
		List<String> curr = this.prefix;

		StringBuffer sb = new StringBuffer();
		int mode = WAIT_LP;
		int index = 0;
		for (char ch : str.toCharArray()) {
			// Spaces between symbols are buffered too, which is why every stored symbol is
			// trimmed.
			if (ch == ' ') {
				if (mode == WAIT_SPACE) {
					curr.add(sb.toString().trim());
					sb.setLength(0);
					mode = WAIT_LP;
				} else {
					sb.append(ch);
				}
			} else if (ch == '(') {
				// A '(' right after a bare symbol, as in 'p0(p1)', is an error because the mode is
				// then WAIT_SPACE.
				if (mode == WAIT_LP) {
					mode = WAIT_RP;
				} else {
					throw new IllegalArgumentException("The inpute sequence is invalid. " + "The '(' at position "
							+ index + " is unexpected.");
				}
			} else if (ch == ')') {
				if (mode == WAIT_RP) {
					String symbol = sb.toString().trim();
					if (symbol.isEmpty()) {
						throw new IllegalArgumentException("The inpute sequence is invalid. " + "An empty symbol found.");
					}
					curr.add(symbol);
					sb.setLength(0);
					mode = WAIT_LP;
				} else {
					throw new IllegalArgumentException("The inpute sequence is invalid. The ')' at at position " + index
							+ " is unexpected.");
				}
			} else if (ch == '{') {
				if (mode == WAIT_LP) {
					if (curr == this.prefix) {
						curr = this.suffix;
					} else {
						throw new IllegalArgumentException("The inpute sequence is invalid. The '{' at at position "
								+ index + " is unexpected.");
					}
				} else if (mode == WAIT_SPACE) {
					if (curr == this.prefix) {
						curr.add(sb.toString().trim());
						sb.setLength(0);
						curr = this.suffix;
						mode = WAIT_LP;
					} else {
						throw new IllegalArgumentException("The inpute sequence is invalid. The '{' at at position "
								+ index + " is unexpected.");
					}
				} else {
					throw new IllegalArgumentException("The inpute sequence is invalid. The '{' at at position " + index
							+ " is unexpected.");
				}
			} else if (ch == '}') {
				if (mode == WAIT_SPACE) {
					curr.add(sb.toString().trim());
					sb.setLength(0);
					mode = WAIT_NOTHING;
				} else if (mode == WAIT_LP) {
					mode = WAIT_NOTHING;
				} else {
					throw new IllegalArgumentException("The inpute sequence is invalid. The '}' at at position " + index
							+ " is unexpected.");
				}
			} else if (mode == WAIT_NOTHING) {
				if (mode == WAIT_NOTHING) {
					throw new IllegalArgumentException("The inpute sequence is invalid. "
							+ "The input sequence already finishes at position " + index + ".");
				} else {
					throw new IllegalArgumentException("The inpute sequence is invalid.");
				}
			} else {
				sb.append(ch);
				if (mode == WAIT_LP) {
					mode = WAIT_SPACE;
				}
			}
			index++;
		}

		// Flushes a bare symbol that ends the string; text left inside an open '(' is rejected.
		if (sb.toString().trim().length() > 0) {
			if (mode == WAIT_LP || mode == WAIT_SPACE) {
				curr.add(sb.toString().trim());
			} else {
				throw new IllegalArgumentException("The inpute sequence is invalid. " + "It may be incomplete.");
			}
		}

	}

	/**
	 * Returns the internal list itself, so changes made through it alter this sequence; getSuffix
	 * behaves the same way.
	 */
	public List<String> getPrefix() {
		return this.prefix;
	}

	public List<String> getSuffix() {
		return this.suffix;
	}

	/**
	 * Rebuilds the symbols read so far: the prefix up to pos, then loop full copies of the suffix,
	 * then the part of the suffix before the wrapped pos. Example: with prefix [a] and suffix [b,
	 * c], three consume calls leave pos 1 and loop 1, giving [a, b, c].
	 */
	public List<String> getConsumed() {
		List<String> res = new ArrayList<String>();
		int ps = this.prefix.size();
		int ss = this.suffix.size();
		for (int i = 0; i < this.pos && i < ps; i++) {
			res.add(this.prefix.get(i));
		}
		for (int i = 0; i < this.loop; i++) {
			res.addAll(this.suffix);
		}
		for (int i = ps; i < this.pos && i < ps + ss; i++) {
			res.add(this.suffix.get(i - ps));
		}
		return res;
	}

	/**
	 * Returns the symbol at pos and advances. Stepping past the last suffix symbol moves pos back
	 * by the suffix length and increments loop, so the suffix repeats. Example: prefix [a] and
	 * suffix [b, c] yield a, b, c, b, c, and so on, and after the first c pos is 1 and loop is 1.
	 * Without a suffix, null is returned once the prefix is used up.
	 */
	public String consume() {
		int ps = this.prefix.size();
		int ss = this.suffix.size();
		String str = null;
		if (this.pos < ps) {
			str = this.prefix.get(this.pos++);
		} else {
			int index = this.pos++ - ps;
			if (index >= this.suffix.size()) {
				return null;
			}
			str = this.suffix.get(index);
			
			if (pos >= ps + ss) {
				pos -= ss;
				loop++;
			}
		}
		return str;
	}

	/**
	 * Same lookup as consume, but pos and loop stay unchanged.
	 */
	public String getNextSymbol() {
		int ps = this.prefix.size();
		String str = null;
		if (this.pos < ps) {
			str = this.prefix.get(this.pos);
		} else {
			int index = this.pos - ps;
			if (index >= this.suffix.size()) {
				return null;
			}
			str = this.suffix.get(index);
		}
		return str;
	}

	public boolean isPrefixConsumed() {
		if (this.pos >= this.prefix.size()) {
			return true;
		}
		return false;
	}

	public int getPosition() {
		return this.pos;
	}
	
	public int getNumberOfSuffixConsumed() {
		return this.loop;
	}

	public void reset() {
		this.pos = 0;
		this.loop = 0;
	}

	/**
	 * Removes every occurrence of the classical empty label from both parts; pos is not adjusted.
	 */
	public void removeEpsilon() {
		List<String> epsilon = Arrays.asList(AlphabetType.CLASSICAL.getEmptyLabel());
		this.prefix.removeAll(epsilon);
		this.suffix.removeAll(epsilon);
	}

	@Override
	public InputSequence clone() {
		// The constructor gives the copy its own lists; the cursor values are then copied over.
		InputSequence seq = new InputSequence(this.prefix, this.suffix);
		seq.pos = this.pos;
		seq.loop = this.loop;
		return seq;
	}

	/**
	 * Places an arrow before the symbol at pos. With prefix [a], suffix [b, c] and pos 2, the
	 * result is '(a) { (b)↑(c) }'. No arrow appears when pos is past both parts.
	 */
	public String toStringWithIndicator() {
		if (prefix.isEmpty() && suffix.isEmpty()) {
			return Proposition.Epsilon.toString();
		}

		int index = this.pos;

		StringBuffer sb = new StringBuffer();
		for (String str : this.prefix) {
			if (index == 0) {
				sb.append("↑");
			}
			index--;
			sb.append("(" + str + ")");
		}
		if (suffix.size() > 0) {
			sb.append(" { ");
			for (String str : this.suffix) {
				if (index == 0) {
					sb.append("↑");
				}
				index--;
				sb.append("(" + str + ")");
			}
			sb.append(" }");
		}
		return sb.toString();
	}
	
	/**
	 * Writes the loop completed suffix passes out between the prefix and the braced suffix; the
	 * arrow is placed as in toStringWithIndicator.
	 */
	public String toExpandedString() {
		if (prefix.isEmpty() && suffix.isEmpty()) {
			return Proposition.Epsilon.toString();
		}
		
		int index = this.pos;
		
		StringBuffer sb = new StringBuffer();
		for (String str : this.prefix) {
			if (index == 0) {
				sb.append("↑");
			}
			index--;
			sb.append("(" + str + ")");
		}
		
		for (int i = 0; i < this.loop; i++) {
			for (String str : this.suffix) {
				sb.append("(" + str + ")");
			}
		}
		
		if (suffix.size() > 0) {
			sb.append(" { ");
			for (String str : this.suffix) {
				if (index == 0) {
					sb.append("↑");
				}
				index--;
				sb.append("(" + str + ")");
			}
			sb.append(" }");
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		if (prefix.isEmpty() && suffix.isEmpty()) {
			return Proposition.Epsilon.toString();
		}

		StringBuffer sb = new StringBuffer();
		for (String str : this.prefix) {
			sb.append("(" + str + ")");
		}
		if (suffix.size() > 0) {
			sb.append(" { ");
			for (String str : this.suffix) {
				sb.append("(" + str + ")");
			}
			sb.append(" }");
		}
		return sb.toString();
	}

	/**
	 * Uses only the symbols, so sequences that differ only in their cursor share a hash, while
	 * equals tells them apart.
	 */
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof InputSequence)) {
			return false;
		}
		InputSequence seq = (InputSequence) obj;
		if (seq.prefix.equals(this.prefix) && seq.suffix.equals(this.suffix) && seq.pos == this.pos && seq.loop == this.loop) {
			return true;
		}
		return false;
	}
	
	/**
	 * Like equals but ignores loop, so a sequence still compares equal to itself after more full
	 * passes over the suffix.
	 */
	public boolean equalsWithoutExpansion(Object obj) {
		if (!(obj instanceof InputSequence)) {
			return false;
		}
		InputSequence seq = (InputSequence) obj;
		if (seq.prefix.equals(this.prefix) && seq.suffix.equals(this.suffix) && seq.pos == this.pos) {
			return true;
		}
		return false;
	}

}

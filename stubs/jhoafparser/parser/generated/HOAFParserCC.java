/*
 * Stand-in for jhoafparser.parser.generated.HOAFParserCC of the HOA format parser library, which
 * no package registry serves. Only the part this project calls is here: reading an HOA acceptance
 * condition (the text after the number of sets on an "Acceptance:" line), such as
 * "Inf(0) & (Fin(1) | Inf(!2))", through the static ReInit and AcceptanceCondition. It is a
 * small recursive-descent parser; like the static parser it stands in for, it keeps its input in
 * static state, so it reads one text at a time.
 *
 * Grammar (& binds tighter than |, both group to the left):
 *   condition := disjunct ( "|" disjunct )*
 *   disjunct  := unary ( "&" unary )*
 *   unary     := "!" unary | "(" condition ")" | "t" | "f"
 *              | ( "Inf" | "Fin" ) "(" [ "!" ] number ")"
 * "!" before anything but a set number is read too, so that whatever BooleanExpression prints,
 * negations included, reads back as the same expression.
 */
package jhoafparser.parser.generated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.BooleanExpression;

public class HOAFParserCC {

	private static String text = "";
	private static int pos = 0;

	/**
	 * Takes the next text to read from the stream, which is read to its end in the platform's
	 * default charset (the charset of String.getBytes()).
	 */
	public static void ReInit(InputStream stream) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = stream.read(buf)) >= 0) {
				out.write(buf, 0, n);
			}
			text = new String(out.toByteArray(), Charset.defaultCharset());
		} catch (IOException e) {
			throw new IllegalStateException("Failed to read the parser input.", e);
		}
		pos = 0;
	}

	/**
	 * Reads the whole text given to ReInit as one acceptance condition.
	 */
	public static BooleanExpression<AtomAcceptance> AcceptanceCondition() throws ParseException {
		BooleanExpression<AtomAcceptance> res = condition();
		skipSpaces();
		if (pos < text.length()) {
			throw error("end of the condition");
		}
		return res;
	}

	private static BooleanExpression<AtomAcceptance> condition() throws ParseException {
		BooleanExpression<AtomAcceptance> res = disjunct();
		while (accept('|')) {
			res = res.or(disjunct());
		}
		return res;
	}

	private static BooleanExpression<AtomAcceptance> disjunct() throws ParseException {
		BooleanExpression<AtomAcceptance> res = unary();
		while (accept('&')) {
			res = res.and(unary());
		}
		return res;
	}

	private static BooleanExpression<AtomAcceptance> unary() throws ParseException {
		if (accept('!')) {
			return unary().not();
		}
		if (accept('(')) {
			BooleanExpression<AtomAcceptance> res = condition();
			expect(')');
			return res;
		}
		skipSpaces();
		int start = pos;
		String word = identifier();
		switch (word) {
		case "t":
			return new BooleanExpression<AtomAcceptance>(true);
		case "f":
			return new BooleanExpression<AtomAcceptance>(false);
		case "Inf":
		case "Fin":
			expect('(');
			boolean negated = accept('!');
			int set = number();
			expect(')');
			AtomAcceptance.Type type = word.equals("Inf") ? AtomAcceptance.Type.TEMPORAL_INF : AtomAcceptance.Type.TEMPORAL_FIN;
			return new BooleanExpression<AtomAcceptance>(new AtomAcceptance(type, set, negated));
		default:
			pos = start;
			throw error("t, f, Inf, Fin, ! or (");
		}
	}

	private static void skipSpaces() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private static boolean accept(char c) {
		skipSpaces();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private static void expect(char c) throws ParseException {
		if (!accept(c)) {
			throw error("'" + c + "'");
		}
	}

	private static String identifier() {
		skipSpaces();
		int start = pos;
		while (pos < text.length() && Character.isLetter(text.charAt(pos))) {
			pos++;
		}
		return text.substring(start, pos);
	}

	private static int number() throws ParseException {
		skipSpaces();
		int start = pos;
		while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
			pos++;
		}
		if (start == pos) {
			throw error("a set number");
		}
		try {
			return Integer.parseInt(text.substring(start, pos));
		} catch (NumberFormatException e) {
			throw error("a set number that fits an int");
		}
	}

	private static ParseException error(String expected) {
		String found = pos < text.length() ? "\"" + text.substring(pos, Math.min(text.length(), pos + 10)) + "\"" : "the end of the text";
		return new ParseException("Expected " + expected + " at column " + (pos + 1) + " but found " + found + ".");
	}
}

package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to alter and manage strings passed.
 * Various functions include: concat (which takes some separator and concatenates the param set),
 * truncate, breakLineinHTML, breakLine, wrap, getLongestCommonPrefix...etc.
 */
public class Strings {
	
	/**
	 * concatenate an object passed (to the internal string representation) with a seperator
	 * 
	 * @param subjects The object to be converted to string and have other objects appended to it 
	 * (using the object's toString method)
	 * @param glue The seperator used to combine each calls to toString of the elements
	 * @return The concatenated string of all objects within subjects with the glue placed between them
	 */
	public static String concat(Collection<? extends Object> subjects,
			String glue) {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (Object obj : subjects) {
			if (!first) {
				sb.append(glue);
			} else {
				first = false;
			}
			sb.append(obj.toString());
		}
		return sb.toString();
	}

	/**
	 * TODO: merge (or sub) with concat above.
	 * 
	 * @param subjects array of objects to be converted to string and have other objects appended to it
	 * (using the object's toString method)
	 * @param glue The seperator used to combine each calls to toString of the elements
	 * @return The concatenated string of all objects within subjects with the glue placed between them
	 */
	public static String concat(Object[] subjects, String glue) {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (Object obj : subjects) {
			if (!first) {
				sb.append(glue);
			} else {
				first = false;
			}
			sb.append(obj.toString());
		}
		return sb.toString();
	}
	
	public static String concat(int[] subjects, String glue) {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		// Each int is boxed to Integer here so toString can be called on it.
		for (Object obj : subjects) {
			if (!first) {
				sb.append(glue);
			} else {
				first = false;
			}
			sb.append(obj.toString());
		}
		return sb.toString();
	}

	/**
	 * truncates a passed string (str) to that of a passed maximum len
	 * 
	 * @param str The string to be truncated
	 * @param len The character length to preserve
	 * @return The truncated string with three periods added on at the end (...)
	 */
	public static String truncate(String str, int len) {
		// The suffix adds three characters, so the result can be len plus three long; a negative
		// len throws.
		if (len < str.length()) {
			str = str.substring(0, len);
			str = str + "...";
		}
		return str;
	}
	
	/**
	 * TODO: can this be merged (or made to call) breakLine? (look at below)
	 * @param str String to be checked and its line segments broken up
	 * @param len number of characters after which a line break is inserted
	 * @return the string wrapped in html tags with line breaks inserted
	 */
	public static String breakLineinHTML(String str, int len) {
		StringBuffer sb = new StringBuffer();
		
		// Newlines become spaces so only the inserted breaks split lines.
		str = str.replace('\n', ' ');

		sb.append("<html>");
		for (int i = 0; i < str.length(); ) {
			sb.append(str.charAt(i++));
			// A break follows every len characters, including after the last one when the length
			// is a multiple of len; len of zero throws.
			if (i % len == 0) {
				sb.append("<br/>");
			}
		}
		sb.append("</html>");

		return sb.toString();
	}
	
	/**
	 * TODO: can this be merged (or made to call) breakLineinHTML? (look at above)
	 * @param str String to be checked and its line segments broken up
	 * @param len number of characters after which a line break is inserted
	 * @return the string with line breaks inserted
	 */
	public static String breakLine(String str, int len) {
		StringBuffer sb = new StringBuffer();

		str = str.replace('\n', ' ');

		for (int i = 0; i < str.length();) {
			sb.append(str.charAt(i++));
			if (i % len == 0) {
				sb.append("\n");
			}
		}

		return sb.toString();
	}
	
	/**
	 * checks to see if the char passed is within the marking set (includes: , . : ! or -) and returns true if so
	 * 
	 * @param c The char to be checked
	 * @return Boolean true/false for whether or not char is found amongst the seperator set
	 */
	private static boolean isMarker(char c) {
		if (c == ',' || c == '.' || c == ':' || c == '!' || c == '-' ) {
			return true;
		}
		return false;
	}

	/**
	 * @param str The string to be wrapped
	 * @param width The length of each line to be wrapped by
	 * @return A list of strings each as a wrapped portion of the original string
	 */
	public static List<String> wrap(String str, int width) {
		return wrap(str, width, 0);
	}
	
	/**
	 * @param str The string to be wrapped
	 * @param width The length of each line to be wrapped by
	 * @param indent Indent inserted (before each line) in to the list strs
	 * @return A list of strings each as a wrapped portion of the original string
	 */
	public static List<String> wrap(String str, int width, int indent) {
		List<String> strs = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < indent; i++) {
			sb.append(' ');
		}
		String d = sb.toString();
		
		int start = 0;
		int len = str.length();
		while (start < len) {
			// Skip leading spaces of each line.
			if (str.charAt(start) == ' ') {
				start++;
				continue;
			}
			int end = start + width;
			
			int idx_newline = str.indexOf('\n', start);
			// A newline inside the window, up to one past width, ends the line there instead of
			// wrapping.
			if (idx_newline < start || idx_newline > end + 1) {
				if (start + width < len) {
					// Break at end when a space follows the window or the window ends in a marker;
					// otherwise back up to the last space.
					if (str.charAt(end) == ' ' || isMarker(str.charAt(end - 1))) {
						
					} else {
						end = str.substring(start, end).lastIndexOf(' ') + start;
					}
					if (end <= start) {
						// Reached width and failed to find a space.
						end = start + width;
						// With no space, the line holds width minus one characters plus a hyphen,
						// and the next line resumes at that cut, e.g. width 5 on "abcdefgh" gives
						// "abcd-" then "efgh".
						strs.add(d + str.substring(start, end - 1) + "-");
						start = end - 1;
					} else {
						strs.add(d + str.substring(start, end));
						start = end;
					}

				} else {
					// Reached the string end.
					strs.add(d + str.substring(start, len));
					break;
				}
			} else {
				end = idx_newline;
				strs.add(d + str.substring(start, end));
				start = idx_newline + 1;
			}

		}
		
		return strs;
	}

	/**
	 * @param str The string to be inserted on to
	 * @param width The length of each line to be inserted
	 * @param s the sequence to be inserted
	 * @return str with the sequence (s) inserted with a line length of width (if necessary)
	 */
	public static String insert(String str, int width, String s) {
		StringBuffer sb = new StringBuffer();
		StringBuffer line = new StringBuffer();

		Scanner scanner = new Scanner(str);

		while (scanner.hasNext()) {
			String token = scanner.next();

			// The one counts the trailing space appended with each token; a single token longer
			// than width still goes on its own line.
			if (line.length() + token.length() + 1 > width) {
				sb.append(line.toString() + s);
				line.delete(0, line.length());
			}
			line.append(token + " ");
		}
		
		scanner.close();
		
		if (line.length() > 0) {
			sb.append(line);
		}
		
		return sb.toString();
	}
	
	/**
	 * Find the longest common prefix of two strings.
	 * 
	 * @param a one of the two strings to be compared
	 * @param b one of the two strings to be compared
	 * @return The longest common prefix of a and b
	 */
	public static String getLongestCommonPrefix(String a, String b) {
		int min = Math.min(a.length(), b.length());
		
		for (int i = 0; i < min; i++) {
			if (a.charAt(i) != b.charAt(i)) {
				return a.substring(0, i);
			}
		}
		
		return a.substring(0, min);
	}
	
	/**
	 * Get the minimal editing cost (Levenshtein distance) between from source
	 * string to target string.
	 * @param s source string
	 * @param t target string
	 * @return the minimal cost of using DP of from source string to target string
	 */
	public static int getMinimalEditingCost(String s, String t) {
		if (s.isEmpty()) {
			return t.length();
		}
		if (t.isEmpty()) {
			return s.length();
		}
		// costs[i][j] is the distance between the prefixes of lengths i+1 and j+1, so the answer
		// sits at the last cell.
		int[][] costs = new int[s.length()][t.length()];
		
		
		for (int i = 0; i < s.length(); i++) {
			for (int j = 0; j < t.length(); j++) {
				int c = s.charAt(i) == t.charAt(j) ? 0 : 1;
				if (i == 0 && j == 0) {
					costs[i][j] = c;
				} else if (i > 0 && j > 0) {
					costs[i][j] = Numbers.getMin(costs[i - 1][j] + 1, 
							costs[i][j - 1] + 1,
							costs[i - 1][j - 1] + c
							);
				} else if (i == 0){
					// j plus c covers inserting the first j target characters then substituting,
					// e.g. "a" to "ba" gives 1.
					costs[i][j] = Math.min(costs[i][j - 1] + 1, j + c);
				} else if (j == 0){
					costs[i][j] = Math.min(costs[i - 1][j] + 1, i + c);
				}
			}
		}
		
		return costs[s.length() - 1][t.length() - 1];
	}
	
	/**
	 * Splits the input around matches of the regular expression, keeping the
	 * matched delimiters, with no limit.
	 * @param input the string to be split
	 * @param regex the delimiting regular expression
	 * @return the split parts including the delimiters
	 */
	public static String[] inclusiveSplit(String input, String regex) {
        return inclusiveSplit(input, regex, 0);
    }

    /**
     * Splits the given input sequence around matches of this pattern but
     * includes the matched delimiters, as described in {@link
     * java.util.regex.Pattern#split(CharSequence,int) Pattern.split}.
     *
     * @param   input
     *          The character sequence to be split
     *
     * @param   regex
     *          The delimiting regular expression
     *
     * @param   limit
     *          The result threshold, as described in {@link
     *          java.util.regex.Pattern#split(CharSequence,int) Pattern.split}
     *
     * @return  The array of strings computed by splitting the input
     *          around matches of this pattern
     */
    public static String[] inclusiveSplit(String input, String regex, int limit){
        int index = 0;
        boolean matchLimited = limit > 0;
        ArrayList<String> matchList = new ArrayList<String>();
        Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(input);
        // Add segments before each match found
        while(m.find()) {
        	int end = m.end();
            // With a limit, pairs of segment and delimiter are added while a pair still leaves
            // room for the rest, which becomes one last entry.
            if(!matchLimited || matchList.size() < limit - 2) {
                int start = m.start();
                String match = input.subSequence(index, start).toString();
                matchList.add(match);
				match = input.subSequence(start, end).toString();
                matchList.add(match);
                index = end;
            }else if(matchList.size() == limit - 1) { // last one
                String match = input.subSequence(index, input.length())
                    .toString();
                matchList.add(match);
                index = end;
            }
        }
        // If no match was found, return this
        if (index == 0)
            return new String[] {input.toString()};
        // Add remaining segment
        if (!matchLimited || matchList.size() < limit)
            matchList.add(input.subSequence(index, input.length()).toString());
        // Construct result
        int resultSize = matchList.size();
        // As in Pattern.split, a zero limit drops trailing empty strings.
        if (limit == 0)
            while (resultSize > 0 && matchList.get(resultSize - 1).equals(""))
                resultSize--;
        String[] result = new String[resultSize];
        return matchList.subList(0, resultSize).toArray(result);
    }

}

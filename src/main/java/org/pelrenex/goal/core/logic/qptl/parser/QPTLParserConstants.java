package org.pelrenex.goal.core.logic.qptl.parser;

/**
 * Token literal values and constants.
 */
public interface QPTLParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int TT = 5;
  /** RegularExpression Id. */
  int FF = 6;
  /** RegularExpression Id. */
  int NEG = 7;
  /** RegularExpression Id. */
  int AND = 8;
  /** RegularExpression Id. */
  int OR = 9;
  /** RegularExpression Id. */
  int X_OP = 10;
  /** RegularExpression Id. */
  int F_OP = 11;
  /** RegularExpression Id. */
  int G_OP = 12;
  /** RegularExpression Id. */
  int Y_OP = 13;
  /** RegularExpression Id. */
  int Z_OP = 14;
  /** RegularExpression Id. */
  int O_OP = 15;
  /** RegularExpression Id. */
  int H_OP = 16;
  /** RegularExpression Id. */
  int IFF = 17;
  /** RegularExpression Id. */
  int IMP = 18;
  /** RegularExpression Id. */
  int RIMP = 19;
  /** RegularExpression Id. */
  int X = 20;
  /** RegularExpression Id. */
  int F = 21;
  /** RegularExpression Id. */
  int G = 22;
  /** RegularExpression Id. */
  int U = 23;
  /** RegularExpression Id. */
  int W = 24;
  /** RegularExpression Id. */
  int R = 25;
  /** RegularExpression Id. */
  int V = 26;
  /** RegularExpression Id. */
  int Y = 27;
  /** RegularExpression Id. */
  int Z = 28;
  /** RegularExpression Id. */
  int O = 29;
  /** RegularExpression Id. */
  int H = 30;
  /** RegularExpression Id. */
  int S = 31;
  /** RegularExpression Id. */
  int B = 32;
  /** RegularExpression Id. */
  int T = 33;
  /** RegularExpression Id. */
  int A = 34;
  /** RegularExpression Id. */
  int E = 35;
  /** RegularExpression Id. */
  int UNICODEA = 36;
  /** RegularExpression Id. */
  int UNICODEE = 37;
  /** RegularExpression Id. */
  int FG = 38;
  /** RegularExpression Id. */
  int GF = 39;
  /** RegularExpression Id. */
  int LPAR = 40;
  /** RegularExpression Id. */
  int RPAR = 41;
  /** RegularExpression Id. */
  int COLON = 42;
  /** RegularExpression Id. */
  int COMMA = 43;
  /** RegularExpression Id. */
  int PROP = 44;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<TT>",
    "<FF>",
    "<NEG>",
    "<AND>",
    "<OR>",
    "\"()\"",
    "\"<>\"",
    "\"[]\"",
    "\"(-)\"",
    "\"(~)\"",
    "\"<->\"",
    "\"[-]\"",
    "<IFF>",
    "<IMP>",
    "<RIMP>",
    "\"X\"",
    "\"F\"",
    "\"G\"",
    "\"U\"",
    "\"W\"",
    "\"R\"",
    "\"V\"",
    "\"Y\"",
    "\"Z\"",
    "\"O\"",
    "\"H\"",
    "\"S\"",
    "\"B\"",
    "\"T\"",
    "\"A\"",
    "\"E\"",
    "\"\\u2200\"",
    "\"\\u2203\"",
    "\"FG\"",
    "\"GF\"",
    "\"(\"",
    "\")\"",
    "\":\"",
    "\",\"",
    "<PROP>",
  };

}

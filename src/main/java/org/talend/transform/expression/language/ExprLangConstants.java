/*
 * Exposes operator and keyword strings as constants. getToken fills each one once, when the class
 * is initialised, except IF_THEN_ELSE, which is a fixed text with no parser token behind it.
 */
package org.talend.transform.expression.language;

import exprlang.ExprLangParserConstants;

/**
 * Keyword texts are taken from the parser's token table.
 */
public class ExprLangConstants {

    public static final String STAR = getToken(ExprLangParserConstants.STAR);

    public static final String SLASH = getToken(ExprLangParserConstants.SLASH);

    public static final String NOT = getToken(ExprLangParserConstants.NOT);

    public static final String ASSIGN = getToken(ExprLangParserConstants.ASSIGN);

    /**
     * A literal string, not read from the token table, so a change to the grammar does not affect
     * it.
     */
    public static final String IF_THEN_ELSE = "ifThenElse";//$NON-NLS-1$

    /**
     * Named CONDITION but holds the text of the IF token.
     */
    public static final String CONDITION = getToken(ExprLangParserConstants.IF);

    public static final String THEN = getToken(ExprLangParserConstants.THEN);

    public static final String ELSE = getToken(ExprLangParserConstants.ELSE);

    public static final String SWITCH = getToken(ExprLangParserConstants.SWITCH);

    public static final String CASE = getToken(ExprLangParserConstants.CASE);

    public static final String DEFAULT_CASE = getToken(ExprLangParserConstants.CASE_DEFAULT);

    /**
     * Looks up the parser's image for the token id and removes every double quote, so an entry
     * stored as the keyword inside quotes becomes the bare keyword. An id outside the table throws
     * during class initialisation, which makes the whole class unusable.
     */
    private static String getToken(int tokenId) {
        String token = ExprLangParserConstants.tokenImage[tokenId];
        return token.replaceAll("\"", ""); //$NON-NLS-1$//$NON-NLS-2$
    }
}

package org.talend.transform.expression.language;

import exprlang.ExprLangParserConstants;

/**
 * Keyword texts are taken from the parser's token table by index, so the indexes must follow the
 * grammar's token order.
 */
public class ExprLangConstants {

    public static final String STAR = getToken(3);

    public static final String SLASH = getToken(1);

    public static final String NOT = getToken(19);

    public static final String ASSIGN = getToken(20);

    /**
     * Not taken from the token table, so this value stays the same if the grammar changes.
     */
    public static final String IF_THEN_ELSE = "ifThenElse";//$NON-NLS-1$

    public static final String CONDITION = getToken(23);

    public static final String THEN = getToken(24);

    public static final String ELSE = getToken(26);

    public static final String SWITCH = getToken(28);

    public static final String CASE = getToken(29);

    public static final String DEFAULT_CASE = getToken(30);

    /**
     * Token images are stored wrapped in double quotes; all quote characters are removed so the
     * bare keyword is left.
     */
    private static String getToken(int tokenId) {
        String token = ExprLangParserConstants.tokenImage[tokenId];
        return token.replaceAll("\"", ""); //$NON-NLS-1$//$NON-NLS-2$
    }
}

/*
 * Parses an expression string into a Node tree with the generated ExprLangParser. A ParseException
 * becomes an ExprLangException whose message is looked up by id in Messages.
 */
package org.talend.transform.expression.language;

import exprlang.ExprLangParser;
import exprlang.ParseException;

import java.io.StringReader;

public class ExpressionParser {

    public Node parse(String expression) throws ExprLangException {
        // A new parser over a new reader is built on every call, so no state carries over between
        // calls. A null expression makes the StringReader constructor throw NullPointerException
        // before any parsing starts.
        ExprLangParser parser = new ExprLangParser(new StringReader(expression));
        try {
            return parser.parse();
        } catch (ParseException e) {
            // The message is formatted with the expression text as argument, and the
            // ParseException is kept as the cause.
            throw new ExprLangException(Messages.getMessage("ExprLang.parser.invalidSyntax", expression), e); //$NON-NLS-1$
        }
    }
}

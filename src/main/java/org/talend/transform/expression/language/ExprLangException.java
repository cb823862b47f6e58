/*
 * Unchecked exception for expression-language errors. ExpressionParser wraps the parser's checked
 * ParseException in it, so callers need no throws clause. Every constructor passes its arguments
 * straight to RuntimeException.
 */
package org.talend.transform.expression.language;

/**
 *
 * Exception raised in case of parsing error
 *
 */
public class ExprLangException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ExprLangException() {
        super();
    }

    public ExprLangException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ExprLangException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExprLangException(String message) {
        super(message);
    }

    public ExprLangException(Throwable cause) {
        super(cause);
    }

}

package org.talend.transform.expression.language.interpreter;

import org.talend.transform.expression.language.ExprLangException;
import org.talend.transform.expression.language.ExpressionParser;

public class ExprParseTreeFactory {

	/**
	 * @throws ExprLangException when the input is not valid syntax
	 */
	public ExprParseTree createParseTree(String input) {
		return new ExprParseTree(new ExpressionParser().parse(input));
	}
}

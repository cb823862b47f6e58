package org.talend.transform.expression.language.interpreter;

import org.talend.transform.expression.language.ExprModelVisitor;
import org.talend.transform.expression.language.Node;

/**
 * A parsed expression, evaluated by handing its root to a visitor.
 */
public class ExprParseTree {

	private final Node _root;

	public ExprParseTree(Node root) {
		_root = root;
	}

	public <T> T visit(ExprModelVisitor<T> visitor) {
		return _root.accept(visitor);
	}
}

/*
 * Callback pair for entering and leaving a Node. BaseExprModelListener dispatches both by node
 * type.
 */
package org.talend.transform.expression.language;

public interface ExprModelListener {

    void enterNode(Node node);

    void exitNode(Node node);

}

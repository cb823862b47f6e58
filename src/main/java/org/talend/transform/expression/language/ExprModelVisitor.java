/*
 * Declares one visit method per node category, each returning a result type T chosen by the
 * implementer. Nothing here picks a method from a node's type, so the calling code decides which
 * visit applies to each node. BaseExprModelVisitor implements every method to return null.
 */
package org.talend.transform.expression.language;

public interface ExprModelVisitor<T> {

    T visitRoot(Node rootNode);

    T visitBlock(Node blockNode);

    T visitLiteral(Node literalNode);

    T visitCompOp(Node compOpNode);

    T visitAddOp(Node addOpNode);

    T visitMultOp(Node multOpNode);

    T visitLogicalOp(Node logicalOpNode);

    T visitNot(Node notNode);

    T visitAvroLoc(Node avroLocNode);

    T visitVariable(Node variableNode);

    T visitTdmFunction(Node tdmFuncNode);

    T visitJavaFunction(Node javaFuncNode);

    T visitAssignVariable(Node assignVarNode);

    T visitIfThenElse(Node ifThenElseNode);

    T visitSwitchCases(Node switchNode);

}

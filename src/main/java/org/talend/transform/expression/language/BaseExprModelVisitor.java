/*
 * Gives every ExprModelVisitor method a default that returns null without looking at the node, so
 * a concrete visitor overrides only the node kinds it handles. The class is abstract even though
 * it declares no abstract method, so it can only be used through a subclass. A null result
 * therefore also means the method was not overridden, and code combining visit results must allow
 * for it.
 */
package org.talend.transform.expression.language;

public abstract class BaseExprModelVisitor<T> implements ExprModelVisitor<T> {

    @Override
    public T visitRoot(Node rootNode) {
        return null;
    }

    @Override
    public T visitBlock(Node blockNode) {
        return null;
    }

    @Override
    public T visitLiteral(Node literalNode) {
        return null;
    }

    @Override
    public T visitCompOp(Node compOpNode) {
        return null;
    }

    @Override
    public T visitAddOp(Node addOpNode) {
        return null;
    }

    @Override
    public T visitMultOp(Node multOpNode) {
        return null;
    }

    /**
     * One method covers both logical operators here. The listener, by contrast, has separate And
     * and Or hooks.
     */
    @Override
    public T visitLogicalOp(Node logicalOpNode) {
        return null;
    }

    @Override
    public T visitNot(Node notNode) {
        return null;
    }

    @Override
    public T visitAvroLoc(Node avroLocNode) {
        return null;
    }

    @Override
    public T visitVariable(Node variableNode) {
        return null;
    }

    @Override
    public T visitTdmFunction(Node tdmFuncNode) {
        return null;
    }

    @Override
    public T visitJavaFunction(Node javaFuncNode) {
        return null;
    }

    @Override
    public T visitAssignVariable(Node assignVarNode) {
        return null;
    }

    @Override
    public T visitIfThenElse(Node ifThenElseNode) {
        return null;
    }

    @Override
    public T visitSwitchCases(Node switchNode) {
        return null;
    }
}

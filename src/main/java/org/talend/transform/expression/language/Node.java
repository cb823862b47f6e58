package org.talend.transform.expression.language;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the parse tree: its type, the text it was read from (a name, a location or a
 * literal's text; null for operators) and its children in source order.
 */
public class Node {

    private final NodeType _type;

    private final String _image;

    private final List<Node> _children = new ArrayList<>();

    public Node(NodeType type, String image) {
        _type = type;
        _image = image;
    }

    /**
     * Returns this node, so that the grammar can chain the calls.
     */
    public Node addChild(Node child) {
        _children.add(child);
        return this;
    }

    public NodeType getType() {
        return _type;
    }

    public String getImage() {
        return _image;
    }

    public Node getChild(int index) {
        return _children.get(index);
    }

    public int getChildrenSize() {
        return _children.size();
    }

    public List<Node> getChildren(NodeType type) {
        List<Node> result = new ArrayList<>();
        for (Node child : _children) {
            if (child.getType() == type) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * Returns null when no child has that type.
     */
    public Node getFirstChild(NodeType type) {
        List<Node> children = getChildren(type);
        return children.isEmpty() ? null : children.get(0);
    }

    /**
     * The child of a node that wraps one (NOT, CONDITION, THEN, ELSE, DEFAULT).
     */
    public Node getSingleChild() {
        return _children.get(0);
    }

    /**
     * Calls the visitor's method for this node's type. The wrapper types have no method of their
     * own: the visitor reaches their child through the if or the switch.
     */
    public <T> T accept(ExprModelVisitor<T> visitor) {
        switch (_type) {
        case ROOT:
            return visitor.visitRoot(this);
        case BLOCK:
            return visitor.visitBlock(this);
        case DATE_LITERAL:
        case TIME_LITERAL:
        case DATE_TIME_LITERAL:
        case STRING_LITERAL:
        case BOOLEAN_LITERAL:
        case DOUBLE_LITERAL:
        case LONG_LITERAL:
        case BYTES_LITERAL:
        case NULL_LITERAL:
            return visitor.visitLiteral(this);
        case AVRO_LOC:
            return visitor.visitAvroLoc(this);
        case VARIABLE:
            return visitor.visitVariable(this);
        case ASSIGN_VAR:
            return visitor.visitAssignVariable(this);
        case TDM_FUNCTION:
            return visitor.visitTdmFunction(this);
        case JAVA_FUNCTION:
            return visitor.visitJavaFunction(this);
        case OR:
        case AND:
            return visitor.visitLogicalOp(this);
        case NOT:
            return visitor.visitNot(this);
        case EQUAL:
        case NOT_EQUAL:
        case GREATER_THAN:
        case GREATER_OR_EQUAL:
        case LOWER_THAN:
        case LOWER_OR_EQUAL:
            return visitor.visitCompOp(this);
        case PLUS:
        case MINUS:
            return visitor.visitAddOp(this);
        case MULTIPLY:
        case DIVIDE:
        case MODULO:
            return visitor.visitMultOp(this);
        case IF_THEN_ELSE:
            return visitor.visitIfThenElse(this);
        case SWITCH:
            return visitor.visitSwitchCases(this);
        default:
            throw new IllegalStateException(_type.name());
        }
    }

    /**
     * Depth first: enterNode, then the children in order, then exitNode.
     */
    public void walk(ExprModelListener listener) {
        listener.enterNode(this);
        for (Node child : _children) {
            child.walk(listener);
        }
        listener.exitNode(this);
    }
}

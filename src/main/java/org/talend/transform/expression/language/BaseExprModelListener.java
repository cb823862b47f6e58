/*
 * Turns the two generic ExprModelListener callbacks into one empty hook per node category.
 * enterNode and exitNode switch on the node's type and forward the same node to a matching
 * protected enterX or exitX method, so a subclass overrides only the categories it cares about.
 * Several types share a hook: the nine literal types go to the Literal pair, the six comparisons
 * to the CompOp pair, PLUS and MINUS to the AddOp pair, and MULTIPLY, DIVIDE and MODULO to the
 * MultOp pair. The class keeps no state, and whatever calls enterNode and exitNode decides the
 * order of the calls.
 */
package org.talend.transform.expression.language;

public class BaseExprModelListener implements ExprModelListener {
    /**
     * A hook gets the very node passed in here, so an override can read its children or value. A
     * shared hook loses the exact type: a MODULO node reaches enterMultOp just as a MULTIPLY node
     * does, so an override that must tell them apart has to call getType itself.
     */
    @Override
    public void enterNode(Node node) {
        switch (node.getType()) {
        case ROOT:
            enterRoot(node);
            break;
        case BLOCK:
            enterBlock(node);
            break;
        // All nine literal kinds meet in enterLiteral; if the kind matters, the override has to
        // check the node's type again.
        case DATE_LITERAL:
        case TIME_LITERAL:
        case DATE_TIME_LITERAL:
        case STRING_LITERAL:
        case BOOLEAN_LITERAL:
        case DOUBLE_LITERAL:
        case LONG_LITERAL:
        case BYTES_LITERAL:
        case NULL_LITERAL:
            enterLiteral(node);
            break;
        case AVRO_LOC:
            enterAvroLoc(node);
            break;
        case OR:
            enterOr(node);
            break;
        case AND:
            enterAnd(node);
            break;
        case EQUAL:
            // Falls thru
        case NOT_EQUAL:
            // Falls thru
        case GREATER_THAN:
            // Falls thru
        case GREATER_OR_EQUAL:
            // Falls thru
        case LOWER_THAN:
            // Falls thru
        case LOWER_OR_EQUAL:
            enterCompOp(node);
            break;
        case PLUS:
            // Falls thru
        case MINUS:
            enterAddOp(node);
            break;
        case MULTIPLY:
            // Falls thru
        case DIVIDE:
            // Falls thru
        case MODULO:
            enterMultOp(node);
            break;
        case NOT:
            enterNot(node);
            break;
        case VARIABLE:
            enterVariable(node);
            break;
        case TDM_FUNCTION:
            enterTdmFunction(node);
            break;
        case JAVA_FUNCTION:
            enterJavaFunction(node);
            break;
        case IF_THEN_ELSE:
            enterIfStatement(node);
            break;
        case CONDITION:
            enterCondition(node);
            break;
        case THEN:
            enterThen(node);
            break;
        case ELSE:
            enterElse(node);
            break;
        case SWITCH:
            enterSwitch(node);
            break;
        case CASE:
            enterCase(node);
            break;
        case DEFAULT:
            enterDefault(node);
            break;
        case ASSIGN_VAR:
            enterAssignVar(node);
            break;
        // Any type without a case here is ignored without error, so a new node type needs a case
        // in this switch and in exitNode before any hook sees it.
        default:
            break;
        }
    }

    /**
     * Mirrors enterNode case for case. A subclass that pushes state in an enter hook and pops it
     * in the matching exit hook relies on the two switches sending each type to the same category.
     */
    @Override
    public void exitNode(Node node) {
        switch (node.getType()) {
        case ROOT:
            exitRoot(node);
            break;
        case BLOCK:
            exitBlock(node);
            break;
        case DATE_LITERAL:
        case TIME_LITERAL:
        case DATE_TIME_LITERAL:
        case STRING_LITERAL:
        case BOOLEAN_LITERAL:
        case DOUBLE_LITERAL:
        case LONG_LITERAL:
        case BYTES_LITERAL:
        case NULL_LITERAL:
            exitLiteral(node);
            break;
        case AVRO_LOC:
            exitAvroLoc(node);
            break;
        case OR:
            exitOr(node);
            break;
        case AND:
            exitAnd(node);
            break;
        case EQUAL:
            // Falls thru
        case NOT_EQUAL:
            // Falls thru
        case GREATER_THAN:
            // Falls thru
        case GREATER_OR_EQUAL:
            // Falls thru
        case LOWER_THAN:
            // Falls thru
        case LOWER_OR_EQUAL:
            exitCompOp(node);
            break;
        case PLUS:
            // Falls thru
        case MINUS:
            exitAddOp(node);
            break;
        case MULTIPLY:
            // Falls thru
        case DIVIDE:
            // Falls thru
        case MODULO:
            exitMultOp(node);
            break;
        case NOT:
            exitNot(node);
            break;
        case VARIABLE:
            exitVariable(node);
            break;
        case TDM_FUNCTION:
            exitTdmFunction(node);
            break;
        case JAVA_FUNCTION:
            exitJavaFunction(node);
            break;
        case IF_THEN_ELSE:
            exitIfStatement(node);
            break;
        case CONDITION:
            exitCondition(node);
            break;
        case THEN:
            exitThen(node);
            break;
        case ELSE:
            exitElse(node);
            break;
        case SWITCH:
            exitSwitch(node);
            break;
        case CASE:
            exitCase(node);
            break;
        case DEFAULT:
            exitDefault(node);
            break;
        case ASSIGN_VAR:
            exitAssignVar(node);
            break;
        // Unlisted types are ignored here as in enterNode, which keeps enter and exit calls
        // balanced for every node type.
        default:
            break;
        }
    }

    /**
     * Every hook below is empty by default. Overriding one changes behaviour only for the node
     * types routed to it above.
     */
    protected void enterRoot(Node rootNode) {

    }

    protected void exitRoot(Node rootNode) {

    }

    protected void enterBlock(Node blockNode) {

    }

    protected void exitBlock(Node blockNode) {

    }

    /**
     * Reached only for IF_THEN_ELSE nodes. The CONDITION, THEN and ELSE nodes each have their own
     * hook pair, so an override here sees the whole statement, not its parts.
     */
    protected void enterIfStatement(Node ifStatNode) {

    }

    protected void exitIfStatement(Node ifStatNode) {

    }

    protected void enterCondition(Node conditionNode) {
    }

    protected void exitCondition(Node conditionNode) {
    }

    protected void enterThen(Node thenNode) {
    }

    protected void exitThen(Node thenNode) {
    }

    protected void enterElse(Node elseNode) {
    }

    protected void exitElse(Node elseNode) {
    }

    /**
     * SWITCH, CASE and DEFAULT nodes are routed to separate hook pairs, so a listener tracking the
     * current case must override more than this pair.
     */
    protected void enterSwitch(Node switchNode) {
    }

    protected void exitSwitch(Node switchNode) {
    }

    protected void enterCase(Node caseNode) {
    }

    protected void exitCase(Node caseNode) {
    }

    protected void enterDefault(Node defaultNode) {
    }

    protected void exitDefault(Node defaultNode) {
    }

    protected void enterAssignVar(Node assignVarNode) {
    }

    protected void exitAssignVar(Node assignVarNode) {
    }

    protected void enterVariable(Node variableNode) {
    }

    protected void exitVariable(Node variableNode) {
    }

    protected void enterTdmFunction(Node tdmFuncNode) {
    }

    protected void exitTdmFunction(Node tdmFuncNode) {
    }

    protected void enterJavaFunction(Node javaFuncNode) {
    }

    protected void exitJavaFunction(Node javaFuncNode) {
    }

    protected void enterNot(Node notNode) {
    }

    protected void exitNot(Node notNode) {
    }

    /**
     * AND and OR get separate hooks, while ExprModelVisitor covers both with the single
     * visitLogicalOp.
     */
    protected void enterAnd(Node andNode) {
    }

    protected void exitAnd(Node andNode) {
    }

    protected void enterOr(Node orNode) {
    }

    protected void exitOr(Node orNode) {
    }

    protected void enterAddOp(Node addOpNode) {

    }

    protected void exitAddOp(Node addOpNode) {

    }

    protected void enterMultOp(Node multOpNode) {
    }

    protected void exitMultOp(Node multOpNode) {
    }

    /**
     * Shared by EQUAL, NOT_EQUAL and the four ordering comparisons.
     */
    protected void enterCompOp(Node compOpNode) {
    }

    protected void exitCompOp(Node compOpNode) {
    }

    protected void enterAvroLoc(Node avroLocNode) {

    }

    protected void exitAvroLoc(Node avroLocNode) {

    }

    /**
     * Reached for all nine literal types, from DATE_LITERAL through NULL_LITERAL.
     */
    protected void enterLiteral(Node literalNode) {

    }

    protected void exitLiteral(Node literalNode) {
    }

}

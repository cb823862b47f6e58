package org.talend.transform.expression.language.interpreter;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import org.talend.transform.expression.language.ExprModelVisitor;
import org.talend.transform.expression.language.Messages;
import org.talend.transform.expression.language.Node;
import org.talend.transform.expression.language.NodeType;

public class ExprEvalVisitor implements ExprModelVisitor<AvroExprValue> {

	/**
	 * These three are held by reference, not copied. Assignments write straight into the caller's
	 * variable map.
	 */
	private final Map<String, Object> _globalProperties;
	private final Map<String, Object> _variableValues;
	private final ElementProperties _elementProperties;

	/**
	 * Creates an instance of the expression language visitor that can be used to evaluate an expression.
	 * 
	 * @param globalProperties global properties (used when referencing global parameters, variables, context
	 * parameters, etc.)
	 * @param elementProperties element properties (used when referencing element value, element offset, others element
	 * properties defined by the Talend Data Mapper)
	 * @param variableValues the values of the variables used in the parsed expression. <b>This value can be modified
	 * in place by this {@link ExprEvalVisitor}</b>
	 */
	public ExprEvalVisitor(final Map<String, Object> globalProperties, final ElementProperties elementProperties,
			final Map<String, Object> variableValues) {
		_globalProperties = globalProperties;
		_elementProperties = elementProperties;
		_variableValues = variableValues;
	}

	@Override
	public AvroExprValue visitRoot(Node rootNode) {
		return visitChildren(rootNode);
	}

	@Override
	public AvroExprValue visitBlock(Node blockNode) {
		return visitChildren(blockNode);
	}

	@Override
	public AvroExprValue visitLiteral(Node literalNode) {
		NodeType type = literalNode.getType();
		switch (type) {
		case DATE_LITERAL: {
			// The literal's text is passed together with the Java type it stands for. Any unlisted
			// node type yields a null value.
			return new AvroExprValue(literalNode.getImage(), LocalDate.class);
		}
		case TIME_LITERAL: {
			return new AvroExprValue(literalNode.getImage(), LocalTime.class);
		}
		case DATE_TIME_LITERAL: {
			return new AvroExprValue(literalNode.getImage(), OffsetDateTime.class);
		}
		case STRING_LITERAL: {
			return new AvroExprValue(literalNode.getImage(), String.class);
		}
		case BOOLEAN_LITERAL: {
			return new AvroExprValue(literalNode.getImage(), Boolean.class);
		}
		case DOUBLE_LITERAL: {
			return new AvroExprValue(literalNode.getImage(), Double.class);
		}
		case LONG_LITERAL: {
			return new AvroExprValue(literalNode.getImage(), Long.class);
		}
		case BYTES_LITERAL:
			return new AvroExprValue(literalNode.getImage(), byte[].class);
		case NULL_LITERAL:
			return new AvroExprValue(null);
		}
		return new AvroExprValue(null);
	}

	@Override
	public AvroExprValue visitCompOp(Node compOpNode) {
		// Both operands are always evaluated, the left one first.
		AvroExprValue value1 = evaluateFirstChildExpr(compOpNode);
		AvroExprValue value2 = evaluateSecondChildExpr(compOpNode);

		AvroExprValue result = null;
		NodeType type = compOpNode.getType();
		switch (type) {
		case EQUAL:
			result = value1.equals(value2);
			break;
		case NOT_EQUAL:
			result = value1.notEquals(value2);
			break;
		case GREATER_THAN:
			result = value1.greaterThen(value2);
			break;
		case GREATER_OR_EQUAL:
			result = value1.greaterOrEquals(value2);
			break;
		case LOWER_THAN:
			result = value1.lowerThen(value2);
			break;
		case LOWER_OR_EQUAL:
			result = value1.lowerOrEquals(value2);
			break;
		default:
			result = new AvroExprValue(null);
			break;
		}
		return result;
	}

	@Override
	public AvroExprValue visitAddOp(Node addOpNode) {
		AvroExprValue value1 = evaluateFirstChildExpr(addOpNode);
		AvroExprValue value2 = evaluateSecondChildExpr(addOpNode);

		AvroExprValue result = null;
		NodeType type = addOpNode.getType();
		// Calculate the result base on its operation type
		switch (type) {
		case PLUS:
			result = value1.add(value2);
			break;
		case MINUS:
			result = value1.subtract(value2);
			break;
		default:
			result = new AvroExprValue(null);
			break;
		}
		return result;
	}

	@Override
	public AvroExprValue visitMultOp(Node multOpNode) {
		AvroExprValue value1 = evaluateFirstChildExpr(multOpNode);
		AvroExprValue value2 = evaluateSecondChildExpr(multOpNode);

		AvroExprValue result = null;
		NodeType type = multOpNode.getType();
		// Calculate the result base on its operation type
		switch (type) {
		case MULTIPLY:
			result = value1.multiply(value2);
			break;
		case DIVIDE:
			result = value1.divide(value2);
			break;
		case MODULO:
			result = value1.remainder(value2);
			break;
		default:
			result = new AvroExprValue(null);
			break;
		}
		return result;
	}

	@Override
	public AvroExprValue visitLogicalOp(Node logicalOpNode) {
		NodeType type = logicalOpNode.getType();
		// Calculate the result base on its operation type
		switch (type) {
		case OR:
			return visitOrExpr(logicalOpNode);
		case AND:
			return visitAndExpr(logicalOpNode);
		default:
			return new AvroExprValue(null);
		}
	}

	/**
	 * Evaluates the left operand first; if it is false, the right operand is not evaluated.
	 * 
	 * @param logicalOpNode the 'and' expression node
	 * @return the result or the first false result. False value is immutable
	 */
	protected AvroExprValue visitAndExpr(Node logicalOpNode) {
		AvroExprValue result = null;

		// The left operand is evaluated before the right, so it can guard it.
		AvroExprValue value1 = evaluateFirstChildExpr(logicalOpNode);
		// If it is false, stop
		if (!value1.booleanValue()) {
			result = value1;
		} else {
			AvroExprValue value2 = evaluateSecondChildExpr(logicalOpNode);
			result = value1.and(value2);
		}

		return result;
	}

	/**
	 * Evaluates the left operand first; if it is true, the right operand is not evaluated.
	 * 
	 * @param logicalOpNode the 'or' expression node
	 * @return the result or the first true result. True value is immutable
	 */
	protected AvroExprValue visitOrExpr(Node logicalOpNode) {
		AvroExprValue result = null;

		// Same left-to-right order as visitAndExpr.
		AvroExprValue value1 = evaluateFirstChildExpr(logicalOpNode);
		// If it is true, stop
		if (value1.booleanValue()) {
			result = value1;
		} else {
			AvroExprValue value2 = evaluateSecondChildExpr(logicalOpNode);
			result = value1.or(value2);
		}

		return result;
	}

	@Override
	public AvroExprValue visitNot(Node notNode) {
		Node node = notNode.getSingleChild();

		// The operand is the single child of the 'not' node
		return node.accept(this).not();
	}

	@Override
	public AvroExprValue visitAvroLoc(Node avroLocNode) {
		// An unknown location, or one with no value property, gives a value wrapping null.
		return new AvroExprValue(_elementProperties.getElemProperty(avroLocNode.getImage(), ElementProperties.ELEMENT_VALUE));
	}

	@Override
	public AvroExprValue visitVariable(Node variableNode) {
		// An unassigned variable gives a value wrapping null.
		return new AvroExprValue(_variableValues.get(variableNode.getImage()));
	}

	@Override
	public AvroExprValue visitTdmFunction(Node tdmFuncNode) {
		String functionName = tdmFuncNode.getImage();
		// Check if the function is a special function or a common function
		if (SpecialFunction.isSpecialFunction(functionName)) {
			return visitSpecialFunction(SpecialFunction.get(functionName), tdmFuncNode);
		} else if (AvroExprFunctions.isDefinedFunction(functionName)) {
			AvroExprValue[] args = evaluateArguments(tdmFuncNode);
			return AvroExprFunctions.call(functionName, args);
		}
		throw new IllegalArgumentException(
				Messages.getMessage("ExprEvalVisitor.unknownTDMFunction", functionName));
	}

	/**
	 * Calls a {@link SpecialFunction}.
	 * 
	 * @param specialFunction the {@link SpecialFunction} to call
	 * @param specialFuncNode the special function node in the parse tree
	 * @return {@link AvroExprValue} the result of the special function
	 */
	protected AvroExprValue visitSpecialFunction(SpecialFunction specialFunction, Node specialFuncNode) {
		Object[] args = null;
		// A function with its own evaluator decides which arguments it evaluates. Otherwise all
		// arguments are evaluated eagerly and stripped to raw values.
		if (specialFunction.hasEvaluator()) {
			// Need to handle the arguments of the special function ourselves
			args = specialFunction.evaluateArguments(specialFuncNode, this);
		} else {
			// Use the default strategy to handle the arguments of the special function
			args = getValues(evaluateArguments(specialFuncNode));
		}
		// Pass the element properties and the global properties to the specialFunction and let this function gets the
		// properties it needs to be called
		Object value = specialFunction.call(_elementProperties, _globalProperties, args);
		return new AvroExprValue(value);
	}

	@Override
	public AvroExprValue visitJavaFunction(Node javaFuncNode) {
		String functionName = javaFuncNode.getImage();
		// Only names carrying the "java:" prefix are accepted.
		if (!functionName.startsWith("java:")) {
			throw new IllegalArgumentException(
					Messages.getMessage("ExprEvalVisitor.invalidJavaFunction", functionName));
		}

		// Arguments are evaluated before the function object is built, and a new JavaFunction is
		// created on every call.
		AvroExprValue[] args = evaluateArguments(javaFuncNode);
		JavaFunction javaFunction = new JavaFunction(functionName);
		return javaFunction.call(args);
	}

	@Override
	public AvroExprValue visitAssignVariable(Node assignVarNode) {
		String variableName = assignVarNode.getFirstChild(NodeType.VARIABLE).getImage();
		// Child 0 is the variable and child 1 the value expression. Only the raw value is stored,
		// so the type carried by AvroExprValue is dropped.
		AvroExprValue value = assignVarNode.getChild(1).accept(this);

		// It adds the new value or replace the old value
		_variableValues.put(variableName, value.getValue());

		// The assigned value is returned so the assignment can itself be used as an expression.
		return value;
	}

	@Override
	public AvroExprValue visitIfThenElse(Node ifThenElseNode) {
		List<Node> conditionNodes = ifThenElseNode.getChildren(NodeType.CONDITION);
		List<Node> thenNodes = ifThenElseNode.getChildren(NodeType.THEN);

		int size = conditionNodes.size();
		// Conditions and branches are paired by position, so their counts must match.
		if (size != thenNodes.size()) {
			throw new IllegalArgumentException(Messages.getMessage("ExprEvalVisitor.invalidIfThenElseStat"));
		}

		Node elseNode = ifThenElseNode.getFirstChild(NodeType.ELSE);

		// Conditions are tried in order. Only the first true one has its branch evaluated, and
		// later conditions are never evaluated.
		for (int i = 0; i < size; i++) {
			if (conditionNodes.get(i).getSingleChild().accept(this).booleanValue()) {
				return thenNodes.get(i).getSingleChild().accept(this);
			}
		}

		if (elseNode != null) {
			return elseNode.getSingleChild().accept(this);
		}

		return new AvroExprValue(null);
	}

	@Override
	public AvroExprValue visitSwitchCases(Node switchNode) {
		Node condNode = switchNode.getFirstChild(NodeType.CONDITION);
		// The switch value is evaluated once. Each case value is evaluated in order, and only
		// until the first match.
		AvroExprValue value = condNode.getSingleChild().accept(this);

		List<Node> cases = switchNode.getChildren(NodeType.CASE);
		for (Node caseNode : cases) {
			AvroExprValue caseValue = caseNode.getChild(0).accept(this);
			if (caseValue.equals(value).booleanValue()) {
				// Child 0 of a case is its value. Child 1 wraps the body as a single child.
				return caseNode.getChild(1).getSingleChild().accept(this);
			}
		}

		Node defaultNode = switchNode.getFirstChild(NodeType.DEFAULT);
		if (defaultNode != null) {
			return defaultNode.getSingleChild().accept(this);
		}

		return new AvroExprValue(null);
	}

	protected AvroExprValue visitChildren(Node node) {
		// The result is the last child's value, or null when there are no children.
		AvroExprValue value = null;
		int max = node.getChildrenSize();

		for (int i = 0; i < max; i++) {
			Node child = node.getChild(i);
			value = child.accept(this);
		}
		return value;
	}

	/**
	 * Visits the arguments of the function.
	 * 
	 * @param funcNode the function node that holds the arguments.
	 * @return the array of arguments (empty array if no arguments)
	 */
	protected AvroExprValue[] evaluateArguments(Node funcNode) {

		int nbrOfArgs = funcNode.getChildrenSize();
		// Arguments are evaluated left to right.
		AvroExprValue[] args = new AvroExprValue[nbrOfArgs];

		for (int i = 0; i < nbrOfArgs; i++) {
			args[i] = funcNode.getChild(i).accept(this);
		}

		return args;

	}

	/**
	 * Evaluates the left operand of a unary or binary operation.
	 * 
	 * @param node the operator's node that holds the left operand expression that has to be evaluated.
	 * @return the evaluated value
	 */
	protected AvroExprValue evaluateFirstChildExpr(Node node) {
		return evaluateChildExpr(node, 0);
	}

	/**
	 * Evaluates the right operand of a binary operation.
	 * 
	 * @param node the operator's node that holds the right operand expression that has to be evaluated.
	 * @return the evaluated value
	 */
	protected AvroExprValue evaluateSecondChildExpr(Node node) {
		return evaluateChildExpr(node, 1);
	}

	/**
	 * Evaluate the ith child of the specified node.
	 * 
	 * @param node the node that holds the operand expression that has to be evaluated
	 * @param index the index of the operand expression to evaluate
	 * @return the evaluated value
	 */
	protected AvroExprValue evaluateChildExpr(Node node, int index) {
		return node.getChild(index).accept(this);
	}

	/**
	 * Transforms an array of {@link AvroExprValue}s into an array of objects by removing the metadata of the
	 * {@link AvroExprValue}.
	 * 
	 * @param exprValues the array of {@link AvroExprValue}s that are transformed
	 * @return the array of objects (without metadata)
	 */
	protected Object[] getValues(AvroExprValue[] exprValues) {
		Object[] values = new Object[exprValues.length];

		for (int i = 0; i < exprValues.length; i++) {
			values[i] = exprValues[i].getValue();
		}

		return values;
	}

}

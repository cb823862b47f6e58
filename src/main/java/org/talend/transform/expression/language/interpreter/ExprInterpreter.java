package org.talend.transform.expression.language.interpreter;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExprInterpreter {

	private String _input;
	private Map<String, Object> _globalProperties = new HashMap<String, Object>();
	private ElementProperties _elementProperties = new ElementProperties();

	private final Map<String, Object> _variableValues = new HashMap<String, Object>();

	// Factory used to build parse trees; can be replaced with setExprParseTreeFactory
	private ExprParseTreeFactory _factory = new ExprParseTreeFactory();

	public ExprInterpreter() {
		;
	}

	/**
	 * Sets the parse tree factory to use with this interpreter.
	 * 
	 * @param factory the parse tree factory
	 */
	public void setExprParseTreeFactory(ExprParseTreeFactory factory) {
		_factory = factory;
	}

	/**
	 * Specify the TDM expression string that has to be parsed in order to create an expression parse tree.
	 * 
	 * @param inputString the expression string that has to be parsed
	 * @return the expression interpreter itself
	 */
	public ExprInterpreter setInputString(String inputString) {
		_input = inputString;
		return this;
	}

	public ExprInterpreter setOperandValues(Map<String, Object> values) {
		// The location-to-value map is stored under the ELEMENT_VALUE key, which is what
		// visitAvroLoc reads.
		return setOperandPropertyValues(ElementProperties.ELEMENT_VALUE, values);
	}

	public ExprInterpreter setOperandOffsets(Map<String, Object> offsets) {
		return setOperandPropertyValues(ElementProperties.ELEMENT_OFFSET, offsets);
	}

	public ExprInterpreter setOperandPropertyValues(String property, Map<String, Object> ptyValues) {
		// Clearing first drops stale values. After {a:1, b:2} and then {a:3}, a holds 3 and b has
		// no value left, although b remains as a location.
		_elementProperties.clearPropertyForAllElements(property);
		_elementProperties.addPropertyForElements(property, ptyValues);
		return this;
	}

	public ExprInterpreter setElementProperties(ElementProperties properties) {
		// The outer map is replaced, but the per-location maps are shared with the argument.
		_elementProperties.reset(properties);
		return this;
	}

	public ExprInterpreter setGlobalProperties(Map<String, Object> properties) {
		_globalProperties.clear();
		// The entries are copied, so later changes to the argument are not seen.
		_globalProperties.putAll(properties);
		return this;
	}

	/**
	 * Each evalAs method without a tree parses the input again. For repeated evaluation, parse
	 * once and pass the tree.
	 */
	public Boolean evalAsBoolean() {
		return eval().booleanValue();
	}

	public Integer evalAsInteger() {
		return eval().intValue();
	}

	public Double evalAsDouble() {
		return eval().doubleValue();
	}

	public Float evalAsFloat() {
		return eval().floatValue();
	}

	public Long evalAsLong() {
		return eval().longValue();
	}

	public String evalAsString() {
		return eval().stringValue();
	}

	public BigDecimal evalAsBigDecimal() {
		return eval().bigDecimalValue();
	}

	public byte[] evalAsBytes() {
		return eval().bytesValue();
	}

	public Boolean evalAsBoolean(ExprParseTree exprParseTree) {
		return eval(exprParseTree).booleanValue();
	}

	public Integer evalAsInteger(ExprParseTree exprParseTree) {
		return eval(exprParseTree).intValue();
	}

	public Double evalAsDouble(ExprParseTree exprParseTree) {
		return eval(exprParseTree).doubleValue();
	}

	public Float evalAsFloat(ExprParseTree exprParseTree) {
		return eval(exprParseTree).floatValue();
	}

	public Long evalAsLong(ExprParseTree exprParseTree) {
		return eval(exprParseTree).longValue();
	}

	public String evalAsString(ExprParseTree exprParseTree) {
		return eval(exprParseTree).stringValue();
	}

	public BigDecimal evalAsBigDecimal(ExprParseTree exprParseTree) {
		return eval(exprParseTree).bigDecimalValue();
	}

	public byte[] evalAsBytes(ExprParseTree exprParseTree) {
		return eval(exprParseTree).bytesValue();
	}

	/**
	 * Parses the specified input and returns the parse tree.
	 * 
	 * @param inputString the expression string that has to be parsed
	 * @return the parse tree of the parsed expression string
	 */
	public ExprParseTree parse(String inputString) {
		setInputString(inputString);
		return parse();
	}

	/**
	 * Parses the input string set with {@link #setInputString(String)}.
	 * 
	 * @return the parse tree of the current input string
	 */
	public ExprParseTree parse() {
		return _factory.createParseTree(_input);
	}

	/**
	 * Parses and evaluates the current input string and also returns the type of the expression.
	 * 
	 * @return the evaluation result with the type
	 */
	public AvroExprValue eval() {
		return eval(parse());
	}

	/**
	 * Evaluates the specified parse tree to get the value of the expression and also returns the type of the
	 * expression.
	 * 
	 * @param exprParseTree the parse tree that has to be evaluated
	 * @return the evaluation result with the type
	 */
	public AvroExprValue eval(ExprParseTree exprParseTree) {
		// Each call uses a new visitor but the same maps, so variables assigned in one evaluation
		// persist into the next.
		ExprEvalVisitor visitor = new ExprEvalVisitor(_globalProperties, _elementProperties, _variableValues);
		return exprParseTree.visit(visitor);
	}

	public ElementProperties getElementProperties() {
		// Returns a new outer map, but its per-location maps are shared with this interpreter.
		return _elementProperties.getACopy();
	}

	public Map<String, Object> getGlobalProperties() {
		// This is a read-only view, so later setGlobalProperties calls show through it.
		return Collections.unmodifiableMap(_globalProperties);
	}

	public Map<String, Object> getVariableValues() {
		// The returned map is a snapshot, and changing it does not affect the interpreter.
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.putAll(this._variableValues);
		return variables;
	}

	public ExprInterpreter setVariableValues(Map<String, Object> variables) {
		this._variableValues.clear();
		this._variableValues.putAll(variables);
		return this;
	}

	/**
	 * The input string and the parse tree factory are kept.
	 */
	public void cleanUp() {
		// Clears global properties, element properties and variable values so the interpreter can be reused
		_globalProperties.clear();
		_elementProperties.clearAll();
		_variableValues.clear();
	}

}

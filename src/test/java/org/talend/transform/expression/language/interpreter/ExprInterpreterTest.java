/*
 * Evaluates expressions and checks the values: literal types, precedence and short-circuiting,
 * branches, variables, element context, functions, the evalAs conversions, and the rules for mixed
 * numbers, null and incompatible operands. JUnit makes a new test object for each method, so
 * variables set in one test never reach another.
 */
package org.talend.transform.expression.language.interpreter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.talend.transform.expression.language.ExprLangException;
import org.talend.transform.expression.language.Node;
import org.talend.transform.expression.language.NodeType;

class ExprInterpreterTest {

	private final ExprInterpreter _interpreter = new ExprInterpreter();

	private Object eval(String expression) {
		return _interpreter.setInputString(expression).eval().getValue();
	}

	@Test
	void literals() {
		// Whole numbers come back as Long and decimals as Double. Both quote styles give strings,
		// the d, t and dt prefixes give java.time values, and x reads hex digits two per byte.
		assertEquals(42L, eval("42"));
		assertEquals(4.2, eval("4.2"));
		assertEquals("text", eval("\"text\""));
		assertEquals("it", eval("'it'"));
		assertEquals(true, eval("true"));
		assertNull(eval("null"));
		assertEquals(LocalDate.of(2026, 12, 17), eval("d\"2026-12-17\""));
		assertEquals(LocalTime.of(10, 15, 30), eval("t\"10:15:30\""));
		assertEquals(OffsetDateTime.of(2026, 12, 17, 10, 15, 30, 0, ZoneOffset.UTC), eval("dt\"2026-12-17T10:15:30Z\""));
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, (byte[]) eval("x\"0aff\""));
	}

	@Test
	void arithmetic() {
		// Traced: 3 * 2 = 6, 9 / 2 = 4 by integer division, 4 % 3 = 1, so 7 + 6 - 1 = 12.
		assertEquals(12L, eval("7 + 3 * 2 - 9 / 2 % 3"));
		assertEquals(9L, eval("(1 + 2) * 3"));
		// Subtraction groups to the left: (10 - 4) - 3 is 3, not 10 - 1 = 9.
		assertEquals(3L, eval("10 - 4 - 3"));
	}

	@Test
	void comparisons() {
		assertEquals(true, eval("1 == 1 and 1 != 2 and 2 >= 2 and 3 > 2 and 2 <= 2 and 1 < 2"));
		assertEquals(false, eval("1 == 2 or 1 != 1 or 1 >= 2 or 2 > 2 or 3 <= 2 or 2 < 2"));
	}

	@Test
	void logic() {
		assertEquals(true, eval("not false and (false or true)"));
		assertEquals(false, eval("not (true and true) or false"));
		// not binds looser than ==, so this reads as not (1 == 2).
		assertEquals(true, eval("not 1 == 2"));
		// The left operand is evaluated first and guards the right one
		assertEquals(false, eval("false and 1 < 'a'"));
		assertEquals(true, eval("true or 1 < 'a'"));
		// The assignment inside the left operand still runs. $g keeps its value for the next
		// statement, and that last statement's value is the result.
		assertEquals(1L, eval("($g := 1) == 1 or false; $g"));
	}

	@Test
	void ifElseIfElse() {
		assertEquals("b", eval("if 1 > 2 then 'a' elseif 2 > 1 then 'b' else 'c' end"));
		assertEquals("c", eval("if false then 'a' elseif false then 'b' else 'c' end"));
		assertNull(eval("if false then 'a' end"));
	}

	@Test
	void switchCases() {
		// The switch value 1 + 1 = 2 is computed first and then matched with case 2.
		assertEquals("two", eval("switch 1 + 1 case 1 : 'one' case 2 : 'two' default : 'many' end"));
		assertEquals("many", eval("switch 5 case 1 : 'one' default : 'many' end"));
	}

	@Test
	void variablesKeptAcrossEvaluations() {
		// A block yields its last value, so $x is 5 and the sum is 6. The next call on the same
		// interpreter still sees $x, giving 10.
		assertEquals(6L, eval("$x := { 1; 5 }; $x + 1"));
		assertEquals(10L, eval("$x * 2"));
	}

	@Test
	void elementValuesOffsetsAndLoopIndexes() {
		// Element values and offsets are keyed by path, and each loop-index property has its own
		// map keyed the same way.
		_interpreter.setOperandValues(Map.of("/order/qty", 3)).setOperandOffsets(Map.of("/order", 7))
				.setOperandPropertyValues(ElementProperties.INPUT_LOOP_INDEX, Map.of("/order", 2))
				.setOperandPropertyValues(ElementProperties.OUTPUT_LOOP_INDEX, Map.of("/order", 4));
		assertEquals(6L, eval("/order/qty * 2"));
		assertEquals(7L, eval("offset(/order)"));
		// A true second argument reads the input loop index, and false reads the output one.
		assertEquals(2L, eval("loopIndex(/order, true)"));
		assertEquals(4L, eval("loopIndex(/order, false)"));
	}

	@Test
	void globalProperty() {
		_interpreter.setGlobalProperties(Map.of("env", "prod"));
		assertEquals("prod", eval("globalProperty('env')"));
	}

	@Test
	void stringFunctions() {
		assertEquals("a1Bc", eval("concat('a', 1, upper('b'), lower('C'))"));
		assertEquals(3L, eval("length('abc')"));
	}

	@Test
	void javaStaticMethods() {
		// The sum is beyond the int range, so only the long overload of addExact gives 4000000000.
		// Mixed 3 and 7.5 pick the double max. A string argument matches no overload and fails.
		assertEquals(4000000000L, eval("java:java.lang.Math.addExact(2000000000, 2000000000)"));
		assertEquals(7.5, eval("java:java.lang.Math.max(3, 7.5)"));
		assertEquals("ff", eval("java:java.lang.Integer.toHexString(255)"));
		assertThrows(ExprLangException.class, () -> eval("java:java.lang.Math.max('a', 1)"));
	}

	@Test
	void evalAsConversions() {
		// The integer and long forms cut 2.5 down to 2, while float, double, BigDecimal and text
		// keep 2.5; the string 'true' converts to Boolean true.
		_interpreter.setInputString("2.5");
		assertEquals(2, _interpreter.evalAsInteger());
		assertEquals(2L, _interpreter.evalAsLong());
		assertEquals(2.5f, _interpreter.evalAsFloat());
		assertEquals(2.5, _interpreter.evalAsDouble());
		assertEquals(new BigDecimal("2.5"), _interpreter.evalAsBigDecimal());
		assertEquals("2.5", _interpreter.evalAsString());
		assertEquals(true, _interpreter.evalAsBoolean(_interpreter.parse("'true'")));
		assertArrayEquals(new byte[] { 1 }, _interpreter.evalAsBytes(_interpreter.parse("x\"01\"")));
	}

	@Test
	void unknownFunctionAndUnpairedIfThrow() {
		assertEquals("Unknown function: nope",
				assertThrows(IllegalArgumentException.class, () -> eval("nope(1)")).getMessage());
		// An if node built by hand, with a condition but no then branch, reaches the interpreter's
		// pairing check directly.
		Node unpaired = new Node(NodeType.IF_THEN_ELSE, null)
				.addChild(new Node(NodeType.CONDITION, null).addChild(new Node(NodeType.BOOLEAN_LITERAL, "true")));
		assertEquals("Invalid if statement: each condition needs one then branch", assertThrows(
				IllegalArgumentException.class, () -> _interpreter.eval(new ExprParseTree(unpaired))).getMessage());
	}

	@Test
	void valueRules() {
		_interpreter.setOperandValues(Map.of("/d", new BigDecimal("1.5"), "/f", 0.5f));
		// Long plus Long stays Long, and Long plus Double gives Double. Float 0.5 times 2 gives
		// Double 1.0, BigDecimal 1.5 plus 1 stays BigDecimal 2.5, and a string operand turns +
		// into concatenation.
		assertEquals(3L, eval("1 + 2"));
		assertEquals(3.5, eval("1 + 2.5"));
		assertEquals(1.0, eval("/f * 2"));
		assertEquals(new BigDecimal("2.5"), eval("/d + 1"));
		assertEquals("a1", eval("'a' + 1"));
		// null passes through arithmetic and ordering as null. evalAsBoolean maps null to false,
		// while the long and string forms return null.
		assertNull(eval("null + 1"));
		assertNull(eval("null < 1"));
		_interpreter.setInputString("null");
		assertFalse(_interpreter.evalAsBoolean());
		assertNull(_interpreter.evalAsLong());
		assertNull(_interpreter.evalAsString());
		// Numbers of any mix compare by value. Strings, dates and times compare within their own
		// type, and null == null is true even though null < 1 is null.
		assertEquals(true, eval("1 == 1.0 and 2 > 1.5 and /d == 1.5 and /d < 2 and /f < /d and 'a' < 'b'"
				+ " and d\"2026-01-01\" < d\"2026-12-17\" and t\"10:00:00\" < t\"11:00:00\" and null == null"));
		// Ordering a number against a string, adding to a boolean and comparing a date with a time
		// all fail.
		assertThrows(ExprLangException.class, () -> eval("1 < 'a'"));
		assertThrows(ExprLangException.class, () -> eval("true + 1"));
		assertThrows(ExprLangException.class, () -> eval("d\"2026-01-01\" < t\"10:00:00\""));
	}
}

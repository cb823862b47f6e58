/*
 * Wraps one immutable value of the expression language and implements its operators over it.
 * Arithmetic goes through arithmetic, which widens to BigDecimal, then Double, then long according
 * to the operands. Ordering goes through compare, which returns null for a null operand, and the
 * boolean operators go through logical. The xxxValue conversions read strings as numbers or
 * booleans, and any type they can't take raises an ExprLangException built by unsupported.
 */
package org.talend.transform.expression.language.interpreter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.HexFormat;
import java.util.Objects;
import java.util.function.BinaryOperator;
import java.util.function.DoubleBinaryOperator;
import java.util.function.LongBinaryOperator;

import org.talend.transform.expression.language.ExprLangException;
import org.talend.transform.expression.language.Messages;

/**
 * A value of the expression language. Integral numbers are held as Long, Double and Float as
 * Double, BigDecimal as it is, any CharSequence (Avro's Utf8) as String. An operation with a null
 * operand gives null, except == and != which compare null as a value.
 */
public class AvroExprValue {

	/**
	 * Returned for every null result of arithmetic and logical; it can be shared because _value
	 * never changes.
	 */
	private static final AvroExprValue NULL = new AvroExprValue(null);

	private final Object _value;

	public AvroExprValue(Object value) {
		// Normalising here lets every later check test only Long and Double, so Integer 3 and Long
		// 3L behave the same.
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			value = ((Number) value).longValue();
		} else if (value instanceof Float) {
			value = ((Float) value).doubleValue();
		} else if (value instanceof CharSequence) {
			// Turning Utf8 into String is what lets add, compare and stringValue recognise strings
			// with instanceof String.
			value = value.toString();
		}
		_value = value;
	}

	/**
	 * Reads a literal's text as the given type.
	 */
	public AvroExprValue(String image, Class<?> type) {
		// For example, "42" with Long.class gives 42L; any type not listed keeps the text as a
		// String. Bad text throws the parser's exception (NumberFormatException or
		// DateTimeParseException), except Boolean.valueOf, which reads anything but "true" (case
		// ignored) as false.
		this(type == LocalDate.class ? LocalDate.parse(image)
				: type == LocalTime.class ? LocalTime.parse(image)
				: type == OffsetDateTime.class ? OffsetDateTime.parse(image)
				: type == Boolean.class ? Boolean.valueOf(image)
				: type == Double.class ? Double.valueOf(image)
				: type == Long.class ? Long.valueOf(image)
				: type == byte[].class ? HexFormat.of().parseHex(image)
				: image);
	}

	public Object getValue() {
		return _value;
	}

	public AvroExprValue add(AvroExprValue other) {
		// Concatenates when one side is a string and the other isn't null: "a" + 1 gives "a1".
		// With "a" + null neither test holds, and arithmetic returns null.
		if (_value instanceof String && other._value != null || other._value instanceof String && _value != null) {
			return new AvroExprValue(stringValue() + other.stringValue());
		}
		return arithmetic("+", other, Long::sum, Double::sum, BigDecimal::add);
	}

	public AvroExprValue subtract(AvroExprValue other) {
		return arithmetic("-", other, (a, b) -> a - b, (a, b) -> a - b, BigDecimal::subtract);
	}

	public AvroExprValue multiply(AvroExprValue other) {
		return arithmetic("*", other, (a, b) -> a * b, (a, b) -> a * b, BigDecimal::multiply);
	}

	/**
	 * Two integral numbers divide as Java's long division does.
	 */
	public AvroExprValue divide(AvroExprValue other) {
		// 7 / 2 gives 3 and 7.0 / 2 gives 3.5. A long divided by zero throws ArithmeticException,
		// while a double gives Infinity. DECIMAL128 rounds to 34 digits, so 1 / 3 in BigDecimal
		// doesn't throw.
		return arithmetic("/", other, (a, b) -> a / b, (a, b) -> a / b,
				(a, b) -> a.divide(b, MathContext.DECIMAL128));
	}

	public AvroExprValue remainder(AvroExprValue other) {
		return arithmetic("%", other, (a, b) -> a % b, (a, b) -> a % b, BigDecimal::remainder);
	}

	private AvroExprValue arithmetic(String op, AvroExprValue other, LongBinaryOperator longOp,
			DoubleBinaryOperator doubleOp, BinaryOperator<BigDecimal> decimalOp) {
		// Null is tested before the types, so null * "x" gives null instead of an exception.
		if (_value == null || other._value == null) {
			return NULL;
		}
		if (!(_value instanceof Number && other._value instanceof Number)) {
			throw unsupported(op, other);
		}
		// For example, 2 * BigDecimal 1.5 gives 3.0 and 2 + 0.5 gives 2.5. Two longs use Java long
		// arithmetic, which wraps on overflow.
		if (_value instanceof BigDecimal || other._value instanceof BigDecimal) {
			return new AvroExprValue(decimalOp.apply(bigDecimalValue(), other.bigDecimalValue()));
		}
		if (_value instanceof Double || other._value instanceof Double) {
			return new AvroExprValue(doubleOp.applyAsDouble(doubleValue(), other.doubleValue()));
		}
		return new AvroExprValue(longOp.applyAsLong(longValue(), other.longValue()));
	}

	/**
	 * Numbers are equal by value whatever their types; other values by type and content.
	 */
	public AvroExprValue equals(AvroExprValue other) {
		// 1 == 1.0 is true through compare. Other values go through Objects.deepEquals, so byte
		// arrays match by content, null == null is true, and "1" == 1 is false.
		if (_value instanceof Number && other._value instanceof Number) {
			return new AvroExprValue(compare("==", other) == 0);
		}
		return new AvroExprValue(Objects.deepEquals(_value, other._value));
	}

	public AvroExprValue notEquals(AvroExprValue other) {
		// The cast holds because equals always yields a Boolean, so null != null is false, not
		// null.
		return new AvroExprValue(!(Boolean) equals(other)._value);
	}

	public AvroExprValue greaterThen(AvroExprValue other) {
		Integer c = compare(">", other);
		// A null operand gives a null result, not false; the other three comparisons do the same.
		return new AvroExprValue(c == null ? null : c > 0);
	}

	public AvroExprValue greaterOrEquals(AvroExprValue other) {
		Integer c = compare(">=", other);
		return new AvroExprValue(c == null ? null : c >= 0);
	}

	public AvroExprValue lowerThen(AvroExprValue other) {
		Integer c = compare("<", other);
		return new AvroExprValue(c == null ? null : c < 0);
	}

	public AvroExprValue lowerOrEquals(AvroExprValue other) {
		Integer c = compare("<=", other);
		return new AvroExprValue(c == null ? null : c <= 0);
	}

	/**
	 * Null when an operand is null. Numbers compare by value across types; other values only with
	 * values of their own class (strings, dates, times).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Integer compare(String op, AvroExprValue other) {
		if (_value == null || other._value == null) {
			return null;
		}
		if (_value instanceof Number && other._value instanceof Number) {
			if (_value instanceof BigDecimal || other._value instanceof BigDecimal) {
				// compareTo ignores scale, so 1.0 and 1.00 compare equal.
				return bigDecimalValue().compareTo(other.bigDecimalValue());
			}
			if (_value instanceof Double || other._value instanceof Double) {
				// Double.compare puts NaN above every value and -0.0 below 0.0.
				return Double.compare(doubleValue(), other.doubleValue());
			}
			return Long.compare(longValue(), other.longValue());
		}
		// Both operands must have the same class: strings compare by String.compareTo, and
		// booleans and dates compare too. "1" > 1 or a byte array comparison throws.
		if (_value.getClass() == other._value.getClass() && _value instanceof Comparable) {
			return ((Comparable) _value).compareTo(other._value);
		}
		throw unsupported(op, other);
	}

	public AvroExprValue and(AvroExprValue other) {
		return logical("and", other, Boolean::logicalAnd);
	}

	public AvroExprValue or(AvroExprValue other) {
		return logical("or", other, Boolean::logicalOr);
	}

	public AvroExprValue not() {
		// Passing this as the second operand lets logical's null and Boolean checks cover the
		// single operand; the operator ignores b.
		return logical("not", this, (a, b) -> !a);
	}

	private AvroExprValue logical(String op, AvroExprValue other, BinaryOperator<Boolean> booleanOp) {
		// A null operand always gives null, even where the other side decides the result: false
		// and null gives null.
		if (_value == null || other._value == null) {
			return NULL;
		}
		if (!(_value instanceof Boolean && other._value instanceof Boolean)) {
			throw unsupported(op, other);
		}
		return new AvroExprValue(booleanOp.apply((Boolean) _value, (Boolean) other._value));
	}

	/**
	 * @param other the second operand, or null for a conversion
	 */
	private ExprLangException unsupported(String op, AvroExprValue other) {
		// A null other marks a conversion, so the message names only this value's type.
		String types = other == null ? typeName() : typeName() + ", " + other.typeName(); //$NON-NLS-1$
		return new ExprLangException(Messages.getMessage("AvroExprValue.unsupported", op, types)); //$NON-NLS-1$
	}

	private String typeName() {
		return _value == null ? "null" : _value.getClass().getSimpleName(); //$NON-NLS-1$
	}

	/**
	 * False for null; a string is read as Boolean.parseBoolean reads it.
	 */
	public Boolean booleanValue() {
		// Null gives false; a string other than "true" (case ignored), such as "yes", gives false;
		// a number throws.
		if (_value == null || _value instanceof Boolean) {
			return Boolean.TRUE.equals(_value);
		}
		if (_value instanceof String) {
			return Boolean.valueOf((String) _value);
		}
		throw unsupported("boolean", null); //$NON-NLS-1$
	}

	public Integer intValue() {
		Number n = number("int"); //$NON-NLS-1$
		// Narrowing follows Number.intValue: 3.9 gives 3.
		return n == null ? null : n.intValue();
	}

	public Long longValue() {
		Number n = number("long"); //$NON-NLS-1$
		return n == null ? null : n.longValue();
	}

	public Double doubleValue() {
		Number n = number("double"); //$NON-NLS-1$
		return n == null ? null : n.doubleValue();
	}

	public Float floatValue() {
		Number n = number("float"); //$NON-NLS-1$
		return n == null ? null : n.floatValue();
	}

	public BigDecimal bigDecimalValue() {
		Number n = number("decimal"); //$NON-NLS-1$
		// A Double goes through BigDecimal.valueOf(double), so 0.1 becomes exactly 0.1, not its
		// binary expansion.
		return n == null || n instanceof BigDecimal ? (BigDecimal) n
				: n instanceof Double ? BigDecimal.valueOf(n.doubleValue()) : BigDecimal.valueOf(n.longValue());
	}

	/**
	 * A string is read as a decimal number.
	 */
	private Number number(String op) {
		if (_value == null || _value instanceof Number) {
			return (Number) _value;
		}
		if (_value instanceof String) {
			// " 12 " gives 12 and "abc" throws NumberFormatException. Arithmetic never reaches
			// this with a string, because it rejects non-numbers first.
			return new BigDecimal(((String) _value).trim());
		}
		throw unsupported(op, null);
	}

	/**
	 * Bytes give their hexadecimal text, as a bytes literal is written.
	 */
	public String stringValue() {
		// toPlainString keeps exponents out of the text: 1E+3 gives "1000".
		return _value == null ? null
				: _value instanceof byte[] ? HexFormat.of().formatHex((byte[]) _value)
				: _value instanceof BigDecimal ? ((BigDecimal) _value).toPlainString()
				: _value.toString();
	}

	/**
	 * A string gives its UTF-8 bytes.
	 */
	public byte[] bytesValue() {
		if (_value == null || _value instanceof byte[]) {
			return (byte[]) _value;
		}
		if (_value instanceof String) {
			return ((String) _value).getBytes(StandardCharsets.UTF_8);
		}
		throw unsupported("bytes", null); //$NON-NLS-1$
	}
}

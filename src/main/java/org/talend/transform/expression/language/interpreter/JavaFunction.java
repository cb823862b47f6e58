package org.talend.transform.expression.language.interpreter;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.talend.transform.expression.language.ExprLangException;
import org.talend.transform.expression.language.Messages;

/**
 * A public static Java method named as {@code java:package.Class.method}.
 */
public class JavaFunction {

	/** Marks an argument that a parameter type cannot take. */
	private static final Object NO_MATCH = new Object();

	private final String _className;
	private final String _methodName;

	public JavaFunction(String name) {
		String qualified = name.substring("java:".length()); //$NON-NLS-1$
		int dot = qualified.lastIndexOf('.');
		_className = qualified.substring(0, dot);
		_methodName = qualified.substring(dot + 1);
	}

	/**
	 * Calls the method of that name and arity whose parameters take the arguments, preferring the
	 * one that takes most of them without conversion (long before int for 3).
	 */
	public AvroExprValue call(AvroExprValue[] args) {
		Method best = null;
		Object[] bestValues = null;
		int bestScore = -1;
		try {
			for (Method method : Class.forName(_className).getMethods()) {
				if (!method.getName().equals(_methodName) || !Modifier.isStatic(method.getModifiers())
						|| method.getParameterCount() != args.length) {
					continue;
				}
				Object[] values = new Object[args.length];
				int score = 0;
				for (int i = 0; i < args.length && score >= 0; i++) {
					Object value = args[i].getValue();
					values[i] = convert(value, method.getParameterTypes()[i]);
					score = values[i] == NO_MATCH ? -1 : values[i] == value ? score + 1 : score;
				}
				if (score > bestScore) {
					best = method;
					bestValues = values;
					bestScore = score;
				}
			}
			if (best == null) {
				throw new ExprLangException(Messages.getMessage("JavaFunction.noSuchMethod", //$NON-NLS-1$
						_className + '.' + _methodName, args.length));
			}
			return new AvroExprValue(best.invoke(null, bestValues));
		} catch (ClassNotFoundException | IllegalAccessException e) {
			throw new ExprLangException(e);
		} catch (InvocationTargetException e) {
			throw new ExprLangException(e.getCause());
		}
	}

	/**
	 * The value as the parameter type takes it, or NO_MATCH. A Long also goes to an int that holds
	 * it and to a double.
	 */
	private static Object convert(Object value, Class<?> type) {
		Class<?> boxed = MethodType.methodType(type).wrap().returnType();
		if (value == null) {
			return type.isPrimitive() ? NO_MATCH : null;
		}
		if (boxed.isInstance(value)) {
			return value;
		}
		if (value instanceof Long) {
			long l = (Long) value;
			if (boxed == Integer.class && l == (int) l) {
				return (int) l;
			}
			if (boxed == Double.class) {
				return (double) l;
			}
		}
		return NO_MATCH;
	}
}

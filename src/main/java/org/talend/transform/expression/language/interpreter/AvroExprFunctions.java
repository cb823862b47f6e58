package org.talend.transform.expression.language.interpreter;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The string functions of the language. Each takes its arguments' string values; a null argument
 * gives null, but concat leaves null arguments out.
 */
public class AvroExprFunctions {

	private static final Map<String, Function<String[], Object>> FUNCTIONS = Map.of(
			"concat", s -> Arrays.stream(s).filter(Objects::nonNull).collect(Collectors.joining()), //$NON-NLS-1$
			"length", s -> s[0] == null ? null : s[0].length(), //$NON-NLS-1$
			"upper", s -> s[0] == null ? null : s[0].toUpperCase(Locale.ROOT), //$NON-NLS-1$
			"lower", s -> s[0] == null ? null : s[0].toLowerCase(Locale.ROOT)); //$NON-NLS-1$

	private AvroExprFunctions() {
	}

	public static boolean isDefinedFunction(String name) {
		return FUNCTIONS.containsKey(name);
	}

	public static AvroExprValue call(String name, AvroExprValue[] args) {
		String[] strings = Arrays.stream(args).map(AvroExprValue::stringValue).toArray(String[]::new);
		return new AvroExprValue(FUNCTIONS.get(name).apply(strings));
	}
}

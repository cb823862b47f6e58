package org.talend.transform.expression.language.interpreter;

import java.util.Map;

import org.talend.transform.expression.language.Node;

/**
 * Functions that read element and global properties rather than compute from values.
 */
public enum SpecialFunction {

	/** offset(/loc): the element's offset. */
	OFFSET("offset", true) { //$NON-NLS-1$
		@Override
		public Object call(ElementProperties elements, Map<String, Object> globals, Object[] args) {
			return elements.getElemProperty((String) args[0], ElementProperties.ELEMENT_OFFSET);
		}
	},
	/** loopIndex(/loc, input): the element's input loop index when input is true, else its output one. */
	LOOP_INDEX("loopIndex", true) { //$NON-NLS-1$
		@Override
		public Object call(ElementProperties elements, Map<String, Object> globals, Object[] args) {
			return elements.getElemProperty((String) args[0],
					ElementProperties.getLoopIndexPropertyKey(Boolean.TRUE.equals(args[1])));
		}
	},
	/** globalProperty(name): a global property. */
	GLOBAL_PROPERTY("globalProperty", false) { //$NON-NLS-1$
		@Override
		public Object call(ElementProperties elements, Map<String, Object> globals, Object[] args) {
			return globals.get(args[0]);
		}
	};

	private final String _name;
	private final boolean _hasEvaluator;

	SpecialFunction(String name, boolean hasEvaluator) {
		_name = name;
		_hasEvaluator = hasEvaluator;
	}

	/**
	 * @return the function of that name, or null
	 */
	public static SpecialFunction get(String name) {
		for (SpecialFunction function : values()) {
			if (function._name.equals(name)) {
				return function;
			}
		}
		return null;
	}

	public static boolean isSpecialFunction(String name) {
		return get(name) != null;
	}

	/**
	 * True when the function reads its arguments itself with {@link #evaluateArguments}.
	 */
	public boolean hasEvaluator() {
		return _hasEvaluator;
	}

	/**
	 * The first argument is a location, taken as its path rather than its value; the others are
	 * evaluated.
	 */
	public Object[] evaluateArguments(Node functionNode, ExprEvalVisitor visitor) {
		Object[] args = new Object[functionNode.getChildrenSize()];
		args[0] = functionNode.getChild(0).getImage();
		for (int i = 1; i < args.length; i++) {
			args[i] = functionNode.getChild(i).accept(visitor).getValue();
		}
		return args;
	}

	public abstract Object call(ElementProperties elements, Map<String, Object> globals, Object[] args);
}

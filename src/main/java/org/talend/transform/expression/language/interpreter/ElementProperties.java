package org.talend.transform.expression.language.interpreter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ElementProperties {

	/**
	 * Every key shares this prefix. For example, ELEMENT_VALUE is
	 * "talend.element.property.key.value".
	 */
	private static final String PROPERTY_PREFIX = "talend.element.property.key.";

	public static final String ELEMENT_VALUE = PROPERTY_PREFIX + "value";
	public static final String ELEMENT_OFFSET = PROPERTY_PREFIX + "offset";
	/**
	 * The trailing dot lets the input and output keys extend this one, giving
	 * "talend.element.property.key.loop.index.input" and "...loop.index.output".
	 */
	public static final String LOOP_INDEX = PROPERTY_PREFIX + "loop.index.";
	public static final String INPUT_LOOP_INDEX = LOOP_INDEX + "input";
	public static final String OUTPUT_LOOP_INDEX = LOOP_INDEX + "output";

	public static final String getLoopIndexPropertyKey(boolean input) {
		return input ? INPUT_LOOP_INDEX : OUTPUT_LOOP_INDEX;
	}

	private Map<String, Map<String, Object>> _elemProperties = new HashMap<String, Map<String, Object>>();

	public ElementProperties() {
		;
	}

	public ElementProperties(ElementProperties exprProperties) {
		this();
		// Only the outer map is copied. The per-location maps are shared, so adding a key to an
		// existing location in one instance is also seen by the other.
		_elemProperties.putAll(exprProperties._elemProperties);
	}

	public void reset(ElementProperties exprProperties) {
		clearAll();
		// As with the copy constructor, the per-location maps stay shared with the argument.
		_elemProperties.putAll(exprProperties._elemProperties);
	}

	public ElementProperties getACopy() {
		return new ElementProperties(this);
	}

	/**
	 * This is true for a location whose map is empty, for example after
	 * clearPropertyForAllElements.
	 */
	public boolean hasAvroLoc(String avroLoc) {
		if (_elemProperties.get(avroLoc) != null)
			return true;
		return false;
	}

	public Map<String, Map<String, Object>> getAllElemProperties() {
		return Collections.unmodifiableMap(_elemProperties);
	}

	public Map<String, Object> getElemProperties(String avroLoc) {
		Map<String, Object> pties = _elemProperties.get(avroLoc);
		// An unknown location yields a new empty map that is not stored here.
		if (pties == null)
			return new HashMap<String, Object>();

		return Collections.unmodifiableMap(pties);
	}

	public boolean hasElemProperty(String avroLoc, String key) {
		// A property stored with a null value is reported as absent.
		if (getElemProperty(avroLoc, key) != null)
			return true;
		return false;
	}

	public Object getElemProperty(String avroLoc, String key) {
		Map<String, Object> pties = _elemProperties.get(avroLoc);
		if (pties != null)
			return pties.get(key);

		return null;
	}

	protected Map<String, Object> getOrCreateElemProperties(String avroLoc) {
		Map<String, Object> pties = _elemProperties.get(avroLoc);
		if (pties == null) {
			pties = new HashMap<String, Object>();
			_elemProperties.put(avroLoc, pties);
		}
		return pties;
	}

	public void setElemProperties(String avroLoc, Map<String, Object> properties) {
		Map<String, Object> pties = getOrCreateElemProperties(avroLoc);
		pties.putAll(properties);
	}

	public void addElemProperty(String avroLoc, String key, Object value) {
		Map<String, Object> pties = getOrCreateElemProperties(avroLoc);
		pties.put(key, value);
	}

	/**
	 * <p>
	 * An element property is a key-value pair. In this method you provide the property key (<code>property</code>
	 * argument) and the values for different element locations (<code>values</code> argument).
	 * </p>
	 * 
	 * @param property the property key
	 * @param values the property values for different element locations
	 */
	public void addPropertyForElements(String property, Map<String, Object> values) {
		// Each entry key is an element location, and missing locations are created.
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			addElemProperty(entry.getKey(), property, entry.getValue());
		}
	}

	public void clearElemProperties(String avroLoc) {
		_elemProperties.remove(avroLoc);
	}

	/**
	 * <p>
	 * An element property is a key-value pair. In this method you provide the property key (<code>property</code>
	 * argument) and it removes the values for all element locations.
	 * </p>
	 * 
	 * @param property the property key
	 */
	public void clearPropertyForAllElements(String property) {
		for (Map.Entry<String, Map<String, Object>> entry : _elemProperties.entrySet()) {
			// Locations stay in place even when their map becomes empty.
			entry.getValue().remove(property);
		}
	}

	public void clearAll() {
		_elemProperties.clear();
	}

}

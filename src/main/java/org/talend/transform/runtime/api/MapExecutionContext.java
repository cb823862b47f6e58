/*
 * Holds what one run of a map runtime reads and writes, plus that run's status. Named inputs and
 * outputs are kept in LinkedHashMaps, so they are iterated in the order they were added. The
 * status object is created with the context and can't be replaced, so messages added through
 * getExecutionStatus accumulate for the whole run.
 */
package org.talend.transform.runtime.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * What one run of a map runtime reads and writes, and the status of that run.
 */
public class MapExecutionContext {

  /**
   * Starts as an empty mutable map; the setter replaces it wholesale instead of merging.
   */
  private Map<String, Object> _executionProperties = new HashMap<>();
  private Source _source;
  private Map<String, Source> _inputSources = new LinkedHashMap<>();
  private Result _result;
  private Map<String, Result> _outputResults = new LinkedHashMap<>();
  private final ExecutionStatus _executionStatus = new ExecutionStatus();

  public Map<String, Object> getExecutionProperties() {
    return _executionProperties;
  }

  public void setExecutionProperties(Map<String, Object> executionProperties) {
    _executionProperties = executionProperties;
  }

  public Source getSource() {
    return _source;
  }

  public void setSource(Source source) {
    _source = source;
  }

  public Map<String, Source> getInputSources() {
    return _inputSources;
  }

  public void addInputSource(String name, Source source) {
    // Adding a name that is already present replaces its source but keeps its original position in
    // the order.
    _inputSources.put(name, source);
  }

  public Result getResult() {
    return _result;
  }

  public void setResult(Result result) {
    _result = result;
  }

  public Map<String, Result> getOutputResults() {
    return _outputResults;
  }

  public void addOutputResult(String name, Result result) {
    _outputResults.put(name, result);
  }

  public ExecutionStatus getExecutionStatus() {
    // Returns the live status object, so callers add messages to it directly.
    return _executionStatus;
  }
}

/*
 * Holds everything one map run needs as plain fields: the location, single or named sources and
 * results, properties, callback, status and the skip-lines flag. execute, executeToStream and
 * freeExecutionResources each hand this command itself to the MapExecutorImpl that created it, so
 * the fields must be set before those calls. Setters store what they are given without copying,
 * and any field never set stays null, or false for the flag.
 */
package org.talend.transform.runtime.api;

import java.io.InputStream;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

import org.talend.transform.runtime.common.MapConfigurationException;
import org.talend.transform.runtime.common.MapExecutionCommand;
import org.talend.transform.runtime.common.MapExecutionException;
import org.talend.transform.runtime.common.MapExecutionStatus;
import org.talend.transform.runtime.common.MapExecutorCallback;
import org.talend.transform.runtime.common.MapLocation;

/**
 * Holds the command's state; execution goes to the executor that created it.
 */
public class MapExecutionCommandImpl implements MapExecutionCommand {

  /**
   * Fixed at construction, so every call on this command goes to the same executor, while the map
   * location can still be replaced.
   */
  private final MapExecutorImpl _mapExecutor;
  private MapLocation _mapLocation;
  private Source _source;
  private Map<String, Source> _sources;
  private Result _result;
  private Map<String, Result> _results;
  private Map<String, Object> _executionProperties;
  private MapExecutorCallback _resultCallback;
  private MapExecutionStatus _executionStatus;
  private boolean _ignoreSkipLines;

  public MapExecutionCommandImpl(MapExecutorImpl mapExecutor, MapLocation mapLocation) {
    _mapExecutor = mapExecutor;
    _mapLocation = mapLocation;
  }

  @Override
  public MapExecutionStatus execute() throws MapConfigurationException, MapExecutionException {
    return _mapExecutor.execute(this);
  }

  @Override
  public InputStream executeToStream() throws MapConfigurationException {
    return _mapExecutor.executeToStream(this);
  }

  @Override
  public void freeExecutionResources() {
    _mapExecutor.freeExecutionResources(this);
  }

  @Override
  public void setObjectSource(Object objectSource) {
    // This and setSource write the same field, so whichever is called last decides the source.
    _source = new JavaObjectSource(objectSource);
  }

  /**
   * A JavaObjectResult is kept as it is; any other object is wrapped in one.
   */
  @Override
  public void setObjectResult(Object objectResult) {
    // A JavaObjectResult passed in is the very instance stored, not wrapped again. Like setResult,
    // this overwrites _result, so the last call wins.
    _result = objectResult instanceof JavaObjectResult ? (JavaObjectResult) objectResult
        : new JavaObjectResult(objectResult);
  }

  @Override
  public MapLocation getMapLocation() {
    return _mapLocation;
  }

  @Override
  public void setMapLocation(MapLocation mapLocation) {
    _mapLocation = mapLocation;
  }

  @Override
  public Source getSource() {
    return _source;
  }

  @Override
  public void setSource(Source source) {
    _source = source;
  }

  @Override
  public Map<String, Source> getSources() {
    return _sources;
  }

  @Override
  public void setSources(Map<String, Source> sources) {
    _sources = sources;
  }

  @Override
  public Result getResult() {
    return _result;
  }

  @Override
  public void setResult(Result result) {
    _result = result;
  }

  @Override
  public Map<String, Result> getResults() {
    return _results;
  }

  @Override
  public void setResults(Map<String, Result> results) {
    _results = results;
  }

  @Override
  public Map<String, Object> getExecutionProperties() {
    return _executionProperties;
  }

  @Override
  public void setExecutionProperties(Map<String, Object> executionProperties) {
    _executionProperties = executionProperties;
  }

  @Override
  public MapExecutorCallback getResultCallback() {
    return _resultCallback;
  }

  @Override
  public void setResultCallback(MapExecutorCallback resultCallback) {
    _resultCallback = resultCallback;
  }

  @Override
  public MapExecutionStatus getExecutionStatus() {
    return _executionStatus;
  }

  @Override
  public void setExecutionStatus(MapExecutionStatus executionStatus) {
    _executionStatus = executionStatus;
  }

  @Override
  public boolean ignoreSkipLines() {
    return _ignoreSkipLines;
  }

  @Override
  public void setIgnoreSkipLines(boolean ignoreSkipLines) {
    _ignoreSkipLines = ignoreSkipLines;
  }
}

/*
 * Holds everything one map run needs: a single, named or object source; a single, named or object
 * result, or a callback for the mapped object; execution properties; the skip-lines flag; and the
 * last status. execute runs the map and returns a status, executeToStream gives the output as a
 * stream, and freeExecutionResources releases what a run holds.
 */
package org.talend.transform.runtime.common;

import java.io.InputStream;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * What one execution of a map takes and gives.
 */
public interface MapExecutionCommand {

  MapLocation getMapLocation();

  void setMapLocation(MapLocation mapLocation);

  Source getSource();

  void setSource(Source source);

  Map<String, Source> getSources();

  void setSources(Map<String, Source> sources);

  void setObjectSource(Object objectSource);

  Result getResult();

  void setResult(Result result);

  Map<String, Result> getResults();

  void setResults(Map<String, Result> results);

  void setObjectResult(Object objectResult);

  Map<String, Object> getExecutionProperties();

  void setExecutionProperties(Map<String, Object> executionProperties);

  MapExecutorCallback getResultCallback();

  void setResultCallback(MapExecutorCallback resultCallback);

  MapExecutionStatus getExecutionStatus();

  void setExecutionStatus(MapExecutionStatus executionStatus);

  boolean ignoreSkipLines();

  void setIgnoreSkipLines(boolean ignoreSkipLines);

  MapExecutionStatus execute() throws MapConfigurationException, MapExecutionException;

  InputStream executeToStream() throws MapConfigurationException;

  void freeExecutionResources();
}

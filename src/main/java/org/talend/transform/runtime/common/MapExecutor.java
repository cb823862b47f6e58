package org.talend.transform.runtime.common;

import java.io.InputStream;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * Runs maps by instance id: setUp gives an instance its location, the setters fill the calling
 * thread's command for it, and execute runs that command.
 */
public interface MapExecutor extends CommonExecutor {

  MapExecutor setUp(String mapInstanceId, MapLocation mapLocation) throws MapConfigurationException;

  MapExecutor setSource(String mapInstanceId, Source source);

  MapExecutor setSources(String mapInstanceId, Map<String, Source> sources);

  MapExecutor setObjectSource(String mapInstanceId, Object objectSource);

  MapExecutor setResult(String mapInstanceId, Result result);

  MapExecutor setResults(String mapInstanceId, Map<String, Result> results);

  MapExecutor setObjectResult(String mapInstanceId, Object objectResult);

  /**
   * The callback receives the mapped object after each execute.
   */
  MapExecutor setObjectResult(String mapInstanceId, MapExecutorCallback callback);

  MapExecutor setExecutionProperties(String mapInstanceId, Map<String, Object> props);

  MapExecutionStatus execute(String mapInstanceId) throws MapConfigurationException, MapExecutionException;

  InputStream executeToStream(String mapInstanceId) throws MapConfigurationException;

  void freeExecutionResources(String mapInstanceId);

  MapExecutionStatus getLastExecutionStatus(String mapInstanceId);

  MapExecutionCommand createMapExecutionCommand(MapLocation mapLocation);

  boolean requiresJavaOutput(MapExecutionCommand command);

  MapExecutor createNew();
}

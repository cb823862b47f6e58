/*
 * A map executor that caches one MapRuntime per MapLocation and runs commands against it. setUp
 * records the location through the superclass and builds the runtime once per location. execute
 * and executeToStream look up that cached runtime, so setUp must come first. They then build a
 * fresh execution context from the command's sources, results and properties and run it. Each
 * run's status is stored on the command. Statuses at or above the exception threshold become
 * exceptions, and Java object results are handed to the command's callback. cleanUp clears both
 * the superclass state and the runtime cache.
 */
package org.talend.transform.runtime.api;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;

import org.talend.transform.runtime.common.MapConfigurationException;
import org.talend.transform.runtime.common.MapExecutionCommand;
import org.talend.transform.runtime.common.MapExecutionException;
import org.talend.transform.runtime.common.MapExecutionStatus;
import org.talend.transform.runtime.common.MapExecutor;
import org.talend.transform.runtime.common.MapLocation;
import org.talend.transform.runtime.common.SeverityLevel;

public class MapExecutorImpl extends MapExecutorMidImpl implements MapExecutor { 
    
  /**
   * This is shared by every instance id and thread that uses the same location.
   */
  private Map<MapLocation, MapRuntime> _mapRuntimes = new ConcurrentHashMap<>();
    
  @Override
  public MapExecutor setUp(String mapInstanceId, MapLocation mapLocation) throws MapConfigurationException {
    // call super
    super.setUp(mapInstanceId, mapLocation);

    // cache the MapRuntime corresponding to the MapLocation passed in
    _mapRuntimes.computeIfAbsent(mapLocation, s -> setUpFunction(s));

    return this;
  }
  
 
  /**
   * Resolves the project for the location, then asks the runtime engine for the runtime that
   * matches that map in the current project set.
   */
  private MapRuntime setUpFunction(MapLocation mapLocation) throws MapConfigurationException{ 
    // get Map from Project 
    String projectName = getInitialProjectName(mapLocation); 
    MapPathHelper mapPathHelper = new MapPathHelper(projectName, mapLocation.getPath());
    
    RuntimeEngine runtimeEngine = getRuntimeEngine();
    return runtimeEngine.getMatchingMapRuntime(mapPathHelper.getMap(), getProjectSet());
  }

  @Override
  public MapExecutionCommand createMapExecutionCommand(MapLocation mapLocation) {
    return new MapExecutionCommandImpl(this, mapLocation);
  }
  
  /**
   * The status is stored on the command before the threshold check, so a status that triggers the
   * exception stays readable through the command.
   */
  protected MapExecutionStatus execute(MapExecutionCommand command) throws MapConfigurationException, 
      MapExecutionException{
    
    MapRuntime mapRuntime = getMapRuntime(command);
    
    MapExecutionContext ec = getExecutionContext(command);

    ExecutionStatus status = mapRuntime.run(ec);
    command.setExecutionStatus(status);

    if(status.getOverallSeverity() >= getExceptionThreshold()) {
      throw new MapExecutionException(status.toString());
    }
    // The callback gets the object only when the severity is ERROR or lower. The cast relies on
    // the command's result being a JavaObjectResult, which setObjectResult with a callback
    // installs.
    if(status.getOverallSeverity() <= SeverityLevel.ERROR.getNumValue()
        && command.getResultCallback() != null){
      JavaObjectResult result = (JavaObjectResult) command.getResult();
      command.getResultCallback().setResult(result.getObject());
    }
    
    return status;
  }

  /**
   * Unlike execute, this path does not check severity or throw on status. It returns the runtime's
   * stream for the context.
   */
  protected InputStream executeToStream(MapExecutionCommand command) throws MapConfigurationException{
    MapRuntime mapRuntime = getMapRuntime(command);
    
    MapExecutionContext ec = getExecutionContext(command);
    // Setting this after getExecutionContext replaces any result the command supplied.
    ec.setResult(new StreamResult());
    
    // The command receives the context's status object itself, not a snapshot taken after a run.
    command.setExecutionStatus(ec.getExecutionStatus());

    return mapRuntime.getResultAsInputStream(ec);

  }

  public void freeExecutionResources(MapExecutionCommand command) {
    // Here there is nothing special to do with the exec command.
  }

  @Override
  public void cleanUp() {
    super.cleanUp();
    _mapRuntimes.clear();
  }

  
  /**
   * Fails unless setUp was called for this location. ignoreSkipLinesInput is set on the shared
   * cached runtime from each command.
   */
  private MapRuntime getMapRuntime(MapExecutionCommand command) throws MapConfigurationException {
    // A null location is rejected here, because ConcurrentHashMap does not accept null keys in
    // get.
    MapRuntime mapRuntime = command.getMapLocation() == null ? null : _mapRuntimes.get(command.getMapLocation());
    if(mapRuntime == null){
      throw new MapConfigurationException(getMessage("MapExecutorImpl.UnknownMapRuntime",
          command.getMapLocation()));
    }
    
    mapRuntime.ignoreSkipLinesInput(command.ignoreSkipLines());
    return mapRuntime;
  }

  private MapExecutionContext getExecutionContext(MapExecutionCommand command){
  
    // Each call gets a new context from the engine. Only the non-null parts of the command are
    // copied into it.
    MapExecutionContext ec = getRuntimeEngine().getMapExecutionContext();
    
    if(command.getExecutionProperties() != null){
      ec.setExecutionProperties(command.getExecutionProperties());
    }
  
    if(command.getSource() != null){
      ec.setSource(command.getSource());
    }

    if(command.getSources() != null){
      for(Map.Entry<String, Source> entry : command.getSources().entrySet()){
        ec.addInputSource(entry.getKey(), entry.getValue());
      }
    }

    if(command.getResult() != null){
      ec.setResult(command.getResult());
    }
     
    if(command.getResults() != null){
      for(Map.Entry<String, Result> entry : command.getResults().entrySet()){
        ec.addOutputResult(entry.getKey(), entry.getValue());

      }

    }
    return ec;
  }

  /**
   * Throws MapConfigurationException, as execute does, when setUp was never called for the
   * command's location.
   */
  public boolean requiresJavaOutput(MapExecutionCommand command) {
    MapRuntime mapRuntime = getMapRuntime(command);
    return mapRuntime.requiresJavaOutput();
  }

  /**
   * Returns the live cache, not a copy.
   */
  public Map<MapLocation, MapRuntime> getMapRuntimes() {
    return _mapRuntimes;
  }

  @Override
  public MapExecutorImpl self() {
    return this;
  }

  /**
   * The new executor starts with empty runtime, location and command maps.
   */
  public MapExecutor createNew() {
    return new MapExecutorImpl();
  }

}

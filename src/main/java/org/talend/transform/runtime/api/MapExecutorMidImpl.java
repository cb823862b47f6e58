package org.talend.transform.runtime.api;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

import org.talend.transform.runtime.common.MapConfigurationException;
import org.talend.transform.runtime.common.MapExecutionCommand;
import org.talend.transform.runtime.common.MapExecutionException;
import org.talend.transform.runtime.common.MapExecutionStatus;
import org.talend.transform.runtime.common.MapExecutor;
import org.talend.transform.runtime.common.MapExecutorCallback;
import org.talend.transform.runtime.common.MapLocation;
import org.talend.transform.runtime.common.MapLocations;

/**
 * Commands are keyed by instance id plus thread id, so each thread has its own command for the
 * same instance; locations are keyed by instance id alone.
 */
public abstract class MapExecutorMidImpl extends ResourceExecutorBase<MapExecutor>
implements MapExecutor {
    
  // This map holds an execution command for a MapInstanceId_ThreadId. 
  private Map<String, MapExecutionCommand> _executionCommands = new ConcurrentHashMap<>();
  // Map location by MapInstanceId.
  private MapLocations _mapLocations = new MapLocations();
  
  /**
   * Only the calling thread's command gets the new location; commands that other threads already
   * created keep the old one.
   */
  public MapExecutor setUp(String mapInstanceId, MapLocation mapLocation) throws MapConfigurationException{
    // update MapLocation data structure
    _mapLocations.put(mapInstanceId, mapLocation);

    // If there is already a command by that id, update command
    MapExecutionCommand command = _executionCommands.get(
        getMapThreadId(mapInstanceId));
    if(command != null){
      command.setMapLocation(mapLocation);
    }    
    
    return self();
  }
  
  @Override
  public void cleanUp() {
    super.cleanUp();
    _mapLocations.clear();
    _executionCommands.clear();
  }

  public MapExecutionStatus execute(String mapInstanceId) 
      throws MapConfigurationException, MapExecutionException {
    return getExecutionCommand(mapInstanceId).execute();
  }

  public InputStream executeToStream(String mapInstanceId) 
      throws MapConfigurationException{
    return getExecutionCommand(mapInstanceId).executeToStream();
  }

  /**
   * Removes only the calling thread's command; the same thread gets a new command on its next
   * call.
   */
  public void freeExecutionResources(String mapInstanceId){
    // just remove command from the map, the execution resources are freed
    _executionCommands.remove(getMapThreadId(mapInstanceId));
  }

  @Override
  public MapExecutor setObjectResult(String mapInstanceId, MapExecutorCallback callback) {
    setObjectResult(mapInstanceId, new JavaObjectResult());
    getExecutionCommand(mapInstanceId).setResultCallback(callback);
    return self();
  }

  @Override
  public MapExecutor setObjectResult(String mapInstanceId, Object objectResult) {
    getExecutionCommand(mapInstanceId).setObjectResult(objectResult);
    return self();
  }

  @Override
  public MapExecutor setObjectSource(String mapInstanceId, Object objectSource) {
    getExecutionCommand(mapInstanceId).setObjectSource(objectSource);
    return self();
  } 

  @Override
  public MapExecutor setSources(String mapInstanceId, Map<String, Source> sources) {
    getExecutionCommand(mapInstanceId).setSources(sources);
    return self();
  }

  @Override
  public MapExecutor setResult(String mapInstanceId, Result result) {
    getExecutionCommand(mapInstanceId).setResult(result);
    return self();
  }

  @Override
  public MapExecutor setResults(String mapInstanceId, Map<String, Result> results) {
    getExecutionCommand(mapInstanceId).setResults(results);
    return self();
  }

  @Override
  public MapExecutor setExecutionProperties(String mapInstanceId, Map<String, Object> props) {
    getExecutionCommand(mapInstanceId).setExecutionProperties(props);
    return self();
  }

  @Override
  public MapExecutor setSource(String mapInstanceId, Source source) {
    getExecutionCommand(mapInstanceId).setSource(source);
    return self();
  } 

  /**
   * Gives null when this thread has no command for the instance yet.
   */
  public MapExecutionStatus getLastExecutionStatus(String mapInstanceId) {
    MapExecutionCommand command = _executionCommands.get(getMapThreadId(mapInstanceId));
    if(command == null){
      return null;
    }
    return command.getExecutionStatus();
  }
  
  /**
   * The get and put are not atomic, but each key is built from the calling thread's id, so only
   * that thread writes it.
   */
  private MapExecutionCommand getExecutionCommand(String mapInstanceId) {
    // At this point, given a mapInstanceId, the MapLocation has already been set 
    
    // the thread id is appended to mapInstanceId to form the name of the EC to be retrieved
    // this will allow concurrent access to the same map instance from new threads
    String mapThreadId = getMapThreadId(mapInstanceId);
    // retrieve and return the MapExecutionCommand corresponding to the above calculated id
    MapExecutionCommand command = _executionCommands.get(mapThreadId);
    if(command != null){
      return command;
    }
    
    // in case it doesn't yet exist, create a command for the map location of that instance
    command = createMapExecutionCommand(getMapLocation(mapInstanceId));
    // associate the command created to the threaded id 
    _executionCommands.put(mapThreadId, command);
    
    return command;
  }
  
  private MapLocation getMapLocation(String mapInstanceId){
    return _mapLocations.get(mapInstanceId);
  }
  
  
  private String getMapThreadId(String mapInstanceId){
    // For example, instance "m1" on thread 17 gives "m1_17". Thread ids can be reused after a
    // thread ends, so a new thread may pick up an old command unless it was freed.
    return mapInstanceId + "_" + Long.toString(Thread.currentThread().getId());
  }

  
}

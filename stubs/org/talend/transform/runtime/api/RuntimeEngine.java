// A plain stand-in for the runtime engine that this library is normally loaded with.
package org.talend.transform.runtime.api;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.talend.transform.io.utils.ClassPathUtils;

/**
 * Hands out XSLT map runtimes and Avro structure runtimes over class-path resources.
 */
public class RuntimeEngine {

  private static final String PROJECTS = "projects";

  private final List<MapRuntime> _mapRuntimes = new CopyOnWriteArrayList<>();
  private volatile String _loggingLevel;
  private volatile String _loggingTarget;

  public void setLogging(String level, String target) {
    _loggingLevel = level;
    _loggingTarget = target;
  }

  public String getLoggingLevel() {
    return _loggingLevel;
  }

  public String getLoggingTarget() {
    return _loggingTarget;
  }

  /**
   * The names of the sub-folders of the class-path folder projects/.
   */
  public Set<String> addProjectsFromClasspath() throws IOException, URISyntaxException {
    Set<String> projects = new LinkedHashSet<>();
    for(String file : ClassPathUtils.getFilesFromResourceFolder(loader(), PROJECTS)) {
      String rest = file.substring(PROJECTS.length() + 1);
      int slash = rest.indexOf('/');
      projects.add(slash < 0 ? rest : rest.substring(0, slash));
    }
    return projects;
  }

  public MapExecutionContext getMapExecutionContext() {
    return new MapExecutionContext();
  }

  /**
   * The runtime of the stylesheet at the class-path resource map; the projects are not needed.
   */
  public MapRuntime getMatchingMapRuntime(String map, Set<String> projects) {
    MapRuntime mapRuntime = new XsltMapRuntime(map);
    _mapRuntimes.add(mapRuntime);
    return mapRuntime;
  }

  public StructRuntime getStructRuntime(String filePath, String sourceRepName, String resultRepName) {
    return new AvroStructRuntime(filePath, sourceRepName, resultRepName);
  }

  void shutdown() {
    for(MapRuntime mapRuntime : _mapRuntimes) {
      mapRuntime.shutdown(MapRuntime.SHUT_NORMAL);
    }
    _mapRuntimes.clear();
  }

  static ClassLoader loader() {
    return Thread.currentThread().getContextClassLoader();
  }
}

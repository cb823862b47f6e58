// A plain stand-in for the runtime engine that this library is normally loaded with.
package org.talend.transform.runtime.api;

public class MapPathHelper {

  private final String _projectName;
  private final String _path;

  public MapPathHelper(String projectName, String path) {
    _projectName = projectName;
    _path = path;
  }

  /**
   * The map's class-path resource.
   */
  public String getMap() {
    return "projects/" + _projectName + "/" + _path;
  }
}

/*
 * Identifies a map by project name and path. Equality and hashing use both parts, so two separate
 * instances with the same values act as the same cache key.
 */
package org.talend.transform.runtime.common;

import java.util.Objects;

/**
 * A map by project and path within the project; it keys the executor's runtime cache.
 */
public class MapLocation extends ResourceLocation {

  private final String _path;

  public MapLocation(String projectName, String path) {
    super(projectName);
    _path = path;
  }

  public String getPath() {
    return _path;
  }

  @Override
  public boolean equals(Object o) {
    if(!(o instanceof MapLocation)) {
      return false;
    }
    MapLocation other = (MapLocation) o;
    return Objects.equals(getProjectName(), other.getProjectName()) && Objects.equals(_path, other._path);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getProjectName(), _path);
  }

  @Override
  public String toString() {
    // For example, project Demo with path map.xsl prints as Demo/map.xsl.
    return getProjectName() + "/" + _path;
  }
}

/*
 * A base location that holds only the project name shared by map and structure locations.
 */
package org.talend.transform.runtime.common;

public class ResourceLocation {

  private final String _projectName;

  public ResourceLocation(String projectName) {
    _projectName = projectName;
  }

  public String getProjectName() {
    return _projectName;
  }
}

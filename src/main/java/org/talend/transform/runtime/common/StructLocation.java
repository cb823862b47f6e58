package org.talend.transform.runtime.common;

/**
 * A structure by project, id and the class-path resource of its file.
 */
public class StructLocation extends ResourceLocation {

  private final int _id;
  private final String _filePath;

  public StructLocation(String projectName, int id, String filePath) {
    super(projectName);
    _id = id;
    _filePath = filePath;
  }

  public int getId() {
    return _id;
  }

  public String getFilePath() {
    return _filePath;
  }

  @Override
  public String toString() {
    return getProjectName() + "#" + _id + " " + _filePath;
  }
}

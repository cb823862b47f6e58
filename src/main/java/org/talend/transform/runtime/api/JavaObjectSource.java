/*
 * Lets an object stand where a JAXP Source is expected; the object is fixed at construction and
 * only the system id can change.
 */
package org.talend.transform.runtime.api;

import javax.xml.transform.Source;

/**
 * A source that holds an object to be mapped.
 */
public class JavaObjectSource implements Source {

  private final Object _object;
  private String _systemId;

  public JavaObjectSource(Object object) {
    _object = object;
  }

  public Object getObject() {
    return _object;
  }

  @Override
  public void setSystemId(String systemId) {
    _systemId = systemId;
  }

  @Override
  public String getSystemId() {
    return _systemId;
  }
}

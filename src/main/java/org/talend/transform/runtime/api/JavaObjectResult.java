/*
 * Lets an in-memory object stand where a JAXP Result is expected; the object and the system id are
 * plain fields that can be replaced at any time.
 */
package org.talend.transform.runtime.api;

import javax.xml.transform.Result;

/**
 * A result that receives the mapped object.
 */
public class JavaObjectResult implements Result {

  private Object _object;
  private String _systemId;

  /**
   * The object stays null until setObject is called.
   */
  public JavaObjectResult() {
  }

  public JavaObjectResult(Object object) {
    _object = object;
  }

  public Object getObject() {
    return _object;
  }

  public void setObject(Object object) {
    _object = object;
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

/*
 * An unchecked configuration error for maps that carries only a message.
 */
package org.talend.transform.runtime.common;

public class MapConfigurationException extends ResourceConfigurationException {

  private static final long serialVersionUID = 1L;

  public MapConfigurationException(String message) {
    super(message);
  }
}

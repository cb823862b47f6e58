/*
 * An unchecked configuration error for structures that carries only a message.
 */
package org.talend.transform.runtime.common;

public class StructConfigurationException extends ResourceConfigurationException {

  private static final long serialVersionUID = 1L;

  public StructConfigurationException(String message) {
    super(message);
  }
}

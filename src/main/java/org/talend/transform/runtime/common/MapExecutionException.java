/*
 * An unchecked error for a failed map run that carries only a message.
 */
package org.talend.transform.runtime.common;

public class MapExecutionException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public MapExecutionException(String message) {
    super(message);
  }
}

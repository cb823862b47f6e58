/*
 * An unchecked error for a failed structure conversion that carries only a message.
 */
package org.talend.transform.runtime.common;

public class StructConversionException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public StructConversionException(String message) {
    super(message);
  }
}

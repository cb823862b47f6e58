package org.talend.transform.runtime.common;

/**
 * Unchecked, so that setUp can build runtimes inside computeIfAbsent.
 */
public class ResourceConfigurationException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public ResourceConfigurationException(String message) {
    super(message);
  }

  public ResourceConfigurationException(Throwable cause) {
    super(cause);
  }
}

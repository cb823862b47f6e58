package org.talend.transform.runtime.common;

/**
 * Receives the mapped object after an execution.
 */
public interface MapExecutorCallback {

  void setResult(Object result);
}

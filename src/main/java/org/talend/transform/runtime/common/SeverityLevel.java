/*
 * Ranks outcomes from OK(0) to FATAL(64). isGreaterOrEqualsTo compares a level with a raw number;
 * for example, WARNING(16) against 8 is true.
 */
package org.talend.transform.runtime.common;

public enum SeverityLevel {
  OK(0), INFO(8), WARNING(16), ERROR(32), FATAL(64);

  private final int _numValue;

  SeverityLevel(int numValue) {
    _numValue = numValue;
  }

  public int getNumValue() {
    return _numValue;
  }

  public boolean isGreaterOrEqualsTo(int numValue) {
    return _numValue >= numValue;
  }
}

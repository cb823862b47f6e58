/*
 * Collects a run's messages in two parallel lists, where index i in both is one message and its
 * level. The overall severity is derived on each call, as the level with the highest numeric
 * value, instead of being stored.
 */
package org.talend.transform.runtime.api;

import java.util.ArrayList;
import java.util.List;

import org.talend.transform.runtime.common.MapExecutionStatus;
import org.talend.transform.runtime.common.SeverityLevel;
import org.talend.transform.runtime.common.StructConversionStatus;

/**
 * The messages of one run, each with its severity.
 */
public class ExecutionStatus implements MapExecutionStatus, StructConversionStatus {

  /**
   * addMessage is the only writer, and it appends to both lists together, so they stay the same
   * length.
   */
  private final List<SeverityLevel> _levels = new ArrayList<>();
  private final List<String> _messages = new ArrayList<>();

  public void addMessage(SeverityLevel level, String message) {
    _levels.add(level);
    _messages.add(message);
  }

  /**
   * OK when there is no message.
   */
  @Override
  public SeverityLevel getHighestSeverityLevel() {
    SeverityLevel highest = SeverityLevel.OK;
    for(SeverityLevel level : _levels) {
      // The strict > keeps the first of equal levels.
      if(level.getNumValue() > highest.getNumValue()) {
        highest = level;
      }
    }
    return highest;
  }

  public int getOverallSeverity() {
    return getHighestSeverityLevel().getNumValue();
  }

  @Override
  public String toString() {
    // The first line is the highest level's name, followed by one "level: message" line per
    // message in insertion order.
    StringBuilder sb = new StringBuilder(getHighestSeverityLevel().name());
    for(int i = 0; i < _messages.size(); i++) {
      sb.append("\n").append(_levels.get(i)).append(": ").append(_messages.get(i));
    }
    return sb.toString();
  }
}

/*
 * An OutputStream that collects bytes as characters and writes each completed line to an SLF4J
 * logger at info level.
 */
package org.talend.transform.io.utils;

import java.io.OutputStream;

import org.slf4j.Logger;

public class LogOutputStream  extends OutputStream {
  private final Logger logger;
  private StringBuilder mem;
  
  public LogOutputStream(Logger logger) {
    super();
    this.logger = logger;
    mem = new StringBuilder();
  }
  
 
  @Override
  public void write(int b) {
    // A "\r\n" pair logs only once, because the second character finds the buffer empty.
    if((char) b == '\n' || (char) b == '\r' ){ // new line, time to print
      this.flush();
    }else{
      mem.append((char) b);
    }
  }
  
 
  @Override
  public void flush() {
    // Empty buffers are skipped, so blank lines produce no log entries.
    if(mem.length() == 0){
      return;
    }
    logger.info(mem.toString()); 
    mem = new StringBuilder();
  }
  
  

}

/*
 * Checks four io helpers: detection of the XML Schema instance nil attribute, reading and listing
 * class-path resources, ${key} interpolation, and an output stream that logs each text line. The
 * logger is an slf4j SubstituteLogger that queues its events, so the test can read back exactly
 * what was logged.
 */
package org.talend.transform.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.SubstituteLogger;
import org.talend.transform.io.utils.AttributesUtils;
import org.talend.transform.io.utils.ClassPathUtils;
import org.talend.transform.io.utils.ContextUtils;
import org.talend.transform.io.utils.LogOutputStream;
import org.xml.sax.helpers.AttributesImpl;

public class UtilsTest {

  private final ClassLoader cl = getClass().getClassLoader();

  @Test
  public void nilAttributeIsFoundByNamespaceAndLocalName() {
    AttributesImpl attributes = new AttributesImpl();
    attributes.addAttribute("", "nil", "nil", "CDATA", "true");
    // The first attribute is named nil but has no namespace, so it does not count. The second
    // matches by namespace and local name and counts even though its value is false.
    assertFalse(AttributesUtils.hasNilAttribute(attributes));
    attributes.addAttribute("http://www.w3.org/2001/XMLSchema-instance", "nil", "x:nil", "CDATA", "false");
    assertTrue(AttributesUtils.hasNilAttribute(attributes));
  }

  @Test
  public void classPathResourcesAreReadAndListed() throws IOException {
    assertEquals("h\u00e9llo", ClassPathUtils.getAsString(cl, "io/folder/a.txt", "UTF-8"));
    // The content listing of io/folder returns exactly its one file. The plain folder listing also
    // works for a package on the class path such as JUnit's api. Listing io's content, or listing
    // a missing folder, throws FileNotFoundException.
    assertEquals(List.of("io/folder/a.txt"), ClassPathUtils.getFilesFromResourceFolderContent(cl, "io/folder"));
    assertTrue(ClassPathUtils.getFilesFromResourceFolder(cl, "io/folder").contains("io/folder/a.txt"));
    assertTrue(ClassPathUtils.getFilesFromResourceFolder(cl, "org/junit/jupiter/api")
        .contains("org/junit/jupiter/api/Test.class"));
    assertTrue(ClassPathUtils.resourceExists(cl, "io/folder/a.txt"));
    assertFalse(ClassPathUtils.resourceExists(cl, "io/none.txt"));
    assertThrows(IOException.class, () -> ClassPathUtils.getAsString(cl, "io/none.txt", "UTF-8"));
    assertThrows(FileNotFoundException.class, () -> ClassPathUtils.getFilesFromResourceFolderContent(cl, "io"));
    assertThrows(FileNotFoundException.class, () -> ClassPathUtils.getFilesFromResourceFolder(cl, "io/none"));
  }

  @Test
  public void interpolateReplacesKnownKeysLiterally() {
    // a becomes x. The value of b, a dollar sign, 1 and a backslash, is inserted as is rather than
    // read as a group reference, and the unknown ${c} stays in place.
    assertEquals("x-$1\\-${c}", ContextUtils.interpolate("${a}-${b}-${c}", Map.of("a", "x", "b", "$1\\")));
  }

  @Test
  public void logOutputStreamLogsOneLineALine() {
    LinkedBlockingQueue<SubstituteLoggingEvent> events = new LinkedBlockingQueue<>();
    LogOutputStream out = new LogOutputStream(new SubstituteLogger("test", events, false));
    // Bytes go in one at a time, and both CRLF and LF end a line. flush emits the last line,
    // three, which has no line end.
    for (byte b : "one\r\ntwo\nthree".getBytes(StandardCharsets.US_ASCII)) {
      out.write(b);
    }
    out.flush();
    assertEquals(List.of("one", "two", "three"), events.stream().map(SubstituteLoggingEvent::getMessage).toList());
  }
}

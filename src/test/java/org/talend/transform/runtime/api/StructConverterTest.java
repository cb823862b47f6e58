/*
 * Tests a converter that sets up structure runtimes per location and pair of representations, then
 * hands out conversion commands that stream data through them. Each test calls setUp before
 * creating commands for the same location and representations. The cases cover schema resolution
 * in a JSON-to-binary round trip, failed setUps leaving nothing behind, and each command's
 * skip-lines flag.
 */
package org.talend.transform.runtime.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.talend.transform.runtime.common.*;

class StructConverterTest {

  private static final StructLocation LOC = new StructLocation("Demo", 1, "projects/Demo_20261217_101500/person.avsc");
  /**
   * Result schema with a defaulted city field: a record name a, age 1 resolved to it loses age,
   * which the schema lacks, and gains city x.
   */
  private static final String CITY = "{\"type\":\"record\",\"name\":\"P\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"},"
      + "{\"name\":\"city\",\"type\":\"string\",\"default\":\"x\"}]}";
  private final StructConverterImpl _converter = new StructConverterImpl();

  /**
   * Besides converting, checks that the status from convert is the one getExecutionStatus reports
   * and that freeConversionResources returns the command itself.
   */
  private byte[] convert(String from, String to, byte[] in) {
    StructConversionCommand command = _converter.createStructConversionCommand(LOC, from, to);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    command.setSource(new StreamSource(new ByteArrayInputStream(in)));
    command.setResult(new StreamResult(out));
    StructConversionStatus status = command.convert();
    assertEquals(SeverityLevel.OK, status.getHighestSeverityLevel());
    assertSame(status, command.getExecutionStatus());
    assertSame(command, command.freeConversionResources());
    return out.toByteArray();
  }

  @Test
  void convertsResolvedToResultSchema() {
    // setUp returns the converter, so both directions chain; the null source schema leaves the
    // runtime to read the schema file at the LOC path.
    _converter.setUp("s", LOC, "json", null, "avro", CITY).setUp("s", LOC, "avro", CITY, "json", CITY);
    byte[] avro = convert("json", "avro", "{\"name\":\"a\",\"age\":1}\n{\"name\":\"b\",\"age\":2}".getBytes());
    // The binary records carry only name and city, so the JSON written back has city x and no age.
    assertEquals("{\"name\":\"a\",\"city\":\"x\"}\n{\"name\":\"b\",\"city\":\"x\"}", new String(convert("avro", "json", avro)));
  }

  @Test
  void setUpErrorsCacheNothing() {
    // An unparseable schema and the unknown representation csv both throw; the command below then
    // finds no runtime, so neither failed setUp kept one.
    assertThrows(StructConfigurationException.class, () -> _converter.setUp("e", LOC, "json", "{bad", "json", null));
    assertThrows(StructConfigurationException.class, () -> _converter.setUp("e", LOC, "json", null, "csv", null));
    StructConversionCommand command = _converter.createStructConversionCommand(LOC, "json", "json");
    assertEquals(MessageFormat.format(MessagesApi.getString("StructConverterImpl.UnknownStructRuntime"), LOC),
        assertThrows(StructConfigurationException.class, command::convert).getMessage());
    _converter.setUp("e", LOC, "json", null, "json", null);
    assertArrayEquals("{\"name\":\"a\",\"age\":1}".getBytes(), convert("json", "json", "{\"name\":\"a\",\"age\":1}".getBytes()));
    StructLocation nope = new StructLocation("Nope", 2, "x.avsc");
    // A location in a project the converter does not know fails with a resource error.
    assertThrows(ResourceConfigurationException.class, () -> _converter.setUp("e", nope, "json", null, "json", null));
  }

  @Test
  void ignoreSkipLinesHoldsForItsOwnCommandOnly() {
    List<Boolean> runs = new ArrayList<>();
    // The engine's runtimes record, on each run, the last skip-lines flag passed to them, instead
    // of converting.
    StructConverterImpl converter = new StructConverterImpl() {
      @Override
      public RuntimeEngine getRuntimeEngine() {
        return new RuntimeEngine() {
          @Override
          public StructRuntime getStructRuntime(String filePath, String sourceRepName, String resultRepName) {
            return new AvroStructRuntime(filePath, sourceRepName, resultRepName) {
              private boolean _ignore;

              @Override
              public void ignoreSkipLines(boolean ignoreSkipLines) {
                _ignore = ignoreSkipLines;
              }

              @Override
              public ExecutionStatus run(Source source, Result result) {
                runs.add(_ignore);
                return new ExecutionStatus();
              }
            };
          }
        };
      }
    };
    converter.setUp("k", LOC, "json", null, "json", null);
    for (boolean ignore : new boolean[] { true, false }) {
      StructConversionCommand command = converter.createStructConversionCommand(LOC, "json", "json");
      command.setIgnoreSkipLines(ignore);
      command.convert();
    }
    // The first command's true does not carry over to the second, which runs with its own false.
    assertEquals(List.of(true, false), runs);
  }
}

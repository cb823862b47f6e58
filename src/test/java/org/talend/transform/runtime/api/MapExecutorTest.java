/*
 * Runs the map.xsl map of project Demo through the executor, both by instance id and through
 * commands, and checks output text, statuses and errors. In the expected output, g echoes the
 * execution property g and is empty when unset. n follows the source's element count: 1 for <r/>
 * and 2 for <r><i/></r>.
 */
package org.talend.transform.runtime.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.talend.transform.runtime.common.*;
import org.w3c.dom.Document;

class MapExecutorTest {

  private static final MapLocation MAP = new MapLocation("Demo", "map.xsl");
  private final MapExecutorImpl _executor = new MapExecutorImpl();

  private static Source xml(String text) {
    return new StreamSource(new StringReader(text));
  }

  @Test
  void executesWithPropertiesAsParameters() {
    StringWriter out = new StringWriter();
    // setUp comes first for the id, since execute on an id never set up fails, as checked below;
    // the setters then chain on the same executor.
    MapExecutionStatus status = _executor.setUp("a", MAP).setSource("a", xml("<r><i/></r>"))
        .setResult("a", new StreamResult(out)).setExecutionProperties("a", Map.of("g", "x")).execute("a");
    assertEquals("<o g=\"x\" n=\"2\"/>", out.toString());
    assertEquals(SeverityLevel.OK, status.getHighestSeverityLevel());
    // The returned status is the very object kept as the instance's last status.
    assertSame(status, _executor.getLastExecutionStatus("a"));
  }

  @Test
  void namedSourcesAndResults() {
    StringWriter a = new StringWriter();
    StringWriter b = new StringWriter();
    // With no main source, n is 0. The lookup source's text L and each result's name appear in
    // that result's output.
    _executor.setUp("n", MAP).setSources("n", Map.of("lookup", xml("<l>L</l>")))
        .setResults("n", Map.of("a", new StreamResult(a), "b", new StreamResult(b))).execute("n");
    assertEquals("<o g=\"\" n=\"0\">aL</o>", a.toString());
    assertEquals("<o g=\"\" n=\"0\">bL</o>", b.toString());
  }

  @Test
  void objectSourceAndCallback() {
    Object[] mapped = new Object[1];
    // A string object source is read as XML text, and the callback receives a DOM Document.
    // Feeding that Document back gives n of 1, for its single o element.
    _executor.setUp("o", MAP).setObjectSource("o", "<r><i/><i/></r>").setObjectResult("o", r -> mapped[0] = r)
        .execute("o");
    assertEquals("3", ((Document) mapped[0]).getDocumentElement().getAttribute("n"));
    _executor.setObjectSource("o", mapped[0]).execute("o");
    assertEquals("1", ((Document) mapped[0]).getDocumentElement().getAttribute("n"));
  }

  @Test
  void executeToStream() throws Exception {
    _executor.setUp("s", MAP).setSource("s", xml("<r/>"));
    assertEquals("<o g=\"\" n=\"1\"/>", new String(_executor.executeToStream("s").readAllBytes(), "UTF-8"));
  }

  @Test
  void commandExecutesLikeInstance() {
    // A command built after setUp finds the same map, and its execute returns the same status it
    // stores.
    MapExecutionCommand command = _executor.setUp("c", MAP).createMapExecutionCommand(MAP);
    StringWriter out = new StringWriter();
    command.setSource(xml("<r/>"));
    command.setResult(new StreamResult(out));
    assertSame(command.execute(), command.getExecutionStatus());
    assertEquals("<o g=\"\" n=\"1\"/>", out.toString());
  }

  @Test
  void unknownRuntimeOrProject() {
    String unknown = MessagesApi.getString("MapExecutorImpl.UnknownMapRuntime");
    // Executing an id that was never set up formats the message with a null location.
    assertEquals(MessageFormat.format(unknown, (Object) null),
        assertThrows(MapConfigurationException.class, () -> _executor.execute("none")).getMessage());
    _executor.setUp("u", MAP).setResult("u", new StreamResult(new StringWriter())).execute("u");
    // cleanUp drops the runtime built for MAP, so a fresh command for it fails and the message
    // names MAP.
    _executor.cleanUp();
    assertEquals(MessageFormat.format(unknown, MAP), assertThrows(MapConfigurationException.class,
        _executor.createMapExecutionCommand(MAP)::execute).getMessage());
    // An unknown project fails already at setUp.
    MapLocation nope = new MapLocation("Nope", "map.xsl");
    assertEquals(MessageFormat.format(MessagesApi.getString("MapExecutorImpl.ProjectNotFound"), nope),
        assertThrows(ResourceConfigurationException.class, () -> _executor.setUp("p", nope)).getMessage());
  }

  @Test
  void failingMapAndThreshold() {
    _executor.setUp("f", MAP).setResult("f", new StreamResult(new StringWriter()))
        .setExecutionProperties("f", Map.of("m", "stop"));
    // Property m set to stop makes the map fail fatally; the FATAL status is still kept as the
    // last one.
    assertThrows(MapExecutionException.class, () -> _executor.execute("f"));
    assertEquals(SeverityLevel.FATAL, _executor.getLastExecutionStatus("f").getHighestSeverityLevel());
    _executor.setExecutionProperties("f", Map.of("m", "warn"));
    // m set to warn gives WARNING, below the default threshold, so execute returns; lowering the
    // threshold to WARNING makes the same run throw.
    assertEquals(SeverityLevel.WARNING, _executor.execute("f").getHighestSeverityLevel());
    try {
      _executor.setExceptionThreshold(SeverityLevel.WARNING);
      assertThrows(MapExecutionException.class, () -> _executor.execute("f"));
    } finally {
      // Restores FATAL even when the assertion fails.
      _executor.setExceptionThreshold(SeverityLevel.FATAL);
    }
  }

  @Test
  void ignoreSkipLinesHoldsForItsOwnCommandOnly() {
    List<Boolean> runs = new ArrayList<>();
    // Replaces the engine with a stub whose runtime records, at each run, the flag last passed to
    // ignoreSkipLinesInput.
    MapExecutorImpl executor = new MapExecutorImpl() {
      @Override
      public RuntimeEngine getRuntimeEngine() {
        return new RuntimeEngine() {
          @Override
          public MapRuntime getMatchingMapRuntime(String map, Set<String> projects) {
            return new XsltMapRuntime(map) {
              private boolean _ignore;

              @Override
              public void ignoreSkipLinesInput(boolean ignoreSkipLinesInput) {
                _ignore = ignoreSkipLinesInput;
              }

              @Override
              public ExecutionStatus run(MapExecutionContext ec) {
                runs.add(_ignore);
                return new ExecutionStatus();
              }
            };
          }
        };
      }
    };
    executor.setUp("k", MAP);
    for (boolean ignore : new boolean[] { true, false }) {
      MapExecutionCommand command = executor.createMapExecutionCommand(MAP);
      command.setIgnoreSkipLines(ignore);
      command.execute();
    }
    // The second command's false reaches the runtime instead of the first command's true, so the
    // flag is applied per command.
    assertEquals(List.of(true, false), runs);
  }

  @Test
  void loggingLevelReachesEngine() {
    _executor.setLoggingLevel("debug");
    // The lower-case name is accepted, and the engine reports the debug level as all.
    assertEquals("all", _executor.getRuntimeEngine().getLoggingLevel());
  }
}

// A plain stand-in for the runtime engine that this library is normally loaded with.
package org.talend.transform.runtime.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.talend.transform.io.utils.ClassPathUtils;
import org.talend.transform.runtime.common.SeverityLevel;
import org.w3c.dom.Node;

/**
 * A map is an XSLT 1.0 stylesheet, run by the JDK's processor. The execution properties are
 * stylesheet parameters, a named input source is read with document('name'), and each named
 * output result gets a run of its own with the parameter output set to its name.
 */
class XsltMapRuntime implements MapRuntime {

  private final TransformerFactory _factory = TransformerFactory.newInstance();
  private final String _map;
  private Templates _templates;
  private String _executionStatusMap;

  XsltMapRuntime(String map) {
    _map = map;
  }

  /**
   * A failure goes into the context's status as FATAL; warnings and errors the processor reports
   * go in with their own level.
   */
  @Override
  public ExecutionStatus run(MapExecutionContext ec) {
    ExecutionStatus status = ec.getExecutionStatus();
    try {
      Node input = toNode(ec.getSource() == null ? new DOMSource() : ec.getSource());
      Map<String, Node> inputs = new HashMap<>();
      for(Map.Entry<String, Source> entry : ec.getInputSources().entrySet()) {
        inputs.put(entry.getKey(), toNode(entry.getValue()));
      }
      if(ec.getResult() != null) {
        transform(ec, input, inputs, ec.getResult(), null);
      }
      for(Map.Entry<String, Result> entry : ec.getOutputResults().entrySet()) {
        transform(ec, input, inputs, entry.getValue(), entry.getKey());
      }
    } catch (TransformerException e) {
      status.addMessage(SeverityLevel.FATAL, e.getMessageAndLocation());
    }
    return status;
  }

  private void transform(MapExecutionContext ec, Node input, Map<String, Node> inputs, Result result,
      String output) throws TransformerException {
    Transformer transformer = getTemplates().newTransformer();
    transformer.setErrorListener(new StatusListener(ec.getExecutionStatus()));
    transformer.setURIResolver((href, base) -> inputs.containsKey(href) ? new DOMSource(inputs.get(href)) : null);
    ec.getExecutionProperties().forEach(transformer::setParameter);
    if(output != null) {
      transformer.setParameter("output", output);
    }
    if(result instanceof JavaObjectResult) {
      DOMResult dom = new DOMResult();
      transformer.transform(new DOMSource(input), dom);
      ((JavaObjectResult) result).setObject(dom.getNode());
    } else {
      transformer.transform(new DOMSource(input), result);
    }
  }

  /**
   * Reads a source once, so that every run can read it again; an object source is read as its
   * DOM node, or else as its text.
   */
  private Node toNode(Source source) throws TransformerException {
    if(source instanceof JavaObjectSource) {
      Object object = ((JavaObjectSource) source).getObject();
      if(object instanceof Node) {
        return (Node) object;
      }
      source = new StreamSource(new StringReader(String.valueOf(object)));
    }
    DOMResult dom = new DOMResult();
    _factory.newTransformer().transform(source, dom);
    return dom.getNode();
  }

  private synchronized Templates getTemplates() throws TransformerException {
    if(_templates == null) {
      URL url = RuntimeEngine.loader().getResource(_map);
      if(url == null) {
        throw new TransformerException("Map not found: " + _map);
      }
      _templates = _factory.newTemplates(new StreamSource(url.toString()));
    }
    return _templates;
  }

  private ExecutionStatus compile(ExecutionStatus status) {
    try {
      getTemplates();
    } catch (TransformerException e) {
      status.addMessage(SeverityLevel.FATAL, e.getMessageAndLocation());
    }
    return status;
  }

  @Override
  public ExecutionStatus validate() {
    return compile(new ExecutionStatus());
  }

  @Override
  public ExecutionStatus prepare() {
    return compile(new ExecutionStatus());
  }

  @Override
  public ExecutionStatus prepare(MapExecutionContext ec) {
    return compile(ec.getExecutionStatus());
  }

  @Override
  public ExecutionStatus run(Source source, Result result) {
    MapExecutionContext ec = new MapExecutionContext();
    ec.setSource(source);
    ec.setResult(result);
    return run(ec);
  }

  @Override
  public void runAsync(MapExecutionContext ec) {
    new Thread(() -> run(ec)).start();
  }

  /**
   * A stylesheet has no stream to wait on, so this runs it once in the background.
   */
  @Override
  public void runAsyncForever(MapExecutionContext ec) {
    runAsync(ec);
  }

  @Override
  public InputStream getResultAsInputStream(MapExecutionContext ec) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ec.setResult(new StreamResult(out));
    run(ec);
    return new ByteArrayInputStream(out.toByteArray());
  }

  /**
   * The stylesheet's text.
   */
  @Override
  public String getRuntimeCodeString(MapExecutionContext executionContext, boolean b) {
    try {
      return ClassPathUtils.getAsString(RuntimeEngine.loader(), _map, "UTF-8");
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public String getRuntimeCodeString(MapExecutionContext executionContext, boolean b, boolean c) {
    return getRuntimeCodeString(executionContext, b);
  }

  /**
   * Drops the compiled stylesheet; a later run compiles it again.
   */
  @Override
  public synchronized void shutdown(int shutMode) {
    _templates = null;
  }

  @Override
  public void setExecutionStatusMap(String executionStatusMap) {
    _executionStatusMap = executionStatusMap;
  }

  @Override
  public String getExecutionStatusMap() {
    return _executionStatusMap;
  }

  @Override
  public boolean isUseStructValidation() {
    return false;
  }

  @Override
  public boolean isUseOutputValidation() {
    return false;
  }

  @Override
  public String getSampleDocumentPath() {
    return null;
  }

  @Override
  public boolean requiresJavaInput() {
    return false;
  }

  @Override
  public boolean requiresJavaOutput() {
    return false;
  }

  /**
   * No map here needs a result of its own kind.
   */
  @Override
  public Result getRequiredResult(String syncMapId) {
    return null;
  }

  /**
   * XML input has no header lines to skip.
   */
  @Override
  public void ignoreSkipLinesInput(boolean ignoreSkipLinesInput) {
  }

  /**
   * Puts the processor's warnings and errors into the status; a fatal error stops the run.
   */
  private static class StatusListener implements ErrorListener {

    private final ExecutionStatus _status;

    StatusListener(ExecutionStatus status) {
      _status = status;
    }

    @Override
    public void warning(TransformerException e) {
      _status.addMessage(SeverityLevel.WARNING, e.getMessageAndLocation());
    }

    @Override
    public void error(TransformerException e) {
      _status.addMessage(SeverityLevel.ERROR, e.getMessageAndLocation());
    }

    @Override
    public void fatalError(TransformerException e) throws TransformerException {
      throw e;
    }
  }
}

// A plain stand-in for the runtime engine that this library is normally loaded with.
package org.talend.transform.runtime.api;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.io.Decoder;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.Encoder;
import org.apache.avro.io.EncoderFactory;
import org.talend.transform.io.utils.ClassPathUtils;
import org.talend.transform.runtime.common.SeverityLevel;

/**
 * A structure is an Avro schema, at a class-path resource. Its representations are "json" (Avro's
 * JSON encoding) and "avro" (binary); the source and result are streams.
 */
class AvroStructRuntime implements StructRuntime {

  private static final String JSON = "json";
  private static final String AVRO = "avro";

  private final String _filePath;
  private final String _sourceRepName;
  private final String _resultRepName;
  private Schema _sourceSchema;
  private Schema _resultSchema;

  AvroStructRuntime(String filePath, String sourceRepName, String resultRepName) {
    _filePath = filePath;
    _sourceRepName = sourceRepName;
    _resultRepName = resultRepName;
  }

  @Override
  public ExecutionStatus prepare() {
    return prepare(null, null);
  }

  /**
   * A null schema falls back to the structure's own; a schema that does not parse, or an unknown
   * representation, gives a FATAL status.
   */
  @Override
  public ExecutionStatus prepare(String sourceAvroSchema, String resultAvroSchema) {
    ExecutionStatus status = new ExecutionStatus();
    try {
      for(String repName : new String[] {_sourceRepName, _resultRepName}) {
        if(!JSON.equals(repName) && !AVRO.equals(repName)) {
          throw new IllegalArgumentException("Unknown representation: " + repName);
        }
      }
      _sourceSchema = parse(sourceAvroSchema);
      _resultSchema = parse(resultAvroSchema);
    } catch (IOException | RuntimeException e) {
      status.addMessage(SeverityLevel.FATAL, e.toString());
    }
    return status;
  }

  private Schema parse(String schema) throws IOException {
    if(schema == null) {
      schema = ClassPathUtils.getAsString(RuntimeEngine.loader(), _filePath, "UTF-8");
    }
    return new Schema.Parser().parse(schema);
  }

  /**
   * Reads every record of the source and writes it, resolved to the result schema, to the result.
   */
  @Override
  public ExecutionStatus run(Source source, Result result) {
    ExecutionStatus status = new ExecutionStatus();
    try {
      InputStream in = ((StreamSource) source).getInputStream();
      OutputStream out = ((StreamResult) result).getOutputStream();
      Decoder decoder = JSON.equals(_sourceRepName) ? DecoderFactory.get().jsonDecoder(_sourceSchema, in)
          : DecoderFactory.get().binaryDecoder(in, null);
      Encoder encoder = JSON.equals(_resultRepName) ? EncoderFactory.get().jsonEncoder(_resultSchema, out)
          : EncoderFactory.get().binaryEncoder(out, null);
      GenericDatumReader<Object> reader = new GenericDatumReader<>(_sourceSchema, _resultSchema);
      GenericDatumWriter<Object> writer = new GenericDatumWriter<>(_resultSchema);
      try {
        while(true) {
          writer.write(reader.read(null, decoder), encoder);
        }
      } catch (EOFException end) {
        // every record is read
      }
      encoder.flush();
    } catch (IOException | RuntimeException e) {
      status.addMessage(SeverityLevel.FATAL, e.toString());
    }
    return status;
  }

  /**
   * Neither representation has header lines to skip.
   */
  @Override
  public void ignoreSkipLines(boolean ignoreSkipLines) {
  }
}

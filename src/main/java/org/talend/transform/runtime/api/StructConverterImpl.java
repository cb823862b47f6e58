/*
 * Keeps one prepared StructRuntime per combination of struct location id, source representation
 * name and result representation name. setUp must be called for a combination before any command
 * with the same three values is converted, otherwise convert throws StructConfigurationException.
 * Commands made here call back into this converter, which runs the cached runtime on the command's
 * source and result. It then records the status on the command and throws when the status's
 * highest severity reaches the exception threshold shared by all executors.
 */
package org.talend.transform.runtime.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.talend.transform.runtime.common.StructConfigurationException;
import org.talend.transform.runtime.common.StructConversionCommand;
import org.talend.transform.runtime.common.StructConversionException;
import org.talend.transform.runtime.common.StructConversionStatus;
import org.talend.transform.runtime.common.StructConverter;
import org.talend.transform.runtime.common.StructLocation;

public class StructConverterImpl extends ResourceExecutorBase<StructConverter> implements StructConverter {

    private Map<String, StructRuntime> _structRuntimes = new ConcurrentHashMap<>();

    @Override
    public StructConverter setUp(String structInstanceId, StructLocation structLocation, String sourceRepName, String sourceAvroSchema, String resultRepName, String resultAvroSchema)
            throws StructConfigurationException {

        // computeIfAbsent prepares a runtime only for a new key, so a repeated setUp with the same
        // location and representation names keeps the first runtime and its schemas. If
        // setUpFunction throws, ConcurrentHashMap stores nothing for the key.
        _structRuntimes.computeIfAbsent(getKey(structLocation, sourceRepName, resultRepName), key -> setUpFunction(structLocation, sourceRepName, sourceAvroSchema, resultRepName, resultAvroSchema));
        return this;
    }

    //TODO: make it final ?
    private StructRuntime setUpFunction(StructLocation structLocation, String sourceRepName, String sourceAvroSchema, String resultRepName, String resultAvroSchema) throws StructConfigurationException {

        // Called only for its check. It throws unless a loaded project is named exactly as the
        // location's project, or as that name followed by "_", eight digits, "_" and six digits.
        // If no project matches, it reloads projects from the classpath once before giving up.
        getInitialProjectName(structLocation);  //TODO: (FIND A BETTER WAY): remove the need of the project name and use contextual informations because the MapRuntime is registered for checking ?

        RuntimeEngine runtimeEngine = getRuntimeEngine();

        StructRuntime structRuntime = runtimeEngine.getStructRuntime(structLocation.getFilePath(), sourceRepName, resultRepName);
        //TODO: Do NOT handle repName mapping, runtime engine does it

        ExecutionStatus prepareStatus = structRuntime.prepare(sourceAvroSchema, resultAvroSchema);

        // With the default FATAL threshold, only a FATAL status fails preparation. A failing
        // runtime is never cached, so a later setUp tries again.
        if (prepareStatus.getHighestSeverityLevel().isGreaterOrEqualsTo(getExceptionThreshold())){
            throw new StructConfigurationException(prepareStatus.toString());
        }
        return structRuntime;
    }

    /**
     * TODO: move conversion as a part of the command ?
     */
    @Override
    public StructConversionCommand createStructConversionCommand(StructLocation structLocation, String sourceRepName,
            String resultRepName) {

        // No runtime lookup happens here, so a command for a combination that was never set up is
        // only rejected when it is converted.
        return new StructConversionCommandImpl(this, structLocation, sourceRepName, resultRepName);
    }

    protected StructConversionStatus convert(StructConversionCommand command)
            throws StructConfigurationException, StructConversionException {

        StructRuntime structRuntime = getStructRuntime(command);

        ExecutionStatus status = structRuntime.run(command.getSource(), command.getResult());

        // This is set before the threshold check, so callers that catch the exception can still
        // read the failing status from the command.
        command.setExecutionStatus(status);

        if (status.getHighestSeverityLevel().isGreaterOrEqualsTo(getExceptionThreshold())){
            throw new StructConversionException(status.toString());
        }

        return status;
    }

    public void freeConversionResources(StructConversionCommand command) {
        // nothing to do till now
    }

    private StructRuntime getStructRuntime(StructConversionCommand command) throws StructConfigurationException {
        String key = getKey(command.getStructLocation(), command.getSourceRepName(), command.getResultRepName());
        // The map holds entries only for successful setUp calls, so null means that combination
        // was never prepared.
        StructRuntime structRuntime = _structRuntimes.get(key);

        if (structRuntime == null) {
            throw new StructConfigurationException(getMessage("StructConverterImpl.UnknownStructRuntime", command.getStructLocation()));
        }

        // Set from each command, as the cached runtime is shared by all commands with the same key.
        structRuntime.ignoreSkipLines(command.ignoreSkipLines());

        return structRuntime;
    }

    private String getKey(StructLocation structLocation, String sourceRepName, String resultRepName) {
        StringBuilder sb = new StringBuilder();
        // For example, location id "s1" with representations "csv" and "xml" gives the key
        // "s1_csv_xml".
        sb.append(structLocation.getId());
        sb.append("_");
        sb.append(sourceRepName);
        sb.append("_");
        sb.append(resultRepName);
        return sb.toString();
    }

    /**
     * for internal use
     */
    @Override
    public StructConverter self() {
        return this;
    }
}

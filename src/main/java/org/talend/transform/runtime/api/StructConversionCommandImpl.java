/*
 * Carries the struct location and the source and result representation names, held by the base
 * class, and passes itself back to the StructConverterImpl that created it. That converter uses
 * those three values to find the runtime prepared by an earlier setUp call and runs it.
 */
package org.talend.transform.runtime.api;

import org.talend.transform.runtime.common.StructConfigurationException;
import org.talend.transform.runtime.common.StructConversionCommand;
import org.talend.transform.runtime.common.StructConversionCommandBase;
import org.talend.transform.runtime.common.StructConversionException;
import org.talend.transform.runtime.common.StructConversionStatus;
import org.talend.transform.runtime.common.StructLocation;

public class StructConversionCommandImpl extends StructConversionCommandBase {

    private final StructConverterImpl _structConverter;

    public StructConversionCommandImpl(
            StructConverterImpl structConverter,
            StructLocation structLocation,
            String sourceRepName,           //TODO: repository type name...
            String resultRepName            //TODO: repository type name...
    ) {
        super(structLocation, sourceRepName, resultRepName);
        _structConverter = structConverter;
    }

    @Override
    public StructConversionStatus convert() throws StructConfigurationException, StructConversionException {

        // The converter stores the run status on this command before checking the threshold, so
        // the status stays readable even when this throws StructConversionException.
        return _structConverter.convert(this);
    }

    public StructConversionCommand freeConversionResources() {

        _structConverter.freeConversionResources(this);
        // Returns this command so calls can be chained.
        return self();
    }

    @Override
    public StructConversionCommand self() {
        return this;
    }
}

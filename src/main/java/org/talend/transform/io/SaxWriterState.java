package org.talend.transform.io;

/**
 * State of a SAX writer; a RecordContext only carries it on.
 */
public class SaxWriterState {

}

/*
 * Each invocation constructs a new JpsSingleRowMessageProcessor, passing no arguments.
 */
package fleet.language.java

import fleet.language.java.jps.JpsSingleRowMessageProcessor

internal val jpsSingleRowMessageProcessorFactory: () -> JpsSingleRowMessageProcessor = ::JpsSingleRowMessageProcessor

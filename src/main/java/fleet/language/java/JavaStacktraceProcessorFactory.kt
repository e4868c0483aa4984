/*
 * Each call constructs a new JavaStacktraceProcessor through the constructor reference.
 */
package fleet.language.java

internal val javaStacktraceProcessorFactory: () -> JavaStacktraceProcessor = ::JavaStacktraceProcessor

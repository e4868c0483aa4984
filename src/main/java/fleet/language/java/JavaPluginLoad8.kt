package fleet.language.java

/**
 * Each call builds a new JavaStacktraceProcessor through the constructor reference.
 */
internal val javaPluginLoad8: () -> JavaStacktraceProcessor = ::JavaStacktraceProcessor

// A plain stand-in for the host editor's API, not the host: loggers.
package fleet.util.logging

class KLogger(val name: String) {
  fun warn(message: () -> Any?) = System.err.println("WARN $name: ${message()}")
}

object KLoggers {
  fun logger(owner: () -> Unit): KLogger = KLogger(owner.javaClass.name.substringBefore('$'))
}

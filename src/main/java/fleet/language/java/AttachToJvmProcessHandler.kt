package fleet.language.java

import fleet.frontend.debug.AttachToProcessHandler
import fleet.frontend.debug.LocalProcess
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change

/**
 * Attaches to a local process through the JDWP agent address on its command line; a host of "*"
 * or none means this machine.
 */
class AttachToJvmProcessHandler : AttachToProcessHandler {
  /**
   * The lazy `\S*?` takes the first `address=` in the option. For example,
   * `-agentlib:jdwp=transport=dt_socket,server=y,address=*:5005` gives host "*" and port 5005.
   * `address=5005` gives no host.
   */
  private val jdwpAddress = Regex("-(?:agentlib:jdwp=|Xrunjdwp:)\\S*?address=(?:(?<host>[^,\\s]*):)?(?<port>\\d+)")

  override suspend fun attach(process: LocalProcess) {
    val match = jdwpAddress.find(process.commandLine)
    if (match == null) {
      change { createErrorNotification("Process ${process.pid} has no JDWP agent to attach to") }
      return
    }
    val host = match.groups["host"]?.value?.takeUnless { it.isEmpty() || it == "*" } ?: "localhost"
    // The port group is not optional, so it is present whenever the match is.
    attach(host = host, port = match.groups["port"]!!.value.toInt())
  }
}

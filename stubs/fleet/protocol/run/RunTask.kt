// A plain stand-in for the host editor's API, not the host: a task to run.
package fleet.protocol.run

import fleet.api.FileAddress
import kotlinx.serialization.json.JsonElement

/** A task of [type] titled [title], its settings in [task] as its type's JSON. */
data class RunTask(val title: String, val type: String, val workingDir: FileAddress, val task: JsonElement)

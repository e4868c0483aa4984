// A plain stand-in for the host editor's API, not the host: settings registration and host settings.
package fleet.frontend.settings

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.FsService
import fleet.common.settings.SettingKey
import fleet.common.settings.SettingValueEntity
import fleet.common.settings.settingValue
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope

data class SettingsGroup(val name: String)

object SettingsGroups {
  val runAndDebug = SettingsGroup("Run and Debug")
  val terminal = SettingsGroup("Terminal")
}

interface SettingReporter

/** Reports the version a version setting resolves to. */
object VersionReporter : SettingReporter

class SettingUi {
  var presentableName: String? = null
  var group: SettingsGroup? = null
}

class SettingBuilder(val key: SettingKey<*>) {
  var ui: SettingUi? = null
  var reporter: SettingReporter? = null

  fun ui(configure: SettingUi.() -> Unit) {
    ui = SettingUi().apply(configure)
  }

  fun reporter(reporter: SettingReporter) {
    this.reporter = reporter
  }
}

class SettingsRegistrar(private val scope: ContributionScope) {
  fun setting(key: SettingKey<*>, configure: SettingBuilder.() -> Unit = {}) =
    scope.contribute("setting", key, SettingBuilder(key).apply(configure))
}

fun ContributionScope.settings(registration: (SettingsRegistrar) -> Unit) = registration(SettingsRegistrar(this))

/** Sets the host's value of the setting, as the user does in the settings. */
suspend fun <T> setInHostSettings(key: SettingKey<T>, value: T) {
  change {
    byEntityType(SettingValueEntity::class).filter { it.key == key.key }.forEach { delete(it) }
    new(SettingValueEntity::class) {
      this.key = key.key
      this.value = value
    }
  }
}

/** Appends [value] to the host's list setting, kept on the host that [fsService] serves. */
suspend fun <T> appendInHostSettings(key: SettingKey<List<T>>, fsService: FsService, value: T) =
  setInHostSettings(key, settingValue(key) + value)

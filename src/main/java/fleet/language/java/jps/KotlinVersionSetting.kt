/*
 * Configures the Kotlin version setting to report through VersionReporter.
 */
package fleet.language.java.jps

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.VersionReporter

internal object KotlinVersionSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.reporter(VersionReporter)
  }
}

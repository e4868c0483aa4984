/*
 * Registers the JPS standalone, JPS wrapper and Kotlin version settings, each with a builder
 * object that attaches a version reporter. It also registers the two VM-option keys from
 * JpsSettings, which get no builder.
 */
package fleet.language.java.jps

import fleet.frontend.settings.SettingsRegistrar
import fleet.java.common.JpsSettings
import fleet.java.common.jpsStandaloneVersionSettingKey
import fleet.java.common.jpsWrapperVersionSettingKey
import fleet.java.common.kotlinVersionSettingKey

internal object JpsSettingsRegistration : (SettingsRegistrar) -> Unit {
  override fun invoke(
    settings: SettingsRegistrar,
  ) {
    settings.setting(jpsStandaloneVersionSettingKey, JpsStandaloneVersionSetting)
    settings.setting(jpsWrapperVersionSettingKey, JpsWrapperVersionSetting)
    settings.setting(kotlinVersionSettingKey, KotlinVersionSetting)

    settings.setting(JpsSettings.additionalVmOptionsSettingKey)
    settings.setting(JpsSettings.junitDefaultVmOptionsSettingKey)
  }
}

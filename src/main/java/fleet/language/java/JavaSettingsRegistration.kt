/*
 * Registers three Java settings: reloading classes after compilation under run and debug, the Java
 * runtimes list with no UI block, and adding the JDK to JAVA_HOME and PATH under terminal.
 */
package fleet.language.java

import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.java.common.javaRuntimesSettingKey
import fleet.java.common.reloadClassesAfterCompilationSettingsKey

internal object JavaSettingsRegistration : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(reloadClassesAfterCompilationSettingsKey) {
      ui {
        presentableName = "Reload classes after compilation"
        group = SettingsGroups.runAndDebug
      }
    }
    settings.setting(javaRuntimesSettingKey)
    settings.setting(addJavaToolchainKey) {
      ui {
        presentableName = "Add JDK to JAVA_HOME and PATH"
        group = SettingsGroups.terminal
      }
    }
  }
}

package fleet.language.java

import fleet.api.FileAddress
import fleet.api.isWithin
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.settings.SettingKey
import fleet.common.settings.settingValue
import fleet.frontend.terminal.TerminalEnvironmentPreprocessor
import fleet.language.java.jps.ProjectRootJavaHomeSelection
import java.io.File

/**
 * This setting is on unless turned off.
 */
val addJavaToolchainKey = SettingKey("terminal.addJavaToolchain", true)

/**
 * A terminal that starts in a project root with a JDK, or in a folder inside it, gets JAVA_HOME set
 * to that JDK, and its bin first on PATH, while [addJavaToolchainKey] is on.
 */
interface JavaToolchainTerminalPreprocessor : TerminalEnvironmentPreprocessor {
  override fun preprocess(workingDir: FileAddress, environment: MutableMap<String, String>) {
    if (!settingValue(addJavaToolchainKey)) return
    // When roots nest, whichever root all() lists first wins.
    val root = SharedProjectRootEntity.all().firstOrNull { workingDir.isWithin(it.fileAddress) } ?: return
    // With no JDK selected for the root, the environment is left as it was.
    val home = ProjectRootJavaHomeSelection(root)()?.description?.fileAddress?.path?.joinToString() ?: return
    environment["JAVA_HOME"] = home
    // For example, home /jdk and PATH /usr/bin give /jdk/bin:/usr/bin on Unix. With no PATH, only
    // the bin folder is set. The separator is this machine's.
    environment["PATH"] = listOfNotNull(File(home, "bin").path, environment["PATH"]).joinToString(File.pathSeparator)
  }
}

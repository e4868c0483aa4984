/*
 * Registers a background worker that, for each shared project root handed to it by
 * launchOnEachEntity, skips roots not tagged "intellij" and creates one RuntimeSetupFixEntity in a
 * change block. The entity pairs values built for that root, such as the JDK selection, resolver,
 * save callback and activity check, with the shared label, path, error and file-filter objects.
 */
package fleet.language.java

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.language.java.jps.JavaBinDirectoryFilter
import fleet.language.java.jps.JavaExecutableFileFilter
import fleet.language.java.jps.JavaRuntimeResolver
import fleet.language.java.jps.ProjectRootIsActive
import fleet.language.java.jps.ProjectRootJavaHomeSelection
import fleet.language.java.jps.RuntimeDescriptorError
import fleet.language.java.jps.RuntimeDescriptorLabel
import fleet.language.java.jps.RuntimeDescriptorPath
import fleet.language.java.jps.SaveJavaHomeCallback
import fleet.toolchain.frontend.api.RuntimeSetupFixEntity

/**
 * Offers the host a fix that sets up the JDK of each project root tagged "intellij".
 */
fun ContributionScope.createSetupJavaRuntimeFix(pluginScope: PluginScope) {
  worker {
    SharedProjectRootEntity.launchOnEachEntity { root ->
      if (root.tag.label != "intellij") return@launchOnEachEntity
      // The tag check above returns before this transaction, so roots with any other tag never get
      // a fix entity.
      change {
        new(RuntimeSetupFixEntity::class) {
          this.root = root
          // Only selection, resolve, save and isActive are built from the root; the other fields
          // are the same objects for every root.
          selection = ProjectRootJavaHomeSelection(root)
          error = RuntimeDescriptorError
          label = RuntimeDescriptorLabel
          path = RuntimeDescriptorPath
          resolve = JavaRuntimeResolver(root.fileAddress)
          // The save callback is the only place the pluginScope parameter is used.
          save = SaveJavaHomeCallback(pluginScope, root)
          isActive = ProjectRootIsActive(root)
          directoryFilter = JavaBinDirectoryFilter
          fileFilter = JavaExecutableFileFilter
        }
      }
    }
  }
}

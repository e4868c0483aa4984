package fleet.language.java

import fleet.frontend.template.FileTemplate
import fleet.frontend.template.FileTemplateProvider

/** New Java files: a class, interface, enum, record or annotation, after a package line when there is a package. */
internal object JavaFileTemplateProvider : FileTemplateProvider {
  /**
   * For example, "Foo" in package "a.b" gives `package a.b;`, a blank line, then `public class Foo
   * {` and `}`. A null or empty package leaves the package line out. Only Record adds `()`.
   */
  override val templates: List<FileTemplate> = listOf(
    "Class" to "class %s", "Interface" to "interface %s", "Enum" to "enum %s", "Record" to "record %s()", "Annotation" to "@interface %s"
  ).map { (title, declaration) ->
    FileTemplate(title) { name, packageName ->
      (if (packageName.isNullOrEmpty()) "" else "package $packageName;\n\n") + "public ${declaration.format(name)} {\n}\n"
    }
  }
}

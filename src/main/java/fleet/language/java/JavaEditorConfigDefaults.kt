/*
 * Parses, on each call, an EditorConfig that sets continuation indent size 8 for every file,
 * throwing if parsing yields null.
 */
package fleet.language.java

import fleet.frontend.editor.editorconfig.parseEditorConfig
import org.ec4j.core.model.EditorConfig

internal val javaEditorConfigDefaults: () -> EditorConfig = {
    parseEditorConfig("[*]\nij_continuation_indent_size = 8")!!
}

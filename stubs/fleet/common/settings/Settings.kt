// A plain stand-in for the host editor's API, not the host: setting keys and the values the user set.
package fleet.common.settings

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType

data class SettingKey<T>(val key: String, val default: T)

interface SettingValueEntity : Entity {
  var key: String
  var value: Any?
}

@Suppress("UNCHECKED_CAST")
fun <T> settingValue(key: SettingKey<T>): T =
  byEntityType(SettingValueEntity::class).lastOrNull { it.key == key.key }?.let { it.value as T } ?: key.default

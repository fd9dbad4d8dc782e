/*
 * Delegate that stores one value. Each write first asks beforeChange, and a false answer drops the
 * write. Otherwise the value is stored and afterChange gets the old and new values.
 */
package se

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base class for properties that will call back whenever they are changed
 */
abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {
  private var value = initialValue
  override fun getValue(thisRef: Any?, property: KProperty<*>): V = value
  override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
    val oldValue = this.value
    // There is no equality check, so writing the same value still runs both hooks.
    if (!beforeChange(property, oldValue, value)) return
    this.value = value
    afterChange(property, oldValue, value)
  }

  open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true
  open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) = Unit
}

/*
 * Checks a delegated property whose beforeChange refuses negative values: a refused write keeps
 * the old value and never reaches afterChange, while an accepted write is recorded as an (old,
 * new) pair.
 */
package se

import kotlin.reflect.KProperty
import org.junit.Assert.assertEquals
import org.junit.Test

class ObservablePropertyTest {
    private val changes = mutableListOf<Pair<Int, Int>>()

    private var count: Int by object : ObservableProperty<Int>(1) {
        // Zero passes; only values below zero are refused.
        override fun beforeChange(property: KProperty<*>, oldValue: Int, newValue: Int) = newValue >= 0

        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            changes += oldValue to newValue
        }
    }

    @Test
    fun vetoedChangeKeepsTheValueAndAllowedOneIsTold() {
        count = -5
        assertEquals(1, count)
        assertEquals(emptyList<Pair<Int, Int>>(), changes)
        count = 7
        assertEquals(7, count)
        assertEquals(listOf(1 to 7), changes)
    }
}

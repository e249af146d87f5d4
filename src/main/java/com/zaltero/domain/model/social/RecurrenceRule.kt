/*
 * Models a recurrence rule as one of five fixed shapes, encoded polymorphically so that each
 * subclass's SerialName becomes the type discriminator in serialized form.
 */
package com.zaltero.domain.model.social

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class RecurrenceRule {
    @Serializable @SerialName("WEEKLY")
    data class Weekly(val dayOfWeek: Int) : RecurrenceRule()

    @Serializable @SerialName("NTH_WEEKDAY")
    data class NthWeekday(val nthWeek: Int, val dayOfWeek: Int) : RecurrenceRule()

    @Serializable @SerialName("MONTHLY")
    data class Monthly(val dayOfMonth: Int) : RecurrenceRule()

    @Serializable @SerialName("YEARLY")
    data class Yearly(val monthOfYear: Int, val dayOfMonth: Int) : RecurrenceRule()

    /**
     * Custom holds its rule only as an unparsed string, so nothing here checks its contents.
     */
    @Serializable @SerialName("CUSTOM")
    data class Custom(val rrule: String) : RecurrenceRule()
}

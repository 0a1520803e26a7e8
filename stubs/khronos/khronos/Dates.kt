// Small replacement of the Khronos date library (package khronos) for this app, not the library itself.
package khronos

import java.util.Calendar
import java.util.Date

/**
 * The current moment and the same moment one day ahead or back, computed anew at each access.
 */
object Dates {

    /** The current date and time. */
    val now: Date
        get() = Date()

    /** This moment tomorrow (one calendar day ahead, in the default time zone). */
    val tomorrow: Date
        get() = daysFromNow(1)

    /** This moment yesterday (one calendar day back, in the default time zone). */
    val yesterday: Date
        get() = daysFromNow(-1)

    private fun daysFromNow(days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return calendar.time
    }
}

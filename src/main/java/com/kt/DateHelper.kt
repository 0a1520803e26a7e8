/*
 * These helpers test dates against day boundaries and convert between UTC and local time.
 * getDayStart truncates a date through one shared Calendar, and the today and yesterday checks
 * compare against those truncated bounds. The UTC helpers use Joda-Time with the device's default
 * zone.
 */
package com.kt

import khronos.Dates
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Calendar
import java.util.Date

/**
 * Every getDayStart call overwrites this single Calendar's time.
 */
val calendar:Calendar by lazy { Calendar.getInstance() }

// Truncates the date to midnight of the same day.
fun Date.getDayStart(): Date {
    calendar.setTime(this)

    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)

    return calendar.getTime()
}

fun isDateToday(inDate: Date):Boolean {
    // The range holds its lower bound, the day's midnight, and excludes the next one.
    return Dates.now.getDayStart() <= inDate && inDate < Dates.tomorrow.getDayStart()
}

fun isDateYesterday(inDate: Date):Boolean {
    return Dates.yesterday.getDayStart() <= inDate && inDate < Dates.now.getDayStart()
}

fun getUTCDate():Date {
    val nowUTC = DateTime(DateTimeZone.UTC);
    // Dropping the zone keeps UTC wall-clock fields in local time. At UTC+8, 02:00 UTC becomes
    // 02:00 local, which is 18:00 UTC on the previous day.
    return nowUTC.toLocalDateTime().toDate()
}

fun UtcToLocal(utcDate:Date):Date {
    val dateTime = DateTimeZone.getDefault().convertUTCToLocal(utcDate.getTime());
    return Date(dateTime)
}

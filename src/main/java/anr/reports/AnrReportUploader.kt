/*
 * Uploads saved ANR reports, then starts AnrWatcher, doing so only on the first start call.
 * uploadReports builds InstrumentData from each InstrumentReports file, keeps those whose f() is
 * true, orders them with compareReports and sends at most five under the name anr_reports.
 * onUploadResponse then calls a() on the sorted reports when the reply shows success. Each method
 * checks SafeGuard first and hands any throwable to SafeGuard.handle instead of letting it escape.
 */
package anr.reports

import com.facebook.GraphResponse
import com.facebook.internal.K_2
import com.facebook.internal.instrument.InstrumentData
import com.facebook.t_2
import instrument.InstrumentReports
import org.json.JSONArray
import org.json.JSONException
import safety.SafeGuard
import java.util.concurrent.atomic.AtomicBoolean

object AnrReportUploader {
    private val uploadStarted = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun start() {
        if (SafeGuard.shouldSkip(AnrReportUploader::class.java)) return
        try {
            // getAndSet reads and sets the flag in one step, so only the first caller continues
            // and the flag is never reset. A skip by SafeGuard above returns before this line and
            // leaves the flag unset.
            if (uploadStarted.getAndSet(true)) {
                return
            }
            if (t_2.p()) {
                uploadReports()
            }
            // Runs whether or not t_2.p() allowed the upload.
            AnrWatcher.start()
        } catch (throwable: Throwable) {
            SafeGuard.handle(throwable, AnrReportUploader::class.java)
        }
    }

    @JvmStatic
    fun uploadReports() {
        if (SafeGuard.shouldSkip(AnrReportUploader::class.java)) return
        try {
            // When K_2.a0() is true, no file is read and nothing is sent.
            if (K_2.a0()) {
                return
            }
            val reports: MutableList<InstrumentData> = ArrayList()
            for (file in InstrumentReports.listAnrReportFiles()) {
                reports.add(InstrumentData.a_2.d(file))
            }
            val validReports: MutableList<InstrumentData> = ArrayList()
            for (report in reports) {
                if (report.f()) {
                    validReports.add(report)
                }
            }
            // Sorting comes before the cap below, so with eight valid reports, sorted[0] to
            // sorted[4] are sent.
            val sorted = validReports.sortedWith(Comparator { d1, d2 -> compareReports(d1, d2) })

            // Only the first five reports are sent
            val reportArray = JSONArray()
            for (i in 0 until sorted.size.coerceAtMost(5)) {
                reportArray.put(sorted[i])
            }

            InstrumentReports.sendReports("anr_reports", reportArray) { withIndex ->
                onUploadResponse(sorted, withIndex)
            }
        } catch (throwable: Throwable) {
            SafeGuard.handle(throwable, AnrReportUploader::class.java)
        }
    }

    private fun compareReports(o1: InstrumentData, o2: InstrumentData): Int {
        if (SafeGuard.shouldSkip(AnrReportUploader::class.java)) return 0
        // A failure in b, or a SafeGuard skip, counts as equal (0), so the sort still finishes.
        return try {
            o1.b(o2)
        } catch (throwable: Throwable) {
            SafeGuard.handle(throwable, AnrReportUploader::class.java)
            0
        }
    }

    private fun onUploadResponse(sortedReports: List<InstrumentData>, response: GraphResponse) {
        if (SafeGuard.shouldSkip(AnrReportUploader::class.java)) return
        try {
            // a() runs only when b() is null and d() holds success set to true. A missing success
            // key makes getBoolean throw JSONException, which returns quietly without reaching
            // SafeGuard.handle.
            if (response.b() == null) {
                val jsonObject = response.d()
                if (jsonObject != null && jsonObject.getBoolean("success")) {
                    for (report in sortedReports) {
                        report.a()
                    }
                }
            }
        } catch (throwable: Throwable) {
            if (throwable is JSONException) {
                return
            }
            SafeGuard.handle(throwable, AnrReportUploader::class.java)
        }
    }
}

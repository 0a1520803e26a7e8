/*
 * Receives the list of excluded news-category ids. On success it reads the ids on a new thread and
 * hands them to CategoryService. Sync job 4 is released after that thread ends or when the request
 * fails.
 */
package md.sg.android.service

import com.android.volley.VolleyError
import md.sg.android.fragment.wz.WzManager
import md.sg.android.transport.RestClientCallback
import md.sg.android.transport.TransportResponse

internal class ExcludedCategoriesCallback(wzManager: WzManager, vararg forceErrorHandling: Any) : RestClientCallback(wzManager, *forceErrorHandling) {

    override fun onSuccess(transportResponse: TransportResponse?) {
        if (transportResponse != null) {
            Thread(Runnable {
                try {
                    @Suppress("UNCHECKED_CAST")
                    val excludedCategoriesIDList = transportResponse
                            .getMessageAsObject(MutableCollection::class.java) as MutableCollection<Int>
                    CategoryService.setExcludedCategoriesIDList(excludedCategoriesIDList)

                } catch (ignore: Throwable) {

                } finally {
                    releaseSyncJob(4)
                }
            }).start()
        }
    }

    override fun onError(error: VolleyError?) {
        releaseSyncJob(4)
    }
}

/*
 * Reads the list of news categories from stored news rows and manages the set of category ids the
 * user has excluded. A change to the exclusions is sent to the server through ContactService, and
 * the local copy is saved only when that request succeeds. All local reads and writes use the
 * NEWS_CATEGORY_EXCLUDED_IDS key in AnyPersistService or RegistryUtil.
 */
package md.sg.android.service

import com.android.volley.VolleyError
import com.j256.ormlite.android.apptools.OpenHelperManager
import md.sg.android.app.MainApp
import md.sg.android.model.NewsCategory
import md.sg.android.transport.RestClientCallback
import md.sg.android.transport.TransportResponse
import md.sg.android.util.AnyPersistService
import md.sg.android.util.RegistryUtil

@Suppress("UNCHECKED_CAST")
class CategoryService {

    companion object {

        private var TAG = "CategoryService"

        const val NEWS_CATEGORY_EXCLUDED_IDS = "NEWS_CATEGORY_EXCLUDED_IDS"

        @JvmStatic
        fun getCategoryList(): List<NewsCategory> {
            val categoryList = mutableListOf<NewsCategory>()
            try {
                val newsDao = NewsService.getNewsDao(MainApp.getAppContext())
                // DISTINCT applies to the id and name pair, and rows come back sorted by name.
                // Each row is a String array in select order, so row[0] must parse as an Int or
                // toInt throws.
                val rawResults = newsDao.queryRaw("SELECT DISTINCT category_id, category_name FROM news ORDER BY category_name")
                for (row in rawResults) {
                    val catId = row[0].toInt()
                    val catName = row[1]
                    categoryList.add(NewsCategory(catId, catName))
                }
            } finally {
                // Runs on every path, including when the query or toInt throws.
                OpenHelperManager.releaseHelper()
            }
            return categoryList
        }

        @JvmStatic
        fun excludeCategories(list: Collection<Int>, restClientCallback: RestClientCallback) {
            // The cast means the argument must really be a MutableList; another Collection such as
            // a Set throws here. The wrapper reuses the caller's wzManager.
            ContactService.excludeCategories(list as MutableList<Int>, object : RestClientCallback(restClientCallback.wzManager) {
                override fun onSuccess(transportResponse: TransportResponse?) {
                    // save list locally
                    setExcludedCategoriesIDList(list)
                    restClientCallback.onSuccess(transportResponse)
                }

                override fun onError(error: VolleyError?) {
                    restClientCallback.onError(error)
                }
            })
        }

        @JvmStatic
        fun getExcludedCategoriesIDList() =
                AnyPersistService.getItemNamedList(2, NEWS_CATEGORY_EXCLUDED_IDS)

        @JvmStatic
        fun hasExcludedCategoriesIDList(): Boolean {
            return AnyPersistService.hasItemsName(NEWS_CATEGORY_EXCLUDED_IDS)
        }

        @JvmStatic
        fun setExcludedCategoriesIDList(list: Collection<Int>) {
            // An empty list is written as the string "[]" under the same key through RegistryUtil.
            if (list.isEmpty())
                RegistryUtil.setString(NEWS_CATEGORY_EXCLUDED_IDS, "[]")
            else
                AnyPersistService.saveNamedCollection(list as MutableList<Int>, NEWS_CATEGORY_EXCLUDED_IDS)
        }

        @JvmStatic
        fun deleteExcludedCategoriesIDList() {
            AnyPersistService.deleteNameCollection(NEWS_CATEGORY_EXCLUDED_IDS)
        }
    }
}

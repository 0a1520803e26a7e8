/*
 * Loads the published news and their details and stores them. The news request's answer is handled
 * on a new thread, which requests details for each item, counts the open requests in newsJobCount
 * and polls until the count reaches zero. It then builds each item's mdContent from its details,
 * stores the news and details, records the highest id, restores read states and broadcasts
 * NEWS_RECEIVED. Sync job 3 is held from the start until that thread ends or the news request
 * fails.
 */
package md.sg.android.service

import com.android.volley.VolleyError
import md.sg.android.app.MainApp
import md.sg.android.fragment.wz.WzManager
import md.sg.android.model.News
import md.sg.android.model.NewsDetails
import md.sg.android.transport.RestClientCallback
import md.sg.android.transport.TransportResponse
import java.util.concurrent.CopyOnWriteArrayList

internal class PublishedNewsSync(private val wzManager: WzManager) : Runnable {

    override fun run() {
        acquireSyncJob(3)
        // The counter starts at zero for this run.
        newsJobCount.set(0)
        NewsService.getPublishedNews(object : RestClientCallback(wzManager, true) {
            override fun onSuccess(transportResponse: TransportResponse?) {

                if (transportResponse != null) {
                    Thread(Runnable {
                        try {
                            @Suppress("UNCHECKED_CAST")
                            val newsList = CopyOnWriteArrayList(transportResponse
                                    .getMessageAsObject(MutableCollection::class.java, News()) as MutableList<News>)

                            if (newsList.size != 0) {
                                var maxId = 0
                                newsJobCount.set(0)
                                val newsDao = NewsService.getNewsDao(wzManager.context)
                                val newsDetailsDao = NewsDetailsService.getNewsDetailsDao(wzManager.context)
                                val detailsFullCollection = CopyOnWriteArrayList<NewsDetails>()
                                // The counter goes up once per news item before its details
                                // request and down once when that request's handling ends, so the
                                // wait below sees zero only after every request is done.
                                newsList.forEach { news ->


                                    newsJobCount.getAndIncrement()


                                    //--- set LastId
                                    if (news.id != null) {
                                        // Tracks the highest id; for ids 12, 15 and 9 it ends at
                                        // 15, which becomes the last id.
                                        if (news.id!! > maxId) maxId = news.id!!
                                    }

                                    //--- Mark news already read on the server as read.
                                    if (news.isReadSync) news.isRead = true

                                    //--- Get news details
                                    NewsService.getNewsDetails(news.id!!, 0, 100, false, object : RestClientCallback(wzManager, true) {
                                        override fun onSuccess(transportResponse: TransportResponse?) {

                                            if (transportResponse != null) {
                                                Thread(Runnable {
                                                    try {

                                                        // The first element of the answer is removed and the
                                                        // rest are kept; if the answer is empty or null, the
                                                        // exception is dropped and the counter still drops
                                                        // in finally.
                                                        val newsDetailCollection = transportResponse.getMessageAsObject(MutableCollection::class.java, NewsDetails()) as MutableCollection<NewsDetails>?

                                                        newsDetailCollection!!.remove(newsDetailCollection.elementAt(0))

                                                        detailsFullCollection.addAll(newsDetailCollection)

                                                    } catch (ignore: Throwable) {

                                                    } finally {
                                                        newsJobCount.getAndDecrement()
                                                    }
                                                }).start()
                                            }
                                        }

                                        override fun onError(error: VolleyError?) {
                                            newsJobCount.getAndDecrement()
                                            // A news item whose details fail is removed, so it is
                                            // not stored.
                                            newsList.remove(news)
                                        }
                                    })
                                }

                                // Wait until every details request has finished
                                while (newsJobCount.get() > 0) {
                                    // Polls every 300 ms, blocking this worker thread only.
                                    Thread.sleep(300)
                                }
                                for (news in newsList) {
                                    // Details belong to a news item when their groupID equals its
                                    // id.
                                    val items = detailsFullCollection.filter { n -> n.groupID == news.id }
                                    news.mdContent = DBHelper.getMD(news, items)
                                }
                                newsDao.create(newsList)
                                newsDetailsDao.create(detailsFullCollection)
                                NewsService.setLastId(maxId.toLong())
                                // Read states are restored only after the new rows exist.
                                NewsService.bulkRestoreNewsReadState(wzManager.context)
                                MainApp.setLoadedNewsAtLeastOnce()
                                fireBroadcast(wzManager.context, "NEWS_RECEIVED")

                            }
                        } catch (ignore: Throwable) {

                        }
                        // Outside the try, so job 3 is released even when storing fails.
                        releaseSyncJob(3)
                    }).start()
                }
            }

            override fun onError(error: VolleyError?) {
                // A failed news request releases job 3 at once.
                releaseSyncJob(3)
            }
        })
    }
}

/*
 * Runnable that runs NewsService.syncReadNews on whichever thread executes it.
 */
package md.sg.android.service

internal object NewsReadStateSync : Runnable {

    override fun run() {
        NewsService.syncReadNews()
    }
}

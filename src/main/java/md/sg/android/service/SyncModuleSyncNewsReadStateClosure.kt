package md.sg.android.service

internal object SyncModuleSyncNewsReadStateClosure : Runnable {

    override fun run() {
        NewsService.syncReadNews()
    }
}

/*
 * Runs work on a two-thread background pool and posts other work to the main thread.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DefaultTaskExecutor : TaskExecutor {

    private val diskIO: ExecutorService = Executors.newFixedThreadPool(2)

    private val mMainHandler: Handler by lazy {
        createAsync(Looper.getMainLooper())
    }

    override fun postToMainThread(runnable: Runnable) {
        mMainHandler.post(runnable)
    }

    override fun executeOnDiskIO(runnable: Runnable) = diskIO.execute(runnable)

    /**
     * On API 28 and up the handler is asynchronous, so its messages are not held by sync barriers;
     * older versions use an ordinary handler.
     */
    private fun createAsync(looper: Looper) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Handler.createAsync(looper)
    } else {
        Handler(looper)
    }
}

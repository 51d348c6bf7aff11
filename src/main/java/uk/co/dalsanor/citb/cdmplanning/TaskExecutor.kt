/*
 * Contract for running work on a disk-I/O thread or the main thread.
 */
package uk.co.dalsanor.citb.cdmplanning

interface TaskExecutor {

    fun executeOnDiskIO(runnable: Runnable)

    fun postToMainThread(runnable: Runnable)
}

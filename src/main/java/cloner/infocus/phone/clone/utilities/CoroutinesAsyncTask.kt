/*
 * Runs a single job in AsyncTask style: execute() runs onPreExecute on Main, doInBackground on
 * Default, then sets FINISHED and passes the result to onPostExecute on Main. The isCancelled flag
 * set by cancel() drops later progress and the normal result, and cancel() delivers null instead.
 * Each instance runs at most once.
 */
package cloner.infocus.phone.clone.utilities

import android.util.Log
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@OptIn(DelicateCoroutinesApi::class)
abstract class CoroutinesAsyncTask<Params, Progress, Result> {
    /**
     * Set only by cancel(); read on Main to drop late progress and result callbacks.
     */
    private var isCancelled: Boolean = false

     var status = Status.PENDING

    open fun onPreExecute() {}

    fun execute(vararg params: Params) {
        // Only PENDING gets past this check; RUNNING or FINISHED throws before anything is
        // launched.
        when (status) {
            Status.RUNNING ->
                throw IllegalStateException(
                    "Cannot execute task: the task is already running."
                )
            Status.FINISHED ->
                throw IllegalStateException(
                    "Cannot execute task: the task has already been executed "
                            + "(a task can be executed only once)"
                )
            else -> {
            }
        }
        // Set before launching, so a repeat execute() right after this already sees RUNNING.
        status = Status.RUNNING
        GlobalScope.launch(Dispatchers.Main) {
            onPreExecute()
            // doInBackground starts only once onPreExecute has run, and the rest is back on Main.
            val result = withContext(Dispatchers.Default) { doInBackground(*params) }
            status = Status.FINISHED
            Log.d("TAG", "after do in back " + status.name + "--" + isCancelled)
            if (!isCancelled) {
                onPostExecute(result)
            }
        }
    }

    abstract fun doInBackground(vararg params: Params): Result

    open fun onPostExecute(result: Result?) {}

    /**
     * Marks the task finished, so a later execute() throws, and reports null to onPostExecute. A
     * task already finished is left as it is.
     */
    fun cancel(mayInterruptIfRunning: Boolean) {
        if (status == Status.FINISHED) return
        isCancelled = true
        status = Status.FINISHED
        GlobalScope.launch(Dispatchers.Main) {
            Log.d("TAG", "after cancel " + status.name + "--" + isCancelled)
            onPostExecute(null)
        }
    }

    fun publishProgress(vararg progress: Progress?) {
        GlobalScope.launch(Dispatchers.Main) {
            // Checked when the posted block runs, not at the call, so progress published just
            // before cancel() is dropped too.
            if (!isCancelled) {
                // The cast lets the nullable vararg be spread into the non-null vararg.
                @Suppress("UNCHECKED_CAST")
                onProgressUpdate(*progress as Array<out Progress>)
            }
        }
    }

    open fun onProgressUpdate(vararg values: Progress) {}

    open fun onCancelled(result: Result) {}
}

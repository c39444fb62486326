// Stand-in for the event-upload runtime: the start-up initializer (store [b], scheduler [c]) and the uploader (store [i]).
package l2

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import f2.i_2
import m2.h_2

class k_2(val b: h_2, val c: Scheduler) {

    class Scheduler(private val context: Context) {
        /** Schedules an upload for [transportContext], later for each [attempt]; unless [force], one already pending stays. */
        fun a(transportContext: i_2, attempt: Int, force: Boolean) {
            val uri = Uri.Builder().scheme("upload")
                .appendQueryParameter("backendName", transportContext.backendName)
                .appendQueryParameter("priority", transportContext.priority.toString())
                .build()
            val intent = Intent().setPackage(context.packageName).setData(uri)
            val flags = PendingIntent.FLAG_IMMUTABLE
            if (!force && PendingIntent.getBroadcast(context, 0, intent, flags or PendingIntent.FLAG_NO_CREATE) != null) {
                return
            }
            context.getSystemService(AlarmManager::class.java)!!.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 30_000L * attempt,
                PendingIntent.getBroadcast(context, 0, intent, flags),
            )
        }
    }
}

class j(val i: h_2)

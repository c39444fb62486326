/*
 * Several small callbacks share one class: the integer kind picks which body each method runs, and
 * payload is cast to whatever that body needs. a() runs database jobs inside transactions (loading
 * drop counts, purging old events after recording them as dropped, clearing drop records and
 * stamping the upload time), or hands each item from an initializer's collection to a callback.
 * b() forwards a timestamp and data to one of two static helpers, and invoke() copies values from
 * payload into a listener. onMethodCall serves a Flutter method channel when payload is a
 * MainActivity. A kind and payload that do not match fail with a ClassCastException at the cast.
 */
package l0

import android.content.ComponentName
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.telephony.TelephonyManager
import androidx.core.app.NotificationManagerCompat
import com.pitta.app.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.IOException
import java.util.Locale
import video.VideoTrimRunnable

/**
 * Several small callbacks merged into one class; [kind] selects which body runs.
 */
public class MergedCallbacks(val kind: Int, val payload: Any?) : n2.b_2<Any?>, h0.j, i0.t_2<Any?>, MethodChannel.MethodCallHandler {

    /**
     * All arguments except mediaLoadData are dropped and kind is always 7, so invoke() takes its
     * else branch and copies mediaLoadData.m into the listener's w.
     */
    constructor(
        eventTime: m0.a_2,
        loadEventInfo: B0.D_2,
        mediaLoadData: B0.I_2,
        error: IOException,
        wasCanceled: Boolean,
    ) : this(7, mediaLoadData)

    /**
     * eventTime is discarded, and payload and kind reach the primary constructor in swapped order.
     */
    constructor(eventTime: m0.a_2, payload: Any?, kind: Int) : this(kind, payload)

    /**
     * Kind 1 loads drop counts, 2 purges old events and 3 resets drop state; any other kind,
     * including 0 or 4, treats payload as l2.k_2.
     */
    override fun a(): Any? {
        when (kind) {
            1 -> {
                val store = payload as m2.h_2
                val builder = N3.z_2(16, false)
                builder.o = null
                builder.p = ArrayList()
                builder.q = null
                builder.n = ""
                // This map is handed to the row handler B0.T_2 together with store and builder, so
                // it is filled per row while the cursor is walked.
                val dropsByLogSource = HashMap<Any?, Any?>()
                val database = store.b()
                database.beginTransaction()
                return try {
                    val loaded = m2.h_2.s(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>(),
                        ),
                        B0.T_2(store, dropsByLogSource, builder, 7),
                    ) as i2.a_2
                    // The commit is marked only after s() returns, so an exception while reading
                    // leaves the transaction uncommitted, while the finally block still ends it.
                    database.setTransactionSuccessful()
                    loaded
                } finally {
                    database.endTransaction()
                }
            }

            2 -> {
                val store = payload as m2.h_2
                // The cutoff is store.n.h() minus store.p.d; for example, 1,000,000 minus 600,000
                // gives 400,000, so only rows with timestamp_ms below 400,000 are counted and
                // deleted.
                val cutoff = store.n.h() - store.p.d
                val database = store.b()
                database.beginTransaction()
                return try {
                    // One args array serves both the count query and the delete, so both use the
                    // same cutoff.
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args,
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            // Each transport's count is recorded as MESSAGE_TOO_OLD before its
                            // rows are deleted; both happen in one transaction, so a failure rolls
                            // back the record and the delete together.
                            store.j(count.toLong(), i2.c_2.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        // The cursor is closed even if recording throws, and always before the
                        // delete runs.
                        cursor.close()
                    }
                    // The number of deleted rows becomes the result of a(), boxed as Any?.
                    val removed = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    removed
                } finally {
                    database.endTransaction()
                }
            }

            3 -> {
                val store = (payload as l2.j).i
                val database = store.b()
                database.beginTransaction()
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    // The value from store.n.h() is a Long concatenated into the SQL as a numeric
                    // literal; clearing the drops and stamping the time commit together or not at
                    // all.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.n.h())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }

            else -> {
                val initializer = payload as l2.k_2
                @Suppress("UNCHECKED_CAST")
                for (context in initializer.b.e(m0.c_2(20)) as Iterable<f2.i_2>) {
                    initializer.c.a(context, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Kind 9 calls f and every other kind calls g; both receive the payload's c field.
     */
    override fun b(timeUs: Long, data: h0.q) {
        when (kind) {
            9 -> J0.b_2.f(timeUs, data, (payload as q1.C_2).c)
            else -> J0.b_2.g(timeUs, data, (payload as q1.C_2).c)
        }
    }

    /**
     * Kind 5 stores payload into o, 6 adds counters, and every other kind, including 7 from the
     * first secondary constructor, copies m into w.
     */
    override operator fun invoke(listener: Any?) {
        when (kind) {
            5 -> (listener as m0.i_2).o = payload as e0.G_2
            6 -> {
                val counters = payload as d_2
                val metricsListener = listener as m0.i_2
                // The values add to what the listener holds rather than replacing it, so repeated
                // calls sum; for example, y of 3 plus g of 2 gives 5.
                metricsListener.y += counters.g
                metricsListener.z += counters.e
            }

            else -> (listener as m0.i_2).w = (payload as B0.I_2).m
        }
    }

    /**
     * A null method, or a method not listed below, falls through to notImplemented, because each
     * handled branch returns after replying.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val mainActivity = payload as MainActivity
        val method = call.method
        if (method != null) {
            when (method) {
                "requestIgnoreBattery" -> {
                    // FLAG_ACTIVITY_NEW_TASK lets the settings screen start as its own task; the
                    // channel replies true once the launch is requested, not when the user
                    // decides.
                    mainActivity.startActivity(
                        Intent(
                            "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                            Uri.parse("package:" + mainActivity.getPackageName()),
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                    result.success(true)
                    return
                }
                "notifEnabled" -> {
                    result.success(NotificationManagerCompat.from(mainActivity).areNotificationsEnabled())
                    return
                }
                "openNotifSettings" -> {
                    mainActivity.startActivity(
                        Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                            .putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                    result.success(true)
                    return
                }
                "ignoringBattery" -> {
                    // "power" is the platform's power service name, and the check is made for this
                    // app's own package.
                    result.success((mainActivity.getSystemService("power") as PowerManager).isIgnoringBatteryOptimizations(mainActivity.getPackageName()))
                    return
                }
                "brand" -> {
                    // The elvis operator sends an empty string rather than null if MANUFACTURER is
                    // absent.
                    result.success(Build.MANUFACTURER ?: "")
                    return
                }
                "simCountry" -> {
                    // The safe cast makes a missing telephony service produce a null reply instead
                    // of throwing.
                    val telephonyManager = mainActivity.getSystemService("phone") as? TelephonyManager
                    var simCountryIso = telephonyManager?.getSimCountryIso()
                    // A blank SIM country counts as missing, so the network country is tried next;
                    // for example, "" then "us" replies "US", and if both are missing the reply is
                    // null.
                    if (simCountryIso != null && simCountryIso.isBlank()) {
                        simCountryIso = null
                    }
                    if (simCountryIso == null) {
                        simCountryIso = telephonyManager?.getNetworkCountryIso()
                    }
                    result.success(simCountryIso?.uppercase(Locale.ROOT))
                    return
                }
                "trimVideo" -> {
                    val path = call.argument<String>("path")
                    // Number is accepted because the channel can deliver a Dart int as either
                    // Integer or Long, and toLong() normalizes both.
                    val startUs = call.argument<Number>("startUs")?.toLong()
                    val endUs = call.argument<Number>("endUs")?.toLong()
                    // Missing or empty arguments are answered with an error and no trimming work
                    // starts.
                    if (path == null || path.length == 0 || startUs == null || endUs == null) {
                        result.error("BAD_ARGS", "path, startUs and endUs are required", null)
                        return
                    }
                    // The output goes into the cache directory under a name built from the current
                    // milliseconds.
                    val absolutePath = File(mainActivity.getCacheDir(), "trim_" + System.currentTimeMillis() + ".mp4").getAbsolutePath()
                    // The trim runs on a new thread that receives result, so this method returns
                    // without replying and the runnable answers the channel later.
                    Thread(VideoTrimRunnable(path, absolutePath, startUs, endUs, mainActivity, result)).start()
                    return
                }
                "pick" -> {
                    // Only one picker may be open at a time; a pending result stored on the
                    // activity blocks a second call.
                    if (mainActivity.pickerResult != null) {
                        result.error("BUSY", "A picker is already open", null)
                        return
                    }
                    // The result is stored before launching, so a call arriving during the launch
                    // already sees the picker as busy.
                    mainActivity.pickerResult = result
                    val current = call.argument<String>("current")
                    val intent = Intent("android.intent.action.RINGTONE_PICKER")
                    intent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_NOTIFICATION)
                    intent.putExtra("android.intent.extra.ringtone.TITLE", "Notification sound")
                    intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true)
                    intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false)
                    intent.putExtra("android.intent.extra.ringtone.DEFAULT_URI", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    // A previous selection is preselected only when current is non-empty.
                    if (current != null && current.length != 0) {
                        intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", Uri.parse(current))
                    }
                    try {
                        mainActivity.startActivityForResult(intent, mainActivity.pickerRequestCode)
                    } catch (e: Exception) {
                        // The stored result is cleared when the launch fails, so a later pick is
                        // not refused as busy.
                        mainActivity.pickerResult = null
                        result.error("PICK_FAILED", e.message, null)
                    }
                    return
                }
                "openAutostart" -> {
                    // The candidate screens are tried in list order; some packages appear twice
                    // with different activities as alternatives.
                    val autostartScreens = listOf(
                        Pair("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                        Pair("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
                        Pair(
                            "com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                        ),
                        Pair("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
                        Pair(
                            "com.coloros.safecenter",
                            "com.coloros.safecenter.permission.startup.StartupAppListActivity",
                        ),
                        Pair(
                            "com.coloros.safecenter",
                            "com.coloros.safecenter.startupapp.StartupAppListActivity",
                        ),
                        Pair("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
                        Pair("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
                        Pair("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
                        Pair(
                            "com.vivo.permissionmanager",
                            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
                        ),
                        Pair(
                            "com.oneplus.security",
                            "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity",
                        ),
                        Pair(
                            "com.samsung.android.lool",
                            "com.samsung.android.sm.ui.battery.BatteryActivity",
                        ),
                        Pair(
                            "com.transsion.phonemaster",
                            "com.cyin.himgr.autostart.AutoStartActivity",
                        ),
                        Pair(
                            "com.transsion.phonemaster",
                            "com.transsion.phonemaster.appaccelerate.AppAccelerateActivity",
                        ),
                        Pair(
                            "com.transsion.phonemanager",
                            "com.itel.autobootmanager.activity.AutoBootMgrActivity",
                        ),
                    )
                    var opened = false
                    for ((packageName, className) in autostartScreens) {
                        try {
                            val intent = Intent().setComponent(ComponentName(packageName, className)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // resolveActivity confirms that the component exists before starting
                            // it, and the first match that resolves ends the loop.
                            if (mainActivity.getPackageManager().resolveActivity(intent, 0) != null) {
                                mainActivity.startActivity(intent)
                                opened = true
                                break
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    // The fallback's own failure is swallowed, so the channel still gets a reply.
                    if (!opened) {
                        // No vendor autostart screen available; fall back to the app details page.
                        try {
                            mainActivity.startActivity(
                                Intent(
                                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                                    Uri.parse("package:" + mainActivity.getPackageName()),
                                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            )
                        } catch (ignored: Exception) {
                        }
                    }
                    // This reports whether a listed screen opened, and is false even when the app
                    // details fallback was shown.
                    result.success(opened)
                    return
                }
            }
        }
        result.notImplemented()
    }
}

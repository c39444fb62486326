package com.pitta.app

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.media.MediaFormat
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** Starts MainActivity and sends the channel calls as the Dart side does. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** Every reply that a call got: a success's value, "error CODE" or "notImplemented". */
    class Reply : ArrayList<Any?>(), MethodChannel.Result {
        override fun success(result: Any?) { add(result) }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { add("error $errorCode") }

        override fun notImplemented() { add("notImplemented") }
    }

    private lateinit var activity: MainActivity
    private val samples = byteArrayOf(0, 0, 0, 1, 0x65, 7, 8, 9)

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun call(method: String, arguments: Map<String, Any?>? = null) = Reply().also {
        activity.flutterEngine!!.dartExecutor.binaryMessenger.send(MainActivity.CHANNEL, MethodCall(method, arguments), it)
    }

    @Test
    fun requestIgnoreBatteryOpensTheRequestForThisApp() {
        assertEquals(listOf(true), call("requestIgnoreBattery"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.action)
        assertEquals("package:com.pitta.app", intent.dataString)
    }

    @Test
    fun notifEnabledAsksTheNotificationManager() {
        shadowOf(activity.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(listOf(false), call("notifEnabled"))
    }

    @Test
    fun openNotifSettingsOpensThisAppsSettings() {
        assertEquals(listOf(true), call("openNotifSettings"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals("com.pitta.app", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun ignoringBatteryAsksThePowerManager() {
        shadowOf(activity.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations("com.pitta.app", true)
        assertEquals(listOf(true), call("ignoringBattery"))
    }

    @Test
    fun brandIsTheManufacturer() {
        ShadowBuild.setManufacturer("Acme")
        assertEquals(listOf("Acme"), call("brand"))
    }

    @Test
    fun simCountryIsUppercasedAndFallsToTheNetworkWhenBlank() {
        val telephony = shadowOf(activity.getSystemService(TelephonyManager::class.java))
        telephony.setSimCountryIso("us")
        assertEquals(listOf("US"), call("simCountry"))
        telephony.setSimCountryIso(" ")
        telephony.setNetworkCountryIso("de")
        assertEquals(listOf("DE"), call("simCountry"))
    }

    /** Idles the main thread until the trim's thread has replied. */
    private fun awaitReply(reply: Reply): Reply {
        val deadline = System.currentTimeMillis() + 10_000
        while (reply.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return reply
    }

    private fun trim(arguments: Map<String, Any?>): Reply {
        val input = File(activity.cacheDir, "in.mp4").path
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16), samples)
        return awaitReply(call("trimVideo", mapOf("path" to input) + arguments))
    }

    @Test
    fun trimVideoWritesTheSamplesAndRepliesWithThePath() {
        val reply = trim(mapOf("startUs" to 0, "endUs" to 2_000_000L))
        assertArrayEquals(samples, File(reply.single() as String).readBytes())
    }

    @Test
    fun trimVideoFailsOnMissingArgumentsAndUnwritableOutput() {
        assertEquals(listOf("error BAD_ARGS"), trim(mapOf("startUs" to 0)))
        val cache = activity.cacheDir
        cache.deleteRecursively()
        cache.writeText("not a folder")
        assertEquals(listOf("error TRIM_FAILED"), trim(mapOf("startUs" to 0, "endUs" to 2_000_000L)))
    }

    @Test
    fun pickAnswersThroughOnActivityResultOnce() {
        val current = "content://media/internal/audio/media/5"
        val reply = call("pick", mapOf("current" to current))
        assertEquals(listOf("error BUSY"), call("pick"))
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        assertEquals(Uri.parse(current), picker.intent.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI))
        val picked = "content://media/internal/audio/media/9"
        shadowOf(activity).receiveResult(
            picker.intent,
            Activity.RESULT_OK,
            Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(picked)),
        )
        assertEquals(listOf(picked), reply)
        val cancelled = call("pick")
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(null), cancelled)
    }

    @Test
    fun pickFailsAndStaysFreeWhenNoPickerOpens() {
        shadowOf(activity.application).checkActivities(true)
        assertEquals(listOf("error PICK_FAILED"), call("pick"))
        assertEquals(listOf("error PICK_FAILED"), call("pick"))
    }

    @Test
    fun openAutostartOpensTheFirstVendorScreenThatResolves() {
        val huawei = ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(
            ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
        )
        shadowOf(activity.packageManager).addActivityIfNotPresent(huawei)
        assertEquals(listOf(true), call("openAutostart"))
        assertEquals(huawei, shadowOf(activity).nextStartedActivity.component)
    }

    @Test
    fun openAutostartFallsBackToAppDetails() {
        assertEquals(listOf(false), call("openAutostart"))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun anUnknownMethodIsNotImplemented() {
        assertEquals(listOf("notImplemented"), call("vibrate"))
    }
}

/*
 * Answers method-channel calls with device data: the first non-loopback IPv4 address, the start of
 * /proc/cpuinfo as text, or a relaunch of the app. Unknown method names get notImplemented. Both
 * readers return an empty string on failure rather than an error.
 */
package app.device.plugin

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

class DeviceMethodHandler(val binding: FlutterPlugin.FlutterPluginBinding) :
    MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "ip" -> {
                result.success(localIpAddress())
            }

            "cpu" -> {
                result.success(readFile("/proc/cpuinfo"))
            }

            "restart" -> {
                restartApp(binding)
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Returns an empty string when the file is absent or reading throws IOException.
     */
    private fun readFile(fileName: String): String {
        val file = File(fileName)
        if (!file.exists()) return ""

        var fis: FileInputStream? = null
        return try {
            fis = FileInputStream(file)
            // Reads once, up to 10240 bytes, so longer content is cut off. An empty file gives r =
            // -1, which becomes length 0 and an empty result.
            val bs = ByteArray(10240)
            val r = fis.read(bs)
            val ret = String(bs, 0, if (r == -1) 0 else r, Charsets.UTF_8)
            fis.close()
            ret
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        } finally {
            fis?.close()
        }
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first IPv4 address
     * that is not loopback, so IPv6 addresses are passed over. An interface listing error is
     * logged and yields an empty string.
     */
    private fun localIpAddress(): String {
        try {
            val nis = NetworkInterface.getNetworkInterfaces()
            while (nis.hasMoreElements()) {
                val ni = nis.nextElement()
                val ias = ni.inetAddresses
                while (ias.hasMoreElements()) {
                    val ia = ias.nextElement()
                    if (ia.isLoopbackAddress) {
                        continue
                    }
                    if (ia is Inet4Address) {
                        return ia.hostAddress.toString()
                    }
                }
            }
        } catch (e: SocketException) {
            Log.e("get IpAddress fail", e.toString())
        }

        return ""
    }

    /**
     * Schedules the app's launch activity for one second from now, then kills this process so the
     * alarm starts the app afresh.
     */
    private fun restartApp(binding: FlutterPlugin.FlutterPluginBinding) {
        println("restartApp\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002")
        val context = binding.applicationContext
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // Android 12 and later need an explicit mutability flag on a PendingIntent, so
        // FLAG_IMMUTABLE is used there. Older versions use FLAG_ONE_SHOT.
        val restartIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_ONE_SHOT
            )
        }
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC counts wall-clock time and does not wake a sleeping device, so the relaunch can wait
        // until the device wakes.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent)
        Process.killProcess(Process.myPid())
    }
}

/*
 * Gathers stateless helpers used across the screens; the only shared data is two precompiled
 * regular expressions. colorcodeverify turns theme colours into a form Color.parseColor accepts,
 * and ChangeDateToString reformats server dates. The rest wrap platform services: the input method
 * manager, connectivity, the share chooser, alert dialogs and runtime permissions. Most of them
 * return quietly when the activity or service they need is unavailable.
 */
package com.ralberia.app51718.Utils

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.net.ConnectivityManager
import android.util.Patterns
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/** Small helpers shared by the screens: colours, dates, keyboard, network, dialogs, sharing. */
object Helper {

    /** Colour used when a configured colour is missing or unreadable. */
    private const val DEFAULT_COLOR = "#000000"

    /**
     * Matches a whole string of hex digits; it is tested on the text after any leading "#" is
     * removed.
     */
    private val HEX = Regex("[0-9a-fA-F]+")
    /**
     * Groups 1 to 3 take up to three digits per channel; group 4 is an optional decimal alpha.
     */
    private val RGB = Regex("rgba?\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*(?:,\\s*([0-9.]+)\\s*)?\\)",
            RegexOption.IGNORE_CASE)

    /**
     * A colour that [Color.parseColor] accepts: "#RRGGBB" or "#AARRGGBB". Takes "#RGB", "#RGBA",
     * hex without "#", "rgb(r,g,b)", "rgba(r,g,b,a)", "transparent" and colour names; anything else, blank or
     * null gives black.
     */
    fun colorcodeverify(color: String?): String {
        val text = color?.trim().orEmpty()
        if (text.isEmpty()) return DEFAULT_COLOR
        val hex = text.removePrefix("#")
        // Hex digits of any other length, such as five, give black without trying colour names.
        if (HEX.matches(hex)) {
            return when (hex.length) {
                // Each digit is doubled: "#abc" becomes "#AABBCC".
                3 -> "#" + hex.map { "$it$it" }.joinToString("").uppercase(Locale.ROOT)
                // The trailing alpha digit moves to the front, as Android expects: "#1234" becomes
                // "4123" and then "#44112233".
                4 -> "#" + (hex.substring(3) + hex.substring(0, 3)).map { "$it$it" }.joinToString("").uppercase(Locale.ROOT)
                6, 8 -> "#" + hex.uppercase(Locale.ROOT)
                else -> DEFAULT_COLOR
            }
        }
        if (text.equals("transparent", ignoreCase = true)) return "#00000000"
        RGB.matchEntire(text)?.let { m ->
            val (r, g, b) = m.destructured.toList().take(3).map { it.toInt().coerceIn(0, 255) }
            val alpha = m.groupValues[4].toFloatOrNull()
            // Without alpha the result has six digits. "rgba(255,0,0,0.5)" gives alpha 0.5 × 255 =
            // 127.5, truncated to 127, so "#7FFF0000".
            return if (alpha == null) String.format(Locale.ROOT, "#%02X%02X%02X", r, g, b)
            else String.format(Locale.ROOT, "#%02X%02X%02X%02X", (alpha.coerceIn(0f, 1f) * 255).toInt(), r, g, b)
        }
        return try {
            // Last resort is parseColor, which also takes colour names. Its int is written as
            // eight hex digits in ARGB order, so "red" gives "#FFFF0000"; anything it rejects
            // gives black.
            String.format(Locale.ROOT, "#%08X", Color.parseColor(text))
        } catch (e: IllegalArgumentException) {
            DEFAULT_COLOR
        }
    }

    /**
     * A WordPress date ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddTHH:mm:ss" or "yyyy-MM-dd") as
     * "MMMM d, yyyy", e.g. "January 2, 2020". Text that is not such a date comes back as it was.
     */
    fun ChangeDateToString(date: String): String {
        // Replacing 'T' first lets the ISO form parse with the space pattern.
        val text = date.trim().replace('T', ' ')
        // Blank input gives "", not the original whitespace.
        if (text.isEmpty()) return ""
        val output = SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())
        // The full pattern is tried first and the date-only one second. Parsing uses Locale.ROOT
        // so digits read the same on any device, while the month name follows the device locale.
        for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
            try {
                val parsed = SimpleDateFormat(pattern, Locale.ROOT).parse(text)
                if (parsed != null) return output.format(parsed)
            } catch (e: ParseException) {
            }
        }
        // The original, untrimmed text comes back when neither pattern fits.
        return date
    }

    /** A Gson to read replies of type [cls]. */
    @Suppress("UNUSED_PARAMETER")
    fun getGson(cls: Class<*>): Gson = GsonBuilder().create()

    /** Hides the soft keyboard of the activity's focused view (or its window). */
    fun closeKeyboard(context: Context) {
        // Any context that is not an activity does nothing.
        val activity = context as? Activity ?: return
        // Falls back to the window's decor view, so there is still a window token when nothing has
        // focus.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Shows the soft keyboard for the activity's focused view. */
    fun showKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Whether a network connection is up. */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }

    /** Shares the store's app link (its share url, else the app's Play Store page) as text. */
    fun shareApp(activity: Activity) {
        val shareUrl = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_url
        // A blank share url falls back to the store page built from the app's package name.
        val text = if (shareUrl.isNullOrBlank()) "https://play.google.com/store/apps/details?id=" + activity.packageName
        else shareUrl
        val send = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
        try {
            // With no app to share to, the exception is swallowed and nothing is shown.
            activity.startActivity(Intent.createChooser(send, "Share via"))
        } catch (e: ActivityNotFoundException) {
        }
    }

    /** Shows [message] in a dialog with an OK button. */
    fun showAlert(activity: Activity, message: String) {
        // A finishing activity gets no dialog, since its window may already be going away.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    /** Whether [permission] is granted; if not, asks for it with [requestCode] and returns false. */
    fun verifyPermission(permission: String, activity: Activity, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        // The answer arrives later in the activity's permission result under requestCode, so false
        // here means "asked", not "denied".
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }

    /** [dp] density-independent pixels in pixels. */
    fun getPixelsForDp(resources: Resources, dp: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    fun getText(context: Context, @StringRes id: Int): String = context.getString(id)

    /** Whether [email] is an e-mail address. */
    fun isValidEmailCom(email: String): Boolean {
        val text = email.trim()
        // The address is checked on trimmed text, so surrounding spaces do not cause a rejection.
        return text.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }
}

package unnamed

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * The app lock. When enabled, the app starts locked and locks again after five minutes in the
 * background (MainActivity.onStart); the phone's biometrics or screen lock unlock it. onChange (a
 * Function1 of the locked state) shows or removes the activity's overlay.
 */
class AppLock(activity: FragmentActivity, @JvmField val onChange: Any?) {
    @JvmField val context: Context = activity.applicationContext
    @JvmField var enabled: Boolean = isEnabled(context)
    @JvmField var locked: Boolean = enabled && !unlockedInProcess
    /** False once the activity is destroyed; no prompt is shown for it then. */
    @JvmField var attached: Boolean = true
    private var prompting = false

    fun setLocked(value: Boolean) {
        locked = value
        unlockedInProcess = !value
        @Suppress("UNCHECKED_CAST")
        (onChange as? (Boolean) -> Any?)?.invoke(value)
    }

    /**
     * Shows the system prompt over a locked app. onError (a Function1 of a text) hears why the lock
     * cannot be used; without a screen lock on the phone the app lock turns itself off. explicit is
     * true when the user pressed the unlock button.
     */
    fun promptUnlock(activity: FragmentActivity, onError: Any?, explicit: Boolean) {
        if (!attached || prompting || !locked) return
        @Suppress("UNCHECKED_CAST")
        val report = onError as? (String) -> Any?
        when (BiometricManager.from(context).canAuthenticate(AUTHENTICATORS)) {
            BiometricManager.BIOMETRIC_SUCCESS -> Unit
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                persistEnabled(false)
                report?.invoke(ChooserTitles.localize("V telefonu není nastavený zámek obrazovky, proto se zámek aplikace vypnul."))
                return
            }
            else -> {
                report?.invoke(ChooserTitles.localize("Zámek aplikace teď nejde použít. Zkuste to za chvíli znovu."))
                return
            }
        }
        prompting = true
        show(activity, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                prompting = false
                setLocked(false)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                prompting = false
                val cancelled = errorCode == BiometricPrompt.ERROR_USER_CANCELED ||
                    errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_CANCELED
                if (explicit && !cancelled) {
                    report?.invoke(ChooserTitles.localize("Zámek aplikace teď nejde použít. Zkuste to za chvíli znovu."))
                }
            }
        })
    }

    /** Asks the system prompt once; true when the user passed it. */
    suspend fun authenticate(activity: FragmentActivity): Boolean = withContext(Dispatchers.Main) {
        if (BiometricManager.from(context).canAuthenticate(AUTHENTICATORS) != BiometricManager.BIOMETRIC_SUCCESS) {
            return@withContext false
        }
        suspendCancellableCoroutine { continuation ->
            show(activity, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    if (continuation.isActive) continuation.resume(true)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    if (continuation.isActive) continuation.resume(false)
                }
            })
        }
    }

    /** Stores the setting; turning the lock off also unlocks. */
    fun persistEnabled(on: Boolean) {
        enabled = on
        prefs(context).edit().putBoolean("enabled", on).apply()
        if (!on && locked) setLocked(false)
    }

    /** After wiping the data: the lock is off and its setting gone. */
    fun reset() {
        prefs(context).edit().clear().apply()
        enabled = false
        if (locked) setLocked(false)
    }

    private fun show(activity: FragmentActivity, callback: BiometricPrompt.AuthenticationCallback) {
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(ChooserTitles.localize("Odemknout Digital Business"))
            .setSubtitle(ChooserTitles.localize("Ověřte se otiskem prstu nebo zámkem telefonu"))
            .setAllowedAuthenticators(AUTHENTICATORS)
            .build()
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(info)
    }

    companion object {
        const val AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL

        /** SystemClock.elapsedRealtime() when the app went to the background, 0 when it is in front. */
        @JvmField
        var backgroundedAt: Long = 0L

        /** Whether the user unlocked in this process, so a new activity does not lock again. */
        @Volatile
        private var unlockedInProcess = false

        private fun prefs(context: Context) = context.getSharedPreferences("zamek", 0)

        @JvmStatic
        fun isEnabled(context: Context): Boolean = prefs(context).getBoolean("enabled", false)
    }
}

/*
 * Drives the guide screens with ads off, checking the screen each Next button starts, that Back
 * finishes the screen, the storage permission flow behind Download and the store link behind Rate.
 * Download copies the bundled raw resource into the public Downloads folder, so assertSaved
 * compares the two byte for byte and checks the saved toast. Each test builds its own activity
 * with setup(), and Robolectric's shadows record the permission request, started intents and
 * toasts.
 */
package com.solrovex.toystoryturry

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The guide screens with ads off, SplashScreenActivity.usingAds's default. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so the path is built each time an assertion reads it.
     */
    private val savedFile get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.fileName))

    @Test
    fun nextOpensTheNextScreenAndBackClosesEach() {
        listOf(
            MainActivity::class.java to FirstStepActivity::class.java,
            FirstStepActivity::class.java to SecondStepActivity::class.java,
            SecondStepActivity::class.java to ThirdStepActivity::class.java,
            ThirdStepActivity::class.java to DownloadModActivity::class.java
        ).forEach { (screen, next) ->
            val activity: Activity = Robolectric.buildActivity(screen).setup().get()
            activity.findViewById<View>(R.id.buttonNext).performClick()
            assertEquals(next.name, shadowOf(activity).nextStartedActivity.component!!.className)
            activity.findViewById<View>(R.id.buttonBack).performClick()
            // Back finishes the screen instead of starting one; the class name labels which screen
            // failed.
            assertTrue(screen.simpleName, activity.isFinishing)
        }
    }

    @Test
    fun downloadAsksForStorageAndSavesOnceGranted() {
        val activity = tapDownload()
        val request = shadowOf(activity).lastRequestedPermission
        // 123 is the request code the activity passes with its permission request, and the test
        // hands it back unchanged in the result.
        assertEquals(123, request.requestCode)
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), request.requestedPermissions)
        assertFalse(savedFile.exists())

        // Granting in the shadow application as well as in the result array means any permission
        // check made while saving also passes.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        activity.onRequestPermissionsResult(123, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        assertSaved()
    }

    @Test
    fun deniedStorageSavesNothing() {
        val activity = tapDownload()
        activity.onRequestPermissionsResult(123, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertFalse(savedFile.exists())
        // Robolectric clears toasts between tests, so null means no toast at all was shown after
        // the denial.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadWithStorageHeldSavesAtOnce() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val activity = tapDownload()
        // With both permissions already held, the activity saves without asking, so no request is
        // recorded.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertSaved()
    }

    @Test
    fun rateOpensTheStoreApp() {
        val activity = Robolectric.buildActivity(DownloadModActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.buttonRate).performClick()
        // Without checkActivities, Robolectric records any started intent, so the market link is
        // taken even with no store app installed.
        assertEquals(Uri.parse("market://details?id=com.solrovex.toystoryturry"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun rateFallsBackToTheStorePageWithoutAStoreApp() {
        val page = Uri.parse("https://play.google.com/store/apps/details?id=com.solrovex.toystoryturry")
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, page), browser)
        // Makes startActivity throw when nothing resolves the intent; only the https page has a
        // resolver, so the market intent fails and the activity must fall back to the page.
        shadowOf(app).checkActivities(true)

        val activity = Robolectric.buildActivity(DownloadModActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.buttonRate).performClick()
        assertEquals(page, shadowOf(activity).nextStartedActivity.data)
    }

    private fun tapDownload(): DownloadModActivity {
        val activity = Robolectric.buildActivity(DownloadModActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.buttonDownload).performClick()
        return activity
    }

    private fun assertSaved() {
        val bundled = app.resources.openRawResource(R.raw.toy_story).use { it.readBytes() }
        assertArrayEquals(bundled, savedFile.readBytes())
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
    }
}

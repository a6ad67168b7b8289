/*
 * Drives RateDialog.checkRateDialog on a Robolectric activity and checks when the rating prompt
 * appears and what each of its buttons does. It counts the dialogs shown and reads the intents
 * started. setUp builds a fresh activity for every test, and click runs the main looper after
 * pressing a button, so posted work is done before the next assertion.
 */
package com.welnotec.smarttools.util

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RateDialogTest {
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    /**
     * Each call stands for one app open. In these tests the fifth open from a fresh activity is
     * the first that brings the dialog up.
     */
    private fun open(times: Int) = repeat(times) { RateDialog.checkRateDialog(activity) }

    /**
     * Counts every dialog shown so far in the test, not only the visible one, so a total that
     * stays the same means no new dialog appeared.
     */
    private fun shownDialogs() = ShadowDialog.getShownDialogs().size

    private fun click(which: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(which).performClick()
        // Idling the main looper runs whatever the click posted, such as starting an activity,
        // before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsFromTheFifthOpenAndLaterRestartsTheCount() {
        open(4)
        assertEquals(0, shownDialogs())
        open(1)
        assertEquals(1, shownDialogs())
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Rate our App", shadowOf(dialog).title)
        assertTrue(dialog.isShowing)

        // After the neutral button, four more opens keep the total at 1 and the fifth raises it to
        // 2, so the count starts over.
        click(DialogInterface.BUTTON_NEUTRAL)
        open(4)
        assertEquals(1, shownDialogs())
        open(1)
        assertEquals(2, shownDialogs())
    }

    @Test
    fun neverStopsTheDialogForGood() {
        open(5)
        click(DialogInterface.BUTTON_NEGATIVE)
        open(10)
        assertEquals(1, shownDialogs())
    }

    @Test
    fun rateNowOpensTheStorePageAndStops() {
        open(5)
        click(DialogInterface.BUTTON_POSITIVE)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("market://details?id=com.welnotec.smarttools"), intent.data)
        open(10)
        assertEquals(1, shownDialogs())
    }

    @Test
    fun rateNowFallsBackToTheWebPageWithoutAStoreApp() {
        val webPage = Uri.parse("https://play.google.com/store/apps/details?id=com.welnotec.smarttools")
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, webPage),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        )
        // With activity checks on, starting an intent that nothing resolves throws, so only the
        // registered web page can be opened.
        shadowOf(activity.application).checkActivities(true)
        open(5)
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(webPage, shadowOf(activity).nextStartedActivity.data)
    }
}

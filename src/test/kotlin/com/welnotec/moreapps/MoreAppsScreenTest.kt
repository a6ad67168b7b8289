/*
 * Robolectric tests of the more-apps screen, run against a local stub HTTP server. Each test
 * points the app list client's shared URL at the stub, builds the screen, then pumps the main
 * looper until the grid fills. Teardown stops the server and puts the default URL back so later
 * tests start from it. One test checks the fetched names, loaded icons and store links. The other
 * checks that the bundled list stays when the request fails.
 */
package com.welnotec.moreapps

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.welnotec.moreapps.api.AppListClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MoreAppsScreenTest {
    /**
     * Null until a test starts a stub; teardown's stop is skipped while it is still null.
     */
    private var server: HttpServer? = null
    private lateinit var screen: MoreAppsScreen

    @After
    fun tearDown() {
        server?.stop(0)
        AppListClient.appsServerUrl = "http://127.0.0.1:8765/apps"
    }

    /**
     * Reads the grid's currently laid-out child views, in display order.
     */
    private fun tiles(): List<View> {
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerViewMoreApps)!!
        return (0 until grid.childCount).map { grid.getChildAt(it) }
    }

    private fun names() = tiles().map { it.findViewById<TextView>(R.id.textViewAppName)!!.text.toString() }

    /**
     * Polls without failing: it sleeps 10 ms so background work can progress, then runs posted
     * main-thread tasks, until done holds or the time runs out. Callers assert afterwards.
     */
    private fun waitUntil(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun showsTheFetchedAppsAndATileOpensItsStorePage() {
        // The stub is started on port 0, and the port it actually bound is read back from its
        // address for the URL.
        server = StubServer.start(0, Paths.get("stubs/server/data.tsv"))
        AppListClient.appsServerUrl = "http://127.0.0.1:${server!!.address.port}/apps"
        screen = Robolectric.buildActivity(MoreAppsScreen::class.java).setup().get()

        waitUntil(5000) { names().size == 5 }
        assertEquals(listOf("Front Flash", "Super Thermometer", "Super Magnifier", "Mobile Mirror", "Smart Ruler"), names())
        val iconsShown = { tiles().all { it.findViewById<ImageView>(R.id.imageViewAppIcon)!!.drawable is BitmapDrawable } }
        waitUntil(5000, iconsShown)
        assertTrue(iconsShown())

        tiles()[0].performClick()
        // A tile click first tries the market-scheme link carrying the app's id.
        assertEquals(Uri.parse("market://details?id=com.welnotec.frontflash"), shadowOf(screen).nextStartedActivity.data)

        val webPage = Uri.parse("https://play.google.com/store/apps/details?id=com.welnotec.mirror")
        shadowOf(screen.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, webPage),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // With activity checking on, starting an intent that no activity resolves throws. Only the
        // web page intent resolves here, so the fourth tile's click is expected to fall back to
        // the web page Uri.
        shadowOf(screen.application).checkActivities(true)
        tiles()[3].performClick()
        assertEquals(webPage, shadowOf(screen).nextStartedActivity.data)
    }

    @Test
    fun keepsTheBundledAppsWhenTheServerFails() {
        server = StubServer.start(0, Paths.get("stubs/server/data.tsv"))
        // A path the stub is expected not to serve, so the fetch fails.
        AppListClient.appsServerUrl = "http://127.0.0.1:${server!!.address.port}/missing"
        screen = Robolectric.buildActivity(MoreAppsScreen::class.java).setup().get()

        // Never true; it just runs a full second of posted work so that any late list update would
        // show up.
        waitUntil(1000) { false }
        val names = names()
        // Ten bundled apps remain, led by the same first three, and Smart Tools itself is left
        // out.
        assertEquals(10, names.size)
        assertEquals(listOf("Front Flash", "Super Thermometer", "Super Magnifier"), names.take(3))
        assertTrue(names.none { it == "Smart Tools" })
    }
}

/*
 * Tests Uti.updateServers against the local config server, and the server-name-to-icon mapping of
 * Flags.getResId. fetch can restart the server on new JSON before it runs the update. It then runs
 * the main looper until one of the three Updater callbacks names the outcome. The normal data file
 * gives "response". A reply naming another package gives "update". A reply without the expected
 * fields gives "error" with the JSONException text.
 */
package invi.kayo.project

import com.tencent.mmkv.MMKV
import invi.kayo.project.me.app.Flags
import invi.kayo.project.me.app.Uti
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest : AppTest() {
    private fun fetch(json: String? = null): String {
        json?.let { serve(it) }
        // An empty string means no callback has run yet; each callback overwrites it, so the last
        // one called wins.
        var outcome = ""
        Uti.updateServers(object : Uti.Updater {
            override fun onUpdate() { outcome = "update" }
            override fun onResponse() { outcome = "response" }
            override fun onError(err: String) { outcome = "error $err" }
        }, app)
        until(what = "the config reply") { outcome.isNotEmpty() }
        return outcome
    }

    @Test
    fun theConfigReplyIsSavedThenAnsweredAsResponseUpdateOrError() {
        assertEquals("response", fetch())
        val servers = store.decodeString("SERVERS")!!
        assertTrue(servers.endsWith("#GB%20London\n"))
        // The data file's SERVERS list has five lines once trimmed, and the last one is named GB
        // London.
        assertEquals(5, servers.trim().lines().size)
        assertTrue(store.decodeString("SPL_SERVERS")!!.endsWith("#SE%20Stockholm\n"))
        assertEquals("3", store.decodeString("SP_AD_WAIT_TIME"))
        assertEquals(setOf("com.android.chrome", "com.google.android.youtube"),
            MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE).decodeStringSet("pref_per_app_proxy_set"))

        // Renaming the package in the served file makes the reply point to another app; the result
        // is "update", and the new package is stored under APP_PACKAGE.
        assertEquals("update", fetch(dataFile.replace("\"invi.kayo.project\"", "\"invi.kayo.moved\"")))
        assertEquals("invi.kayo.moved", store.decodeString("APP_PACKAGE"))
        assertTrue(fetch("{\"admob\": {}}").startsWith("error org.json.JSONException"))
    }

    @Test
    fun serverNamesGiveTheirCountrysFlagOrTheSpeedIcon() {
        assertEquals(R.drawable.de, Flags.getResId("DE Frankfurt"))
        assertEquals(R.drawable.in_, Flags.getResId("in Mumbai"))
        assertEquals(R.drawable.gb_eng, Flags.getResId("GB-ENG London"))
        // An unknown code (XQ) and a name with no leading code (Germany) both fall back to the
        // speed icon.
        assertEquals(R.drawable.speed, Flags.getResId("XQ Nowhere"))
        assertEquals(R.drawable.speed, Flags.getResId("Germany"))
    }
}

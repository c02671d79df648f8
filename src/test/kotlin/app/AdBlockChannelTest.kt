/*
 * Checks the three URL filters directly and then the ad-block channel that MainActivity registers.
 * For the filters, it checks rule order, the video exceptions, and that null or empty input is
 * never blocked. For the channel, a known method replies with a one-element list, and an unknown
 * method gets null, the notImplemented reply.
 */
package app

import app.adfilter.AdUrlMatcher
import app.adfilter.MediaUrlFilter
import app.adfilter.VoeStreamFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdBlockChannelTest {
    /**
     * A domain on the block lists.
     */
    private val adNetwork = "https://www.popads.net/ads.js"
    /**
     * A video-host URL that no filter blocks.
     */
    private val videoHost = "https://voe.sx/e/abc123"

    @Test
    fun adUrlMatcherBlocksListedDomainsAndAdPatterns() {
        // A listed domain and a path with an ad marker block; a plain page does not.
        assertTrue(AdUrlMatcher.isAdUrl(adNetwork))
        assertTrue(AdUrlMatcher.isAdUrl("https://news.example/banner/top.png"))
        assertFalse(AdUrlMatcher.isAdUrl("https://news.example/home"))
    }

    @Test
    fun mediaUrlFilterBlocksAdPatterns() {
        assertTrue(MediaUrlFilter.isAdUrl("https://news.example/popup.html"))
        assertFalse(MediaUrlFilter.isAdUrl("https://news.example/home"))
    }

    @Test
    fun voeStreamFilterBlocksAdNetworksAndAdScripts() {
        // A listed network, a tracking script and a script under an ad path block; ordinary
        // scripts, the video host and a plain page pass.
        assertTrue(VoeStreamFilter.shouldBlock("https://cdn.exoclick.com/x.php"))
        assertTrue(VoeStreamFilter.shouldBlock("https://news.example/lib/track.js"))
        assertTrue(VoeStreamFilter.shouldBlock("https://news.example/ads/x.js"))
        assertFalse(VoeStreamFilter.shouldBlock("https://news.example/js/loader.js"))
        assertFalse(VoeStreamFilter.shouldBlock("https://news.example/header.js"))
        assertFalse(VoeStreamFilter.shouldBlock(videoHost))
        assertFalse(VoeStreamFilter.shouldBlock("https://news.example/home"))
    }

    @Test
    fun channelOfMainActivityAnswersEachMethod() {
        val host = launchMainActivity().get().host
        // All three methods give the same decision for the same URL.
        for (method in listOf("shouldBlock", "shouldInterceptRequest", "shouldOverrideUrlLoading")) {
            assertEquals(method, listOf(true), host.invokeAdBlock(method, adNetwork))
            assertEquals(method, listOf(false), host.invokeAdBlock(method, videoHost))
        }
        // For a video host, the script is a function expression whose three logged markers appear
        // in this order.
        val script = (host.invokeAdBlock("getGodModeScript", videoHost) as List<*>)[0] as String
        assertTrue(script.trim().startsWith("(function() {"))
        assertTrue(script.indexOf("GOD MODE: INICIANDO") < script.indexOf("VOEXS: BLOQUEADOR"))
        assertTrue(script.indexOf("VOEXS: BLOQUEADOR") < script.indexOf("GOD MODE: ACTIVADO"))
        val generic = (host.invokeAdBlock("getGodModeScript", "https://news.example/home") as List<*>)[0] as String
        // Any other URL gets the generic blocker section instead of the host-specific one.
        assertTrue(generic.contains("BLOQUEADOR GENÉRICO") && !generic.contains("VOEXS"))
    }

    @Test
    fun whitelistAndVideoRulesComeBeforeTheBlacklist() {
        // A blocked host stays blocked with an extra query string, but a video path on the same
        // host is let through.
        assertTrue(VoeStreamFilter.shouldBlock("https://ad.doubleclick.net/x?ref=google.com"))
        assertFalse(VoeStreamFilter.shouldBlock("https://ad.doubleclick.net/video"))
        assertTrue(VoeStreamFilter.shouldBlock("https://ad.doubleclick.net/x"))
        // A video host is blocked only for its ad markers.
        assertTrue(VoeStreamFilter.shouldBlock("https://voe.sx/banner.png"))
        // A listed domain blocks before any video exception; the media filter allows video first.
        assertTrue(AdUrlMatcher.isAdUrl("https://popads.net/clip.mp4"))
        assertFalse(MediaUrlFilter.isAdUrl("https://news.example/banner.mp4"))
    }

    @Test
    fun videoUrlExcusesEveryAdPattern() {
        // This script path counts as video and excuses the ad path, while another script under the
        // same path is blocked.
        assertFalse(AdUrlMatcher.isAdUrl("https://news.example/ads/player.js"))
        assertTrue(AdUrlMatcher.isAdUrl("https://news.example/ads/x.js"))
    }

    @Test
    fun emptyInputIsNeverBlocked() {
        // Null and empty input must return false from every filter, not throw.
        for (url in listOf(null, "")) {
            assertFalse(AdUrlMatcher.isAdUrl(url))
            assertFalse(MediaUrlFilter.isAdUrl(url))
            assertFalse(VoeStreamFilter.shouldBlock(url))
        }
        val host = launchMainActivity().get().host
        assertEquals(listOf(false), host.invokeAdBlock("shouldOverrideUrlLoading", ""))
        // The channel also accepts a null argument and answers false.
        assertEquals(listOf(false), host.invokeAdBlock("shouldInterceptRequest", null))
    }

    @Test
    fun unknownMethodAnswersNotImplemented() {
        // An unknown method gets null rather than an error reply.
        assertNull(launchMainActivity().get().host.invokeAdBlock("blockEverything", adNetwork))
    }
}

/*
 * Decides whether a URL points to advertising by lowercasing it and running two substring checks
 * in turn. A hit in AD_DOMAINS returns true at once, while a hit among the generic path and script
 * patterns counts only when the URL has no video marker.
 */
package app.adfilter

abstract class AdUrlMatcher {
    companion object {
        // Lista de dominios conocidos de publicidad
        @JvmField
        val AD_DOMAINS = listOf(
            "ptfads.com",
            "mabids.com",
            "clmb.io",
            "vidoomy.com",
            "adkeeper.co.uk",
            "juicyads.com",
            "popcash.com",
            "popads.net",
            "revenuehits.com",
            "clickadu.com",
            "shorte.st",
            "adf.ly",
            "adreactor.com",
            "adskeeper.com",
            "adx.com",
            "adserver.com",
            "advertising.com",
            "adultadworld.com",
            "affiliate.com",
            "analytics.com",
            "beacon.com",
            "banner.com",
            "bidvertiser.com",
            "buysellads.com",
            "casalemedia.com",
            "contextweb.com",
            "criteo.com",
            "exelator.com",
            "freewheel.tv",
            "indexww.com",
            "ipredictive.com",
            "kontera.com",
            "lijit.com",
            "media.net",
            "media6degrees.com",
            "netmng.com",
            "openx.net",
            "pubmatic.com",
            "pusher.com",
            "quantserve.com",
            "rubiconproject.com",
            "sharethrough.com",
            "smaato.com",
            "sonobi.com",
            "spotxchange.com",
            "stickyadstv.com",
            "tapad.com",
            "tidaltv.com",
            "tubemogul.com",
            "undertone.com",
            "yieldlab.net",
            "yieldmo.com",
            "yldbt.com"
        )

        @JvmStatic
        fun isAdUrl(url: String?): Boolean {
            if (url.isNullOrEmpty()) return false

            // Lowercasing makes every check case-insensitive, since all entries in both lists are
            // lowercase.
            val urlLower = url.lowercase()

            // Verificar por dominio
            for (domain in AD_DOMAINS) {
                if (urlLower.contains(domain)) {
                    return true
                }
            }

            // Verificar patrones genéricos de publicidad
            val adPatterns = listOf(
                "/ad/",
                "/ads/",
                "/banner/",
                "/popup/",
                "/popunder/",
                "/sponsor/",
                "/promo/",
                "/affiliate/",
                "/tracker/",
                "/pixel/",
                "/beacon/",
                "/analytics/",
                "/tag/",
                "ad.js",
                "ads.js",
                "pop.js",
                "track.js",
                "pixel.js",
                "adserver",
                "adservice",
                "doubleclick",
                "googlead"
            )

            for (pattern in adPatterns) {
                if (urlLower.contains(pattern)) {
                    // Excluir URLs de video que puedan coincidir
                    val videoExceptions = listOf(".m3u8", ".mp4", ".ts", "video", "player", "embed")
                    if (!videoExceptions.any { urlLower.contains(it) }) {
                        return true
                    }
                }
            }

            // This is reached when no domain matched and any pattern hit was excused by a video
            // marker.
            return false
        }
    }
}

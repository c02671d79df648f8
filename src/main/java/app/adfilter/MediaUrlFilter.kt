package app.adfilter

import android.net.Uri

/**
 * Filtro inteligente de contenido de video y publicidad
 */
abstract class MediaUrlFilter {
    companion object {
        // Extensiones y patrones de video permitidos
        @JvmField
        val VIDEO_EXTENSIONS = listOf(
            ".mp4", ".m3u8", ".ts", ".mkv", ".webm",
            ".ogg", ".flv", ".mov", ".avi",
            "master.js", "hls.js", "video.js",
            "player.js", "embed.js", "jwplayer.js",
            "flowplayer.js", "dash.js"
        )

        // Dominios de video siempre permitidos
        @JvmField
        val AD_DOMAINS = setOf(
            "youtube.com", "youtu.be", "vimeo.com",
            "dailymotion.com", "twitch.tv", "facebook.com",
            "instagram.com", "tiktok.com", "twitter.com",
            "x.com", "reddit.com", "streamable.com",
            "vid.me", "ok.ru", "vk.com"
        )

        /**
         * Determina si una URL debe ser bloqueada (publicidad)
         * @param url URL a evaluar
         * @return true si es publicidad/tracking
         */
        @JvmStatic
        fun isAdUrl(url: String?): Boolean {
            // Null or empty input is never treated as an ad.
            if (url.isNullOrEmpty()) return false

            try {
                val urlStr = url.lowercase()

                // ✅ PERMITIR: URLs y dominios de video
                val host = Uri.parse(urlStr).host ?: ""
                if (AD_DOMAINS.any { host == it || host.endsWith(".$it") } ||
                    VIDEO_EXTENSIONS.any { urlStr.contains(it) }) {
                    // The allow check runs first, so a URL holding both a video marker and an ad
                    // pattern, such as ".../banner.mp4", is kept. A video domain matches the host
                    // or its parent domains; a video marker is a substring anywhere in the URL.
                    return false
                }

                // ✅ BLOQUEAR: Patrones típicos de publicidad/tracking
                val adPatterns = listOf(
                    "/ad/", "ads.js", "popup", "banner",
                    "sponsor", "tracker", "pixel", "beacon"
                )

                return adPatterns.any { urlStr.contains(it) }
            } catch (_: Exception) {
                // Any exception lets the URL through.
                return false
            }
        }
    }
}

package app.adfilter

import android.net.Uri

/**
 * Filtro específico para VOE y dominios de video
 * Evita popups y publicidad mientras preserva la reproducción
 */
abstract class VoeStreamFilter {
    companion object {
        // Blacklist de ad networks conocidas
        @JvmField
        val BLOCKED_DOMAINS = hashSetOf(
            "exoclick.com", "exosrv.com", "exopw.com",
            "adsterra.com", "adsterra.net",
            "propellerads.com", "propellerclick.com", "propellerpops.com",
            "push-propeller.com",
            "onclickads.net", "onclickalgo.com",
            "popads.net", "popadscdn.net",
            "popcash.net", "popcash.com",
            "admaven.com",
            "clickadu.com", "clickadu.net",
            "doubleclick.net", "googlesyndication.com", "googleadservices.com",
            "googletagmanager.com",
            "google-analytics.com",
            "scorecardresearch.com",
            "taboola.com",
            "outbrain.com",
            "mgid.com",
            "revcontent.com"
        )

        // Patrones de rutas de publicidad
        @JvmField
        val AD_PATH_PATTERNS = arrayOf(
            "/ads/", "/ad/", "/popup", "/popunder",
            "/clicks", "/tracking", "/pixel",
            "ad.js", "ads.js", "pop.js",
            "banner", "sponsor", "pagead",
            "doubleclick", "googlead",
            "adservice", "adserver"
        )

        // "ad" o "ads" como palabra propia en la ruta de un script
        private val AD_WORD = Regex("(?<![a-z])ads?(?![a-z])")

        // Patrones de video permitidos (también cuentan como streams aceptables)
        @JvmField
        val VIDEO_PATTERNS = arrayOf(
            ".m3u8", ".mp4", ".ts", ".mkv",
            ".webm", ".ogg", ".flv", ".mov", ".avi",
            "playlist", "master.json", "master.m3u8",
            "index.m3u8", "player.js", "hls.js",
            "video.js", "jwplayer.js", "flowplayer.js",
            "dash.js", "~tplv", "segment", "chunk",
            "video", "stream", "embed", "player",
            "get_video", "get_video_info"
        )

        // Hosts conocidos de videos legítimos
        @JvmField
        val VIDEO_HOSTS = arrayOf(
            "voe.sx", "voe-network", "voe-",
            "minochinos",
            "filemoon", "fmoon",
            "streamtape", "sttape",
            "streamwish", "strw.info", "wishembed",
            "vidguard", "vgembed", "vghub",
            "vidhide", "vidshow",
            "vidoza",
            "mixdrop",
            "dood", "d000d", "ds2play",
            "mp4upload",
            "upstream", "uptostream",
            "streamhd", "waaw"
        )

        // Whitelist: dominios siempre permitidos
        @JvmField
        val ALLOWED_DOMAINS = arrayOf(
            "cloudflare.com",
            "challenges.cloudflare.com",
            "turnstile",
            "google.com",
            "youtube.com",
            "youtu.be",
            "vimeo.com",
            "gstatic.com",
            "googleapis.com",
            "googlevideo.com",
            "ytimg.com"
        )

        /**
         * Determina si una URL debe ser bloqueada
         * @param url URL a evaluar
         * @return true si debe bloquearse, false si es permitida
         */
        @JvmStatic
        fun shouldBlock(url: String?): Boolean {
            // Null or empty input is never blocked.
            if (url.isNullOrEmpty()) return false

            try {
                // The lowercase copy feeds the substring steps. Uri.parse below gets the original
                // string, and its host and path are lowercased separately.
                val lowerUrl = url.lowercase()

                // Log para debug
                android.util.Log.d("Voexs", "🔍 Analizando: $lowerUrl")

                // ===== PASO 1: Whitelist (SIEMPRE permitir) =====
                val allowedHost = Uri.parse(url).host?.lowercase() ?: ""
                for (allowed in ALLOWED_DOMAINS) {
                    // Step order decides the outcome. The whitelist, video patterns and video
                    // hosts all return before the blacklist, so a doubleclick.net URL that
                    // contains "video" is allowed. Entries match the host or its parent domains
                    // only, not a mention elsewhere in the URL such as a query parameter.
                    if (allowedHost == allowed || allowedHost.endsWith(".$allowed")) {
                        android.util.Log.d("Voexs", "✅ Dominio permitido: $url (contiene: $allowed)")
                        return false
                    }
                }

                // ===== PASO 2: Patrones de video permitidos (SIEMPRE dejar pasar) =====
                for (pattern in VIDEO_PATTERNS) {
                    // Broad entries such as "video", "stream", "player", "segment" and "chunk" let
                    // through any URL containing those words.
                    if (lowerUrl.contains(pattern)) {
                        android.util.Log.d("Voexs", "✅ Video permitido: $url")
                        return false
                    }
                }

                // ===== PASO 3: Verificar si es un dominio de video legítimo =====
                for (videoHost in VIDEO_HOSTS) {
                    // The first host that matches decides the result. Only the four markers below
                    // block it. Otherwise it returns false without reaching the blacklist.
                    if (lowerUrl.contains(videoHost)) {
                        // Es VOE o un host de video, pero verificar que no sea un subdominio de ads
                        if (lowerUrl.contains("/ad.") ||
                            lowerUrl.contains("/ads.") ||
                            lowerUrl.contains("banner") ||
                            lowerUrl.contains("sponsor")) {
                            android.util.Log.d("Voexs", "🚫 Publicidad en video: $url")
                            return true
                        }
                        android.util.Log.d("Voexs", "✅ Dominio video: $url")
                        return false
                    }
                }

                // ===== PASO 4: Parsear URL =====
                val uri = try {
                    Uri.parse(url)
                } catch (e: Exception) {
                    // Si no podemos parsear, aplicar filtros con contains()
                    for (pattern in AD_PATH_PATTERNS) {
                        // AD_PATH_PATTERNS is applied only in this fallback, and only as
                        // substrings of the full URL.
                        if (lowerUrl.contains(pattern)) {
                            return true
                        }
                    }
                    return false
                }

                // A missing host or path becomes "", which matches no blacklist entry and fails
                // the ".js" check.
                val host = uri.host?.lowercase() ?: ""
                val path = uri.path?.lowercase() ?: ""

                // ===== PASO 5: Verificar blacklist de ad networks =====
                for (blocked in BLOCKED_DOMAINS) {
                    // A containment test, so subdomains such as "cdn.exoclick.com" match, as does
                    // any host that merely contains the text.
                    if (host.contains(blocked)) {
                        android.util.Log.d("Voexs", "🚫 Blacklist: $url")
                        return true
                    }
                }

                // ===== PASO 6: Verificar scripts de publicidad =====
                if (path.endsWith(".js")) {
                    // "ad" or "ads" counts only as a word of its own, so "/ad.js" and "/ads/x.js"
                    // are ad scripts while "/load.js" or "/header.js" are not.
                    if (AD_WORD.containsMatchIn(path) || path.contains("track") || path.contains("pixel")) {
                        android.util.Log.d("Voexs", "🚫 Script ad: $url")
                        return true
                    }
                }

                // ===== DEFAULT: PERMITIR TODO =====
                // Si no cumple ningún criterio de bloqueo, dejar que cargue normalmente
                return false

            } catch (e: Exception) {
                // Errors are logged and the URL is allowed.
                android.util.Log.e("Voexs", "Error: ${e.message}")
                return false
            }
        }
    }
}

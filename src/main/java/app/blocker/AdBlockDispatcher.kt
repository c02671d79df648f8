/*
 * Routes several unrelated callback interfaces through one object, and the fixed kind value picks
 * which branch each interface method runs. The listener hook forwards to s_2 or t_2, apply maps
 * entries, player items or settings, createExtractors hands Media3 a single container extractor,
 * and onMessage unpacks positional channel arguments and queues a runnable on the Flutter Firebase
 * cached thread pool. onMethodCall ignores kind: it answers WebView ad-filter questions through
 * VoeStreamFilter.shouldBlock and builds a JavaScript blocker chosen by substrings of the page
 * URL, wrapped in a run-once guard. The Kotlin side keeps no mutable state, and everything the
 * scripts remember lives on the page's window object.
 */
package app.blocker

import android.util.Log
import android.webkit.WebResourceResponse

import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.mp4.Mp4Extractor
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.ts.Ac3Extractor
import androidx.media3.extractor.ts.Ac4Extractor
import androidx.media3.extractor.ts.AdtsExtractor
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.ts.PsExtractor
import androidx.media3.extractor.ts.TsExtractor

import app.adfilter.VoeStreamFilter

import channels.CallHandler
import channels.CallResult
import channels.ChannelCall
import channels.MessageReceiver

import com.google.common.base.Function
import com.google.common.collect.ImmutableList
import com.google.common.collect.Lists

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.firestore.FirestoreRegistrar
import com.google.firebase.firestore.K_2
import com.google.firebase.firestore.Z_2
import com.google.firebase.storage.C_2
import com.google.firebase.storage.v_2

import dispatch.ArgsRunnable

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.plugins.firebase.firestore.A_2
import io.flutter.plugins.firebase.firestore.g_2
import io.flutter.plugins.firebase.firestore.n_2
import io.flutter.plugins.firebase.firestore.p_2
import io.flutter.plugins.firebase.firestore.r_2
import io.flutter.plugins.firebase.firestore.u_2
import io.flutter.plugins.firebase.firestore.z_2
import io.flutter.plugins.firebase.storage.s_2
import io.flutter.plugins.firebase.storage.t_2

import jobs.MultiArgRunnable

import mapping.Mapper

import player.PlayerCore

import providers.FallbackProvider
import providers.PrimaryProvider

import querytasks.QueryRunnable

import replies.ReplyCallback

import results.ChannelResult

import work.PairRunnable

// Each instance runs only the callback body selected by [kind].
class AdBlockDispatcher(val kind: Int) : Function<Any?, Any?>, ExtractorsFactory, CallHandler, Mapper, ComponentFactory<Any>, C_2, MessageReceiver {

    /**
     * Accepts an owner but keeps only kind, so an instance built this way holds no reference to
     * the owner and behaves exactly like one built from kind alone.
     */
    constructor(owner: g_2, kind: Int) : this(kind)

    /**
     * Kind 12 casts the target to s_2 and every other kind casts it to t_2, and both cast the
     * event to v_2 before calling a on the target. A target or event of the wrong class fails here
     * with ClassCastException instead of being skipped.
     */
    override fun a(target: Any?, event: Any?) {
        when (kind) {
            12 -> (target as s_2).a(event as v_2)
            else -> (target as t_2).a(event as v_2)
        }
    }

    /**
     * The result depends only on kind. Kind 0 unwraps a map entry, kind 6 snapshots a player's
     * item list, and every other kind picks a provider from a K_2 settings object.
     */
    override fun apply(input: Any?): Any? {
        return when (kind) {
            // Wraps just the entry's value in a one-element immutable list, so the entry ("k", 7)
            // gives [7]. ImmutableList.of rejects null elements, so an entry with a null value
            // throws NullPointerException instead of returning a list.
            0 -> ImmutableList.of((input as Map.Entry<*, *>).value)
            6 -> {
                val player = input as PlayerCore
                // Runs before state.items is read, so the list is always read after this call has
                // returned. Swapping the two lines would read the items first.
                player.ensureReady()
                // Lists.transform returns a lazy view that applies the p_2(5) function whenever an
                // element is read. copyOf forces every element through it once and stores the
                // results, so later changes to player.state.items do not show in the returned
                // list. A mapped element that is null makes copyOf throw.
                ImmutableList.copyOf(Lists.transform(player.state.items, p_2(5)))
            }
            else -> {
                // Any kind other than 0 and 6 lands here, so the input must be a K_2, or the cast
                // throws.
                val settings = input as K_2
                // The type of this field decides the provider when it is set. The boolean c field
                // is consulted only when it is null.
                val cacheSettings = settings.e
                // If e is set, the choice is PrimaryProvider exactly when e is a Z_2. For example,
                // a Z_2 in e gives Primary even when c is false, and any other non-null e gives
                // Fallback even when c is true. If e is null, c alone decides: true gives Primary
                // and false gives Fallback.
                if (if (cacheSettings != null) cacheSettings is Z_2 else settings.c) PrimaryProvider(settings) else FallbackProvider(settings)
            }
        }
    }

    /**
     * Component factory entry point that ignores kind and builds the result from the container
     * through FirestoreRegistrar.a, so every instance registered as a factory produces the same
     * kind of component.
     */
    override fun create(container: ComponentContainer): Any? {
        return FirestoreRegistrar.a(container)
    }

    /**
     * Each call builds new parser objects. For kind 5 that includes a fresh TimestampAdjuster and
     * DefaultTsPayloadReaderFactory, so arrays from separate calls share no adjuster state.
     */
    override fun createExtractors(): Array<Extractor> {
        // Kind 1 is AC-3, 2 is AC-4, 3 is ADTS, 4 is MPEG program stream, 5 is MPEG transport
        // stream, and anything else, 0 included, is MP4. Each array holds exactly one extractor,
        // so Media3 never sniffs the input against other formats and a stream in a different
        // container fails to be recognised.
        return when (kind) {
            1 -> arrayOf<Extractor>(Ac3Extractor())
            2 -> arrayOf<Extractor>(Ac4Extractor())
            // Flags 0 leave every optional ADTS behaviour off, including constant-bitrate seeking.
            3 -> arrayOf<Extractor>(AdtsExtractor(0))
            4 -> arrayOf<Extractor>(PsExtractor())
            5 -> {
                // The first sample timestamp is set to 0, so the adjuster shifts stream timestamps
                // until the first sample maps to time zero. A new adjuster is made for each call.
                val timeAdjuster = TimestampAdjuster(0L)
                // Flags 0 and an empty closed-caption format list, so no default payload-reader
                // options are set and no caption formats are declared ahead of time.
                val options = DefaultTsPayloadReaderFactory(0, ImmutableList.of())
                // With FLAG_EMIT_RAW_SUBTITLE_DATA, subtitle samples leave the extractor unparsed.
                // The UNSUPPORTED factory means no parsing is tried inside the extractor.
                val textParsers = SubtitleParser.Factory.UNSUPPORTED
                // MODE_SINGLE_PMT reads only the first program map table, so only one program of a
                // multi-program stream is exposed. DEFAULT_TIMESTAMP_SEARCH_BYTES bounds how far
                // the duration search scans for timestamps.
                arrayOf<Extractor>(TsExtractor(TsExtractor.MODE_SINGLE_PMT, TsExtractor.FLAG_EMIT_RAW_SUBTITLE_DATA, textParsers, timeAdjuster, options, TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES))
            }
            else -> arrayOf<Extractor>(Mp4Extractor())
        }
    }

    /**
     * Each branch casts the message to an ArrayList, reads positional arguments, builds the
     * auth-package r_2 from a new list, the reply and a branch-specific number, and queues a
     * runnable on the cached thread pool. onMessage therefore returns before the work runs, and
     * the reply arrives later through that r_2. A message of the wrong shape throws on the calling
     * thread before anything is queued.
     */
    override fun onMessage(message: Any?, reply: ReplyCallback) {
        when (kind) {
            15 -> {
                // Each message gets a new list, so two concurrent calls never hand the same list
                // to their callbacks.
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                // The nullable cast lets a null first element pass through to the runnable instead
                // of failing here. An element of any other class still throws ClassCastException.
                val app = args[0] as r_2?
                val items = args[1] as List<*>?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 18)
                // The fully qualified auth-package r_2 is needed because the imported simple name
                // r_2 refers to the firestore class cast above. The trailing 19 picks what
                // ArgsRunnable does, and it is passed along unchanged.
                FlutterFirebasePlugin.cachedThreadPool.execute(ArgsRunnable(app, items, callback, 19))
            }
            // Needs three elements: app, a nullable String key and nullable z_2 options. A shorter
            // list throws IndexOutOfBoundsException.
            16 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as r_2?
                val key = args[1] as String?
                val options = args[2] as z_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 20)
                // QueryRunnable takes its callback before the options, unlike the argument order
                // used to read them from the message.
                FlutterFirebasePlugin.cachedThreadPool.execute(QueryRunnable(app, key, callback, options))
            }
            // Reads an enum ordinal as the second argument instead of an object.
            17 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                // args[1] is cast to a non-null Int, so a null throws. An index outside
                // u_2.values() throws ArrayIndexOutOfBoundsException before anything is queued.
                // For example, with three constants, 2 selects the last one and 3 fails.
                val app = args[0] as r_2?
                val mode = u_2.values()[args[1] as Int]
                // Callback number 19 here and the 19 passed to ArgsRunnable in kind 15 sit in
                // different argument slots, and they are independent values.
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 19)
                FlutterFirebasePlugin.cachedThreadPool.execute(ArgsRunnable(app, mode, callback, 20))
            }
            // Kinds 18 to 22 read only the first element, so any extra elements in the message are
            // ignored.
            18 -> {
                val wrapped = ArrayList<Any?>()
                val app = (message as ArrayList<*>)[0] as r_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 21)
                // PairRunnable's first argument picks its operation. Kinds 18 to 22 use 4, 5, 8,
                // 10 and 9, so kinds 21 and 22 are not in numeric order.
                FlutterFirebasePlugin.cachedThreadPool.execute(PairRunnable(4, app, callback))
            }
            19 -> {
                val wrapped = ArrayList<Any?>()
                val app = (message as ArrayList<*>)[0] as r_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 22)
                FlutterFirebasePlugin.cachedThreadPool.execute(PairRunnable(5, app, callback))
            }
            20 -> {
                val wrapped = ArrayList<Any?>()
                val app = (message as ArrayList<*>)[0] as r_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 23)
                FlutterFirebasePlugin.cachedThreadPool.execute(PairRunnable(8, app, callback))
            }
            21 -> {
                val wrapped = ArrayList<Any?>()
                val app = (message as ArrayList<*>)[0] as r_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 24)
                FlutterFirebasePlugin.cachedThreadPool.execute(PairRunnable(10, app, callback))
            }
            22 -> {
                val wrapped = ArrayList<Any?>()
                val app = (message as ArrayList<*>)[0] as r_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 25)
                FlutterFirebasePlugin.cachedThreadPool.execute(PairRunnable(9, app, callback))
            }
            23 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as r_2?
                val key = args[1] as String?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 26)
                FlutterFirebasePlugin.cachedThreadPool.execute(ArgsRunnable(app, key, callback, 15))
            }
            24 -> {
                val wrapped = ArrayList<Any?>()
                // The first and only element here is a nullable Boolean, not an app, so this
                // branch takes no r_2 at all.
                val enabled = (message as ArrayList<*>)[0] as Boolean?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 27)
                // The Boolean goes in the same PairRunnable slot that the other single-argument
                // branches use for the app.
                FlutterFirebasePlugin.cachedThreadPool.execute(PairRunnable(6, enabled, callback))
            }
            // Kinds 25 to 28 all read an app and an n_2 request. They differ in the callback
            // number and the ArgsRunnable selector (17, 21, 18, 16), which must stay paired with
            // their kind.
            25 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as r_2?
                val request = args[1] as n_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 12)
                FlutterFirebasePlugin.cachedThreadPool.execute(ArgsRunnable(app, request, callback, 17))
            }
            26 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as r_2?
                val request = args[1] as n_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 13)
                FlutterFirebasePlugin.cachedThreadPool.execute(ArgsRunnable(app, request, callback, 21))
            }
            27 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as r_2?
                val request = args[1] as n_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 14)
                // Passes the request first and the app second, the reverse of kinds 25, 26 and 28.
                // Copying a neighbouring branch into this one would swap them.
                FlutterFirebasePlugin.cachedThreadPool.execute(ArgsRunnable(request, app, callback, 18))
            }
            28 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as r_2?
                val request = args[1] as n_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 15)
                FlutterFirebasePlugin.cachedThreadPool.execute(ArgsRunnable(app, request, callback, 16))
            }
            else -> {
                // Catch-all for every kind not listed above. The message must hold at least five
                // elements: app, key, flag, config and options.
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as r_2?
                val key = args[1] as String?
                val flag = args[2] as Boolean?
                val config = args[3] as A_2?
                val options = args[4] as z_2?
                val callback = io.flutter.plugins.firebase.auth.r_2(wrapped, reply, 16)
                // MultiArgRunnable takes options first and its trailing 1 last, so this order
                // differs from the order the message is read in.
                FlutterFirebasePlugin.cachedThreadPool.execute(MultiArgRunnable(options, app, key, flag, config, callback, 1))
            }
        }
    }

    /**
     * Method-channel handler that switches on the method name only and never on kind. Every branch
     * casts result to ChannelResult and answers exactly once, either with success or with
     * notImplemented for unknown names.
     */
    override fun onMethodCall(call: ChannelCall, result: CallResult) {
        when (call.method) {
            "shouldInterceptRequest" -> {
                // A missing url argument arrives as null and is passed straight to the filter,
                // unlike shouldOverrideUrlLoading below.
                val url = call.argument("url") as String?
                val response = if (VoeStreamFilter.shouldBlock(url)) {
                    // Only blocked URLs are logged, under the tag AdBlocker, so allowed requests
                    // leave no log line.
                    Log.d("AdBlocker", "🚫 RECURSO BLOQUEADO: $url")
                    // A null data stream means a WebView that receives this response would load an
                    // empty text body. Only whether a response exists is sent back below, so the
                    // channel reply is just a Boolean meaning blocked.
                    WebResourceResponse("text/plain", "utf-8", null)
                } else {
                    // Null here means the request is not intercepted, which becomes false in the
                    // reply.
                    null
                }
                (result as ChannelResult).success(response != null)
            }
            "shouldBlock" -> {
                (result as ChannelResult).success(VoeStreamFilter.shouldBlock(call.argument("url") as String?))
            }
            "shouldOverrideUrlLoading" -> {
                // A null or empty URL returns false without calling the filter. The shouldBlock
                // branch passes null through instead.
                val url = call.argument("url") as String?
                val block = if (!url.isNullOrEmpty()) VoeStreamFilter.shouldBlock(url) else false
                (result as ChannelResult).success(block)
            }
            "getGodModeScript" -> {
                // The same URL decides which host script is placed inside the wrapper.
                val url = call.argument("url") as String?
                val serverScript = getGodModeScript(url)
                // window.__godModeActive is checked and set before the host script runs, so a
                // second injection into the same page returns early and never installs a second
                // set of intervals or wrappers. The interpolated script's later lines start at
                // column 0, so trimIndent strips almost nothing here. Only whitespace changes, and
                // JavaScript is unaffected.
                val script = """
                (function() {
                    'use strict';
                    console.log('🚀 GOD MODE: INICIANDO BLOQUEO TOTAL');
                    if (window.__godModeActive) return;
                    window.__godModeActive = true;
                    $serverScript
                    console.log('✅ GOD MODE: ACTIVADO COMPLETAMENTE');
                })();
            """.trimIndent()
                (result as ChannelResult).success(script)
            }
            else -> (result as ChannelResult).notImplemented()
        }
    }

    // ==================== SCRIPTS ESPECÍFICOS POR SERVIDOR ====================

    // Devuelve el script según el servidor de la URL
    private fun getGodModeScript(url: String?): String {
        // lowercase() ignores the device locale, so matching does not change with the system
        // language. A null URL becomes an empty string, matches none of the substrings and falls
        // through to the generic script.
        val lowerUrl = url?.lowercase() ?: ""

        return when {
            // Either of these two substrings selects the same script, and this check runs before
            // every other one.
            lowerUrl.contains("voe") || 
            lowerUrl.contains("minochinos") -> getVoeAdvancedScript()
            
            // Each of the following branches maps one substring to its own builder. Reordering
            // them changes which script a URL that contains two of the substrings receives.
            lowerUrl.contains("filemoon") -> getFilemoonScript()
            
            lowerUrl.contains("streamtape") -> getStreamtapeScript()
            
            lowerUrl.contains("streamwish") -> getStreamwishScript()
            
            lowerUrl.contains("vidguard") -> getVidguardScript()
            
            lowerUrl.contains("vidhide") -> getVidhideScript()
            
            lowerUrl.contains("vidoza") -> getVidozaScript()
            
            lowerUrl.contains("mixdrop") -> getMixdropScript()
            
            lowerUrl.contains("dood") -> getDoodstreamScript()
            
            lowerUrl.contains("mp4upload") -> getMp4uploadScript()
            
            lowerUrl.contains("upstream") -> getUpstreamScript()
            
            // Tested last among the named substrings, so it only applies when no host substring
            // appeared earlier in the URL.
            lowerUrl.contains("embed") -> getEmbedScript()
            
            else -> getGenericBlockerScript()
        }
    }

    // Script específico para VOE
    private fun getVoeAdvancedScript(): String {
        // Has its own __voexsActive guard in addition to the outer one. The allowlist is matched
        // by substring, so any URL containing an allowlisted fragment anywhere passes. The open
        // wrapper forwards all four arguments to the saved original when the URL looks like media
        // or is allowlisted, and otherwise returns null, which the page sees as a blocked popup.
        // Overlays are only candidates if their inline style attribute contains "fixed" or
        // "absolute". Their computed z-index is parsed with a fallback, so auto becomes NaN, then
        // 0, and the overlay is kept.
        return """
            (function() {
                'use strict';
                
                console.log('🔥 VOEXS: BLOQUEADOR ACTIVADO');
                
                if (window.__voexsActive) return;
                window.__voexsActive = true;
                
                // ========== LISTA BLANCA DE DOMINIOS ==========
                const ALLOWED_DOMAINS = [
                    'cloudflare.com', 'challenges.cloudflare.com', 'turnstile',
                    'google.com', 'youtube.com', 'googlevideo.com', 'ytimg.com',
                    'vimeo.com', 'gstatic.com', 'googleapis.com'
                ];
                
                // Función para verificar si una URL está permitida
                function isAllowedUrl(url) {
                    if (!url) return false;
                    const lowerUrl = url.toLowerCase();
                    return ALLOWED_DOMAINS.some(domain => lowerUrl.includes(domain));
                }
                
                // ========== 1. BLOQUEAR VENTANAS EMERGENTES ==========
                const originalOpen = window.open;
                window.open = function(url, name, specs, replace) {
                    if (url && typeof url === 'string') {
                        const lowerUrl = url.toLowerCase();
                        const isVideo = lowerUrl.includes('.m3u8') || 
                                       lowerUrl.includes('.mp4') || 
                                       lowerUrl.includes('player') ||
                                       lowerUrl.includes('video') ||
                                       lowerUrl.includes('voe');
                        
                        const isAllowed = isAllowedUrl(url);
                        
                        if (isVideo || isAllowed) {
                            console.log('🎬 Popup permitido:', url);
                            if (originalOpen) {
                                return originalOpen.call(this, url, name, specs, replace);
                            }
                            return null;
                        }
                    }
                    console.log('🚫 Popup bloqueado:', url);
                    return null;
                };
                
                // ========== 2. LIMPIAR PUBLICIDAD (PERMITIR CLOUDFLARE) ==========
                function cleanAds() {
                    if (!document.body) return;
                    
                    try {
                        // Eliminar iframes publicitarios (PERO NO CLOUDFLARE)
                        document.querySelectorAll('iframe').forEach(iframe => {
                            try {
                                const src = iframe.src ? iframe.src.toLowerCase() : '';
                                
                                // NO ELIMINAR iframes de Cloudflare
                                if (isAllowedUrl(src)) {
                                    return;
                                }
                                
                                const isAd = src.includes('ad') || 
                                            src.includes('pop') || 
                                            src.includes('doubleclick') || 
                                            src.includes('googleads') ||
                                            src.includes('exoclick') || 
                                            src.includes('propeller');
                                const isVideo = src.includes('player') || 
                                               src.includes('youtube') || 
                                               src.includes('vimeo') ||
                                               src.includes('voe');
                                
                                if (isAd && !isVideo && iframe.parentElement) {
                                    console.log('🚫 Iframe publicitario eliminado');
                                    iframe.remove();
                                }
                            } catch(e) {}
                        });
                        
                        // Eliminar scripts publicitarios (PERO NO CLOUDFLARE)
                        document.querySelectorAll('script').forEach(script => {
                            try {
                                const src = script.src ? script.src.toLowerCase() : '';
                                
                                if (isAllowedUrl(src)) {
                                    return;
                                }
                                
                                const isAd = src.includes('ad.js') || 
                                            src.includes('ads.js') || 
                                            src.includes('pop.js') || 
                                            src.includes('tracker.js');
                                const isPlayer = src.includes('player') || 
                                                src.includes('hls') || 
                                                src.includes('video.js');
                                
                                if (isAd && !isPlayer && script.parentElement) {
                                    console.log('🚫 Script publicitario eliminado');
                                    script.remove();
                                }
                            } catch(e) {}
                        });
                        
                        // Eliminar overlays de alta z-index (PERO NO SOBRE VIDEO)
                        document.querySelectorAll('div[style*="fixed"], div[style*="absolute"]').forEach(el => {
                            try {
                                const zIndex = parseInt(window.getComputedStyle(el).zIndex) || 0;
                                const isVideoPlayer = el.querySelector('video') || 
                                                     el.closest('.player') ||
                                                     el.closest('[class*="video"]');
                                
                                // Si es un overlay de Cloudflare, NO ELIMINAR
                                if (el.innerHTML.includes('turnstile') || 
                                    el.innerHTML.includes('cloudflare')) {
                                    return;
                                }
                                
                                if (zIndex > 100 && !isVideoPlayer) {
                                    el.remove();
                                }
                            } catch(e) {}
                        });
                        
                    } catch(e) {
                        console.error('VOEXS:', e);
                    }
                }
                
                // ========== 3. INICIAR LIMPIEZA ==========
                if (document.readyState === 'loading') {
                    document.addEventListener('DOMContentLoaded', function() {
                        cleanAds();
                        setInterval(cleanAds, 1000);
                    });
                } else {
                    cleanAds();
                    setInterval(cleanAds, 1000);
                }
                
                console.log('✅ VOEXS: LISTO (Cloudflare permitido)');
            })();
        """.trimIndent()
    }

    /**
     * Unlike the other builders, its overlay pass removes every fixed or absolute inline-styled
     * div that has no video inside and no player or video-class ancestor, whatever its z-index. A
     * selector match survives only if it has an onclick property handler or a .player ancestor.
     */
    private fun getFilemoonScript(): String {
        // The original open is saved only when window._fmoonOriginalOpen is still empty, so a
        // repeated injection keeps the real function instead of wrapping the wrapper. Allowed
        // popups are reopened with only the URL, so any name and feature arguments are dropped.
        // The URL test is case-sensitive, because nothing is lowercased here.
        return """
            (function() {
                'use strict';
                console.log('🛡️ FILEMOON: MODO DIOS ACTIVADO');
                
                // BLOQUEAR TODAS LAS VENTANAS EMERGENTES
                if (!window._fmoonOriginalOpen) window._fmoonOriginalOpen = window.open;
                window.open = function(url) {
                    if (url && (url.includes('.m3u8') || url.includes('.mp4') || 
                        url.includes('player') || url.includes('video'))) {
                        return window._fmoonOriginalOpen ? window._fmoonOriginalOpen(url) : null;
                    }
                    return null;
                };
                
                // ELIMINAR TODOS LOS ELEMENTOS DE PUBLICIDAD
                function cleanFilemoon() {
                    // Overlays de publicidad
                    document.querySelectorAll('div[style*="fixed"], div[style*="absolute"]').forEach(el => {
                        if (!el.querySelector('video') && !el.closest('.player') && 
                            !el.closest('[class*="video"]')) {
                            el.remove();
                        }
                    });
                    
                    // Selectores específicos de Filemoon
                    const fmoonSelectors = [
                        '.fmoon-ad', '.play-layer', '.loading-layer',
                        '#ad-container', '.ad-overlay', '[id^="pop"]',
                        'iframe[src*="ad"]', 'iframe[src*="pop"]',
                        'script[src*="ad"]', 'script[src*="track"]'
                    ];
                    
                    fmoonSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.onclick && !el.closest('.player')) {
                                el.remove();
                            }
                        });
                    });
                }
                
                setInterval(cleanFilemoon, 500);
                cleanFilemoon();
                
                console.log('✅ FILEMOON: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * Allows popups only for URLs containing get_video or .mp4, checked case-sensitively. Every
     * selector match without a video descendant is removed.
     */
    private fun getStreamtapeScript(): String {
        // The z-index selectors match text inside the inline style attribute. "z-index: 99999"
        // also contains "z-index: 9999" and is matched, while "z-index:9999" without the space is
        // not. The first cleanup runs synchronously, and after that the interval repeats it every
        // 500 ms for the life of the page.
        return """
            (function() {
                'use strict';
                console.log('🛡️ STREAMTAPE: MODO DIOS ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES
                if (!window._stOriginalOpen) window._stOriginalOpen = window.open;
                window.open = function(url) {
                    if (url && (url.includes('get_video') || url.includes('.mp4'))) {
                        return window._stOriginalOpen ? window._stOriginalOpen(url) : null;
                    }
                    return null;
                };
                
                // ELIMINAR PUBLICIDAD
                function cleanStreamtape() {
                    const stSelectors = [
                        '#oa_container', '#ad_unit', '.ad-overlay',
                        '.video-overlay', '.player-overlay', '[id^="pop"]',
                        'iframe[src*="ad"]', 'iframe[src*="pop"]',
                        'div[style*="z-index: 9999"]', 'div[style*="z-index: 999999"]'
                    ];
                    
                    stSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.querySelector('video')) {
                                el.remove();
                            }
                        });
                    });
                }
                
                setInterval(cleanStreamtape, 500);
                cleanStreamtape();
                
                console.log('✅ STREAMTAPE: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * Popups are allowed only when the URL contains .m3u8 or .mp4, case-sensitively. A selector
     * match is kept if it sits inside a .jwplayer element or an element whose class contains
     * "video".
     */
    private fun getStreamwishScript(): String {
        // Has no overlay pass, so fixed-position layers that match none of the listed selectors
        // stay in the page.
        return """
            (function() {
                'use strict';
                console.log('🛡️ STREAMWISH: MODO DIOS ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES
                if (!window._swOriginalOpen) window._swOriginalOpen = window.open;
                window.open = function(url) {
                    if (url && (url.includes('.m3u8') || url.includes('.mp4'))) {
                        return window._swOriginalOpen ? window._swOriginalOpen(url) : null;
                    }
                    return null;
                };
                
                // ELIMINAR PUBLICIDAD
                function cleanStreamwish() {
                    const swSelectors = [
                        '.jw-ad-label', '.jw-ads-tap-tracker', '[id^="pop"]',
                        '#ad-container', '.ad-overlay', '.video-ad',
                        'iframe[src*="ad"]', 'iframe[src*="pop"]',
                        'script[src*="ad"]', 'script[src*="track"]'
                    ];
                    
                    swSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.closest('.jwplayer') && !el.closest('[class*="video"]')) {
                                el.remove();
                            }
                        });
                    });
                }
                
                setInterval(cleanStreamwish, 500);
                cleanStreamwish();
                
                console.log('✅ STREAMWISH: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * Adds two things the simpler builders lack: a history.pushState wrapper and a
     * MutationObserver that reruns the cleanup on every DOM change.
     */
    private fun getVidguardScript(): String {
        // The pushState wrapper drops a call when a string URL contains ad, pop, click or track,
        // so a URL of "/track/1" leaves history unchanged and returns undefined. A URL given as a
        // URL object skips the check. observe needs document.body to exist when the script runs,
        // and it throws a TypeError if body is null. Each removal is itself a DOM change that
        // calls cleanVidguard again. The chain stops once a pass removes nothing.
        return """
            (function() {
                'use strict';
                console.log('🛡️ VIDGUARD: MODO DIOS ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES
                if (!window._vgOriginalOpen) window._vgOriginalOpen = window.open;
                window.open = function(url, name, specs) {
                    if (url) {
                        const lowerUrl = url.toLowerCase();
                        if (lowerUrl.includes('.m3u8') || lowerUrl.includes('.mp4') || 
                            lowerUrl.includes('player') || lowerUrl.includes('video')) {
                            return window._vgOriginalOpen ? window._vgOriginalOpen(url, name, specs) : null;
                        }
                    }
                    console.log('🚫 VIDGUARD: Ventana emergente bloqueada');
                    return null;
                };
                
                // PREVENIR REDIRECCIONES
                const originalPushState = history.pushState;
                history.pushState = function(state, title, url) {
                    if (url && typeof url === 'string') {
                        const lowerUrl = url.toLowerCase();
                        if (lowerUrl.includes('ad') || lowerUrl.includes('pop') || 
                            lowerUrl.includes('click') || lowerUrl.includes('track')) {
                            console.log('🚫 VIDGUARD: Redirección bloqueada');
                            return;
                        }
                    }
                    return originalPushState.apply(this, arguments);
                };
                
                // ELIMINAR PUBLICIDAD
                function cleanVidguard() {
                    // Overlays de publicidad
                    document.querySelectorAll('div[style*="fixed"], div[style*="absolute"]').forEach(el => {
                        try {
                            const zIndex = parseInt(window.getComputedStyle(el).zIndex) || 0;
                            if (zIndex > 100 && !el.querySelector('video') && 
                                !el.closest('.player') && !el.closest('[class*="video"]')) {
                                el.remove();
                            }
                        } catch(e) {}
                    });
                    
                    // Selectores específicos
                    const vgSelectors = [
                        '.vg-ad', '.video-overlay-banner', '[class*="sponsored"]',
                        '.ad-container', '.popup-overlay', '[id^="pop"]',
                        'iframe[src*="ad"]', 'iframe[src*="pop"]', 'iframe[src*="doubleclick"]',
                        'script[src*="ad"]', 'script[src*="track"]', 'script[src*="analytics"]'
                    ];
                    
                    vgSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.querySelector('video') && !el.closest('.player') && 
                                !el.closest('[class*="video"]') && !el.closest('[class*="jw"]')) {
                                el.remove();
                            }
                        });
                    });
                }
                
                // EJECUTAR LIMPIEZA CONTINUA
                setInterval(cleanVidguard, 500);
                cleanVidguard();
                
                // OBSERVAR CAMBIOS EN EL DOM
                new MutationObserver(cleanVidguard).observe(document.body, {
                    childList: true,
                    subtree: true
                });
                
                console.log('✅ VIDGUARD: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * Intercepts link clicks in the capture phase, because the listener is registered with true,
     * so the check runs before the page's own click handlers and stopPropagation keeps them from
     * seeing the event.
     */
    private fun getVidhideScript(): String {
        return """
            (function() {
                'use strict';
                console.log('🛡️ VIDHIDE: MODO DIOS ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES
                if (!window._vhOriginalOpen) window._vhOriginalOpen = window.open;
                window.open = function(url, name, specs) {
                    if (url) {
                        const lowerUrl = url.toLowerCase();
                        if (lowerUrl.includes('.m3u8') || lowerUrl.includes('.mp4') || 
                            lowerUrl.includes('player') || lowerUrl.includes('video')) {
                            return window._vhOriginalOpen ? window._vhOriginalOpen(url, name, specs) : null;
                        }
                    }
                    console.log('🚫 VIDHIDE: Ventana emergente bloqueada');
                    return null;
                };
                
                // PREVENIR REDIRECCIONES
                document.addEventListener('click', function(e) {
                    const target = e.target.closest('a');
                    if (target && target.href) {
                        const lowerHref = target.href.toLowerCase();
                        if ((lowerHref.includes('ad') || lowerHref.includes('pop') || 
                             lowerHref.includes('click') || lowerHref.includes('track')) &&
                            !lowerHref.includes('.m3u8') && !lowerHref.includes('.mp4')) {
                            e.preventDefault();
                            e.stopPropagation();
                        }
                    }
                }, true);
                
                // ELIMINAR PUBLICIDAD
                function cleanVidhide() {
                    // Overlays de publicidad
                    document.querySelectorAll('div[style*="fixed"], div[style*="absolute"]').forEach(el => {
                        try {
                            const zIndex = parseInt(window.getComputedStyle(el).zIndex) || 0;
                            if (zIndex > 100 && !el.querySelector('video') && 
                                !el.closest('.player') && !el.closest('[class*="video"]')) {
                                el.remove();
                            }
                        } catch(e) {}
                    });
                    
                    // Selectores específicos
                    const vhSelectors = [
                        '.ad-container', '.popup-layer', '[id^="pop"]',
                        'iframe[src*="ad"]', 'iframe[src*="pop"]', 'iframe[src*="doubleclick"]',
                        'script[src*="ad"]', 'script[src*="track"]', 'script[src*="analytics"]',
                        'ins.adsbygoogle', '.adsbygoogle'
                    ];
                    
                    vhSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.closest('.player') && !el.closest('[class*="video"]') && 
                                !el.closest('[class*="jw"]')) {
                                el.remove();
                            }
                        });
                    });
                }
                
                setInterval(cleanVidhide, 500);
                cleanVidhide();
                
                new MutationObserver(cleanVidhide).observe(document.body, {
                    childList: true,
                    subtree: true
                });
                
                console.log('✅ VIDHIDE: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * Overlay removal needs a z-index above 100 and no video descendant, with no ancestor check.
     * The selector matches are removed unless they sit inside .player.
     */
    private fun getVidozaScript(): String {
        // The saved original open is kept under its own window key, so the builders never
        // overwrite each other's saved function. Allowed popups forward URL, name and features.
        return """
            (function() {
                'use strict';
                console.log('🛡️ VIDOZA: MODO DIOS ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES
                if (!window._vzOriginalOpen) window._vzOriginalOpen = window.open;
                window.open = function(url, name, specs) {
                    if (url) {
                        const lowerUrl = url.toLowerCase();
                        if (lowerUrl.includes('.m3u8') || lowerUrl.includes('.mp4') || 
                            lowerUrl.includes('player') || lowerUrl.includes('video')) {
                            return window._vzOriginalOpen ? window._vzOriginalOpen(url, name, specs) : null;
                        }
                    }
                    return null;
                };
                
                // ELIMINAR PUBLICIDAD
                function cleanVidoza() {
                    // Overlays
                    document.querySelectorAll('div[style*="fixed"], div[style*="absolute"]').forEach(el => {
                        try {
                            const zIndex = parseInt(window.getComputedStyle(el).zIndex) || 0;
                            if (zIndex > 100 && !el.querySelector('video')) {
                                el.remove();
                            }
                        } catch(e) {}
                    });
                    
                    // Selectores específicos
                    const vzSelectors = [
                        '.ad-container', '.popup-layer', '[id^="pop"]',
                        'iframe[src*="ad"]', 'iframe[src*="pop"]',
                        'script[src*="ad"]', 'script[src*="track"]'
                    ];
                    
                    vzSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.closest('.player')) el.remove();
                        });
                    });
                }
                
                setInterval(cleanVidoza, 500);
                cleanVidoza();
                
                console.log('✅ VIDOZA: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * Filters in the same way as the previous builder. It uses its own saved-open key and cleanup
     * function, so the two scripts could run on one page without sharing state.
     */
    private fun getMixdropScript(): String {
        // A 500 ms interval plus one immediate run, and there is no readiness check.
        // querySelectorAll works on the document even before body exists, so an early run simply
        // finds fewer elements.
        return """
            (function() {
                'use strict';
                console.log('🛡️ MIXDROP: MODO DIOS ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES
                if (!window._mdOriginalOpen) window._mdOriginalOpen = window.open;
                window.open = function(url, name, specs) {
                    if (url) {
                        const lowerUrl = url.toLowerCase();
                        if (lowerUrl.includes('.m3u8') || lowerUrl.includes('.mp4') || 
                            lowerUrl.includes('player') || lowerUrl.includes('video')) {
                            return window._mdOriginalOpen ? window._mdOriginalOpen(url, name, specs) : null;
                        }
                    }
                    return null;
                };
                
                // ELIMINAR PUBLICIDAD
                function cleanMixdrop() {
                    // Overlays
                    document.querySelectorAll('div[style*="fixed"], div[style*="absolute"]').forEach(el => {
                        try {
                            const zIndex = parseInt(window.getComputedStyle(el).zIndex) || 0;
                            if (zIndex > 100 && !el.querySelector('video')) {
                                el.remove();
                            }
                        } catch(e) {}
                    });
                    
                    // Selectores específicos
                    const mdSelectors = [
                        '.ad-container', '.popup-layer', '[id^="pop"]',
                        'iframe[src*="ad"]', 'iframe[src*="pop"]',
                        'script[src*="ad"]', 'script[src*="track"]'
                    ];
                    
                    mdSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.closest('.player')) el.remove();
                        });
                    });
                }
                
                setInterval(cleanMixdrop, 500);
                cleanMixdrop();
                
                console.log('✅ MIXDROP: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * && binds tighter than ||, so popups are allowed for URLs containing /pass_md5/, or
     * containing .mp4, or containing both the host word and "video". A URL with only "video" is
     * refused.
     */
    private fun getDoodstreamScript(): String {
        // The selector pass removes any match without a video descendant, with no player-ancestor
        // exemption. That includes elements whose class is exactly ads.
        return """
            (function() {
                'use strict';
                console.log('🛡️ DOODSTREAM: MODO DIOS ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES
                if (!window._dsOriginalOpen) window._dsOriginalOpen = window.open;
                window.open = function(url, name, specs) {
                    if (url) {
                        const lowerUrl = url.toLowerCase();
                        if (lowerUrl.includes('/pass_md5/') || lowerUrl.includes('.mp4') || 
                            lowerUrl.includes('dood') && lowerUrl.includes('video')) {
                            return window._dsOriginalOpen ? window._dsOriginalOpen(url, name, specs) : null;
                        }
                    }
                    return null;
                };
                
                // ELIMINAR PUBLICIDAD
                function cleanDoodstream() {
                    // Overlays
                    document.querySelectorAll('div[style*="fixed"], div[style*="absolute"]').forEach(el => {
                        try {
                            const zIndex = parseInt(window.getComputedStyle(el).zIndex) || 0;
                            if (zIndex > 100 && !el.querySelector('video')) {
                                el.remove();
                            }
                        } catch(e) {}
                    });
                    
                    // Selectores específicos
                    const dsSelectors = [
                        '#oa_container', '.ads', '[id^="pop"]',
                        '.ad-container', '.popup-overlay',
                        'iframe[src*="ad"]', 'iframe[src*="pop"]',
                        'script[src*="ad"]', 'script[src*="track"]'
                    ];
                    
                    dsSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.querySelector('video')) el.remove();
                        });
                    });
                }
                
                setInterval(cleanDoodstream, 500);
                cleanDoodstream();
                
                console.log('✅ DOODSTREAM: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * Has the narrowest popup rule of the host builders: only URLs containing .mp4 or player are
     * reopened, so .m3u8 links are refused.
     */
    private fun getMp4uploadScript(): String {
        // The overlay and selector passes are the same as in the preceding host builders: a
        // z-index above 100 with no video inside, and selector matches outside .player, checked
        // every 500 ms.
        return """
            (function() {
                'use strict';
                console.log('🛡️ MP4UPLOAD: MODO DIOS ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES
                if (!window._mpOriginalOpen) window._mpOriginalOpen = window.open;
                window.open = function(url, name, specs) {
                    if (url) {
                        const lowerUrl = url.toLowerCase();
                        if (lowerUrl.includes('.mp4') || lowerUrl.includes('player')) {
                            return window._mpOriginalOpen ? window._mpOriginalOpen(url, name, specs) : null;
                        }
                    }
                    return null;
                };
                
                // ELIMINAR PUBLICIDAD
                function cleanMp4upload() {
                    // Overlays
                    document.querySelectorAll('div[style*="fixed"], div[style*="absolute"]').forEach(el => {
                        try {
                            const zIndex = parseInt(window.getComputedStyle(el).zIndex) || 0;
                            if (zIndex > 100 && !el.querySelector('video')) {
                                el.remove();
                            }
                        } catch(e) {}
                    });
                    
                    // Selectores específicos
                    const mpSelectors = [
                        '.ad-container', '.popup-layer', '[id^="pop"]',
                        'iframe[src*="ad"]', 'iframe[src*="pop"]',
                        'script[src*="ad"]', 'script[src*="track"]'
                    ];
                    
                    mpSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.closest('.player')) el.remove();
                        });
                    });
                }
                
                setInterval(cleanMp4upload, 500);
                cleanMp4upload();
                
                console.log('✅ MP4UPLOAD: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * Its popup rule and cleanup passes match the earlier z-index-based builders. It keeps only
     * its own saved open under _upOriginalOpen.
     */
    private fun getUpstreamScript(): String {
        // Starts with an immediate cleanup and then repeats it every 500 ms. Neither interval nor
        // wrapper is ever removed.
        return """
            (function() {
                'use strict';
                console.log('🛡️ UPSTREAM: MODO DIOS ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES
                if (!window._upOriginalOpen) window._upOriginalOpen = window.open;
                window.open = function(url, name, specs) {
                    if (url) {
                        const lowerUrl = url.toLowerCase();
                        if (lowerUrl.includes('.m3u8') || lowerUrl.includes('.mp4') || 
                            lowerUrl.includes('player') || lowerUrl.includes('video')) {
                            return window._upOriginalOpen ? window._upOriginalOpen(url, name, specs) : null;
                        }
                    }
                    return null;
                };
                
                // ELIMINAR PUBLICIDAD
                function cleanUpstream() {
                    // Overlays
                    document.querySelectorAll('div[style*="fixed"], div[style*="absolute"]').forEach(el => {
                        try {
                            const zIndex = parseInt(window.getComputedStyle(el).zIndex) || 0;
                            if (zIndex > 100 && !el.querySelector('video')) {
                                el.remove();
                            }
                        } catch(e) {}
                    });
                    
                    // Selectores específicos
                    const upSelectors = [
                        '.ad-container', '.popup-layer', '[id^="pop"]',
                        'iframe[src*="ad"]', 'iframe[src*="pop"]',
                        'script[src*="ad"]', 'script[src*="track"]'
                    ];
                    
                    upSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.closest('.player')) el.remove();
                        });
                    });
                }
                
                setInterval(cleanUpstream, 500);
                cleanUpstream();
                
                console.log('✅ UPSTREAM: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * Used when the URL contains "embed" but none of the host substrings checked before it.
     * Besides the media patterns, its popup rule also allows URLs naming two video sites.
     */
    private fun getEmbedScript(): String {
        // Has no overlay pass, and it removes only tracker, ad and pixel elements outside .player
        // and video-class ancestors. It runs every 1000 ms, half as often as most host builders.
        return """
            (function() {
                'use strict';
                console.log('🎬 EMBED: MODO DIOS ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES
                if (!window._embedOriginalOpen) window._embedOriginalOpen = window.open;
                window.open = function(url, name, specs) {
                    if (url) {
                        const lowerUrl = url.toLowerCase();
                        if (lowerUrl.includes('youtube') || lowerUrl.includes('vimeo') ||
                            lowerUrl.includes('.m3u8') || lowerUrl.includes('.mp4') ||
                            lowerUrl.includes('player') || lowerUrl.includes('video')) {
                            return window._embedOriginalOpen ? window._embedOriginalOpen(url, name, specs) : null;
                        }
                    }
                    return null;
                };
                
                // ELIMINAR PUBLICIDAD EN EMBEDS
                function cleanEmbed() {
                    // Trackers y píxeles
                    const embedSelectors = [
                        '.ad-container', '.sponsored', '[id^="pop"]',
                        'iframe[src*="doubleclick"]', 'iframe[src*="googleads"]',
                        'iframe[src*="ad"]', 'iframe[src*="track"]',
                        'script[src*="ad"]', 'script[src*="track"]',
                        'script[src*="analytics"]', 'img[src*="pixel"]'
                    ];
                    
                    embedSelectors.forEach(s => {
                        document.querySelectorAll(s).forEach(el => {
                            if (!el.closest('.player') && !el.closest('[class*="video"]')) {
                                el.remove();
                            }
                        });
                    });
                }
                
                setInterval(cleanEmbed, 1000);
                cleanEmbed();
                
                console.log('✅ EMBED: BLOQUEO COMPLETO');
            })();
        """.trimIndent()
    }

    /**
     * Fallback for every URL that matches no substring, including a null or empty URL.
     */
    private fun getGenericBlockerScript(): String {
        // Reopens allowed popups with only the URL. A banner-class sweep follows the tracker
        // selectors, and each removal is skipped inside .player or video-class ancestors. The
        // cleanup repeats every 1000 ms.
        return """
            (function() {
                'use strict';
                console.log('🛡️ BLOQUEADOR GENÉRICO: ACTIVADO');
                
                // BLOQUEAR VENTANAS EMERGENTES GENÉRICAS
                if (!window._genericOriginalOpen) window._genericOriginalOpen = window.open;
                window.open = function(url) {
                    if (url) {
                        const lowerUrl = url.toLowerCase();
                        if (lowerUrl.includes('.m3u8') || lowerUrl.includes('.mp4') || 
                            lowerUrl.includes('video') || lowerUrl.includes('player')) {
                            return window._genericOriginalOpen ? window._genericOriginalOpen(url) : null;
                        }
                    }
                    return null;
                };
                
                // ELIMINAR PUBLICIDAD GENÉRICA
                function cleanGeneric() {
                    // Trackers y píxeles
                    const trackers = [
                        'script[src*="analytics"]', 'script[src*="tracker"]',
                        'img[src*="pixel"]', 'img[src*="beacon"]',
                        'iframe[src*="ad"]', 'iframe[src*="track"]'
                    ];
                    
                    trackers.forEach(selector => {
                        document.querySelectorAll(selector).forEach(el => {
                            if (!el.closest('.player') && !el.closest('[class*="video"]')) {
                                el.remove();
                            }
                        });
                    });
                    
                    // Banners y anuncios comunes
                    document.querySelectorAll('ins.adsbygoogle, .adsbygoogle, .ad, .ads, .banner').forEach(el => {
                        if (!el.closest('.player') && !el.closest('[class*="video"]')) {
                            el.remove();
                        }
                    });
                }
                
                setInterval(cleanGeneric, 1000);
                cleanGeneric();
                
                console.log('✅ BLOQUEADOR GENÉRICO: COMPLETO');
            })();
        """.trimIndent()
    }
}

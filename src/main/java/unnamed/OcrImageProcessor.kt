/*
 * Turns a receipt image or PDF into recognized text and also implements several small mapping,
 * registration and component interfaces, choosing among some of them by the integer `kind`.
 * recognizeText loads a bitmap through renderPdfFirstPage or decodeScaledBitmap, then calls
 * initialize, which sets up MlKitSetup once using the companion-wide `initialized` flag, and then
 * runs a recognizer client under a timeout. Both loaders cap the longer bitmap edge at
 * OCR_MAX_EDGE_PX, so the recognizer gets input of bounded size. The companion also holds package
 * signature checks and preset instances built with kinds 1, 2 and 3.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.media.ExifInterface
import android.os.ParcelFileDescriptor
import android.util.Log
import java.io.File
import java.security.KeyStore
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

class OcrImageProcessor : ValueReader, ByteMapper, TextMapper, EncoderRegistrar, ComponentFactory {
    /**
     * Only createComponent reads this value: 10 selects the MlKitSetup branch and every other
     * value, including the companion presets 1, 2 and 3, builds a reference tracker.
     */
    @JvmField
    val kind: Int

    constructor(i: Int) {
        kind = i
    }

    /**
     * The unchecked cast throws for null or for anything that is not a c31, so callers must pass
     * exactly that type.
     */
    override fun getValue(suspension: Any?): String? {
        suspension as c31
        return suspension.b
    }

    /**
     * An identity mapping: the array passes the type check and comes back as the same instance,
     * with no copy made.
     */
    override fun apply(book: Any?): Any? {
        book as ByteArray
        return book
    }

    /**
     * The field `a` is read as a nullable String, so null becomes "" while a non-String value
     * throws ClassCastException.
     */
    override fun getTextOrEmpty(message: Any?): String {
        message as jh0
        return message.a as String? ?: ""
    }

    /** Registers the encoder for each logged message type. */
    override fun registerEncoders(config: MessageEncoderConfig) {
        // Each call pairs one message class with the `a` field of its encoder, so adding a logged
        // type takes one more line here with the class and encoder kept matched.
        val registrar = config
        registrar.a(ep1::class.java, pg1.a)
        registrar.a(nt1::class.java, cl1.a)
        registrar.a(gp1::class.java, qg1.a)
        registrar.a(pp1::class.java, sg1.a)
        registrar.a(lp1::class.java, ObjectsEquals.a)
        registrar.a(np1::class.java, ug1.a)
        registrar.a(in1::class.java, JsonUtils.a)
        registrar.a(gn1::class.java, se1.a)
        registrar.a(w00::class.java, MapUtils.a)
        registrar.a(at1::class.java, mk1.a)
        registrar.a(en1::class.java, SuspendIntrinsics.a)
        registrar.a(cn1::class.java, oe1.a)
        registrar.a(hq1::class.java, sh1.a)
        registrar.a(bv1::class.java, pf1.a)
        registrar.a(fo1::class.java, vf1.a)
        registrar.a(zn1::class.java, nf1.a)
        registrar.a(jq1::class.java, uh1.a)
        registrar.a(us1::class.java, gk1.a)
        registrar.a(ws1::class.java, ik1.a)
        registrar.a(ss1::class.java, ek1.a)
        registrar.a(xp1::class.java, fh1.a)
        registrar.a(zu1::class.java, id1.a)
        registrar.a(zp1::class.java, hh1.a)
        registrar.a(zq1::class.java, ki1.a)
        registrar.a(zc0::class.java, qi1.a)
        registrar.a(dr1::class.java, oi1.a)
        registrar.a(br1::class.java, mi1.a)
        registrar.a(yr1::class.java, ij1.a)
        registrar.a(as1::class.java, kj1.a)
        registrar.a(es1::class.java, qj1.a)
        registrar.a(cs1::class.java, oj1.a)
        registrar.a(vp1::class.java, dh1.a)
        registrar.a(gs1::class.java, sj1.a)
        registrar.a(TextRecognition::class.java, uj1.a)
        registrar.a(ks1::class.java, wj1.a)
        registrar.a(ms1::class.java, yj1.a)
        registrar.a(qs1::class.java, ak1.a)
        registrar.a(os1::class.java, ck1.a)
        registrar.a(wr1::class.java, aj1.a)
        registrar.a(wo1::class.java, lg1.a)
        registrar.a(sr1::class.java, ej1.a)
        registrar.a(je0::class.java, cj1.a)
        registrar.a(ur1::class.java, gj1.a)
        registrar.a(ys1::class.java, kk1.a)
        registrar.a(zt1::class.java, pl1.a)
        registrar.a(im1::class.java, sd1.a)
        registrar.a(em1::class.java, qd1.a)
        registrar.a(cm1::class.java, od1.a)
        registrar.a(gm1::class.java, rd1.a)
        registrar.a(lm1::class.java, wd1.a)
        registrar.a(rj::class.java, ud1.a)
        registrar.a(nm1::class.java, yd1.a)
        registrar.a(pm1::class.java, ae1.a)
        registrar.a(rm1::class.java, ce1.a)
        registrar.a(tm1::class.java, ee1.a)
        registrar.a(vm1::class.java, ge1.a)
        registrar.a(mb1::class.java, bd1.a)
        registrar.a(ob1::class.java, fd1.a)
        registrar.a(nb1::class.java, dd1.a)
        registrar.a(so1::class.java, hg1.a)
        registrar.a(kn1::class.java, we1.a)
        registrar.a(ca1::class.java, qb1.a)
        registrar.a(z91::class.java, rb1.a)
        registrar.a(vn1::class.java, hf1.a)
        registrar.a(ea1::class.java, tb1.a)
        registrar.a(da1::class.java, ub1.a)
        registrar.a(na1::class.java, cc1.a)
        registrar.a(la1::class.java, dc1.a)
        registrar.a(ha1::class.java, vb1.a)
        registrar.a(ga1::class.java, wb1.a)
        registrar.a(ya1::class.java, mc1.a)
        registrar.a(xa1::class.java, oc1.a)
        registrar.a(fb1::class.java, sc1.a)
        registrar.a(db1::class.java, tc1.a)
        registrar.a(dp0::class.java, zc1.a)
        registrar.a(a2::class.java, ad1.a)
        registrar.a(ib1::class.java, uc1.a)
        registrar.a(hb1::class.java, vc1.a)
        registrar.a(kb1::class.java, wc1.a)
        registrar.a(jb1::class.java, xc1.a)
        registrar.a(pu1::class.java, sk1.a)
        registrar.a(bu1::class.java, ye1.a)
        registrar.a(ju1::class.java, bh1.a)
        registrar.a(hu1::class.java, zg1.a)
        registrar.a(du1::class.java, rf1.a)
        registrar.a(nu1::class.java, qk1.a)
        registrar.a(lu1::class.java, ok1.a)
        registrar.a(ru1::class.java, uk1.a)
        registrar.a(fu1::class.java, dg1.a)
        registrar.a(xu1::class.java, tl1.a)
        registrar.a(vu1::class.java, vl1.a)
        registrar.a(tu1::class.java, rl1.a)
        registrar.a(ct1::class.java, wk1.a)
        registrar.a(qo1::class.java, fg1.a)
        registrar.a(yo1::class.java, ng1.a)
        registrar.a(am1::class.java, kd1.a)
        registrar.a(ho1::class.java, xf1.a)
        registrar.a(uo1::class.java, jg1.a)
        registrar.a(xn1::class.java, jf1.a)
        registrar.a(pn1::class.java, cf1.a)
        registrar.a(rn1::class.java, ef1.a)
        registrar.a(nn1::class.java, af1.a)
        registrar.a(tn1::class.java, gf1.a)
        registrar.a(tp1::class.java, xg1.a)
        registrar.a(rp1::class.java, vg1.a)
        registrar.a(x91::class.java, pb1.a)
        registrar.a(tt1::class.java, il1.a)
        registrar.a(xt1::class.java, ml1.a)
        registrar.a(vt1::class.java, kl1.a)
        registrar.a(yl1::class.java, hd1.a)
        registrar.a(qu::class.java, me1.a)
        registrar.a(zm1::class.java, ke1.a)
        registrar.a(xm1::class.java, ie1.a)
        registrar.a(bq1::class.java, mh1.a)
        registrar.a(fq1::class.java, qh1.a)
        registrar.a(dq1::class.java, oh1.a)
        registrar.a(ja1::class.java, ac1.a)
        registrar.a(ia1::class.java, bc1.a)
        registrar.a(lq1::class.java, wh1.a)
        registrar.a(rq1::class.java, ci1.a)
        registrar.a(nq1::class.java, yh1.a)
        registrar.a(pq1::class.java, ai1.a)
        registrar.a(ua1::class.java, fc1.a)
        registrar.a(ta1::class.java, hc1.a)
        registrar.a(gt1::class.java, al1.a)
        registrar.a(et1::class.java, yk1.a)
        registrar.a(pt1::class.java, el1.a)
        registrar.a(rt1::class.java, gl1.a)
        registrar.a(gr1::class.java, si1.a)
        registrar.a(pr1::class.java, yi1.a)
        registrar.a(ir1::class.java, ui1.a)
        registrar.a(nr1::class.java, wi1.a)
        registrar.a(bb1::class.java, pc1.a)
        registrar.a(ab1::class.java, qc1.a)
        registrar.a(jo1::class.java, zf1.a)
        registrar.a(bo1::class.java, tf1.a)
        registrar.a(tq1::class.java, ei1.a)
        registrar.a(xq1::class.java, ii1.a)
        registrar.a(vq1::class.java, gi1.a)
        registrar.a(wa1::class.java, jc1.a)
        registrar.a(va1::class.java, kc1.a)
    }

    override fun createComponent(container: ComponentContainer): Any? {
        // With kind 10 the container is asked for MlKitSetup before a new l20(0) is returned; any
        // other kind returns a new tracker whose cleaner thread is already running.
        when (kind) {
            10 -> {
                val vp: MlKitSetup = container.get(MlKitSetup::class.java)
                return l20(0)
            }
            else -> {

                // Reference tracker whose daemon thread drains its reference queue.
                val tracker = ReferenceTracker()
                val queue = tracker.referenceQueue
                val references = tracker.trackedReferences
                // The tracker registers a cleanup reference to itself on its own queue and list,
                // so the list keeps that reference reachable until the queue hands it back.
                references.add(CleanupReference(tracker, queue, references, CallbackRunnable(3)))
                val sweep = CleanupLoop(queue, references, 21, false)
                val cleanupThread = Thread(sweep, "MlKitCleaner")
                // As a daemon, the cleaner thread does not keep the process alive after the other
                // threads finish.
                cleanupThread.isDaemon = true
                // The thread starts before the tracker is returned, so its queue is already being
                // drained when the caller first uses it.
                cleanupThread.start()

                return tracker
            }
        }
    }

    @Synchronized
    fun deleteKeyStoreEntry(alias: String) {
        // The cached key is cleared first, so later cipher use cannot go on with a key whose
        // keystore entry is being removed.
        KeystoreCipher.secretKey = null
        try {
            val ks = KeyStore.getInstance("AndroidKeyStore")
            // An AndroidKeyStore instance must be loaded with null parameters before its entries
            // can be touched; any failure here or in the deletion is swallowed silently.
            ks.load(null)
            ks.deleteEntry(alias)
        } catch (_: Throwable) {
        }
    }

    fun initialize(context: Context) {
        // Double-checked so the initialization runs only once.
        if (initialized) return
        synchronized(this) {
            if (!initialized) {
                try {
                    val appContext = context.applicationContext
                    // Setup runs under MlKitSetup's own lock as well, which serializes it with
                    // other code that uses that lock.
                    synchronized(MlKitSetup.lock) {
                        ch0.a
                        MlKitSetup.initialize(appContext)
                    }
                } catch (_: IllegalStateException) {
                }
                // The flag is set even after an IllegalStateException, so a failed setup is not
                // tried again.
                initialized = true
            }
        }
    }

    /** Reads the receipt image or PDF, runs text recognition under a time limit and returns the text as JSON. */
    suspend fun recognizeText(context: Context, file: File): JSONObject? {
        // The extension check ignores case, so "scan.PDF" is rendered as a PDF and every other
        // name goes to the image decoder.
        val bitmap: Bitmap = try {
            if (file.name.endsWith(".pdf", ignoreCase = true)) renderPdfFirstPage(file)
            else decodeScaledBitmap(file)
        } catch (_: OutOfMemoryError) {
            // Loading failures are reported and return null, while recognition failures further
            // down throw BackupException, so callers see two different ways of failing.
            ExceptionThrower.reportError("Obrázek je na čtení příliš velký. Vyfoťte účtenku znovu s menším rozlišením.")
            return null
        } ?: run {
            ExceptionThrower.reportError("Obrázek se nepodařilo načíst. Účtenku vyfoťte nebo uložte jako JPG nebo PNG.")
            return null
        }

        return try {
            initialize(context)
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            try {
                // runInterruptible runs the blocking process call so that the timeout can
                // interrupt its thread; after 60,000 ms withTimeout throws
                // TimeoutCancellationException.
                val result = withTimeout(OCR_TIMEOUT_MS) { runInterruptible { recognizer.process(bitmap) } }
                // The result object always has the keys "text" and "source", with "ocr" as the
                // source.
                JSONObject().put("text", result).put("source", "ocr")
            } finally {
                // The recognizer is closed on every path, including a timeout, before the outer
                // handlers map the error.
                recognizer.close()
            }
        } catch (e: BackupException) {
            // A BackupException is rethrown unchanged, so the generic Exception clause below does
            // not replace its message.
            throw e
        } catch (_: TimeoutCancellationException) {
            // This clause has to come before the Exception clause because
            // TimeoutCancellationException is itself an Exception and would otherwise get the
            // generic message.
            throw BackupException("Čtení účtenky trvalo příliš dlouho.", 0)
        } catch (_: OutOfMemoryError) {
            // OutOfMemoryError is an Error rather than an Exception, so it needs its own clause to
            // become a BackupException.
            throw BackupException("Obrázek je na čtení příliš velký. Vyfoťte účtenku znovu s menším rozlišením.", 0)
        } catch (_: Exception) {
            throw BackupException("Účtenku se nepodařilo přečíst.", 0)
        } finally {
            // The bitmap is recycled on success as well, because the returned JSON holds only the
            // recognized text and not the pixels.
            bitmap.recycle()
        }
    }

    companion object {
        /** Set once [initialize] has run. */
        @Volatile
        @JvmField
        var initialized = false

        /**
         * True when the package has a single signature matching a known Google signature. A Play
         * Store or Play services package that is not a system app may only match the first one.
         */
        @JvmStatic
        fun isGoogleSignedPackage(info: PackageInfo?): Boolean {
            if (info == null) return false
            var verified = true
            // Only for these two package names does the system-app test apply: without FLAG_SYSTEM
            // or FLAG_UPDATED_SYSTEM_APP the package may match only the first entry of kv1.a, and
            // every other package is matched against all entries.
            if (info.packageName == "com.android.vending" ||
                info.packageName == "com.google.android.gms"
            ) {
                // A missing applicationInfo counts as flags 0, which makes the package count as
                // not a system app.
                val flags = info.applicationInfo?.flags ?: 0
                verified = flags and (
                    ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP
                    ) != 0
            }
            if (info.signatures == null) return false
            return if (verified) {
                // The spread passes every known certificate as a candidate, and any match counts
                // as verified.
                matchSignature(info, *kv1.a) != null
            } else {
                matchSignature(info, kv1.a[0]) != null
            }
        }

        @JvmStatic
        fun matchSignature(info: PackageInfo, vararg lrs: CertificateData): CertificateData? {
            // Only packages with exactly one signature can match; any other count returns null
            // after a warning is logged.
            val signatures = info.signatures
            if (signatures == null) return null
            return if (signatures.size == 1) {
                // The signature bytes are wrapped in lr1 and compared with each candidate by
                // equality, and the first equal candidate is returned.
                val runtimePkg = lr1(signatures[0].toByteArray())
                for (ls in lrs) {
                    if (ls == runtimePkg) return ls
                }
                null
            } else {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.")
                null
            }
        }

        @JvmField
        val TYPE_ONE = OcrImageProcessor(1)
        @JvmField
        val TYPE_TWO = OcrImageProcessor(2)
        @JvmField
        val TYPE_THREE = OcrImageProcessor(3)
        @JvmField
        var instance: OcrImageProcessor? = null
        @JvmField
        var pending: OcrImageProcessor? = null

        /** Decodes an image file downsampled and EXIF-rotated so the longer edge is at most [OCR_MAX_EDGE_PX]. */
        @JvmStatic
        fun decodeScaledBitmap(file: File): Bitmap? {
            // With inJustDecodeBounds the first pass reads only the dimensions and allocates no
            // pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            val width = bounds.outWidth
            // A width or height that is not positive means the file could not be decoded as an
            // image, so null is returned.
            if (width <= 0) return null
            val height = bounds.outHeight
            if (height <= 0) return null
            var sampleSize = 1
            // The sample size doubles while the halved edge still reaches the cap; for 6000x4000,
            // 6000/2=3000 gives 2 and then 6000/4=1500 stops, so the decode is about 3000x2000,
            // while 4000x3000 stays at 1.
            while (max(width, height) / (sampleSize * 2) >= OCR_MAX_EDGE_PX) {
                sampleSize *= 2
            }
            val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply {
                inSampleSize = sampleSize
            }) ?: return null
            // Apply the EXIF orientation and keep the longer edge under the cap.
            val rotation = try {
                // Only the three plain rotations are applied; mirrored or unknown orientations,
                // and any failure to read EXIF, leave the image unrotated.
                when (ExifInterface(file.path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL,
                )) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
            } catch (_: Exception) {
                0f
            }
            // min with 1 means the image is only ever scaled down; the 3000x2000 decode gets
            // 2400/3000 = 0.8 and ends at 2400x1600.
            val scale = min(1f, OCR_MAX_EDGE_PX.toFloat() / max(bitmap.width, bitmap.height))
            // When no scaling or rotation is needed, the decoded bitmap is returned as it is,
            // which skips a second allocation.
            if (rotation == 0f && scale >= 1f) return bitmap
            val matrix = Matrix().apply {
                // Scaling is posted before rotation, so the cap applies to the longer edge
                // whatever the final orientation.
                if (scale < 1f) postScale(scale, scale)
                if (rotation != 0f) postRotate(rotation)
            }
            val result = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true,
            )
            // createBitmap can hand back the source itself, so the source is recycled only when a
            // new bitmap was made; recycling the returned one would break the caller.
            if (result != bitmap) bitmap.recycle()
            return result
        }

        /** Renders the first page of a PDF receipt to a bitmap; null on failure or an empty document. */
        @JvmStatic
        fun renderPdfFirstPage(file: File): Bitmap? {
            // Any exception while opening or rendering gives null, which recognizeText reports as
            // an unreadable file.
            return try {
                val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                try {
                    val renderer = PdfRenderer(descriptor)
                    try {
                        // This early return still runs the finally blocks below, so the renderer
                        // and descriptor are closed.
                        if (renderer.pageCount < 1) return null
                        val page = renderer.openPage(0)
                        try {
                            // Scale up to 4x, capped to OCR_MAX_EDGE_PX on the longer edge.
                            val scale = min(4.0, OCR_MAX_EDGE_PX.toDouble() / max(page.width, page.height))
                            // Truncation could give zero for a tiny page, and coerceAtLeast(1)
                            // stops createBitmap from receiving a zero size.
                            val width = (page.width * scale).toInt().coerceAtLeast(1)
                            val bitmap = Bitmap.createBitmap(
                                width,
                                (page.height * scale).toInt().coerceAtLeast(1),
                                Bitmap.Config.ARGB_8888,
                            )
                            bitmap.eraseColor(Color.WHITE) // white background under the rendered page
                            // With a null clip and transform the page is fitted to the whole
                            // bitmap, so the computed scale is what sets the render resolution.
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            bitmap
                        } finally {
                            // The page, renderer and descriptor are closed in the reverse order of
                            // opening, and the returned bitmap stays valid after all three are
                            // closed.
                            page.close()
                        }
                    } finally {
                        renderer.close()
                    }
                } finally {
                    descriptor.close()
                }
            } catch (_: Exception) {
                null
            }
        }

        /** Longer-edge cap for bitmaps handed to text recognition. */
        private const val OCR_MAX_EDGE_PX = 2400

        /** Time limit for one text recognition. */
        private const val OCR_TIMEOUT_MS = 60_000L
    }
}

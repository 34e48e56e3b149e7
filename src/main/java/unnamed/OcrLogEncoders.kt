/*
 * Declares empty internal classes that stand as logged message types, singleton FieldHandler
 * implementations with no members of their own, and a few small helpers. TextRecognition.getClient
 * passes its options straight to TextRecognizerFactory.create, and TextRecognizerOptions supplies
 * a shared default with a fixed logger name. MlKitSetup.initialize stores a new MlKitContext in
 * SdkContext.instance only while that slot is null. CleanupReference and CleanupLoop share one
 * reference queue and one set of tracked references: each reference carries its cleanup, and the
 * loop runs a cleanup only after removing that reference from the set, returning once the set is
 * empty.
 */
package unnamed

import android.content.Context
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.text.internal.zzn
import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue

// Shrunk ML Kit classes that OcrImageProcessor names: the logged message types and their encoders
// (registerEncoders), and the few helpers its other roles use.

// Logged message types.
internal class ep1
/**
 * From here through va1, each class has an empty body and no declared supertype, so it extends
 * Any, holds no data and has only the public no-argument constructor Kotlin generates; being final
 * by default, none can be subclassed.
 */
internal class nt1
internal class gp1
internal class pp1
internal class lp1
internal class np1
internal class in1
internal class gn1
internal class at1
internal class en1
internal class cn1
internal class hq1
internal class bv1
internal class fo1
internal class zn1
internal class jq1
internal class us1
internal class ws1
internal class ss1
internal class xp1
internal class zu1
internal class zq1
internal class zc0
internal class dr1
internal class br1
internal class yr1
internal class as1
internal class es1
internal class cs1
internal class vp1
internal class gs1
internal class ks1
internal class ms1
internal class qs1
internal class wr1
internal class wo1
internal class sr1
internal class je0
internal class ur1
internal class ys1
internal class zt1
internal class im1
internal class em1
internal class cm1
internal class gm1
internal class lm1
/**
 * Short names such as rj, a2 and qu are declared exactly like their neighbours and behave the
 * same.
 */
internal class rj
internal class nm1
internal class pm1
internal class rm1
internal class tm1
internal class vm1
internal class mb1
internal class ob1
internal class nb1
internal class so1
internal class kn1
internal class ca1
internal class z91
internal class vn1
internal class ea1
internal class da1
internal class na1
internal class la1
internal class ha1
internal class ga1
internal class ya1
internal class xa1
internal class fb1
internal class db1
internal class dp0
/**
 * Since none overrides equals, hashCode or toString, an instance of any of these types equals only
 * itself, and its text form is the class name with a hash.
 */
internal class a2
internal class ib1
internal class hb1
internal class kb1
internal class jb1
internal class pu1
internal class bu1
internal class ju1
internal class hu1
internal class du1
internal class nu1
internal class lu1
internal class ru1
internal class fu1
internal class xu1
internal class vu1
internal class tu1
internal class ct1
internal class qo1
internal class yo1
internal class am1
internal class ho1
internal class uo1
internal class xn1
internal class pn1
internal class rn1
internal class nn1
internal class tn1
internal class tp1
internal class rp1
internal class x91
internal class tt1
internal class xt1
internal class vt1
internal class yl1
/**
 * As internal types they can be named only by Kotlin code in the same module.
 */
internal class qu
internal class zm1
internal class xm1
internal class bq1
internal class fq1
internal class dq1
internal class ja1
internal class ia1
internal class lq1
internal class rq1
internal class pq1
internal class ua1
internal class ta1
internal class gt1
internal class et1
internal class pt1
internal class rt1
internal class gr1
internal class pr1
internal class ir1
internal class nr1
internal class bb1
internal class ab1
internal class jo1
internal class bo1
internal class tq1
internal class xq1
internal class vq1
internal class wa1
/**
 * va1 is the last of the empty types; none of the encoder classes below refers to any of them in
 * code.
 */
internal class va1

// Their encoders; like the other encoder copies, none of them encodes anything.
internal class pg1 : FieldHandler { companion object { val a = pg1() } }
/**
 * From here through kc1, each class implements FieldHandler without overriding anything and keeps
 * one shared instance in its companion property a, created when the class is first initialized;
 * the public constructor still allows further instances.
 */
internal class cl1 : FieldHandler { companion object { val a = cl1() } }
internal class qg1 : FieldHandler { companion object { val a = qg1() } }
internal class sg1 : FieldHandler { companion object { val a = sg1() } }
internal class ug1 : FieldHandler { companion object { val a = ug1() } }
internal class se1 : FieldHandler { companion object { val a = se1() } }
internal class mk1 : FieldHandler { companion object { val a = mk1() } }
/**
 * SuspendIntrinsics has exactly the shape of the other encoders here: a member-less FieldHandler
 * with a shared a, and no coroutine code.
 */
internal class SuspendIntrinsics : FieldHandler { companion object { val a = SuspendIntrinsics() } }
internal class oe1 : FieldHandler { companion object { val a = oe1() } }
internal class sh1 : FieldHandler { companion object { val a = sh1() } }
internal class pf1 : FieldHandler { companion object { val a = pf1() } }
internal class vf1 : FieldHandler { companion object { val a = vf1() } }
internal class nf1 : FieldHandler { companion object { val a = nf1() } }
internal class uh1 : FieldHandler { companion object { val a = uh1() } }
internal class gk1 : FieldHandler { companion object { val a = gk1() } }
internal class ik1 : FieldHandler { companion object { val a = ik1() } }
internal class ek1 : FieldHandler { companion object { val a = ek1() } }
internal class fh1 : FieldHandler { companion object { val a = fh1() } }
internal class id1 : FieldHandler { companion object { val a = id1() } }
internal class hh1 : FieldHandler { companion object { val a = hh1() } }
internal class ki1 : FieldHandler { companion object { val a = ki1() } }
internal class qi1 : FieldHandler { companion object { val a = qi1() } }
internal class oi1 : FieldHandler { companion object { val a = oi1() } }
internal class mi1 : FieldHandler { companion object { val a = mi1() } }
internal class ij1 : FieldHandler { companion object { val a = ij1() } }
internal class kj1 : FieldHandler { companion object { val a = kj1() } }
internal class qj1 : FieldHandler { companion object { val a = qj1() } }
internal class oj1 : FieldHandler { companion object { val a = oj1() } }
internal class dh1 : FieldHandler { companion object { val a = dh1() } }
internal class sj1 : FieldHandler { companion object { val a = sj1() } }
internal class uj1 : FieldHandler { companion object { val a = uj1() } }
internal class wj1 : FieldHandler { companion object { val a = wj1() } }
internal class yj1 : FieldHandler { companion object { val a = yj1() } }
internal class ak1 : FieldHandler { companion object { val a = ak1() } }
internal class ck1 : FieldHandler { companion object { val a = ck1() } }
internal class aj1 : FieldHandler { companion object { val a = aj1() } }
internal class lg1 : FieldHandler { companion object { val a = lg1() } }
internal class ej1 : FieldHandler { companion object { val a = ej1() } }
internal class cj1 : FieldHandler { companion object { val a = cj1() } }
internal class gj1 : FieldHandler { companion object { val a = gj1() } }
internal class kk1 : FieldHandler { companion object { val a = kk1() } }
internal class pl1 : FieldHandler { companion object { val a = pl1() } }
internal class sd1 : FieldHandler { companion object { val a = sd1() } }
internal class qd1 : FieldHandler { companion object { val a = qd1() } }
internal class od1 : FieldHandler { companion object { val a = od1() } }
internal class rd1 : FieldHandler { companion object { val a = rd1() } }
internal class wd1 : FieldHandler { companion object { val a = wd1() } }
internal class ud1 : FieldHandler { companion object { val a = ud1() } }
internal class yd1 : FieldHandler { companion object { val a = yd1() } }
internal class ae1 : FieldHandler { companion object { val a = ae1() } }
internal class ce1 : FieldHandler { companion object { val a = ce1() } }
internal class ee1 : FieldHandler { companion object { val a = ee1() } }
internal class ge1 : FieldHandler { companion object { val a = ge1() } }
internal class bd1 : FieldHandler { companion object { val a = bd1() } }
internal class fd1 : FieldHandler { companion object { val a = fd1() } }
internal class dd1 : FieldHandler { companion object { val a = dd1() } }
internal class hg1 : FieldHandler { companion object { val a = hg1() } }
/**
 * Because a lives in a companion and is set during class initialization, the JVM gives each class
 * a single a even if several threads touch it first at once.
 */
internal class we1 : FieldHandler { companion object { val a = we1() } }
internal class qb1 : FieldHandler { companion object { val a = qb1() } }
internal class rb1 : FieldHandler { companion object { val a = rb1() } }
internal class hf1 : FieldHandler { companion object { val a = hf1() } }
internal class tb1 : FieldHandler { companion object { val a = tb1() } }
internal class ub1 : FieldHandler { companion object { val a = ub1() } }
internal class cc1 : FieldHandler { companion object { val a = cc1() } }
internal class dc1 : FieldHandler { companion object { val a = dc1() } }
internal class vb1 : FieldHandler { companion object { val a = vb1() } }
internal class wb1 : FieldHandler { companion object { val a = wb1() } }
internal class mc1 : FieldHandler { companion object { val a = mc1() } }
internal class oc1 : FieldHandler { companion object { val a = oc1() } }
internal class sc1 : FieldHandler { companion object { val a = sc1() } }
internal class tc1 : FieldHandler { companion object { val a = tc1() } }
internal class zc1 : FieldHandler { companion object { val a = zc1() } }
internal class ad1 : FieldHandler { companion object { val a = ad1() } }
internal class uc1 : FieldHandler { companion object { val a = uc1() } }
internal class vc1 : FieldHandler { companion object { val a = vc1() } }
internal class wc1 : FieldHandler { companion object { val a = wc1() } }
internal class xc1 : FieldHandler { companion object { val a = xc1() } }
internal class sk1 : FieldHandler { companion object { val a = sk1() } }
internal class ye1 : FieldHandler { companion object { val a = ye1() } }
internal class bh1 : FieldHandler { companion object { val a = bh1() } }
internal class zg1 : FieldHandler { companion object { val a = zg1() } }
internal class rf1 : FieldHandler { companion object { val a = rf1() } }
internal class qk1 : FieldHandler { companion object { val a = qk1() } }
internal class ok1 : FieldHandler { companion object { val a = ok1() } }
internal class uk1 : FieldHandler { companion object { val a = uk1() } }
internal class dg1 : FieldHandler { companion object { val a = dg1() } }
internal class tl1 : FieldHandler { companion object { val a = tl1() } }
internal class vl1 : FieldHandler { companion object { val a = vl1() } }
internal class rl1 : FieldHandler { companion object { val a = rl1() } }
internal class wk1 : FieldHandler { companion object { val a = wk1() } }
internal class fg1 : FieldHandler { companion object { val a = fg1() } }
internal class ng1 : FieldHandler { companion object { val a = ng1() } }
internal class kd1 : FieldHandler { companion object { val a = kd1() } }
internal class xf1 : FieldHandler { companion object { val a = xf1() } }
internal class jg1 : FieldHandler { companion object { val a = jg1() } }
internal class jf1 : FieldHandler { companion object { val a = jf1() } }
internal class cf1 : FieldHandler { companion object { val a = cf1() } }
internal class ef1 : FieldHandler { companion object { val a = ef1() } }
internal class af1 : FieldHandler { companion object { val a = af1() } }
internal class gf1 : FieldHandler { companion object { val a = gf1() } }
internal class xg1 : FieldHandler { companion object { val a = xg1() } }
internal class vg1 : FieldHandler { companion object { val a = vg1() } }
internal class pb1 : FieldHandler { companion object { val a = pb1() } }
internal class il1 : FieldHandler { companion object { val a = il1() } }
internal class ml1 : FieldHandler { companion object { val a = ml1() } }
internal class kl1 : FieldHandler { companion object { val a = kl1() } }
internal class hd1 : FieldHandler { companion object { val a = hd1() } }
/**
 * An encoder inherits identity equality, so a check against a tells whether a value is that shared
 * instance rather than merely an object of the same class.
 */
internal class me1 : FieldHandler { companion object { val a = me1() } }
internal class ke1 : FieldHandler { companion object { val a = ke1() } }
internal class ie1 : FieldHandler { companion object { val a = ie1() } }
internal class mh1 : FieldHandler { companion object { val a = mh1() } }
internal class qh1 : FieldHandler { companion object { val a = qh1() } }
internal class oh1 : FieldHandler { companion object { val a = oh1() } }
internal class ac1 : FieldHandler { companion object { val a = ac1() } }
internal class bc1 : FieldHandler { companion object { val a = bc1() } }
internal class wh1 : FieldHandler { companion object { val a = wh1() } }
internal class ci1 : FieldHandler { companion object { val a = ci1() } }
internal class yh1 : FieldHandler { companion object { val a = yh1() } }
internal class ai1 : FieldHandler { companion object { val a = ai1() } }
internal class fc1 : FieldHandler { companion object { val a = fc1() } }
internal class hc1 : FieldHandler { companion object { val a = hc1() } }
internal class al1 : FieldHandler { companion object { val a = al1() } }
internal class yk1 : FieldHandler { companion object { val a = yk1() } }
internal class el1 : FieldHandler { companion object { val a = el1() } }
internal class gl1 : FieldHandler { companion object { val a = gl1() } }
internal class si1 : FieldHandler { companion object { val a = si1() } }
internal class yi1 : FieldHandler { companion object { val a = yi1() } }
internal class ui1 : FieldHandler { companion object { val a = ui1() } }
internal class wi1 : FieldHandler { companion object { val a = wi1() } }
internal class pc1 : FieldHandler { companion object { val a = pc1() } }
internal class qc1 : FieldHandler { companion object { val a = qc1() } }
internal class zf1 : FieldHandler { companion object { val a = zf1() } }
internal class tf1 : FieldHandler { companion object { val a = tf1() } }
internal class ei1 : FieldHandler { companion object { val a = ei1() } }
internal class ii1 : FieldHandler { companion object { val a = ii1() } }
internal class gi1 : FieldHandler { companion object { val a = gi1() } }
internal class jc1 : FieldHandler { companion object { val a = jc1() } }
internal class kc1 : FieldHandler { companion object { val a = kc1() } }

/**
 * os1, like the logged types, has no members, supertype or data.
 */
internal class os1

/** Text recognition entry (a logged message type too): gives a recognizer for the options. */
internal class TextRecognition {
    companion object {
        /**
         * getClient adds no caching or checks of its own; each call returns whatever
         * TextRecognizerFactory.create gives for the options.
         */
        fun getClient(options: RecognizerOptions): zzn = TextRecognizerFactory.create(options)
    }
}

/** Default text recognizer options (Latin script). */
internal class TextRecognizerOptions : RecognizerOptions {
    /**
     * Every instance reports the same fixed logger name; this is the only member the class
     * overrides.
     */
    override fun getLoggerName() = "play-services-mlkit-text-recognition"

    companion object {
        /**
         * One shared instance made when the class is initialized, so code passing DEFAULT_OPTIONS
         * always passes the same object.
         */
        val DEFAULT_OPTIONS = TextRecognizerOptions()
    }
}

/** ML Kit's context setup: its lock, and the setup, which makes ML Kit's context once. */
internal class MlKitSetup {
    companion object {
        /**
         * lock is a bare object for callers to synchronize on; initialize itself never takes it.
         */
        val lock = Any()

        fun initialize(context: Context) {
            // The null check lets the call repeat harmlessly: the first call that finds no
            // instance stores a new MlKitContext, and later calls leave that one in place.
            if (SdkContext.instance == null) SdkContext.instance = MlKitContext()
        }
    }
}

/** Reading a loads the component registrations. */
internal class ch0 {
    companion object {
        /**
         * a is a single plain object with no fields, created once during class initialization;
         * only its identity can be used.
         */
        val a = Any()
    }
}

/**
 * Holds one nullable string b, fixed at construction.
 */
internal class c31(val b: String?)

/**
 * Holds one value of any type, possibly null, fixed at construction.
 */
internal class jh0(val a: Any?)

/** Component built for kind 10. */
internal class l20(val kind: Int)

/** Known Google certificates; none are part of this build, so no package verifies. */
internal class kv1 {
    companion object {
        /**
         * a is an empty array, so any loop over it does nothing and any search of it finds no
         * match.
         */
        val a = arrayOf<CertificateData>()
    }
}

/** Certificate data from a package signature. */
internal class lr1(val bytes: ByteArray) : CertificateData()

/** Tracked reference with the cleanup to run once its referent is gone. */
internal class CleanupReference(referent: Any, queue: ReferenceQueue<Any?>, val references: MutableSet<Any?>, val cleanup: Runnable) :
    PhantomReference<Any?>(referent, queue)

/** Cleanup loop (kind 21): runs the cleanup of each reference the queue hands back until none is tracked. */
internal class CleanupLoop(val queue: ReferenceQueue<Any?>, val references: MutableSet<Any?>, val kind: Int, daemon: Boolean) : Runnable {
    /**
     * Returns at once if no reference is tracked when it starts; otherwise it keeps looping until
     * the shared set is seen empty at the top of a pass.
     */
    override fun run() {
        // Example: with two tracked references, the loop blocks, runs the first cleanup when its
        // referent is collected, runs the second likewise, and then returns because the set is
        // empty.
        while (references.isNotEmpty()) {
            // An interrupt while waiting is swallowed and the loop checks the set again, so
            // interrupting the thread does not end it while references remain.
            try {
                // remove blocks until the collector enqueues a reference; the cast requires that
                // only CleanupReference objects are ever registered with this queue, or run ends
                // with ClassCastException.
                val reference = queue.remove() as CleanupReference
                // Removing from the set before running the cleanup means each cleanup runs at most
                // once, and a reference already gone from the set is dropped without one.
                if (references.remove(reference)) {
                    // clear detaches the reference before its cleanup runs.
                    reference.clear()
                    // The cleanup runs on the loop's thread and its exceptions are not caught
                    // here, so one that throws ends run for all remaining references.
                    reference.cleanup.run()
                }
            } catch (_: InterruptedException) {
            }
        }
    }
}

/*
 * Holds three untyped slots whose contents depend on the constructor, with classId recording which
 * layout an instance has. Each method casts the slots to the types its matching constructor
 * stored, so a method only works on instances built for it; any other layout fails with a
 * ClassCastException. The behaviours cover several areas: pointer hit-path tracking and event
 * dispatch, a counted close barrier, transport context building, upload job scheduling and
 * protobuf encoding, and fingerprint availability checks. They also cover styled-attribute
 * lookups, emoji sequence matching and span deletion, per-thread value storage, lifecycle event
 * posting and draw-parameter access. The largest part answers budget questions over expense line
 * items and resolves a spoken or typed category name to a budget target. Companion functions hold
 * the stateless helpers that these budget paths share.
 */
package androidx.biometric

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.BaseBundle
import android.os.Build
import android.os.Handler
import android.os.PersistableBundle
import android.text.Editable
import android.text.Selection
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.`AppCompatTextHelper$1`
import androidx.collection.LongSparseArray
import androidx.collection.LruCache
import androidx.collection.MutableLongObjectMap
import androidx.collection.MutableObjectList
import androidx.collection.MutableScatterMap
import androidx.compose.foundation.`BackgroundNode$getOutline$1`
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.MainThreadId
import androidx.compose.runtime.internal.ThreadMap
import androidx.compose.runtime.internal.currentThreadId
import androidx.compose.runtime.internal.emptyThreadMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.input.pointer.Node
import androidx.compose.ui.input.pointer.NodeParent
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.`LayoutNode$_foldedChildren$1`
import androidx.compose.ui.platform.WeakCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.PaintCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.provider.FontRequest
import androidx.emoji2.text.DefaultGlyphChecker
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiProcessor
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.TypefaceEmojiSpan
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LifecycleService
import androidx.room.`RoomDatabase$closeBarrier$1`
import androidx.room.RoomRawQuery
import androidx.room.concurrent.FileLock
import androidx.startup.StartupException
import androidx.work.WorkQuery
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Priority
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.AutoValue_TransportContext
import com.google.android.datatransport.runtime.TransportImpl
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.scheduling.Scheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig_ConfigValue
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.util.PriorityMapping
import com.google.android.gms.dynamite.zze
import com.google.android.gms.internal.mlkit_vision_common.zzaj
import com.google.firebase.encoders.EncodingException
import com.google.firebase.encoders.ObjectEncoder
import com.google.firebase.encoders.ValueEncoder
import com.google.firebase.encoders.config.EncoderConfig
import com.google.firebase.encoders.proto.ProtobufDataEncoderContext
import com.google.mlkit.vision.text.zza
import com.google.mlkit.vision.text.zzc
import com.sytetro.lite.api.CallerAuth
import com.sytetro.lite.data.CategoryBudgetPeriodEntity
import com.sytetro.lite.data.`ExpenseLineItemDao_Impl$$ExternalSyntheticLambda7`
import com.sytetro.lite.data.ExpenseLineItemEntity
import com.sytetro.lite.data.ExpenseSetWithCategories
import com.sytetro.lite.data.`StepsDao_Impl$$ExternalSyntheticLambda5`
import com.sytetro.lite.semantic.BudgetCategoryResolver
import com.sytetro.lite.semantic.BudgetComputation
import com.sytetro.lite.semantic.BudgetHistoryCoverage
import com.sytetro.lite.semantic.BudgetQuerySlots
import com.sytetro.lite.semantic.BudgetRow
import com.sytetro.lite.semantic.BudgetTarget
import com.sytetro.lite.semantic.CategoryResolution
import com.sytetro.lite.semantic.`EvidenceReducer$reduce$$inlined$compareByDescending$1`
import com.sytetro.lite.semantic.ReceiptOcr
import com.sytetro.lite.semantic.exactBudgetPercentage
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.time.Clock
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import java.util.Collections
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern
import java.util.zip.Adler32
import javax.inject.Provider
import kotlin.time.Duration
import kotlinx.coroutines.internal.Symbol

// classId selects which of the behaviours held in this class an instance provides;
// the three slots hold different objects depending on it.
public class BiometricManager : Factory<Any?>, EncoderConfig<BiometricManager> {
    /**
     * Fixed at construction. The constructors without an id parameter set their own (for example
     * 13, 28 and 29), and get() branches on it: 19 builds a TransportRuntime, 3 reads the
     * per-thread value, and every other id builds a new instance with id 22.
     */
    @JvmField
    public val classId: Int

    /**
     * First slot. Depending on the constructor it holds a Context, a LifecycleRegistry, an
     * AtomicReference of ThreadMap, an AtomicInteger, an encoder map, the expense sets or a
     * ZoneId; each method casts it to the type it needs.
     */
    @JvmField
    public var mInjector: Any? = null

    /**
     * Second slot. Its meaning follows the constructor in the same way: for example a NodeParent
     * root, a TypedArray, a Clock, a Handler, or the lock object used by set().
     */
    @JvmField
    public var mBiometricManager: Any? = null

    /**
     * Third slot. Besides what constructors store here, getFont fills it lazily,
     * postDispatchRunnable replaces it on each call, and set() writes the main-thread value into
     * it.
     */
    @JvmField
    public var mFingerprintManager: Any? = null

    /**
     * Leaves all three slots null and ignores z. On an instance built this way, build() reports
     * both backendName and priority as missing until they are filled in.
     */
    public constructor(classId: Int, z: Boolean) {
        this.classId = classId
    }

    /**
     * Stores the three objects as given. get()'s default branch uses this with id 22 to pair a
     * context, an event store and a scheduler config, which schedule() later casts out of
     * mInjector, mBiometricManager and mFingerprintManager.
     */
    public constructor(injector: Any?, biometricManager: Any?, fingerprintManager: Any?, classId: Int) {
        this.classId = classId
        this.mInjector = injector
        this.mBiometricManager = biometricManager
        this.mFingerprintManager = fingerprintManager
    }

    /**
     * The registry tracks the service's lifecycle, and the Handler is bound to the calling
     * thread's Looper, so this must run on a thread that has one. mFingerprintManager stays null
     * until the first postDispatchRunnable call.
     */
    public constructor(service: LifecycleService) {
        this.classId = 13
        val eventListener = LifecycleRegistry(service)
        this.mInjector = eventListener
        this.mBiometricManager = Handler()
    }

    /**
     * Creates fresh containers for ids that need them. The default branch gives the layout that
     * get() with id 3 and set() rely on: off-main-thread values live in the ThreadMap inside the
     * AtomicReference, and writers lock on the plain object in mBiometricManager.
     */
    public constructor(classId: Int) {
        this.classId = classId
        when (classId) {
            7 -> {
                this.mInjector = LruCache<Any, Any>(16)
                this.mBiometricManager = MutableScatterMap<Any, Any>()
                this.mFingerprintManager = zze(3)
            }
            9 -> {
                this.mFingerprintManager = zze(3)
            }
            11 -> {
                this.mInjector = WeakHashMap<Any, Any>()
                this.mBiometricManager = WeakHashMap<Any, Any>()
                this.mFingerprintManager = WeakHashMap<Any, Any>()
            }
            15 -> {
                // Both slots point at the same immutable empty list, so neither may be mutated
                // through these references.
                val emptyList = Collections.EMPTY_LIST
                this.mInjector = emptyList
                this.mBiometricManager = emptyList
            }
            24 -> {
                this.mInjector = HashMap<Any, Any>()
                this.mBiometricManager = HashMap<Any, Any>()
                this.mFingerprintManager = zzaj.`zza$1`
            }
            else -> {
                // The map starts empty, so any thread other than the main one reads null from
                // get() until it calls set().
                this.mInjector = AtomicReference(emptyThreadMap)
                this.mBiometricManager = Any()
            }
        }
    }

    /**
     * Sets up the close barrier. mInjector counts the current blockers, and mBiometricManager is
     * the flag that makes block return false once it is set.
     */
    public constructor(o: `RoomDatabase$closeBarrier$1`) {
        this.classId = 14
        this.mInjector = AtomicInteger(0)
        this.mBiometricManager = AtomicBoolean(false)
        this.mFingerprintManager = AtomicBoolean(false)
    }

    /**
     * Sets up the hit-path tracker. mBiometricManager is the root whose children form the tree of
     * hit nodes, and mFingerprintManager maps each pointer id to the nodes it touched, starting
     * with capacity for 10 ids.
     */
    public constructor(injector: LayoutCoordinates) {
        this.classId = 6
        this.mInjector = injector
        this.mBiometricManager = NodeParent()
        this.mFingerprintManager = MutableLongObjectMap<Any>(10)
    }

    public constructor(injector: View) {
        this.classId = 8
        this.mInjector = injector
        // LazyThreadSafetyMode.NONE does no locking, so the lazy value must only be read from one
        // thread.
        val lazy = lazy(LazyThreadSafetyMode.NONE, `LayoutNode$_foldedChildren$1`(this, 8))
        this.mBiometricManager = lazy
        this.mFingerprintManager = RoomRawQuery(injector)
    }

    /**
     * The draw scope is stored before the other slot is built from this, and the canvas, density,
     * layout direction and size accessors below all go through its drawParams.
     */
    public constructor(fingerprintManager: CanvasDrawScope) {
        this.classId = 5
        this.mFingerprintManager = fingerprintManager
        this.mInjector = RoomRawQuery(this, 1)
    }

    /**
     * Owns the TypedArray from this point on. The getters read attributes from it and resolve
     * resource ids through the context, and recycle() must be called once reading is done.
     */
    public constructor(injector: Context, biometricManager: TypedArray) {
        this.classId = 1
        this.mInjector = injector
        this.mBiometricManager = biometricManager
    }

    /**
     * mBiometricManager supplies the metadata tree that process() walks, and mFingerprintManager
     * is the glyph checker. All three slots are set before the loop, because process() reads them
     * while the constructor is still running.
     */
    public constructor(biometricManager: WorkQuery, injector: zza, fingerprintManager: DefaultGlyphChecker, set: Set<IntArray>) {
        this.classId = 12
        this.mInjector = injector
        this.mBiometricManager = biometricManager
        this.mFingerprintManager = fingerprintManager

        if (!set.isEmpty()) {
            for (codepointSequence in set) {
                // Each int array is a sequence of code points that becomes a String. It is
                // processed with a limit of one emoji and z = true, which skips the glyph check,
                // and the Symbol serves as the callback.
                val sequence = String(codepointSequence, 0, codepointSequence.size)
                val symbol = Symbol(sequence, 1)
                this.process(
                    sequence,
                    0,
                    sequence.length,
                    1,
                    true,
                    symbol,
                )
            }
        }
    }

    /**
     * Takes a snapshot of the typeface result's value at construction. isStaleResolvedFont later
     * compares the live value against this snapshot and also asks the chained instance in
     * mBiometricManager.
     */
    public constructor(injector: TypefaceResult, biometricManager: BiometricManager) {
        this.classId = 10
        this.mInjector = injector
        this.mBiometricManager = biometricManager

        val result = injector.value
        this.mFingerprintManager = result
    }

    /**
     * Precomputes one Cat record with a normalized name for every category in every set, enabled
     * or not, in list order. It also stores the ids of enabled categories only, which resolve()
     * uses as the overall target when the query is blank.
     */
    public constructor(injector: List<ExpenseSetWithCategories>) {
        this.classId = 28
        this.mInjector = injector
        this.mBiometricManager = injector.flatMap { s ->
            s.categories.map { c -> BudgetCategoryResolver.Cat(c.id, c.setId, c.name, normalize(c.name)) }
        }

        this.mFingerprintManager = injector.flatMap { s ->
            s.categories.filter { it.isEnabled }.map { it.id }
        }.toSet()
    }

    /**
     * The choice depends on the API level. On API 29 and above the platform biometric manager is
     * created. On API 29 and below a ReceiptOcr is kept for the fingerprint path, so on API 29
     * exactly both slots are set, and from API 30 mFingerprintManager is null.
     */
    public constructor(injector: ReceiptOcr) {
        this.classId = 0
        val context = injector.context

        this.mInjector = injector

        this.mBiometricManager =
            if (Build.VERSION.SDK_INT >= 29) {
                `BiometricManager$Api29Impl`.create(context)
            } else {
                null
            }
        this.mFingerprintManager =
            if (Build.VERSION.SDK_INT <= 29) {
                ReceiptOcr(context, false, 0.toByte())
            } else {
                null
            }
    }

    /**
     * Sets up budget computation. The clock is in the given zone, and compute() uses its millis()
     * as "now" when a window has no end. The FileLock is what compute() asks for the months a
     * window covers.
     */
    public constructor(injector: ZoneId) {
        this.classId = 29
        val clock = Clock.system(injector)
        this.mInjector = injector
        this.mBiometricManager = clock
        this.mFingerprintManager = FileLock(20, injector, clock)
    }

    /**
     * Records one pointer's hit list into the tree under the root. The per-pointer map is cleared
     * first, so it only ever holds the entries from this call. While z2 is true, each attached
     * node reuses the child of the current parent that wraps the same modifier node. After the
     * first miss, every later node gets a new Node appended under the previous one. Example:
     * existing path A→B with list A,B,C reuses A and B and adds C under B. List A,D,B reuses A,
     * adds D under A, then adds a new B under D.
     */
    public fun addHitPath_QJqDSyo(l: Long, list: List<Modifier.Node>, z: Boolean) {
        val mBiometricManager = this.mBiometricManager as NodeParent
        val mFingerprintManager = this.mFingerprintManager as MutableLongObjectMap<MutableObjectList<Node>>
        mFingerprintManager.clear()

        var parent: NodeParent = mBiometricManager
        val size: Int = list.size
        // While true, nodes are still matched against the existing hit path.
        var z2 = true
        for (i in 0 until size) {
            val node = list[i]
            // Detached nodes are skipped entirely and do not move parent, so the next attached
            // node is matched among the same parent's children.
            if (node.isAttached) {
                // Each attached node gets a detach listener that is built from this instance and
                // the node.
                node.detachedListener = `BackgroundNode$getOutline$1`(14, this, node)
                var contains: Node? = null
                if (z2) {
                    val children = parent.children
                    val content = children.content
                    val size1 = children.size
                    for (i2 in 0 until size1) {
                        val o = content[i2] as Node
                        if (o.modifierNode == node) {
                            contains = o
                            break
                        }
                    }

                    if (contains != null) {
                        // A reused node is marked as still hit and gains this pointer id, so one
                        // Node can carry several pointer ids.
                        contains.isIn = true
                        contains.pointerIds.add(l)
                        // The list for a pointer id is created on first use, so the key ends up
                        // collecting every Node this call touched for that pointer.
                        var objectList = mFingerprintManager[l]
                        if (objectList == null) {
                            objectList = MutableObjectList()
                            mFingerprintManager[l] = objectList
                        }
                        objectList.add(contains)
                    } else {
                        // The first miss ends prefix matching for the rest of the list.
                        // Descendants of a new node cannot already exist, so they are always
                        // created fresh.
                        z2 = false
                    }
                }

                if (contains == null) {
                    contains = Node(node)
                    contains.pointerIds.add(l)
                    var objectList2 = mFingerprintManager[l]
                    if (objectList2 == null) {
                        objectList2 = MutableObjectList()
                        mFingerprintManager[l] = objectList2
                    }
                    objectList2.add(contains)
                    parent.children.add(contains)
                }
                parent = contains
            }
        }

        // When z is set, every collected pointer id and its node list are handed to each top-level
        // child of the root for pruning. The map was cleared at the start, so in practice only
        // pointer l is processed.
        if (z) {
            mFingerprintManager.forEach { localPointerId, changes ->
                val children = mBiometricManager.children
                val content = children.content
                val size1 = children.size
                for (j in 0 until size1) {
                    (content[j] as Node).removeInvalidPointerIdsAndChanges(
                        localPointerId,
                        changes
                    )
                }
            }
        }
    }

    /**
     * Refuses once the flag in mBiometricManager is set; otherwise it counts one more blocker. It
     * is synchronized together with unblock, so a check-and-increment cannot interleave with a
     * decrement, and each true result must later be paired with one unblock call.
     */
    @Synchronized
    public fun `block$room_runtime`(): Boolean {
        if ((this.mBiometricManager as AtomicBoolean).get()) {
            return false
        }
        (this.mInjector as AtomicInteger).incrementAndGet()
        return true
    }

    /**
     * Collects the names of required fields that are still null: backendName in mInjector and
     * priority in mFingerprintManager, while extras in mBiometricManager may stay null. Example:
     * with both missing, str becomes " backendName priority" and the message reads "Missing
     * required properties: backendName priority".
     */
    public fun build(): AutoValue_TransportContext {
        var str = if (this.mInjector == null) " backendName" else ""
        if (this.mFingerprintManager == null) {
            str = "$str priority"
        }
        if (str.isEmpty()) {
            return AutoValue_TransportContext(
                this.mInjector as String,
                this.mBiometricManager as ByteArray?,
                this.mFingerprintManager as Priority,
            )
        }
        throw IllegalStateException("Missing required properties:$str")
    }

    /**
     * Returns 1 when no ReceiptOcr was kept (API 30 and above) and 12 when there is no fingerprint
     * manager or no detected hardware. With hardware present it returns 11 when nothing is
     * enrolled and 0 only when fingerprints are enrolled. The manager is looked up again from the
     * context for the enrolment check.
     */
    public fun canAuthenticateWithFingerprint(): Int {
        val mFingerprintManager = this.mFingerprintManager as ReceiptOcr?
        if (mFingerprintManager == null) {
            Log.e("BiometricManager", "Failure in canAuthenticate(). FingerprintManager was null.")
            return 1
        }
        val fingerprintManagerOrNull = FingerprintManagerCompat.Api23Impl.getFingerprintManagerOrNull(mFingerprintManager.context)
        return if (fingerprintManagerOrNull != null && FingerprintManagerCompat.Api23Impl.isHardwareDetected(fingerprintManagerOrNull)) {
            val fingerprintManagerOrNull2 =
                FingerprintManagerCompat.Api23Impl.getFingerprintManagerOrNull(mFingerprintManager.context)
            if (fingerprintManagerOrNull2 != null && FingerprintManagerCompat.Api23Impl.hasEnrolledFingerprints(fingerprintManagerOrNull2)) {
                0
            } else {
                11
            }
        } else {
            12
        }
    }

    /**
     * Keeps line items that are not drafts, belong to the target's categories and fall inside the
     * window, then picks the metric by ordinal. Ordinal 0 is the total, 1 the average, 2 and 3 the
     * largest and smallest item, 4 the count, 5 to 7 the budget answers and 8 an empty result; any
     * other ordinal throws.
     */
    public fun compute(slots: BudgetQuerySlots, target: BudgetTarget, list: List<ExpenseLineItemEntity>, list2: List<CategoryBudgetPeriodEntity>, map: LinkedHashMap<YearMonth, Set<Long>>): BudgetComputation {
        val metric = slots.metric
        val window = slots.window
        val fromEpochMs = window.fromEpochMs
        val toEpochMs = window.toEpochMs
        val label = window.label
        val categoryIdsOrAll = categoryIdsOrAll(target, list)
        val arrayList = ArrayList<ExpenseLineItemEntity>()
        for (expenseLineItemEntity in list) {
            if (!expenseLineItemEntity.isDraft && categoryIdsOrAll.contains(expenseLineItemEntity.categoryId)) {
                val occurredAtEpochMs = expenseLineItemEntity.occurredAtEpochMs
                // The window is half-open: an item exactly at fromEpochMs is kept, one exactly at
                // toEpochMs is dropped, and a null bound means no limit on that side.
                if ((fromEpochMs == null || occurredAtEpochMs >= fromEpochMs)
                    && (toEpochMs == null || occurredAtEpochMs < toEpochMs)
                ) {
                    arrayList.add(expenseLineItemEntity)
                }
            }
        }
        // This is the reference instant for budget periods when the window yields no months: the
        // window end if there is one, otherwise the zone clock's current time.
        val longValue2 =
            if (toEpochMs != null) toEpochMs.toLong() else (this.mBiometricManager as Clock).millis()
        val emptyList: List<Nothing> = emptyList()
        when (metric.ordinal) {
            0 -> {
                var j = 0L
                val it = arrayList.iterator()
                while (it.hasNext()) {
                    // addExact throws ArithmeticException on overflow instead of wrapping, so a
                    // huge sum fails loudly and never reports a negative total.
                    j = Math.addExact(j, it.next().amountCents)
                }
                return scalar(slots, target, arrayList, j, "You spent")
            }
            1 -> {
                var j = 0L
                val it = arrayList.iterator()
                while (it.hasNext()) {
                    j = Math.addExact(j, it.next().amountCents)
                }
                // Integer division truncates: items of 100 and 101 cents average to 100. An empty
                // list gives 0 instead of dividing by zero.
                val j2: Long = if (arrayList.isNotEmpty()) j / arrayList.size else 0L
                return scalar(
                    slots, target, arrayList, j2,
                    "Your average transaction was"
                )
            }
            2 -> {
                // maxByOrNull keeps the first of equal maxima, and minByOrNull the first of equal
                // minima. A null result for no items makes extreme() report that no expenses were
                // found.
                return extreme(
                    slots, target,
                    arrayList.maxByOrNull { it.amountCents },
                    "largest")
            }
            3 -> {
                return extreme(
                    slots, target,
                    arrayList.minByOrNull { it.amountCents },
                    "smallest")
            }
            4 -> {
                // The count answer carries no value and one evidence id per item. It uses the
                // singular word only when there is exactly one item, so zero reads "0
                // transactions".
                val size = arrayList.size
                val mutableList = arrayList
                    .map { "expense:" + it.id }
                val str3 =
                    if (size == 1) "transaction" else "transactions"
                val str4 = "You have " + size + " " + str3 + " for " + target.label + " " + label + "."
                return BudgetComputation(
                    metric, window, target, null, size,
                    emptyList, mutableList, str4, null)
            }
            5, 6, 7 -> {
                val zone = this.mInjector as ZoneId
                // The filtered list is rebuilt here with the same rules, so inWindow matches
                // arrayList item for item.
                val set1 = categoryIdsOrAll(target, list)
                val inWindow = ArrayList<ExpenseLineItemEntity>()
                for (entity in list) {
                    if (!entity.isDraft && set1.contains(entity.categoryId)) {
                        val occurredAtEpochMs = entity.occurredAtEpochMs
                        if ((fromEpochMs == null || occurredAtEpochMs >= fromEpochMs)
                            && (toEpochMs == null || occurredAtEpochMs < toEpochMs)
                        ) {
                            inWindow.add(entity)
                        }
                    }
                }
                // When the window maps to months, each month and category pair gets at most one
                // budget period. Otherwise a single reference instant is used.
                val months: List<YearMonth> = (this.mFingerprintManager as FileLock).monthsForWindow(window)
                // (month, category id, budget period) for every budget that applies to the window
                val periods = ArrayList<Triple<YearMonth, Long, CategoryBudgetPeriodEntity>>()
                if (months.isNotEmpty()) {
                    for (month in months) {
                        // This is the start of the month's first day in the configured zone, in
                        // epoch ms. It is passed, together with the category id, to the predicate
                        // that filters the periods.
                        val toEpochMilli = month.atDay(1).atStartOfDay(zone).toInstant().toEpochMilli()
                        val set2 = map[month]
                        // The month map can narrow which target categories are considered for that
                        // month. A month that is absent from the map uses every target category.
                        val categoryIds: Iterable<Long> = if (set2 != null) set2.intersect(set1) else set1
                        val monthPeriods = ArrayList<Triple<YearMonth, Long, CategoryBudgetPeriodEntity>>()
                        for (categoryId in categoryIds) {
                            @Suppress("UNCHECKED_CAST")
                            val predicate = `ExpenseLineItemDao_Impl$$ExternalSyntheticLambda7`(3, categoryId, toEpochMilli)
                                as (CategoryBudgetPeriodEntity) -> Boolean
                            @Suppress("UNCHECKED_CAST")
                            val comparator = compareBy(
                                `StepsDao_Impl$$ExternalSyntheticLambda5`(24) as (CategoryBudgetPeriodEntity) -> Comparable<*>?,
                                `StepsDao_Impl$$ExternalSyntheticLambda5`(25) as (CategoryBudgetPeriodEntity) -> Comparable<*>?,
                            )
                            // Of the periods that pass the predicate, the greatest by the two
                            // comparator keys is chosen. No match leaves that category-month
                            // without a budget, and it is counted as missing later.
                            val entity = list2.asSequence().filter(predicate).maxWithOrNull(comparator)
                            val triple = if (entity != null) Triple(month, categoryId, entity) else null
                            if (triple != null) {
                                monthPeriods.add(triple)
                            }
                        }
                        periods.addAll(monthPeriods)
                    }
                } else {
                    // Without months, only periods effective at or before the reference instant
                    // and belonging to the target categories are considered, grouped by category
                    // in first-seen order.
                    val effective = ArrayList<CategoryBudgetPeriodEntity>()
                    for (period in list2) {
                        if (period.effectiveFromEpochMs <= longValue2 && set1.contains(period.categoryId)) {
                            effective.add(period)
                        }
                    }
                    val byCategory = LinkedHashMap<Long, MutableList<CategoryBudgetPeriodEntity>>()
                    for (period in effective) {
                        var group = byCategory[period.categoryId]
                        if (group == null) {
                            group = ArrayList()
                            byCategory[period.categoryId] = group
                        }
                        group.add(period)
                    }
                    // Each group is non-empty because a group is only created when a period is
                    // added, so maxWithOrNull finds an entry and the 0L fallback does not apply in
                    // practice.
                    val amountByCategory = byCategory.mapValues { entry ->
                        @Suppress("UNCHECKED_CAST")
                        val entity = entry.value.maxWithOrNull(
                            compareBy(
                                `StepsDao_Impl$$ExternalSyntheticLambda5`(28) as (CategoryBudgetPeriodEntity) -> Comparable<*>?,
                                `StepsDao_Impl$$ExternalSyntheticLambda5`(29) as (CategoryBudgetPeriodEntity) -> Comparable<*>?,
                            )
                        )
                        entity?.amountCents ?: 0L
                    }
                    // For each category it finds the periods whose amount equals the chosen one
                    // and keeps the greatest by a second pair of keys. That period is attributed
                    // to the month containing the reference instant in the zone.
                    for ((categoryId, amountCents) in amountByCategory) {
                        val matching = ArrayList<CategoryBudgetPeriodEntity>()
                        for (period in list2) {
                            if (period.categoryId == categoryId && period.effectiveFromEpochMs <= longValue2
                                && period.amountCents == amountCents
                            ) {
                                matching.add(period)
                            }
                        }
                        @Suppress("UNCHECKED_CAST")
                        val entity = matching.maxWithOrNull(
                            compareBy(
                                `StepsDao_Impl$$ExternalSyntheticLambda5`(26) as (CategoryBudgetPeriodEntity) -> Comparable<*>?,
                                `StepsDao_Impl$$ExternalSyntheticLambda5`(27) as (CategoryBudgetPeriodEntity) -> Comparable<*>?,
                            )
                        )
                        val triple = if (entity != null) {
                            val month = YearMonth.from(Instant.ofEpochMilli(longValue2).atZone(zone))
                            Triple(month, categoryId, entity)
                        } else {
                            null
                        }
                        if (triple != null) {
                            periods.add(triple)
                        }
                    }
                }
                // Regroups the chosen periods by category, keeping first-seen order, so each
                // category's budget can be summed across the months.
                val periodsByCategory = LinkedHashMap<Long, MutableList<Triple<YearMonth, Long, CategoryBudgetPeriodEntity>>>()
                for (triple in periods) {
                    val categoryId = triple.second
                    var group = periodsByCategory[categoryId]
                    if (group == null) {
                        group = ArrayList()
                        periodsByCategory[categoryId] = group
                    }
                    group.add(triple)
                }
                // A category's budget is the sum of its chosen periods over all months. Example:
                // 30000 cents in each of two months gives 60000; addExact guards against overflow.
                val budgetByCategory = periodsByCategory.mapValues { entry ->
                    var sum = 0L
                    for (triple in entry.value) {
                        sum = Math.addExact(sum, triple.third.amountCents)
                    }
                    sum
                }
                // Number of category-month budgets expected for the window.
                var expected: Int
                // Expected category-month budgets: one per target category when there are no
                // months, otherwise per month the categories allowed there. Example: target
                // {1,2,3} over two months, with the map holding {1,2} for the first and nothing
                // for the second, gives 2 + 3 = 5; finding 4 periods leaves missing = 1.
                if (months.isEmpty()) {
                    expected = set1.size
                } else {
                    expected = 0
                    for (month in months) {
                        val set2 = map[month]
                        expected += if (set2 != null) set2.intersect(set1).size else set1.size
                    }
                }
                var missing = expected - periods.size
                // This clamp keeps missing from going negative if more periods were found than
                // expected.
                if (missing < 0) {
                    missing = 0
                }
                // Budget-period ids come first, then expense ids, and distinct() keeps the first
                // occurrence of any repeated id.
                val evidence = buildList {
                    addAll(periods.map { "budget-period:" + it.third.id })
                    addAll(inWindow.map { "expense:" + it.id })
                }.distinct()
                // Builds one row per target category, holding spent minus budget as its amount.
                // The sorted rows' first entry that has a budget becomes the answer, so a category
                // with no budget is never named as most over budget.
                if (slots.superlativeAcrossGroups) {
                    val rows = set1.map { categoryId ->
                        val categoryExpenses = ArrayList<ExpenseLineItemEntity>()
                        for (entity in inWindow) {
                            if (entity.categoryId == categoryId) {
                                categoryExpenses.add(entity)
                            }
                        }
                        var spent = 0L
                        val it = categoryExpenses.iterator()
                        while (it.hasNext()) {
                            spent = Math.addExact(spent, it.next().amountCents)
                        }
                        val budget = budgetByCategory[categoryId]
                        // Set and Overall targets look up each category's own label, falling back
                        // to "category:" plus the id. A Category target reuses its single label,
                        // and any other target type throws.
                        val rowLabel: String = when (target) {
                            is BudgetTarget.Category -> target.label
                            is BudgetTarget.Set -> target.categoryLabels[categoryId] ?: "category:$categoryId"
                            is BudgetTarget.Overall -> target.categoryLabels[categoryId] ?: "category:$categoryId"
                            else -> throw StartupException(false)
                        }
                        // Long.MIN_VALUE marks a category with no budget. Example: budget 5000 and
                        // spent 6200 give 1200, which reads as over by $12.00; spent 4000 gives
                        // -1000, which reads as $10.00 to spare.
                        val over = if (budget == null) Long.MIN_VALUE else Math.subtractExact(spent, budget)
                        BudgetRow(rowLabel, over, budget)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val sortedRows = rows.sortedWith(
                        `EvidenceReducer$reduce$$inlined$compareByDescending$1`(5) as Comparator<BudgetRow>
                    )
                    val row = sortedRows.firstOrNull { it.budgetCents != null }
                    val value = row?.amountCents
                    val rowCount = sortedRows.size
                    val s: String = if (row != null) {
                        val rowLabel = row.label
                        val amountCents = row.amountCents
                        if (amountCents > 0L) {
                            "The category most over budget " + label + "" + rowLabel + ", over by " + formatCents(amountCents) + "."
                        } else {
                            "No category is over budget " + label + "; the closest is " + rowLabel + " with " +
                                formatCents(-amountCents) + " to spare."
                        }
                    } else {
                        "No budgeted categories to compare."
                    }
                    // Coverage follows from the counts: no periods found means NO_BUDGET, any
                    // missing means PARTIAL, otherwise COMPLETE.
                    val coverage = if (periods.isEmpty()) {
                        BudgetHistoryCoverage.NO_BUDGET
                    } else if (missing > 0) {
                        BudgetHistoryCoverage.PARTIAL
                    } else {
                        BudgetHistoryCoverage.COMPLETE
                    }
                    return BudgetComputation(metric, window, target, value, rowCount, sortedRows, evidence, s, coverage)
                }
                // For the single-total answers, spending and budget are summed across all target
                // categories and months.
                var spent = 0L
                val it = inWindow.iterator()
                while (it.hasNext()) {
                    spent = Math.addExact(spent, it.next().amountCents)
                }
                val periodCount = periods.size
                var budget = 0L
                for (amount in budgetByCategory.values) {
                    budget = Math.addExact(budget, amount)
                }
                // With no budget periods at all, the answer reports only what was spent, carries
                // no value and marks NO_BUDGET.
                if (periodCount == 0) {
                    val s = "You spent " + formatCents(spent) + "" + target.label + " " + label +
                        ", but no saved budget is available for that period."
                    return BudgetComputation(
                        metric, window, target, null, inWindow.size,
                        listOf(BudgetRow(target.label, spent, null)), evidence, s,
                        BudgetHistoryCoverage.NO_BUDGET)
                }
                // remaining is budget minus spent, so a negative value means over budget. It is
                // also the value returned for ordinals 5 to 7.
                val remaining = Math.subtractExact(budget, spent)
                val ordinal1 = metric.ordinal
                val s: String
                // Ordinal 6 states over or within budget, ordinal 7 compares spending against the
                // budget with a percentage and a missing note, and the remaining case (ordinal 5)
                // states what is left.
                if (ordinal1 == 6) {
                    if (remaining < 0L) {
                        s = "You are over budget on " + target.label + " " + label + "" + formatCents(-remaining) +
                            " (spent " + formatCents(spent) + "" + formatCents(budget) + ")."
                    } else {
                        s = "You are within budget on " + target.label + " " + label + ", with " +
                            formatCents(remaining) + " remaining of " + formatCents(budget) + "."
                    }
                } else if (ordinal1 == 7) {
                    // The note is added only when budgets are missing. One gives "1 category-month
                    // budget missing", and two give "2 category-month budgets are missing".
                    val incomplete = if (missing > 0) {
                        " " + missing + " category-month budget" + (if (missing == 1) "" else "s are") +
                            " missing, so this comparison is incomplete."
                    } else {
                        ""
                    }
                    // The percentage is only computed for a positive budget, so a zero budget
                    // never divides by zero. toInt() then drops any fraction.
                    val number: Number? = if (budget > 0L) exactBudgetPercentage(spent, budget) else null
                    val status = if (remaining < 0L) {
                        "over by " + formatCents(-remaining)
                    } else {
                        "with " + formatCents(remaining) + " remaining"
                    }
                    val percent = if (number != null) " (" + number.toInt() + "%)" else ""
                    s = "You spent " + formatCents(spent) + "" + formatCents(budget) + percent + "" + target.label + " " +
                        label + ", " + status + "." + incomplete
                } else {
                    s = "You have " + formatCents(remaining) + " remaining on " + target.label + " " + label +
                        " (spent " + formatCents(spent) + "" + formatCents(budget) + ")."
                }
                // Reaching this point means at least one period was found, so coverage is PARTIAL
                // or COMPLETE and never NO_BUDGET.
                val coverage = if (missing > 0) BudgetHistoryCoverage.PARTIAL else BudgetHistoryCoverage.COMPLETE
                return BudgetComputation(
                    metric, window, target, remaining, 0,
                    listOf(BudgetRow(target.label, spent, budget)), evidence, s, coverage)
            }
            8 -> {
                // Ordinal 8 returns an empty computation: no value, no rows, no evidence and a
                // blank message.
                return BudgetComputation(metric, window, target, null, 0, emptyList, emptyList, "", null)
            }
            else -> throw StartupException(false)
        }
    }

    /**
     * Returns false early when buildCache reports nothing to dispatch. Otherwise every child runs
     * the main pass, then every child runs the final pass, and cleanUpHits runs last. Neither loop
     * short-circuits, so every child is visited even after one reports true, and the result is
     * true if any child reported true in either pass.
     */
    public fun dispatchChanges(cache: WeakCache, z: Boolean): Boolean {
        val mBiometricManager = this.mBiometricManager as NodeParent
        val buildCache =
            mBiometricManager.buildCache(cache.values as LongSparseArray<Any>, this.mInjector as LayoutCoordinates, cache, z)
        val children = mBiometricManager.children
        var z2 = false
        if (!buildCache) {
            return false
        }
        val content = children.content
        val size = children.size
        var z3 = false
        for (i in 0 until size) {
            val dispatchMainEventPass = (content[i] as Node).dispatchMainEventPass(cache, z)
            z3 = if (z3 || dispatchMainEventPass) true else z3
        }
        val content2 = children.content
        val size2 = children.size
        for (i2 in 0 until size2) {
            val dispatchFinalEventPass = (content2[i2] as Node).dispatchFinalEventPass(cache)
            z2 = if (z2 || dispatchFinalEventPass) true else z2
        }
        mBiometricManager.cleanUpHits(cache)
        return z2 || z3
    }

    /**
     * Wraps the stream in an encoder context built from the object encoder map, the value encoder
     * map and the encoder in mFingerprintManager. It throws EncodingException before writing
     * anything when no encoder is registered for ClientMetrics.
     */
    @Throws(IOException::class)
    public fun encode(metrics: ClientMetrics, stream: ByteArrayOutputStream) {
        val mInjector = this.mInjector as HashMap<Class<*>, ObjectEncoder<*>>
        val encoder = ProtobufDataEncoderContext(
            stream, mInjector,
            mBiometricManager as HashMap<Class<*>, ValueEncoder<*>>,
            mFingerprintManager as ObjectEncoder<Any>)

        val objectEncoder =
            (mInjector[ClientMetrics::class.java] as ObjectEncoder<ClientMetrics>?) ?: throw EncodingException("No encoder for " + ClientMetrics::class.java.toString())
        objectEncoder.encode(metrics, encoder)
    }

    /**
     * Branches on classId. Id 19 assembles a TransportRuntime from providers, id 3 reads the
     * calling thread's stored value, and every other id builds a new scheduler-style instance.
     */
    override fun get(): Any? {
        when (this.classId) {
            19 -> {
                val zzc =
                    zzc(10)
                val companion = Duration.Companion(10)
                val mInjector = this.mInjector as FontRequest
                val get = mInjector.get() as Scheduler
                val biometricManager = this.mBiometricManager as CallerAuth
                val get2 = biometricManager.get() as Uploader
                val get3 =
                    (this.mFingerprintManager as WorkQuery).get() as WorkQuery
                return TransportRuntime(
                    zzc,
                    companion, get,
                    get2, get3
                )
            }
            3 -> {
                // The main thread reads the field directly without locking. Other threads look
                // themselves up in the current ThreadMap snapshot and get null when they have
                // never called set().
                val currentThreadId = currentThreadId()
                return if (currentThreadId == MainThreadId) {
                    this.mFingerprintManager
                } else {
                    val obj = (this.mInjector as AtomicReference<ThreadMap>).get()
                    val find = obj.find(currentThreadId)
                    if (find >= 0) {
                        obj.values[find]
                    } else {
                        null
                    }
                }
            }
            else -> {
                // Every call resolves the three providers again and returns a new instance with id
                // 22, which is the layout schedule() expects.
                val provider = this.mInjector as Provider<Context>
                val context = provider.get()
                val provider2 = this.mBiometricManager as Provider<EventStore>
                val eventStore = provider2.get() as EventStore
                val schedulerConfig =
                    (this.mFingerprintManager as zza).get() as AutoValue_SchedulerConfig
                return BiometricManager(
                    context, eventStore,
                    schedulerConfig, 22)
            }
        }
    }

    public fun getCanvas(): Canvas {
        return (this.mFingerprintManager as CanvasDrawScope).drawParams.canvas
    }

    /**
     * Prefers a resource id resolved through ContextCompat. It falls back to the TypedArray's own
     * value when the attribute is absent, the id is 0, or the lookup returns null.
     */
    public fun getColorStateList(i: Int): ColorStateList? {
        val mBiometricManager = this.mBiometricManager as TypedArray
        if (mBiometricManager.hasValue(i)) {
            val resourceId = mBiometricManager.getResourceId(i, 0)
            if (resourceId != 0) {
                val colorStateList = ContextCompat.getColorStateList(this.mInjector as Context, resourceId)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
        }
        return mBiometricManager.getColorStateList(i)
    }

    /**
     * A non-zero resource id is always resolved through AppCompatResources and its result is
     * returned as is. The TypedArray's own drawable is used only when the attribute is absent or
     * has no resource id.
     */
    public fun getDrawable(i: Int): Drawable? {
        val mBiometricManager = this.mBiometricManager as TypedArray
        if (mBiometricManager.hasValue(i)) {
            val resourceId = mBiometricManager.getResourceId(i, 0)
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(this.mInjector as Context, resourceId)
            }
        }
        return mBiometricManager.getDrawable(i)
    }

    /**
     * Returns null for a missing font resource or a restricted context. A single TypedValue is
     * created on the first call and reused for every later load from this instance.
     */
    public fun getFont(i: Int, i2: Int, o: `AppCompatTextHelper$1`): Typeface? {
        val resourceId = (this.mBiometricManager as TypedArray).getResourceId(i, 0)
        if (resourceId == 0) {
            return null
        }
        if ((this.mFingerprintManager as TypedValue?) == null) {
            this.mFingerprintManager = TypedValue()
        }
        val mInjector = this.mInjector as Context
        if (mInjector.isRestricted) {
            return null
        }
        return ResourcesCompat.loadFont(
            mInjector, resourceId, this.mFingerprintManager as TypedValue,
            i2, o, true)
    }

    public fun getSize_NH_jbRc(): Long {
        return (this.mFingerprintManager as CanvasDrawScope).drawParams.size
    }

    /**
     * Invokes the reflected Method in mBiometricManager on the receiver in mInjector. Runtime
     * exceptions and errors thrown by the target are rethrown unchanged, a checked cause is
     * wrapped in RuntimeException, and an access failure becomes an AssertionError.
     */
    public fun getStackTraceElement(e: Throwable, i: Int): StackTraceElement {
        try {
            return (this.mBiometricManager as Method).invoke(this.mInjector, e, i) as StackTraceElement
        } catch (e: InvocationTargetException) {
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            } else if (cause is Error) {
                throw cause
            } else {
                throw RuntimeException(e.cause)
            }
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        }
    }

    /**
     * The encoding must be one of the supported set in mInjector; otherwise an
     * IllegalArgumentException lists the supported ones. A supported request gets a transport
     * bound to this instance's context and runtime.
     */
    public fun <T> getTransport(
        s: String,
        encoding: Encoding,
        transformer: Transformer<T, ByteArray>
    ): TransportImpl<T> {
        val mInjector = this.mInjector as Set<Encoding>
        if (mInjector.contains(encoding)) {
            return TransportImpl(
                this.mBiometricManager as AutoValue_TransportContext, s, encoding, transformer,
                mFingerprintManager as TransportRuntime)
        }
        throw IllegalArgumentException(String.format(
            "%s is not supported byt this factory. Supported encodings are: %s.",
            encoding, mInjector))
    }

    /**
     * The low two bits of mCache cache the answer: 0 means not yet checked, 1 means no glyph and 2
     * means a glyph exists, while bit 4 is kept. Example: mCache 4 with a glyph found becomes 6,
     * and 6 and 3 equals 2, so the method returns true. Later calls skip the paint check.
     */
    public fun hasGlyph(charSequence: CharSequence, i: Int, i2: Int, typefaceEmojiRasterizer: TypefaceEmojiRasterizer): Boolean {
        if ((typefaceEmojiRasterizer.mCache and 3) == 0) {
            val mFingerprintManager = this.mFingerprintManager as EmojiCompat.GlyphChecker
            val metadataItem = typefaceEmojiRasterizer.getMetadataItem()
            val offset = metadataItem.__offset(8)
            if (offset != 0) {
                (metadataItem.bb as ByteBuffer).getShort(offset + metadataItem.bb_pos)
            }
            val checker = mFingerprintManager as DefaultGlyphChecker
            // The StringBuilder is per thread and cleared before use, so it only ever holds the
            // chars from i up to but not including i2 for the current check.
            val sStringBuilder = DefaultGlyphChecker.sStringBuilder
            if (sStringBuilder.get() == null) {
                sStringBuilder.set(StringBuilder())
            }
            val builder = sStringBuilder.get() as StringBuilder
            builder.setLength(0)
            for (index in i until i2) {
                builder.append(charSequence[index])
            }
            val hasGlyph = PaintCompat.Api23Impl.hasGlyph(checker.mTextPaint, builder.toString())
            val i3 =
                typefaceEmojiRasterizer.mCache and 4
            typefaceEmojiRasterizer.mCache = if (hasGlyph) i3 or 2 else i3 or 1
        }
        return (typefaceEmojiRasterizer.mCache and 3) == 2
    }

    /**
     * Reports stale when the live state value differs from the snapshot taken at construction, or
     * when the chained instance reports stale. The recursion ends at a null link.
     */
    public fun isStaleResolvedFont(): Boolean {
        if ((this.mInjector as State<*>).value == this.mFingerprintManager) {
            val biometricManager = this.mBiometricManager as BiometricManager?
            if (biometricManager == null || !biometricManager.isStaleResolvedFont()) {
                return false
            }
        }
        return true
    }

    /**
     * Runs any previous runnable directly on the calling thread, then replaces it and posts the
     * new one at the front of the handler's queue. This ensures the earlier event has run before
     * the newer one is queued.
     */
    public fun postDispatchRunnable(event: Lifecycle.Event) {
        val mFingerprintManager = this.mFingerprintManager as NanoHTTPD.ServerRunnable?
        mFingerprintManager?.run()
        val runnable = NanoHTTPD.ServerRunnable(this.mInjector as LifecycleRegistry, event)
        this.mFingerprintManager = runnable
        (this.mBiometricManager as Handler).postAtFrontOfQueue(runnable)
    }

    /**
     * Walks the metadata tree with a small state machine over the text from i up to i2. It reports
     * at most i3 emoji sequences and stops early once the callback returns false. Each pass of the
     * outer loop starts a candidate at i6: a non-match restarts one code point past the start, a
     * match continues, and a completed match reports the text from start up to i6. A match still
     * pending at the end of the input is handled after the loop.
     */
    public fun <T> process(charSequence: CharSequence, i: Int, i2: Int, i3: Int, z: Boolean, emojiProcessCallback: EmojiProcessor.EmojiProcessCallback<T>): T {
        val processorSm = EmojiProcessor.ProcessorSm((mBiometricManager as WorkQuery).tags as MetadataRepo.Node)
        var i6 = i
        var codePointAt = Character.codePointAt(charSequence, i6)
        var emojiCount = 0
        var conditionResult = true
        // Each pass of the outer loop starts a new candidate emoji at i6.
        outer@ while (true) {
            val start = i6
            while (i6 < i2 && emojiCount < i3 && conditionResult) {
                val node = (processorSm.mCurrentNode as MetadataRepo.Node).mChildren?.get(codePointAt)
                val metaDataMatch: Int
                // State 2 means a sequence is already partly matched. From any other state, a code
                // point either starts a match at depth 1 or resets.
                if (processorSm.mState == 2) {
                    if (node != null) {
                        processorSm.mCurrentNode = node
                        processorSm.mCurrentDepth++
                        metaDataMatch = 2
                    } else if (codePointAt == 65038) {
                        processorSm.reset()
                        metaDataMatch = 1
                    } else if (codePointAt != 65039) {
                        // A sequence that ends here is only reported when the current node carries
                        // data. A lone code point also needs emoji presentation style, otherwise
                        // it is treated as plain text.
                        if ((processorSm.mCurrentNode as MetadataRepo.Node).mData != null) {
                            if (processorSm.mCurrentDepth == 1) {
                                if (!processorSm.shouldUseEmojiPresentationStyleForSingleCodepoint()) {
                                    processorSm.reset()
                                    metaDataMatch = 1
                                } else {
                                    processorSm.mFlushNode = processorSm.mCurrentNode
                                    processorSm.reset()
                                    metaDataMatch = 3
                                }
                            } else {
                                processorSm.mFlushNode = processorSm.mCurrentNode
                                processorSm.reset()
                                metaDataMatch = 3
                            }
                        } else {
                            processorSm.reset()
                            metaDataMatch = 1
                        }
                    } else {
                        metaDataMatch = 2
                    }
                } else if (node == null) {
                    processorSm.reset()
                    metaDataMatch = 1
                } else {
                    processorSm.mState = 2
                    processorSm.mCurrentNode = node
                    processorSm.mCurrentDepth = 1
                    metaDataMatch = 2
                }
                processorSm.mLastCodepoint = codePointAt
                if (metaDataMatch == 1) {
                    // The scan restarts one code point after start, not at i6, so a sequence that
                    // fails partway is scanned again from its second code point.
                    i6 = Character.charCount(Character.codePointAt(charSequence, start)) + start
                    if (i6 < i2) {
                        codePointAt = Character.codePointAt(charSequence, i6)
                    }
                    continue@outer
                } else if (metaDataMatch == 2) {
                    i6 = Character.charCount(codePointAt) + i6
                    if (i6 < i2) {
                        codePointAt = Character.codePointAt(charSequence, i6)
                    }
                } else {
                    val data = (processorSm.mFlushNode as MetadataRepo.Node).mData
                    // When z is false and the font can already draw the sequence, it is skipped:
                    // the callback is not called and it does not count toward i3.
                    if (!z && hasGlyph(charSequence, start, i6, data)) {
                        continue@outer
                    }
                    conditionResult = emojiProcessCallback.handleEmoji(charSequence, start, i6, data)
                    emojiCount++
                    continue@outer
                }
            }

            // Reaching the end while still matching leaves a pending sequence. It is reported
            // under the same rules as a match that ends mid-text, subject to the limit and the
            // callback's last answer.
            if (processorSm.mState == 2
                && (processorSm.mCurrentNode as MetadataRepo.Node).mData != null
                && (processorSm.mCurrentDepth > 1 || processorSm.shouldUseEmojiPresentationStyleForSingleCodepoint())
                && emojiCount < i3
                && conditionResult
                && (z || !hasGlyph(charSequence, start, i6, (processorSm.mCurrentNode as MetadataRepo.Node).mData))
            ) {
                emojiProcessCallback.handleEmoji(charSequence, start, i6, (processorSm.mCurrentNode as MetadataRepo.Node).mData)
            }
            // The outer loop only repeats through continue@outer, so reaching this line ends the
            // walk and returns whatever the callback has accumulated.
            return emojiProcessCallback.result
        }
    }

    /**
     * The TypedArray must not be read after this, so the getters and getFont may not be used on
     * this instance afterwards.
     */
    public fun recycle() {
        (this.mBiometricManager as TypedArray).recycle()
    }

    /**
     * Registering an object encoder for a class removes any value encoder for the same class, so
     * each class keeps one kind of encoder. It returns this so calls can be chained.
     */
    override fun <U> registerEncoder(cls: Class<U>, objectEncoder: ObjectEncoder<in U>): BiometricManager {
        (this.mInjector as HashMap<Class<*>, ObjectEncoder<*>>)[cls] = objectEncoder
        (this.mBiometricManager as HashMap<Class<*>, ValueEncoder<*>>).remove(cls)
        return this
    }

    /**
     * Tries the matches in order: a blank query, an exact category name, an exact set name, then
     * fuzzy matching over sets and categories with sets listed first. At each step one hit
     * resolves, several make the result ambiguous, and none falls through to the next step.
     * Example: "food" matching a category named "Food" in each of two sets gives Ambiguous with
     * both categories.
     */
    public fun resolve(s: String?): CategoryResolution {
        val mInjector = this.mInjector as List<ExpenseSetWithCategories>
        val mBiometricManager = this.mBiometricManager as ArrayList<BudgetCategoryResolver.Cat>
        // A null query becomes the empty string, so it takes the blank path and resolves to the
        // overall target.
        val normalized = (if (s != null) normalize(s) else null) ?: ""

        if (normalized.isBlank()) {
            // The overall target covers enabled category ids only, but its label map names every
            // category, including disabled ones.
            return CategoryResolution.Resolved(
                BudgetTarget.Overall(
                    this.mFingerprintManager as Set<Long>,
                    mBiometricManager.associate { it.id to it.name }
                )
            )
        } else {
            val list = mBiometricManager.filter { it.normalized == normalized }
            if (list.size == 1) {
                val cat = list.single()
                return CategoryResolution.Resolved(BudgetTarget.Category(cat.id, cat.name))
            }
            if (list.size > 1) {
                return CategoryResolution.Ambiguous(
                    list.map { BudgetTarget.Category(it.id, it.name) }
                )
            } else {
                val list2 = mInjector.filter { normalize(it.set.name) == normalized }
                if (list2.size == 1) {
                    return CategoryResolution.Resolved(toSetTarget(list2.single()))
                }
                if (list2.size > 1) {
                    return CategoryResolution.Ambiguous(list2.map { toSetTarget(it) })
                } else {
                    // The pieces of at least two characters are shared by every fuzzy comparison
                    // below, so each candidate is checked against the same token set.
                    val set = normalized.split(*charArrayOf()).filter { it.length >= 2 }.toSet()
                    val list3 = mBiometricManager.filter { fuzzyMatches(it.normalized, normalized, set) }
                    val list4 = mInjector.filter { fuzzyMatches(normalize(it.set.name), normalized, set) }
                    val list5 = list3.map { BudgetTarget.Category(it.id, it.name) }
                    val list6 = list4.map { toSetTarget(it) }
                    val list7: List<BudgetTarget> = list6 + list5
                    if (list7.size == 1) {
                        return CategoryResolution.Resolved(list7.single())
                    }
                    if (list7.size > 1) {
                        return CategoryResolution.Ambiguous(list7)
                    }
                    return CategoryResolution.None
                }
            }
        }
    }

    /**
     * Derives a stable job id from an Adler32 checksum of the package name, backend name,
     * four-byte priority and extras, so the same context always maps to the same job. It skips
     * scheduling when that job is already pending with an attempt number at least i. Otherwise it
     * schedules a job whose delay comes from the backend's next-request time and whose constraints
     * come from the priority's flags.
     */
    public fun schedule(context: AutoValue_TransportContext, i: Int, z: Boolean) {
        val mFingerprintManager = this.mFingerprintManager as AutoValue_SchedulerConfig
        val mInjector = this.mInjector as Context
        val componentName =
            ComponentName(mInjector, JobInfoSchedulerService::class.java)
        val jobScheduler = mInjector.getSystemService("jobscheduler") as JobScheduler
        val adler32 = Adler32()
        val charset = Charset.forName("UTF-8")
        adler32.update(mInjector.packageName.toByteArray(charset))
        val backendName = context.backendName
        adler32.update(backendName.toByteArray(charset))
        val allocate = ByteBuffer.allocate(4)
        val priority = context.priority
        adler32.update(
            allocate.putInt(PriorityMapping.toInt(priority)).array()
        )
        val bArr = context.extras
        if (bArr != null) {
            adler32.update(bArr)
        }
        // Adler32 yields an unsigned 32-bit value in a Long. toInt() keeps the low 32 bits, so the
        // job id can be negative.
        val iValue: Int = adler32.value.toInt()
        if (!z) {
            val allPendingJobs = jobScheduler.allPendingJobs
            // Only when z is false. A pending job with the same id and a lower attempt number
            // stops the search but does not return, so a new job with the same id is scheduled
            // over it.
            for (jobInfo2 in allPendingJobs) {
                val i2: Int = (jobInfo2.extras as BaseBundle).getInt("attemptNumber")
                if (jobInfo2.id == iValue) {
                    if (i2 >= i) {
                        Logging.d("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", context)
                        return
                    }
                    break
                }
            }
        }
        val eventStore: EventStore =
            this.mBiometricManager as EventStore
        val sQLiteEventStore = eventStore as SQLiteEventStore
        val rawQuery = sQLiteEventStore.db.rawQuery("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?", arrayOf(backendName, PriorityMapping.toInt(priority).toString()))
        // Stays 0 when no row exists for this backend and priority. That value is passed to
        // getScheduleDelay as the backend's next-call time.
        var j = 0L
        try {
            if (rawQuery.moveToNext()) {
                j = rawQuery.getLong(0)
            }
        } finally {
            rawQuery.close()
        }
        val builder = JobInfo.Builder(iValue, componentName)
        builder.setMinimumLatency(
            mFingerprintManager.getScheduleDelay(priority, j, i)
        )
        val flags = (mFingerprintManager.values[priority] as AutoValue_SchedulerConfig_ConfigValue).flags
        if (flags.contains(SchedulerConfig.Flag.NETWORK_UNMETERED)) {
            builder.setRequiredNetworkType(2)
        } else {
            builder.setRequiredNetworkType(1)
        }
        if (flags.contains(SchedulerConfig.Flag.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true)
        }
        if (flags.contains(SchedulerConfig.Flag.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true)
        }
        // The extras record the attempt number, backend name, priority and Base64 extras. These
        // let the job rebuild the context later and let the duplicate check above read
        // attemptNumber.
        val persistableBundle = PersistableBundle()
        (persistableBundle as BaseBundle).putInt("attemptNumber", i)
        persistableBundle.putString("backendName", backendName)
        persistableBundle.putInt("priority", PriorityMapping.toInt(priority))
        if (bArr != null) {
            persistableBundle.putString("extras", Base64.encodeToString(bArr, 0))
        }
        builder.setExtras(persistableBundle)
        val objArr = arrayOf<Any?>(context, iValue, mFingerprintManager.getScheduleDelay(priority, j, i), j, i)
        Log.d(
            "TransportRuntime.".plus("JobInfoScheduler"),
            String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d", *objArr)
        )
        // JobScheduler replaces an existing job that has the same id, so rescheduling a context
        // updates its job instead of adding a second one.
        jobScheduler.schedule(builder.build())
    }

    /**
     * The main thread writes the field without locking. Other threads lock on mBiometricManager
     * and then either overwrite their existing entry or publish the map returned by newWith
     * through the AtomicReference, so get() can read it without taking the lock.
     */
    public fun set(obj: Any?) {
        val currentThreadId = currentThreadId()
        if (currentThreadId == MainThreadId) {
            this.mFingerprintManager = obj
            return
        }
        synchronized(this.mBiometricManager!!) {
            val obj2 = (this.mInjector as AtomicReference<ThreadMap>).get()
            val find = obj2.find(currentThreadId)
            if (find >= 0) {
                obj2.values[find] = obj
            } else {
                (this.mInjector as AtomicReference<ThreadMap>).set(obj2.newWith(currentThreadId, obj))
            }
        }
    }

    /**
     * A null name is rejected at once with NullPointerException, so build() only reports
     * backendName as missing when it was never set.
     */
    public fun setBackendName(mInjector: String?) {
        if (mInjector != null) {
            this.mInjector = mInjector
            return
        }
        throw NullPointerException("Null backendName")
    }

    public fun setCanvas(canvas: Canvas) {
        (this.mFingerprintManager as CanvasDrawScope).drawParams.canvas = canvas
    }

    public fun setDensity(density: Density) {
        (this.mFingerprintManager as CanvasDrawScope).drawParams.density = density
    }

    public fun setLayoutDirection(layoutDirection: LayoutDirection) {
        (this.mFingerprintManager as CanvasDrawScope).drawParams.layoutDirection = layoutDirection
    }

    public fun setSize_uvyYCjk(j: Long) {
        (this.mFingerprintManager as CanvasDrawScope).drawParams.size = j
    }

    /**
     * Each call undoes one successful block. Going below zero throws, but the counter is left at
     * the negative value.
     */
    @Synchronized
    public fun `unblock$room_runtime`() {
        (this.mInjector as AtomicInteger).decrementAndGet()
        if ((this.mInjector as AtomicInteger).get() < 0) {
            throw IllegalStateException("Unbalanced call to unblock() detected.")
        }
    }

    /**
     * Removes this instance's value from the list stored under its key, then puts the list back
     * only if it still has entries, so empty lists do not stay in the map.
     */
    public fun unregister() {
        val mInjector = this.mInjector as MutableScatterMap<String, MutableList<Any?>>
        val key = this.mBiometricManager as String
        val list = mInjector.remove(key)
        list?.remove(this.mFingerprintManager)
        if (list != null && list.isNotEmpty()) {
            mInjector[key] = list
        }
    }

    public companion object {
        /**
         * An Overall target with no category ids falls back to every category id seen in the line
         * items, drafts included, so callers still filter drafts themselves.
         */
        @JvmStatic
        public fun categoryIdsOrAll(target: BudgetTarget, list: List<ExpenseLineItemEntity>): Set<Long> {
            return when (target) {
                is BudgetTarget.Category -> setOf(target.categoryId)
                is BudgetTarget.Set -> target.categoryIds
                is BudgetTarget.Overall -> {
                    val categoryIds = target.categoryIds
                    if (categoryIds.isEmpty()) {
                        list.mapTo(HashSet()) { it.categoryId }
                    } else {
                        categoryIds
                    }
                }
                else -> throw StartupException(false)
            }
        }

        /**
         * Acts only with no modifier keys, a collapsed selection and an emoji span under the
         * cursor. With z true, a cursor at the span's start or inside it deletes the whole span.
         * With z false, a cursor at the span's end or inside it does. Example: span 3..5 with the
         * cursor at 5 and z false deletes 3..5 and returns true.
         */
        @JvmStatic
        public fun delete(editable: Editable, event: KeyEvent, z: Boolean): Boolean {
            if (KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                val selectionStart = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                if (selectionStart != -1) {
                    if (selectionEnd != -1 && selectionStart == selectionEnd) {
                        val spans = editable.getSpans(selectionStart, selectionEnd, TypefaceEmojiSpan::class.java)
                        if (spans != null && spans.isNotEmpty()) {
                            for (typefaceEmojiSpan in spans) {
                                val spanStart = editable.getSpanStart(typefaceEmojiSpan)
                                val spanEnd = editable.getSpanEnd(typefaceEmojiSpan)
                                if ((!z || spanStart != selectionStart)
                                    && ((z || spanEnd != selectionStart) && (selectionStart <= spanStart || selectionStart >= spanEnd))
                                ) {
                                    // Spans that do not touch the cursor on the relevant side are
                                    // skipped. If no span qualifies, the method returns false and
                                    // leaves the text unchanged.
                                    continue
                                } else {
                                    editable.delete(spanStart, spanEnd)
                                    return true
                                }
                            }
                            return false
                        }
                    }
                }
            }
            return false
        }

        /**
         * With no entity it returns a "No expenses found" answer with no value. Otherwise the
         * value is the item's amount, the count is 1 and the evidence is its single id.
         */
        @JvmStatic
        public fun extreme(slots: BudgetQuerySlots, target: BudgetTarget, entity: ExpenseLineItemEntity?, s: String): BudgetComputation {
            val metric = slots.metric
            val window = slots.window
            val emptyList: List<Nothing> = emptyList()
            if (entity == null) {
                return BudgetComputation(
                    metric, window, target,
                    null, 0, emptyList, emptyList,
                    "No expenses found for " + target.label + " " + window.label + ".",
                    null)
            }
            val amountCents = entity.amountCents
            // A blank or null description is left out, so the sentence ends right after the amount
            // instead of showing empty parentheses.
            val description = entity.description?.takeIf { !it.isBlank() }
            val str: String = if (description != null) " (" + description + ")" else ""
            val evidence: List<String> = listOf("expense:" + entity.id)
            val str2 = formatCents(amountCents)
            return BudgetComputation(
                metric, window, target, amountCents, 1, emptyList, evidence,
                "Your $s expense for ${target.label} ${
                    window.label
                } was $str2$str.",
                null)
        }

        /**
         * Splits the absolute value into dollars and zero-padded cents and prefixes the sign.
         * Example: -1205 gives "-$12.05" and 7 gives "$0.07".
         */
        @JvmStatic
        public fun formatCents(l: Long): String {
            val abs = Math.abs(l)
            val str = if (l < 0) "-$" else "$"
            val str2 = (abs % 100).toString().padStart(2, '0')
            return str + (abs / 100) + "." + str2
        }

        /**
         * Two names match when either contains the other. Otherwise they match when any piece of s
         * at least two characters long appears in the query's token set, and no such piece means
         * no match.
         */
        @JvmStatic
        public fun fuzzyMatches(s: String, s2: String, set: Set<String>): Boolean {
            return if (s.contains(s2, false) || s2.contains(s, false)) {
                true
            } else {
                val list = s.split(*charArrayOf()).filter { it.length >= 2 }.toSet()
                if (list.isEmpty()) {
                    false
                } else {
                    list.any { set.contains(it) }
                }
            }
        }

        /**
         * Trims the input and lowercases it with Locale.ROOT, so the result does not depend on the
         * device locale, before applying the pattern replacement.
         */
        @JvmStatic
        public fun normalize(s: String): String {
            val trim = s.trim()
            val locale = Locale.ROOT
            return Pattern.compile("").matcher(trim.lowercase(locale)).replaceAll(" ")
        }

        /**
         * The returned wrapper owns the TypedArray, with the default style resource fixed at 0, so
         * the caller must call recycle() when finished.
         */
        @JvmStatic
        public fun obtainStyledAttributes(context: Context, attributeSet: AttributeSet?, iArr: IntArray, i2: Int): BiometricManager {
            return BiometricManager(
                context, context.obtainStyledAttributes(attributeSet, iArr, i2, 0),
            )
        }

        /**
         * Only str2 is normalized and quoted, so its characters match literally. str is searched
         * as given and needs the same normalization for matches to line up.
         */
        @JvmStatic
        public fun `resolveMentionedIn$mentioned`(str: String, str2: String): Boolean {
            val quoted = Pattern.quote(normalize(str2))
            return Pattern.compile("" + quoted + "").matcher(str).find()
        }

        /**
         * Builds a single-number answer: the value is l, the count is the number of items, there
         * are no rows, and there is one evidence id per item.
         */
        @JvmStatic
        public fun scalar(slots: BudgetQuerySlots, target: BudgetTarget, list: ArrayList<ExpenseLineItemEntity>, l: Long, s: String): BudgetComputation {
            val metric = slots.metric
            val window = slots.window
            val l2: Long = l
            val mutableList: List<String> = list.map { expenseLineItemEntity -> "expense:" + expenseLineItemEntity.id }
            val emptyList: List<Nothing> = emptyList()
            return BudgetComputation(
                metric, window, target, l2, list.size, emptyList, mutableList,
                "$s ${formatCents(l)}" + "" + target.label + " " + window.label + ".",
                null)
        }

        /**
         * The target's ids include enabled categories only, while its label map names every
         * category in the set, in their list order.
         */
        @JvmStatic
        public fun toSetTarget(categories: ExpenseSetWithCategories): BudgetTarget.Set {
            val enabled = categories.categories.filter { it.isEnabled }
            val set2 = HashSet<Long>()
            for (categoryEntity in enabled) {
                set2.add(categoryEntity.id)
            }
            val expenseSetEntity = categories.set
            val j = expenseSetEntity.id
            val name = expenseSetEntity.name
            val linkedHashMap = categories.categories.associate { it.id to it.name }
            return BudgetTarget.Set(j, set2, name, linkedHashMap)
        }
    }
}

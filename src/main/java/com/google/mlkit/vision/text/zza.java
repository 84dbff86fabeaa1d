/*
 * Bundles several unrelated roles in one type: a Firebase component factory, a SQLite open-helper
 * factory, a transport scheduler-config provider, a converter for recognized-text data, and a
 * dynamic-module version policy. The two methods named create and the converter zza(Object) switch
 * on $r8$classId, so the id given to the constructor decides which branch runs. Two static helpers
 * stand apart. One is a signed piecewise-linear table lookup. The other decides which known
 * certificates a package may match and passes them to the single-signature comparison below it.
 */
package com.google.mlkit.vision.text;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import androidx.compose.ui.platform.WeakCache;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper$Factory;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig_ConfigValue;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig$Flag;
import com.google.android.gms.common.zzj;
import com.google.android.gms.common.zzk;
import com.google.android.gms.common.zzm;
import com.google.android.gms.dynamite.DynamiteModule$VersionPolicy;
import com.google.android.gms.dynamite.DynamiteModule$VersionPolicy$IVersions;
import com.google.android.gms.dynamite.DynamiteModule$VersionPolicy$SelectionResult;
import com.google.android.gms.internal.mlkit_common.zzru;
import com.google.android.gms.internal.mlkit_common.zzsh;
import com.google.android.gms.internal.mlkit_common.zzsr;
import com.google.android.gms.internal.mlkit_vision_text_common.zzqf;
import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuz;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.RestrictedComponentContainer;
import com.google.mlkit.common.internal.zze;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.text.pipeline.zbi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.reflect.jvm.internal.JavaParameter;
import kotlin.reflect.jvm.internal.RuntimeTypeMapperKt;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;

public final class zza implements SupportSQLiteOpenHelper$Factory, Factory, DynamiteModule$VersionPolicy, ComponentFactory, zzu {
    public static zza zza;
    /**
     * Set once per instance by a constructor; create(RestrictedComponentContainer) and zza(Object)
     * branch on it.
     */
    public final int $r8$classId;

    // Looks the magnitude up in a sorted key table and interpolates linearly between neighbouring entries;
    // beyond the last key the last ratio is extrapolated. The sign of the input is kept.
    public static final float _access$lookupAndInterpolate(float value, float[] keys, float[] values) {
        // keys must be non-empty and sorted ascending, and values must be at least as long; an
        // empty keys array ends in an out-of-bounds read at keys[-1].
        float magnitude = Math.abs(value);
        float sign = Math.signum(value);
        int index = Arrays.binarySearch(keys, magnitude);
        // An exact key hit returns its table value, carrying the sign of the input.
        if (index >= 0) {
            return sign * values[index];
        }
        // binarySearch returns -(insertionPoint) - 1 on a miss, so incrementing and negating gives
        // the insertion point. Example: keys {1,2,4} and magnitude 3 give -3, then -2, so
        // upperIndex is 2 and lowerIndex is 1.
        index++;
        int upperIndex = -index;
        int lowerIndex = upperIndex - 1;
        // The magnitude lies beyond the last key. Example: keys {1,2,4}, values {10,20,40} and
        // value -8 give 40 / 4 * -8 = -80. The raw value already carries the sign here.
        if (lowerIndex >= keys.length - 1) {
            float lastKey = keys[keys.length - 1];
            float lastValue = values[keys.length - 1];
            // Guards the division by a zero last key.
            if (lastKey == 0.0F) {
                return 0.0F;
            }
            return lastValue / lastKey * value;
        }
        float upperValue;
        float upperKey;
        float lowerKey;
        float lowerValue;
        // Below the first key, interpolation starts from the origin (0, 0).
        if (lowerIndex == -1) {
            upperKey = keys[0];
            upperValue = values[0];
            lowerKey = 0.0F;
            lowerValue = 0.0F;
        } else {
            lowerKey = keys[lowerIndex];
            upperKey = keys[upperIndex];
            lowerValue = values[lowerIndex];
            upperValue = values[upperIndex];
        }
        // Equal neighbouring keys would divide by zero, so the fraction is forced to 0. Example:
        // magnitude 3 between (2,20) and (4,40) gives 0.5, which yields 30 before the sign is
        // applied.
        float fraction = lowerKey == upperKey ? 0.0F : (magnitude - lowerKey) / (upperKey - lowerKey);
        return ((upperValue - lowerValue) * Math.max(0.0F, Math.min(1.0F, fraction)) + lowerValue) * sign;
    }

    // Checks the package signature against the known certificates; Play Store and Play services
    // that are not system apps may only match the first one.
    public static final boolean zzb(PackageInfo packageInfo) {
        // Only a non-system copy of one of the two named packages is limited to the first
        // certificate; every other package, and a null one, is checked against all of them.
        boolean checkAllSignatures;
        boolean matched = true;
        if (packageInfo != null) {
            if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // 0x81: system app or updated system app
                checkAllSignatures = (applicationInfo == null || (applicationInfo.flags & 0x81) == 0) ? false : true;
            } else {
                checkAllSignatures = true;
            }
        } else {
            checkAllSignatures = true;
        }
        // A null PackageInfo or a missing signature array always fails the check.
        if (packageInfo != null && packageInfo.signatures != null) {
            zzj[] candidates = null;
            if (checkAllSignatures) {
                candidates = zzm.zza;
            } else {
                candidates = new zzj[]{zzm.zza[0]};
            }
            if (zza(packageInfo, candidates) == null) {
                matched = false;
            }
            if (!matched) {
                return false;
            }
            return true;
        }
        return false;
    }

    // Returns the candidate equal to the package's single signature, or null.
    public static final zzj zza(PackageInfo packageInfo, zzj... expected) {
        Signature[] signatures = packageInfo.signatures;
        if (signatures != null) {
            // Any count other than exactly one, including an empty array, yields null.
            if (signatures.length != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
            // The raw certificate bytes are wrapped so that equals can compare them with each
            // candidate in turn; the first equal candidate is returned.
            zzk candidate = new zzk(packageInfo.signatures[0].toByteArray());
            for (int i = 0; i < expected.length; i++) {
                if (expected[i].equals(candidate)) {
                    return expected[i];
                }
            }
            return null;
        }
        return null;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(RestrictedComponentContainer restrictedComponentContainer) {
        // Id 12 yields a zze; any other id runs the configuration path and yields a zzc(1).
        switch (this.$r8$classId) {
            case 12:
                // The resolved MlKitContext is not kept; only the lookup itself happens.
                restrictedComponentContainer.get(MlKitContext.class);
                return new zze();
            default:
                restrictedComponentContainer.get(MlKitContext.class);
                Class<RuntimeTypeMapperKt> lock = RuntimeTypeMapperKt.class;
                synchronized (lock) {
                    // Bit 1 marks enableFirelog as set and bit 2 marks firelogEventType; both are
                    // set, giving 3.
                    byte setProperties = (byte) ((byte) 1 | 2);
                    if (setProperties != 3) {
                        StringBuilder missing = new StringBuilder();
                        if ((setProperties & 1) == 0) {
                            missing.append(" enableFirelog");
                        }
                        if ((setProperties & 2) == 0) {
                            missing.append(" firelogEventType");
                        }
                        throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
                    }
                    zzru options = new zzru();
                    synchronized (lock) {
                        // The shared map on RuntimeTypeMapperKt is created lazily under the class
                        // lock, so concurrent callers see a single instance.
                        if (RuntimeTypeMapperKt.zza == null) {
                            RuntimeTypeMapperKt.zza = new zzsr(0);
                        }
                        // The entry keyed by a fresh options object is fetched; the result is not
                        // kept.
                        zzsh entry = (zzsh) RuntimeTypeMapperKt.zza.get(options);
                    }
                }
                return new zzc(1);
        }
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper$Factory
    public final SupportSQLiteOpenHelper create(zbi configuration) {
        // The casts require zbc to hold a Context, zbd a String and zba a JavaParameter; a
        // mismatch throws ClassCastException.
        return new FrameworkSQLiteOpenHelper((Context) configuration.zbc, (String) configuration.zbd, (JavaParameter) configuration.zba, configuration.zbb, configuration.zbe);
    }

    @Override // com.google.android.datatransport.runtime.dagger.internal.Factory
    public final Object get() {
        // zzc.getTime returns System.currentTimeMillis for every id, so the scheduler runs on
        // wall-clock time.
        zzc clock = new zzc(10);
        HashMap hashMap = new HashMap();
        Priority priority = Priority.DEFAULT;
        Set defaultFlags = Collections.emptySet();
        if (defaultFlags != null) {
            // DEFAULT uses 30000 ms (30 s) and 86400000 ms (one day), with no scheduling flags.
            AutoValue_SchedulerConfig_ConfigValue defaultConfig = new AutoValue_SchedulerConfig_ConfigValue(30000L, 86400000L, defaultFlags);
            hashMap.put(priority, defaultConfig);
            Priority priority2 = Priority.HIGHEST;
            Set highestFlags = Collections.emptySet();
            if (highestFlags != null) {
                // HIGHEST differs from DEFAULT only in its first value, 1000 ms.
                AutoValue_SchedulerConfig_ConfigValue highestConfig = new AutoValue_SchedulerConfig_ConfigValue(1000L, 86400000L, highestFlags);
                hashMap.put(priority2, highestConfig);
                Priority priority3 = Priority.VERY_LOW;
                SchedulerConfig$Flag[] flags = new SchedulerConfig$Flag[2];
                flags[0] = SchedulerConfig$Flag.NETWORK_UNMETERED;
                flags[1] = SchedulerConfig$Flag.DEVICE_IDLE;
                Set veryLowFlags = Collections.unmodifiableSet(new HashSet(Arrays.asList(flags)));
                if (veryLowFlags != null) {
                    // VERY_LOW uses one day for both values and also requires an unmetered network
                    // and an idle device.
                    AutoValue_SchedulerConfig_ConfigValue veryLowConfig = new AutoValue_SchedulerConfig_ConfigValue(86400000L, 86400000L, veryLowFlags);
                    hashMap.put(priority3, veryLowConfig);
                    // The map holds three priorities, so this passes only while Priority has no
                    // more than these three constants; otherwise the config is rejected.
                    if (hashMap.keySet().size() >= Priority.values().length) {
                        new HashMap();
                        return new AutoValue_SchedulerConfig(clock, hashMap);
                    }
                    throw new IllegalStateException("Not all priorities have been configured");
                }
                throw new NullPointerException("Null flags");
            }
            throw new NullPointerException("Null flags");
        }
        throw new NullPointerException("Null flags");
    }

    @Override
    public final Object zza(Object obj) {
        // Id 0 turns a zzuz into a Text$TextBlock; any other id treats the input as a Text$Line
        // and returns its text.
        switch (this.$r8$classId) {
            case 0:
                zzuz source = (zzuz) obj;
                Text$TextBlock textBlock = new Text$TextBlock(source.zza, source.zzb, source.zzc, source.zzd);
                // The mapped result of the nested source data is not kept; only the block is
                // returned.
                zzqf.zza(source.zze, new zzd(0));
                return textBlock;
            default:
                String str = ((Text$Line) obj).zza;
                // A null line text becomes an empty string, so callers always get a non-null
                // value.
                if (str == null) {
                    return "";
                }
                return str;
        }
    }

    // Prefers the remote module version; falls back to the local one.
    @Override // com.google.android.gms.dynamite.DynamiteModule$VersionPolicy
    public final DynamiteModule$VersionPolicy$SelectionResult selectModule(Context context, String str, DynamiteModule$VersionPolicy$IVersions versions) {
        DynamiteModule$VersionPolicy$SelectionResult result = new DynamiteModule$VersionPolicy$SelectionResult();
        // A non-zero remote version wins; the local version is queried only when the remote one is
        // 0.
        int remoteVersion = versions.zzb(context, str, true);
        result.remoteVersion = remoteVersion;
        if (remoteVersion != 0) {
            result.selection = 1;
        } else {
            int localVersion = versions.zza(context, str);
            result.localVersion = localVersion;
            if (localVersion != 0) {
                // selection 1 picks remote and -1 picks local. Example: remote 0 and local 5 give
                // -1, while 0 and 0 leave the default selection.
                result.selection = -1;
            }
        }
        return result;
    }

    /**
     * The id picks the branch that the switching methods take; for example, 12 makes create return
     * a zze.
     */
    public zza(int i) {
        this.$r8$classId = i;
    }

    public zza(LockBasedStorageManager lockBasedStorageManager) {
        // Fixes id 16, so both switching methods take their default branches.
        this.$r8$classId = 16;
        String packageName = LockBasedStorageManager.PACKAGE_NAME;
        new ConcurrentHashMap(3, 1.0f, 2);
    }

    public zza(WeakCache weakCache) {
        // Fixes id 6, which also falls to the default branches.
        this.$r8$classId = 6;
        new CopyOnWriteArrayList();
    }
}

/*
 * Multi-role helper whose switching methods mostly have only a default branch; only create reacts
 * to the id given at construction. It supplies a wall-clock time source for the transport
 * scheduler built in zza.get. Its component factory gives either a DrawResult over every
 * registered remote model manager or a zzp wrapping the MlKitContext. It also answers false to
 * every precomputed-text check, logs failed module-install requests, and converts symbol data into
 * Text$Symbol.
 */
package com.google.mlkit.vision.text;

import android.util.Log;

import androidx.compose.ui.draw.DrawResult;
import androidx.compose.ui.text.font.PlatformResolveInterceptor;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.gms.internal.mlkit_vision_text_common.zzqf;
import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvb;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.RestrictedComponentContainer;
import com.google.mlkit.common.model.RemoteModelManager$RemoteModelManagerRegistration;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.text.internal.zzp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.time.Duration$Companion;

public class zzc implements PlatformResolveInterceptor, Clock, ComponentFactory, OnFailureListener, zzu {
    public final int $r8$classId;

    @Override // com.google.android.datatransport.runtime.time.Clock
    public final long getTime() {
        switch (this.$r8$classId) {
            default:
                // Every id returns wall-clock milliseconds, which can jump if the device clock
                // changes.
                return System.currentTimeMillis();
        }
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(RestrictedComponentContainer restrictedComponentContainer) {
        switch (this.$r8$classId) {
            case 12:
                // setOf gathers every registered registration; the set is empty when none are
                // registered.
                Set set = restrictedComponentContainer.setOf(RemoteModelManager$RemoteModelManagerRegistration.class);
                return new DrawResult(set);
            default:
                // Every id other than 12, including the 1 passed by zza.create, yields a zzp
                // around the resolved MlKitContext.
                return new zzp((MlKitContext) restrictedComponentContainer.get(MlKitContext.class));
        }
    }

    public zzc() {
        // Id 6 sends create to its default branch, which builds a zzp.
        this.$r8$classId = 6;
        new ArrayList();
        new HashMap();
    }

    public final boolean isPrecomputedText(CharSequence sequence) {
        switch (this.$r8$classId) {
            default:
                // Answers false for every sequence, including null.
                return false;
        }
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        switch (this.$r8$classId) {
            default:
                // The failure is logged and swallowed; nothing is rethrown to the task chain.
                Log.e("OptionalModuleUtils", "Failed to request modules install request", exc);
                return;
        }
    }

    public zzc(int i) {
        this.$r8$classId = i;
    }

    @Override
    public final Object zza(Object obj) {
        List elements;
        switch (this.$r8$classId) {
            default:
                zzvb source = (zzvb) obj;
                Text$Symbol symbol = new Text$Symbol(source.zza, source.zzb, source.zzc, source.zzd);
                List rawElements = source.zzg;
                // A null element list is replaced by an empty one, so zzqf.zza never receives
                // null.
                if (rawElements == null) {
                    elements = new ArrayList();
                } else {
                    elements = rawElements;
                }
                // The mapped elements are not kept; only the symbol built from the first four
                // fields is returned.
                zzqf.zza(elements, new Duration$Companion(15));
                return symbol;
        }
    }
}

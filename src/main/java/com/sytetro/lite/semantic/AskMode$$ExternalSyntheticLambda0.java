/*
 * One Function0 class serves many serializer factories: the integer given at construction picks
 * which serializer invoke() returns. Most ids yield a fresh list serializer around an element
 * serializer, a string-to-string map serializer, or an enum serializer named by its qualified
 * class name. Ids 19, 21 and 24 and the default branch instead return a companion's lazily cached
 * serializer rather than building one.
 */
package com.sytetro.lite.semantic;

import com.sytetro.lite.api.StoredReceiptLineItem$$serializer;
import com.sytetro.lite.data.LedgerBudgetBackupExpense$$serializer;
import com.sytetro.lite.data.LedgerBudgetBackupItem$$serializer;
import com.sytetro.lite.data.LedgerBudgetBackupItemRevision$$serializer;
import com.sytetro.lite.data.LedgerBudgetBackupPeriod$$serializer;
import com.sytetro.lite.data.LedgerBudgetBackupRecurrence$$serializer;
import com.sytetro.lite.data.LedgerBudgetBackupSet$$serializer;
import com.sytetro.lite.data.LedgerBudgetBackupSetPeriod$$serializer;
import com.sytetro.lite.data.LedgerBudgetBackupSetRevision$$serializer;
import com.sytetro.lite.data.LedgerCorpusNote$$serializer;
import com.sytetro.lite.data.LedgerHealthCalorieEntry$$serializer;
import com.sytetro.lite.data.LedgerHealthStepEntry$$serializer;
import com.sytetro.lite.data.RollupGranularity;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class AskMode$$ExternalSyntheticLambda0 implements Function0 {
    /**
     * Selects the factory branch; it is fixed at construction, so every invoke() on the same
     * instance returns the same kind of serializer.
     */
    public final /* synthetic */ int $r8$classId;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each call to a constructing branch allocates a new serializer object, so sharing one
        // instance depends on the caller caching the result.
        switch (this.$r8$classId) {
            case 0:
                // The serial name passed here is the enum's qualified class name, and the values
                // array fixes which constants can be encoded and decoded.
                return EnumsKt.createSimpleEnumSerializer("com.sytetro.lite.semantic.AskMode", AskMode.values());
            case 1:
                return new ArrayListSerializer(StoredReceiptLineItem$$serializer.INSTANCE);
            case 2:
                return new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE);
            case 3:
                // Ids 3, 17 and 22 build identical list-of-long serializers, so their output is
                // the same whichever of them is used.
                return new ArrayListSerializer(LongSerializer.INSTANCE);
            case 4:
                return new ArrayListSerializer(LedgerBudgetBackupSet$$serializer.INSTANCE);
            case 5:
                return new ArrayListSerializer(LedgerBudgetBackupExpense$$serializer.INSTANCE);
            case 6:
                return new ArrayListSerializer(LedgerBudgetBackupSetRevision$$serializer.INSTANCE);
            case 7:
                return new ArrayListSerializer(LedgerBudgetBackupItemRevision$$serializer.INSTANCE);
            case 8:
                return new ArrayListSerializer(LedgerBudgetBackupPeriod$$serializer.INSTANCE);
            case 9:
                return new ArrayListSerializer(LedgerBudgetBackupSetPeriod$$serializer.INSTANCE);
            case 10:
                return new ArrayListSerializer(LedgerBudgetBackupRecurrence$$serializer.INSTANCE);
            case 11:
                return new ArrayListSerializer(LedgerBudgetBackupItem$$serializer.INSTANCE);
            case 12:
                return new ArrayListSerializer(LedgerCorpusNote$$serializer.INSTANCE);
            case 13:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 14:
                return new ArrayListSerializer(LedgerHealthStepEntry$$serializer.INSTANCE);
            case 15:
                return new ArrayListSerializer(LedgerHealthCalorieEntry$$serializer.INSTANCE);
            case 16:
                return EnumsKt.createSimpleEnumSerializer("com.sytetro.lite.data.RollupGranularity", RollupGranularity.values());
            case 17:
                return new ArrayListSerializer(LongSerializer.INSTANCE);
            case 18:
                return EnumsKt.createSimpleEnumSerializer("com.sytetro.lite.semantic.AnswerOrigin", AnswerOrigin.values());
            case 19:
                // Unlike id 20, which builds an AnswerVerdict enum serializer directly, this
                // returns the one cached by the companion.
                return AnswerVerdict.Companion.serializer();
            case 20:
                return EnumsKt.createSimpleEnumSerializer("com.sytetro.lite.semantic.AnswerVerdict", AnswerVerdict.values());
            case 21:
                return AskMode.Companion.serializer();
            case 22:
                return new ArrayListSerializer(LongSerializer.INSTANCE);
            case 23:
                return new ArrayListSerializer(AnswerCitation$$serializer.INSTANCE);
            case 24:
                return AnswerOrigin.Companion.serializer();
            case 25:
                return new ArrayListSerializer(OpenAiTextGenerationClient$ChatMessage$$serializer.INSTANCE);
            case 26:
                return new ArrayListSerializer(OpenAiTextGenerationClient$ChatChoice$$serializer.INSTANCE);
            case 27:
                return new ArrayListSerializer(ReferenceFieldJson$$serializer.INSTANCE);
            case 28:
                return new ArrayListSerializer(ReferenceSectionJson$$serializer.INSTANCE);
            // Any id outside 0 to 28, negative ones included, lands here and returns the
            // RollupGranularity serializer from its companion, while id 16 builds a separate enum
            // serializer for the same type.
            default:
                return RollupGranularity.Companion.serializer();
        }
    }

    /**
     * The id is stored unchecked; an out-of-range value does not fail but falls through to the
     * default branch.
     */
    public /* synthetic */ AskMode$$ExternalSyntheticLambda0(int i) {
        this.$r8$classId = i;
    }
}

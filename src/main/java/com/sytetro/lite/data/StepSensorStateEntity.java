package com.sytetro.lite.data;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;

import fi.iki.elonen.NanoHTTPD$Method$EnumUnboxingLocalUtility;

/**
 * The last stored step-sensor reading with its id and update time. Equality and hashing cover all
 * three fields.
 */
public final class StepSensorStateEntity {
    public final int id;
    public final long lastSensorValue;
    public final long updatedAtEpochMs;

    /**
     * lastSensorValue and updatedAtEpochMs are both long, so swapping them still compiles.
     */
    public StepSensorStateEntity(int id, long lastSensorValue, long updatedAtEpochMs) {
        this.id = id;
        this.lastSensorValue = lastSensorValue;
        this.updatedAtEpochMs = updatedAtEpochMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StepSensorStateEntity)) {
            return false;
        }
        StepSensorStateEntity stepSensorStateEntity = (StepSensorStateEntity) obj;
        if (this.id != stepSensorStateEntity.id) {
            return false;
        }
        if (this.lastSensorValue != stepSensorStateEntity.lastSensorValue) {
            return false;
        }
        return this.updatedAtEpochMs == stepSensorStateEntity.updatedAtEpochMs;
    }

    @Override
    public final int hashCode() {
        // Combines id, lastSensorValue and updatedAtEpochMs, the same fields equals compares.
        return Long.hashCode(this.updatedAtEpochMs) + Scale$$ExternalSyntheticOutline0.m(this.lastSensorValue, Integer.hashCode(this.id) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("StepSensorStateEntity(id=");
        sb.append(this.id);
        sb.append(", lastSensorValue=");
        sb.append(this.lastSensorValue);
        return NanoHTTPD$Method$EnumUnboxingLocalUtility.m(this.updatedAtEpochMs, ", updatedAtEpochMs=", ")", sb);
    }
}

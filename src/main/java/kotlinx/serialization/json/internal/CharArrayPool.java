/*
 * Holds one shared pool, INSTANCE, built when the class loads with its options set to a new empty
 * ArrayDeque.
 */
package kotlinx.serialization.json.internal;

import com.google.common.flogger.parameter.Parameter;

import kotlin.collections.ArrayDeque;

public final class CharArrayPool extends Parameter {
    public static final CharArrayPool INSTANCE;

    static {
        CharArrayPool pool = new CharArrayPool();
        pool.options = new ArrayDeque();
        INSTANCE = pool;
    }
}

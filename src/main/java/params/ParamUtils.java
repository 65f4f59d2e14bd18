package params;

import kotlin.Pair;

/**
 * Builds the key/value pairs of event parameters for Java callers.
 */
public class ParamUtils {

    public static <A, B> Pair<A, B> pair(A first, B second) {
        return new Pair<>(first, second);
    }
}

/*
 * Stand-in for Flutter's MethodCall: a is the method's name, a(key) the argument under that key,
 * typed as the caller reads it.
 */
package o5;

import java.util.Map;

public class j_2 {
    public final String a;
    private final Map<String, Object> arguments;

    public j_2(String method, Map<String, Object> arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return arguments == null ? null : (T) arguments.get(key);
    }
}

/*
 * Stand-in for Flutter's binary messenger: it hands a method call sent under a channel name to the
 * handler registered under that name. The start and the tests play the Dart side through b().
 */
package o5;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private final Map<String, k_2.c_2> handlers = new HashMap<>();

    void a(String channel, k_2.c_2 handler) {
        handlers.put(channel, handler);
    }

    public void b(String channel, j_2 call, k_2.d_2 result) {
        k_2.c_2 handler = handlers.get(channel);
        if (handler != null) {
            handler.a(call, result);
        }
    }
}

/*
 * Stand-in for Flutter's MethodChannel: a channel under a name on a messenger. e(handler)
 * registers the handler; d_2 is the result that the handler answers through.
 */
package o5;

public class k_2 {
    private final b_2 messenger;
    private final String name;

    public k_2(b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void e(c_2 handler) {
        messenger.a(name, handler);
    }

    public interface c_2 {
        void a(j_2 call, d_2 result);
    }

    public interface d_2 {
        void a(Object result);

        void b(String errorCode, String errorMessage, Object errorDetails);
    }
}

/*
 * Stand-in for Play services' Task: f(listener) hands the task's result to the listener.
 */
package u3;

public class i_2 {
    private final Object result;

    public i_2(Object result) {
        this.result = result;
    }

    public i_2 f(f_2 listener) {
        listener.a(result);
        return this;
    }
}

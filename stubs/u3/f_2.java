/*
 * Stand-in for Play services' OnSuccessListener.
 */
package u3;

public interface f_2 {
    void a(Object result);
}

/*
 * One-method callback that accepts a message string.
 */
package clients.topazdev.models;

public interface Receiver {

    void received(String msg);
}

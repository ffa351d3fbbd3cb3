package cn.synoza.lts.async.errors;

/**
 * Thrown by a producer that cannot take a send or did not close in time.
 */
public class ProducerException extends Exception {

    private static final long serialVersionUID = 2164567413447286547L;

    public ProducerException(String message) {
        super(message);
    }
}

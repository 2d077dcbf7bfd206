import com.brilavik.otp.InMemoryCounterStorage;

/**
 * Marks each {@code identifier:counter} argument as used, in order, and prints
 * whether it was accepted or rejected.
 */
public class Example {
    public static void main(final String[] args) {
        final InMemoryCounterStorage storage = new InMemoryCounterStorage();
        for (final String arg : args) {
            // The last colon splits, so identifiers may contain colons; an argument without one
            // throws while parsing or cutting.
            final int colon = arg.lastIndexOf(':');
            final long counter = Long.parseLong(arg.substring(colon + 1));
            final boolean accepted = storage.forIdentifier(arg.substring(0, colon)).markAsUsed(counter);
            System.out.println(arg + " " + (accepted ? "accepted" : "rejected"));
        }
    }
}

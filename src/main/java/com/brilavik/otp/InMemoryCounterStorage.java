package com.brilavik.otp;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * An in-memory HOTP counter storage.
 *
 * <p>
 * This storage does not purge the last used counter value after the OTP has
 * expired. For this reason, it is not designed for long-term reuse and isn't
 * suitable for applications which don't restart frequently.
 */
public class InMemoryCounterStorage {
    /**
     * Keyed by identifier; entries are never removed.
     */
    private final ConcurrentMap<String, Long> lastUsedCounters = new ConcurrentHashMap<>();

    /**
     * Creates a CounterStorage instance for the given identifier.
     *
     * @param identifier
     *            the identifier, e.g. the username
     * @return the new CounterStorage instance
     */
    public CounterStorage forIdentifier(final String identifier) {
        return counter -> markAsUsed(identifier, counter);
    }

    private boolean markAsUsed(final String identifier, final long counter) {
        while (true) {
            // The first counter stored for an identifier is accepted, whatever its value.
            final Long lastUsed = lastUsedCounters.putIfAbsent(identifier, counter);
            if (lastUsed == null) {
                return true;
            }
            if (counter <= lastUsed) {
                return false;
            }
            // Compare-and-set: succeeds only if no other thread changed the value since it was
            // read; otherwise the loop re-reads and re-checks, so two racing calls with the same
            // counter cannot both return true.
            if (lastUsedCounters.replace(identifier, lastUsed, counter)) {
                return true;
            }
        }
    }
}

/*
 * Exercises InMemoryCounterStorage through the CounterStorage views returned by forIdentifier. One
 * test replays a fixed sequence of counters for two identifiers; the other races eight threads on
 * the same counter, repeated across 200 fresh storages, and counts the acceptances.
 */
package com.brilavik.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Tests for {@link InMemoryCounterStorage}.
 */
public class InMemoryCounterStorageTest {
    /**
     * Accepts the first and greater counters, refuses equal and lower ones, per identifier.
     */
    @Test
    public void acceptsOnlyGreaterCountersPerIdentifier() {
        final InMemoryCounterStorage storage = new InMemoryCounterStorage();
        final CounterStorage alice = storage.forIdentifier("alice");
        assertTrue(alice.markAsUsed(5));
        assertFalse(alice.markAsUsed(5));
        assertFalse(alice.markAsUsed(4));
        assertTrue(alice.markAsUsed(7));
        // Bob has his own history, so alice's counter 7 does not block bob's 1.
        assertTrue(storage.forIdentifier("bob").markAsUsed(1));
        // A new view for "alice" sees the state recorded through the earlier view, so 7 is
        // refused.
        assertFalse(storage.forIdentifier("alice").markAsUsed(7));
    }

    /**
     * Exactly one of several threads marking the same new counter at once succeeds.
     */
    @Test
    public void acceptsSameCounterOnceUnderContention() throws InterruptedException {
        final int threadCount = 8;
        // The round repeats because a lost race may appear only under some thread interleavings.
        for (int round = 0; round < 200; round++) {
            final CounterStorage storage = new InMemoryCounterStorage().forIdentifier("alice");
            // Seeding 0 makes the race about advancing an existing counter rather than about first
            // use.
            storage.markAsUsed(0);
            // The latch holds every started thread until countDown, so their markAsUsed calls
            // overlap.
            final CountDownLatch start = new CountDownLatch(1);
            final AtomicInteger accepted = new AtomicInteger();
            final Thread[] threads = new Thread[threadCount];
            for (int i = 0; i < threadCount; i++) {
                threads[i] = new Thread(() -> {
                    try {
                        start.await();
                    } catch (final InterruptedException e) {
                        // An interrupted thread never marks, which would leave the count at zero
                        // and fail the assertion.
                        return;
                    }
                    if (storage.markAsUsed(1)) {
                        accepted.incrementAndGet();
                    }
                });
                threads[i].start();
            }
            start.countDown();
            for (final Thread thread : threads) {
                thread.join();
            }
            assertEquals(1, accepted.get());
        }
    }
}

package com.brilavik.otp;

/**
 * Stores the last accepted HOTP counter values for replay detection.
 *
 * <p>
 * To detect replay attacks when using HOTP, an OTP with a counter greater than
 * the last accepted counter must be accepted as valid and the value must be
 * stored. An OTP with a counter less than or equal to the last accepted counter
 * must be rejected.
 *
 * <p>
 * Implementations must be thread-safe.
 */
public interface CounterStorage {
    /**
     * Marks the given counter as used.
     *
     * <p>
     * This method must be called after the OTP has been valid.
     *
     * <p>
     * If no counter value has been stored yet, the validation must NOT be
     * failed.
     *
     * @param counter
     *            the current counter value
     * @return {@code true} when the OTP has not been used before and the given
     *         counter is greater than the last counter, {@code false} otherwise
     */
    boolean markAsUsed(long counter);
}

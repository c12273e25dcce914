package com.jalrenor.topology.environment;

/**
 * Thrown if the configuration is wrong or missing
 */
public class UnprocessableConfigurationException extends RuntimeException {
    /**
     * Unchecked, so configuration failures propagate without being declared.
     */
    public UnprocessableConfigurationException(final String message) {
        super(message);
    }

    public UnprocessableConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

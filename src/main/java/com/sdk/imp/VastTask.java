/*
 * Declares an empty interface with no methods.
 */
package com.sdk.imp;

public interface VastTask {
}

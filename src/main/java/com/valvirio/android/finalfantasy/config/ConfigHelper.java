/*
 * Declares an empty final class with no members.
 */
package com.valvirio.android.finalfantasy.config;

public final class ConfigHelper {
}

/*
 * Empty final class with no fields or methods, so it holds no state.
 */
package com.galvilio.common.andserver.plugin.generator;

public final class PluginGenerator {
}

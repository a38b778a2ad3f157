package net.dx.utils.lib;

/**
 * The owner a ByteArraySink is made for (ByteArraySink only keeps the reference).
 */
final class ByteCollector {
}

package net.dx.utils.lib;

import java.io.ByteArrayOutputStream;

/**
 * Keeps bytes in memory. Every write appends to one growing buffer, so bytes stay in the order
 * written.
 */
final class ByteArraySink
    implements ByteSink
{
    /**
     * {@code non-null;} owner of this sink
     */
    final ByteCollector owner;

    /**
     * {@code non-null;} sink for the bytes
     */
    ByteArrayOutputStream buffer;
    
    /**
     * Constructs an instance that collects the written bytes in memory.
     */
    ByteArraySink(ByteCollector owner) {
        this.owner = owner;
        buffer = new ByteArrayOutputStream();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] bytes, int length) {
        // Copies only indexes 0 to length-1 and ignores the rest of the array.
        buffer.write(bytes, 0, length);
    }
}

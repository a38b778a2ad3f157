package net.dx.utils.lib;

/**
 * Receives bytes in chunks. Each write takes a prefix of the given array and never starts at an
 * offset.
 */
public interface ByteSink
{
    /**
     * Write the specified bytes from the specified array. If not all the
     * bytes in the array are needed, then {@code length} indicates how
     * many are needed, with the bytes to be written starting at the
     * beginning (index 0) of the array.
     *
     * @param bytes {@code non-null;} the bytes to write
     * @param length how many bytes of {@code bytes} to write
     */
    public void write(byte[] bytes, int length);
}

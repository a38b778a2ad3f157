/*
 * Inclusive byte range of one download part; progress is an absolute offset that starts at begin.
 */
package net.dx.utils.lib;

final class DownloadSegment {
    public long begin    = 0;
    public long end      = 0;
    public long progress = 0;
}

package com.galvilio.common.log;

/**
 * One entry of the log folder as the log web server lists it: name, size in KiB, and whether it
 * is a folder.
 */
public class LogFile {
    private final String name;
    private final double size;
    private final boolean isDir;

    public LogFile(String name, double size, boolean isDir) {
        this.name = name;
        this.size = size;
        this.isDir = isDir;
    }
}

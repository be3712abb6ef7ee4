package com.iflytek.drip.playerhubs.library.datasource;

/**
 * A media file by its path.
 */
public class PathDataSource implements DataSource {
    private final String path;

    public PathDataSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

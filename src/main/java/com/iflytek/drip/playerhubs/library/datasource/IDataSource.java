package com.iflytek.drip.playerhubs.library.datasource;

/**
 * A data source that gets ready before playing and is released after.
 */
public interface IDataSource extends DataSource {
    void prepare();

    void release();
}

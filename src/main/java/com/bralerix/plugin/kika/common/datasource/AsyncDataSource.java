/*
 * Base for data sources that work only through callbacks: each synchronous get, add, update and
 * delete method of DataSourceInterf throws a RuntimeException, so subclasses implement only the
 * asynchronous methods and callers must use those.
 */
package com.bralerix.plugin.kika.common.datasource;

import java.util.List;

public abstract class AsyncDataSource<T> implements DataSourceInterf<T> {

    /**
     * Calling any of these fails at runtime, not at compile time, because the interface still
     * declares them.
     */
    @Override
    public List<T> getDatas(DataCondition cdt, Class<T> clazz) {
        throw new RuntimeException("AsyncDataSource not support Sync operation!");
    }

    @Override
    public T getData(DataCondition cdt, Class<T> clazz) {
        throw new RuntimeException("AsyncDataSource not support Sync operation!");
    }

    @Override
    public void addDatas(List<T> datas) {
        throw new RuntimeException("AsyncDataSource not support Sync operation!");
    }

    @Override
    public void addData(T obj) {
        throw new RuntimeException("AsyncDataSource not support Sync operation!");
    }

    @Override
    public void updateData(T updateObj) {
        throw new RuntimeException("AsyncDataSource not support Sync operation!");
    }

    @Override
    public void updateDatas(List<T> datas) {
        throw new RuntimeException("AsyncDataSource not support Sync operation!");
    }

    @Override
    public void deleteData(T deleteObj) {
        throw new RuntimeException("AsyncDataSource not support Sync operation!");
    }

    @Override
    public void deleteDatas(List<T> datas) {
        throw new RuntimeException("AsyncDataSource not support Sync operation!");
    }

}

/*
 * Contract for a typed data store offering get, add, delete and update in single and list forms,
 * each both as a blocking call and as a callback variant.
 */
package com.bralerix.plugin.kika.common.datasource;

import java.util.List;

public interface DataSourceInterf<T> {

    public T getData(DataCondition cdt, Class<T> clazz);

    public List<T> getDatas(DataCondition cdt, Class<T> clazz);

    public void addData(T obj);

    public void addDatas(List<T> objs);

    public void deleteData(T obj);

    public void deleteDatas(List<T> objs);

    public void updateData(T obj);

    public void updateDatas(List<T> objs);

    /**
     * The Class argument tells an implementation which type to build; depending on the method, the
     * callback receives one item, a list or a DataSourceResult.
     */
    public void getAsyncData(final DataCondition cdt, DataSourceCallback<T> callback, final Class<T> clazz);

    public void getAsyncDatas(final DataCondition cdt, DataSourceCallback<List<T>> callback, Class<T> clazz);

    public void addAsyncData(T obj, DataSourceCallback<T> callback);

    public void addAsyncDatas(List<T> obj, DataSourceCallback<DataSourceResult> callback);

    public void updateAsyncData(T obj, DataSourceCallback<T> callback);

    public void updateAsyncDatas(List<T> objs, DataSourceCallback<T> callback);

    public void deleteAsyncData(final T obj, DataSourceCallback<T> callback);

    public void deleteAsyncDatas(List<T> objs, DataSourceCallback<T> callback);

}

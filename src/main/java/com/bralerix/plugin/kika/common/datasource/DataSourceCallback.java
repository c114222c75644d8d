/*
 * Receives an async result, or an error text with an action code.
 */
package com.bralerix.plugin.kika.common.datasource;

public interface DataSourceCallback<T> {
    public void onFailure(String excStr, int action);
    public void onSuccess(T result);
}

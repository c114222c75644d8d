/*
 * Checks that an AsyncDataSource subclass implementing only the asynchronous, callback-based
 * methods gets a RuntimeException from each of eight synchronous get, add, update and delete
 * calls.
 */
package com.bralerix.plugin.kika.common.datasource;

import static org.junit.Assert.assertThrows;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class AsyncDataSourceTest {

    @Test
    public void everySynchronousCallThrows() {
        // The overrides are empty and never invoke their callbacks, so a passing test can only
        // come from the synchronous methods throwing on their own.
        final AsyncDataSource<String> source = new AsyncDataSource<String>() {
            public void getAsyncData(DataCondition cdt, DataSourceCallback<String> callback, Class<String> clazz) {
            }

            public void getAsyncDatas(DataCondition cdt, DataSourceCallback<List<String>> callback, Class<String> clazz) {
            }

            public void addAsyncData(String obj, DataSourceCallback<String> callback) {
            }

            public void addAsyncDatas(List<String> obj, DataSourceCallback<DataSourceResult> callback) {
            }

            public void updateAsyncData(String obj, DataSourceCallback<String> callback) {
            }

            public void updateAsyncDatas(List<String> objs, DataSourceCallback<String> callback) {
            }

            public void deleteAsyncData(String obj, DataSourceCallback<String> callback) {
            }

            public void deleteAsyncDatas(List<String> objs, DataSourceCallback<String> callback) {
            }
        };
        final List<String> list = Collections.singletonList("theme");
        // A null condition is enough for getData and getDatas, since only the throw is checked;
        // assertThrows also accepts any subclass of RuntimeException.
        ThrowingRunnable[] calls = {
                () -> source.getData(null, String.class), () -> source.getDatas(null, String.class),
                () -> source.addData("theme"), () -> source.addDatas(list),
                () -> source.updateData("theme"), () -> source.updateDatas(list),
                () -> source.deleteData("theme"), () -> source.deleteDatas(list)};
        for (ThrowingRunnable call : calls) {
            // The assertion fails on the first call that returns normally, and its message does
            // not say which of the eight calls that was.
            assertThrows(RuntimeException.class, call);
        }
    }
}

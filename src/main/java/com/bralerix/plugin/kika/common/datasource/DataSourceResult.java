package com.bralerix.plugin.kika.common.datasource;

/**
 * The outcome of a batch data source operation.
 */
public class DataSourceResult {
}

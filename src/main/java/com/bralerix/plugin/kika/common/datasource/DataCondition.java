package com.bralerix.plugin.kika.common.datasource;

/**
 * The condition that a data source query is made with.
 */
public class DataCondition {
}

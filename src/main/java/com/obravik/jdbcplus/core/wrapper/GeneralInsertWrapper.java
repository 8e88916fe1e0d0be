/*
 * Builds an INSERT statement through chained calls, each handing its input to a method inherited
 * from BaseInsertWrapper and returning this. The table, the column names and the values are each
 * supplied by their own methods. Columns can be given as strings or as method references, which
 * ColumnUtils resolves to a Field and then to a table column name using the
 * mapUnderscoreToCamelCase setting. formatSql and initSql act on the built text through fullSql
 * and blnFormatSql.
 */
package com.obravik.jdbcplus.core.wrapper;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.obravik.jdbcplus.utils.ColumnUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.apache.ibatis.session.Configuration;

/*
 * general insert sql builder
 * */
public class GeneralInsertWrapper extends BaseInsertWrapper {

    public GeneralInsertWrapper() {
        init();
    }

    /**
     * Runs the same init as the no-arg constructor, then passes the MyBatis Configuration to
     * initConfiguration.
     */
    public GeneralInsertWrapper(Configuration configuration) {
        init();
        this.initConfiguration(configuration);
    }

    /**
     * Resets only fullSql and the format flag; unlike the update wrapper's initSql, no args list
     * is cleared here.
     */
    public void initSql() {
        this.fullSql = null;
        this.blnFormatSql = false;
    }

    public GeneralInsertWrapper formatSql() {
        this.formatFullSql();
        return this;
    }

    public GeneralInsertWrapper insertInto(Class<?> clazz) {
        this.appendInsertInto(clazz);
        return this;
    }

    public GeneralInsertWrapper insertInto(String tableName) {
        this.appendInsertInto(tableName);
        return this;
    }

    /**
     * The lambda is resolved to its reflected Field first, and the column name is then derived
     * from that Field, so it follows mapUnderscoreToCamelCase rather than the raw field name.
     */
    public <K> GeneralInsertWrapper column(SFunction<K, ?> fn) {
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.addColumn(column);
        return this;
    }

    public GeneralInsertWrapper column(String column) {
        this.addColumn(column);
        return this;
    }

    @SafeVarargs
    public final <K> GeneralInsertWrapper columns(SFunction<K, ?>... fns) {
        for (SFunction<K, ?> fn : fns) {
            Field field = ColumnUtils.getField(fn);
            String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
            this.addColumn(column);
        }
        return this;
    }

    /**
     * Arrays.asList wraps the array as a fixed-size list, so a zero-argument call passes an empty
     * list to addColumns.
     */
    public GeneralInsertWrapper columns(String... columns) {
        this.addColumns(Arrays.asList(columns));
        return this;
    }

    public GeneralInsertWrapper columns(List<String> columns) {
        this.addColumns(columns);
        return this;
    }

    /**
     * A List whose declared type is not exactly List<Object>, such as List<String>, does not match
     * the List overload and binds here as one single value.
     */
    public GeneralInsertWrapper values(Object... values) {
        this.appendValues(Arrays.asList(values));
        return this;
    }

    public GeneralInsertWrapper values(List<Object> values) {
        this.appendValues(values);
        return this;
    }
}

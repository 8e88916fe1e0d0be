/*
 * Builds one multi-row insert statement from pieces collected in any order. appendInsertInto
 * stores the table and appends a template with three %s slots. The column methods collect names,
 * and appendValues adds one parenthesized group of ? markers per row while queuing that row's
 * values in args. formatFullSql fills the template once with the table, the joined columns and the
 * joined groups. For example, columns a and b with two two-value rows give "insert into t (a,b)
 * values (?,?),(?,?) " with four args in row order.
 */
package com.obravik.jdbcplus.core.wrapper;

import com.obravik.jdbcplus.utils.ClazzUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lombok.Data;
import org.apache.ibatis.session.Configuration;

/**
 * @Package com.obravik.jdbcplus.core.wrapper
 **/
@Data
public class BaseInsertWrapper {

    protected StringBuilder sqlBuilder;
    protected String tableName;
    protected List<Object> args;
    protected List<String> columns;
    protected List<String> values;
    protected String fullSql;
    protected boolean blnFormatSql;
    /**
     * Passed to ClazzUtils.getTableName when the table comes from a class; it stays true unless a
     * non-null configuration overrides it.
     */
    protected boolean mapUnderscoreToCamelCase = true;

    /**
     * Must run before any append, since it creates the builder and lists the other methods add to.
     */
    protected void init() {
        sqlBuilder = new StringBuilder();
        args = new LinkedList<>();
        columns = new LinkedList<>();
        values = new LinkedList<>();

        blnFormatSql = false;
    }

    protected void initConfiguration(Configuration configuration) {
        if (null == configuration) {
            return;
        }
        mapUnderscoreToCamelCase = configuration.isMapUnderscoreToCamelCase();
    }

    /**
     * 格式化sql
     */
    protected void formatFullSql() {
        // Guard so repeated calls keep the first result instead of rebuilding fullSql.
        if (blnFormatSql) {
            return;
        }
        blnFormatSql = true;
        String columnString = String.join(",", columns);
        String valueString = String.join(",", values);
        // The template's slots are filled in order: table name, column list, value groups.
        fullSql = String.format(sqlBuilder.toString(), tableName, columnString, valueString);
    }

    /**
     * 追加插入
     * @param clazz
     */
    protected void appendInsertInto(Class<?> clazz) {
        String tableName = ClazzUtils.getTableName(clazz, mapUnderscoreToCamelCase);
        appendInsertInto(tableName);
    }

    /**
     * 追加插入
     * @param tableName
     */
    protected void appendInsertInto(String tableName) {
        this.tableName = tableName;
        sqlBuilder.append("insert into %s (%s) values %s ");
    }

    /**
     * 追加字段
     *
     * @param column
     */
    protected void addColumn(String column) {
        columns.add(column);
    }

    /**
     * 追加字段
     *
     * @param list
     */
    protected void addColumns(List<String> list) {
        columns.addAll(list);
    }

    /**
     * 追加值, 不支持sql子查询的写入
     *
     * @param list
     */
    protected void appendValues(List<Object> list) {
        // One ? per value, so a three-value row yields "(?,?,?)", and an empty list yields "()".
        List<String> params = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            params.add("?");
        }
        values.add(String.format("(%s)", String.join(",", params)));
        // Values are added to args in the same order as their ? markers, row after row.
        args.addAll(list);
    }

}

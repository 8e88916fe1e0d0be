/*
 * Builds UPDATE and DELETE statements with a WHERE clause through chained calls that each delegate
 * to an append method inherited from BaseUpdateWrapper and return this. Columns come either as
 * strings or as method references that ColumnUtils resolves to a Field and then to a column name
 * under mapUnderscoreToCamelCase. like, notLike, between, notBetween, in and notIn silently skip
 * blank, null or empty arguments, while set and the comparison methods pass every argument
 * through. Bracketed groups from or(consumer) and and(consumer) write straight into the shared
 * sqlBuilder and save and restore the blnWhere, blnOr and blnOpenBracket flags around the nested
 * calls.
 */
package com.obravik.jdbcplus.core.wrapper;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.obravik.jdbcplus.utils.ColumnUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.Configuration;
import org.springframework.util.CollectionUtils;

/*
 * general update / delete sql builder
 * */
public class GeneralUpdateWrapper extends BaseUpdateWrapper {

    public GeneralUpdateWrapper() {
        init();
    }

    public GeneralUpdateWrapper(Configuration configuration) {
        init();
        this.initConfiguration(configuration);
    }

    /**
     * Unlike the insert wrapper, also clears args, so parameter values bound by earlier calls do
     * not carry over into the next statement.
     */
    public void initSql() {
        this.fullSql = null;
        this.blnFormatSql = false;
        this.args.clear();
    }

    public GeneralUpdateWrapper formatSql() {
        this.formatFullSql();
        return this;
    }

    public GeneralUpdateWrapper update(Class<?> clazz) {
        this.appendUpdate(clazz);
        return this;
    }

    public GeneralUpdateWrapper update(String tableName) {
        this.appendUpdate(tableName);
        return this;
    }

    /**
     * No null check is made on arg; a null value is handed to appendSet unchanged.
     */
    public <K> GeneralUpdateWrapper set(SFunction<K, ?> fn, Object arg) {
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        appendSet(column, arg);
        return this;
    }

    public GeneralUpdateWrapper set(String column, Object arg) {
        this.appendSet(column, arg);
        return this;
    }

    public GeneralUpdateWrapper deleteFrom(Class<?> clazz) {
        this.appendDeleteFrom(clazz);
        return this;
    }

    public GeneralUpdateWrapper deleteFrom(String tableName) {
        this.appendDeleteFrom(tableName);
        return this;
    }

    /**
     * No skipping here: a null arg still reaches appendEq, unlike the like, between and in methods
     * below.
     */
    public <K> GeneralUpdateWrapper eq(SFunction<K, ?> fn, Object arg) {
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendEq(column, arg);
        return this;
    }

    public GeneralUpdateWrapper eq(String column, Object arg) {
        this.appendEq(column, arg);
        return this;
    }

    public <K> GeneralUpdateWrapper ne(SFunction<K, ?> fn, Object arg) {
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendNe(column, arg);
        return this;
    }

    public GeneralUpdateWrapper ne(String column, Object arg) {
        this.appendNe(column, arg);
        return this;
    }

    public <K> GeneralUpdateWrapper gt(SFunction<K, ?> fn, Object arg) {
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendGt(column, arg);
        return this;
    }

    public GeneralUpdateWrapper gt(String column, Object arg) {
        this.appendGt(column, arg);
        return this;
    }

    public <K> GeneralUpdateWrapper ge(SFunction<K, ?> fn, Object arg) {
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendGe(column, arg);
        return this;
    }

    public GeneralUpdateWrapper ge(String column, Object arg) {
        this.appendGe(column, arg);
        return this;
    }

    public <K> GeneralUpdateWrapper lt(SFunction<K, ?> fn, Object arg) {
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendLt(column, arg);
        return this;
    }

    public GeneralUpdateWrapper lt(String column, Object arg) {
        this.appendLt(column, arg);
        return this;
    }

    public <K> GeneralUpdateWrapper le(SFunction<K, ?> fn, Object arg) {
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendLe(column, arg);
        return this;
    }

    public GeneralUpdateWrapper le(String column, Object arg) {
        this.appendLe(column, arg);
        return this;
    }

    /**
     * StringUtils.isBlank is true for null, empty and whitespace-only text, so "  " adds no
     * condition and the method reference is never even resolved.
     */
    public <K> GeneralUpdateWrapper like(SFunction<K, ?> fn, String arg) {
        if (StringUtils.isBlank(arg)) {
            return this;
        }
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendLike(column, arg);
        return this;
    }

    public GeneralUpdateWrapper like(String column, String arg) {
        if (StringUtils.isBlank(arg)) {
            return this;
        }
        this.appendLike(column, arg);
        return this;
    }

    public <K> GeneralUpdateWrapper notLike(SFunction<K, ?> fn, String arg) {
        if (StringUtils.isBlank(arg)) {
            return this;
        }
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendNotLike(column, arg);
        return this;
    }

    public GeneralUpdateWrapper notLike(String column, String arg) {
        if (StringUtils.isBlank(arg)) {
            return this;
        }
        this.appendNotLike(column, arg);
        return this;
    }

    /**
     * If either bound is null the whole condition is dropped; no one-sided range is produced, so
     * between(col, 5, null) adds nothing.
     */
    public <K> GeneralUpdateWrapper between(SFunction<K, ?> fn, Object arg1, Object arg2) {
        if ((arg1 == null) || (arg2 == null)) {
            return this;
        }
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendBetween(column, arg1, arg2);
        return this;
    }

    public GeneralUpdateWrapper between(String column, Object arg1, Object arg2) {
        if ((arg1 == null) || (arg2 == null)) {
            return this;
        }
        this.appendBetween(column, arg1, arg2);
        return this;
    }

    public <K> GeneralUpdateWrapper notBetween(SFunction<K, ?> fn, Object arg1, Object arg2) {
        if ((arg1 == null) || (arg2 == null)) {
            return this;
        }
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendNotBetween(column, arg1, arg2);
        return this;
    }

    public GeneralUpdateWrapper notBetween(String column, Object arg1, Object arg2) {
        if ((arg1 == null) || (arg2 == null)) {
            return this;
        }
        this.appendNotBetween(column, arg1, arg2);
        return this;
    }

    /**
     * Covers a null array and a zero-length call; Arrays.asList then wraps the array, so in(col,
     * 1, 2, 3) passes a three-element list.
     */
    public <K> GeneralUpdateWrapper in(SFunction<K, ?> fn, Object... args) {
        if ((args == null) || (args.length == 0)) {
            return this;
        }
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendIn(column, Arrays.asList(args));
        return this;
    }

    public GeneralUpdateWrapper in(String column, Object... args) {
        if ((args == null) || (args.length == 0)) {
            return this;
        }
        this.appendIn(column, Arrays.asList(args));
        return this;
    }

    /**
     * CollectionUtils.isEmpty is true for both null and an empty list, so either case leaves the
     * statement unchanged.
     */
    public <K> GeneralUpdateWrapper in(SFunction<K, ?> fn, List<?> args) {
        if (CollectionUtils.isEmpty(args)) {
            return this;
        }
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendIn(column, args);
        return this;
    }

    public GeneralUpdateWrapper in(String column, List<?> args) {
        if (CollectionUtils.isEmpty(args)) {
            return this;
        }
        this.appendIn(column, args);
        return this;
    }

    public <K> GeneralUpdateWrapper notIn(SFunction<K, ?> fn, Object... args) {
        if ((args == null) || (args.length == 0)) {
            return this;
        }
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendNotIn(column, Arrays.asList(args));
        return this;
    }

    public GeneralUpdateWrapper notIn(String column, Object... args) {
        if ((args == null) || (args.length == 0)) {
            return this;
        }
        this.appendNotIn(column, Arrays.asList(args));
        return this;
    }

    public <K> GeneralUpdateWrapper notIn(SFunction<K, ?> fn, List<?> args) {
        if (CollectionUtils.isEmpty(args)) {
            return this;
        }
        Field field = ColumnUtils.getField(fn);
        String column = ColumnUtils.getTableColumnByField(field, this.mapUnderscoreToCamelCase);
        this.appendNotIn(column, args);
        return this;
    }

    public GeneralUpdateWrapper notIn(String column, List<?> args) {
        if (CollectionUtils.isEmpty(args)) {
            return this;
        }
        this.appendNotIn(column, args);
        return this;
    }

    /**
     * Only sets blnOr; no SQL is written here, so it has an effect only when a later condition is
     * appended.
     */
    public GeneralUpdateWrapper or() {
        this.blnOr = true;
        return this;
    }

    /**
     * sqlBuilder length and the three flags are captured before anything is written, so
     * appendCloseBracket receives the position and state from before the group started.
     */
    public GeneralUpdateWrapper or(Consumer<GeneralUpdateWrapper> consumer) {
        int length = this.sqlBuilder.length();
        // The array order blnWhere, blnOr, blnOpenBracket is what appendCloseBracket receives, so
        // it must stay in step with that method.
        boolean[] flags = {this.blnWhere, this.blnOr, this.blnOpenBracket};
        // Set before appendOperator so that the operator joining the whole group to what precedes
        // it is OR.
        this.blnOr = true;
        this.appendOperator();
        this.sqlBuilder.append("(");
        this.blnOpenBracket = true;
        // The consumer gets this same wrapper, so every condition it adds is appended directly
        // inside the open bracket in sqlBuilder.
        consumer.accept(this);
        this.appendCloseBracket(length, flags);
        return this;
    }

    /**
     * Same sequence as or(consumer), but blnOr is left as it stands, so the group is joined by
     * whatever operator the current state gives.
     */
    public GeneralUpdateWrapper and(Consumer<GeneralUpdateWrapper> consumer) {
        int length = this.sqlBuilder.length();
        boolean[] flags = {this.blnWhere, this.blnOr, this.blnOpenBracket};
        this.appendOperator();
        this.sqlBuilder.append("(");
        this.blnOpenBracket = true;
        consumer.accept(this);
        this.appendCloseBracket(length, flags);
        return this;
    }

}

/*
 * Builds one update or delete statement with a mandatory where clause. updateType selects the
 * shape: 1 is update with a set list, and 2 is delete. Set columns and their args are kept apart
 * from condition args, because set calls may be mixed with conditions while their markers come
 * first in the SQL. formatFullSql fills the template and merges the args in marker order. Each
 * condition calls appendOperator first, which uses blnWhere, blnOr and blnOpenBracket to choose
 * "where ", "and ", "or " or no connector.
 */
package com.obravik.jdbcplus.core.wrapper;

import com.obravik.jdbcplus.utils.ClazzUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lombok.Data;
import org.apache.ibatis.session.Configuration;
import org.springframework.util.CollectionUtils;

/**
 * @Package com.obravik.jdbcplus.core.wrapper
 **/
@Data
public class BaseUpdateWrapper {

    protected StringBuilder sqlBuilder;
    protected String tableName;
    /**
     * 1 means update and 2 means delete; formatFullSql handles only these two values.
     */
    protected Integer updateType;
    protected List<String> setColumns;
    /**
     * Set-clause args; formatFullSql puts them into args before conditionArgs.
     */
    protected List<Object> setArgs;
    protected List<Object> conditionArgs;
    protected List<Object> args;
    protected String fullSql;
    protected boolean blnFormatSql;
    protected boolean blnWhere;
    protected boolean blnOr;
    /**
     * Set while a group has been opened but has no condition yet.
     */
    protected boolean blnOpenBracket;
    protected boolean mapUnderscoreToCamelCase = true;

    /**
     * Must run before any append; it also resets the connector flags so the first condition starts
     * the where clause.
     */
    protected void init() {
        sqlBuilder = new StringBuilder();
        updateType = 1;
        setColumns = new LinkedList<>();
        setArgs = new LinkedList<>();
        args = new LinkedList<>();
        conditionArgs = new LinkedList<>();

        blnFormatSql = false;
        blnWhere = false;
        blnOr = false;
        blnOpenBracket = false;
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
        if (blnFormatSql) {
            return;
        }
        // The flag is set before the checks, so after one of these exceptions a later call returns
        // without building.
        blnFormatSql = true;
        // blnWhere is set only by the first condition, so a statement with no condition is
        // refused.
        if (!blnWhere) {
            throw new RuntimeException("GeneralUpdateWrapper不允许全表更新操作！");
        }
        if (updateType == 1) {
            if (CollectionUtils.isEmpty(setArgs)) {
                throw new RuntimeException("更新字段不能为空！");
            }
            // For example, appendSet("a",1) then appendEq("id",5) give "update t set a = ? where
            // id = ? " with args [1,5].
            fullSql = String.format(sqlBuilder.toString(), tableName, String.join(",", setColumns));
            args.addAll(setArgs);
            args.addAll(conditionArgs);
        } else if (updateType == 2) {
            // A delete template has only the table slot, and only condition args are bound.
            fullSql = String.format(sqlBuilder.toString(), tableName);
            args.addAll(conditionArgs);
        }

    }

    /**
     * 追加更新表
     * @param clazz
     */
    protected void appendUpdate(Class<?> clazz) {
        String tableName = ClazzUtils.getTableName(clazz, mapUnderscoreToCamelCase);
        appendUpdate(tableName);
    }

    /**
     * 追加更新表
     * @param tableName
     */
    protected void appendUpdate(String tableName) {
        // Calling this resets updateType to 1 even if a delete was begun.
        updateType = 1;
        this.tableName = tableName;
        sqlBuilder.append("update %s set %s ");
    }

    /**
     * 追加设置值
     *
     * @param column
     * @param arg
     */
    protected void appendSet(String column, Object arg) {
        setColumns.add(String.format("%s = ?", column));
        setArgs.add(arg);
    }

    /**
     * 追加删除表
     * @param clazz
     */
    protected void appendDeleteFrom(Class<?> clazz) {
        String tableName = ClazzUtils.getTableName(clazz, mapUnderscoreToCamelCase);
        appendDeleteFrom(tableName);
    }

    /**
     * 追加删除表
     * @param tableName
     */
    protected void appendDeleteFrom(String tableName) {
        updateType = 2;
        this.tableName = tableName;
        sqlBuilder.append("delete from %s ");
    }

    /**
     * 追加前缀
     */
    protected void appendOperator() {
        // The first condition opens the where clause and drops any pending or.
        if (!blnWhere) {
            sqlBuilder.append("where ");
            blnWhere = true;
            blnOr = false;
            return;
        }
        // The first condition inside a group gets no connector. Clearing the flag also tells
        // appendCloseBracket that the group is not empty.
        if (blnOpenBracket) {
            blnOpenBracket = false;
            return;
        }
        // An or request is used once; the following condition falls back to and.
        if (blnOr) {
            sqlBuilder.append("or ");
            blnOr = false;
            return;
        }
        sqlBuilder.append("and ");
    }

    /**
     * 关闭括号, 组内没有条件时撤销运算符和括号
     *
     * @param length 追加运算符前的sql长度
     * @param flags 追加运算符前的blnWhere, blnOr, blnOpenBracket
     */
    protected void appendCloseBracket(int length, boolean[] flags) {
        // blnOpenBracket is still set only when no condition was appended inside the group.
        if (!blnOpenBracket) {
            sqlBuilder.append(") ");
            return;
        }
        // For an empty group, the builder is cut back to its length before the operator and
        // bracket were added, and the saved flags are restored. For example, with length 30, any
        // text after position 30 is dropped.
        sqlBuilder.setLength(length);
        blnWhere = flags[0];
        blnOr = flags[1];
        blnOpenBracket = flags[2];
    }

    /**
     * =
     * @param column
     * @param arg
     */
    protected void appendEq(String column, Object arg) {
        appendOperator();
        // A null value is written as "is null" and adds no argument, so markers and args stay
        // aligned.
        if (null != arg) {
            sqlBuilder.append(String.format("%s = ? ", column));
            conditionArgs.add(arg);
        } else {
            sqlBuilder.append(String.format("%s is null ", column));
        }
    }

    /**
     * <>
     * @param column
     * @param arg
     */
    protected void appendNe(String column, Object arg) {
        appendOperator();
        if (null != arg) {
            sqlBuilder.append(String.format("%s <> ? ", column));
            conditionArgs.add(arg);
        } else {
            // A null value is written as "is not null" and adds no argument.
            sqlBuilder.append(String.format("%s is not null ", column));
        }
    }

    /**
     * 比较查询
     *
     * @param column
     * @param arg
     * @param compareType
     */
    protected void appendCompare(String column, Object arg, String compareType) {
        appendOperator();
        // compareType is inserted into the SQL text as given, and exactly one argument is added.
        sqlBuilder.append(String.format("%s %s ? ", column, compareType));
        conditionArgs.add(arg);
    }

    /**
     * >
     * @param column
     * @param arg
     */
    protected void appendGt(String column, Object arg) {
        appendCompare(column, arg, ">");
    }

    /**
     * >=
     * @param column
     * @param arg
     */
    protected void appendGe(String column, Object arg) {
        appendCompare(column, arg, ">=");
    }

    /**
     * <
     * @param column
     * @param arg
     */
    protected void appendLt(String column, Object arg) {
        appendCompare(column, arg, "<");
    }

    /**
     * <=
     * @param column
     * @param arg
     */
    protected void appendLe(String column, Object arg) {
        appendCompare(column, arg, "<=");
    }

    /**
     * like
     * @param column
     * @param arg
     */
    protected void appendLike(String column, String arg) {
        appendOperator();
        // The wildcards are bound as separate arguments, so each like adds three args; "ab" gives
        // "%", "ab", "%".
        sqlBuilder.append(String.format("%s like concat(?, ?, ?) ", column));
        conditionArgs.add("%");
        conditionArgs.add(arg);
        conditionArgs.add("%");
    }

    /**
     * not like
     * @param column
     * @param arg
     */
    protected void appendNotLike(String column, String arg) {
        appendOperator();
        sqlBuilder.append(String.format("%s not like concat(?, ?, ?) ", column));
        conditionArgs.add("%");
        conditionArgs.add(arg);
        conditionArgs.add("%");
    }

    /**
     * between
     * @param column
     * @param arg1
     * @param arg2
     */
    protected void appendBetween(String column, Object arg1, Object arg2) {
        appendOperator();
        // arg1 binds the lower bound and arg2 the upper, in marker order.
        sqlBuilder.append(String.format("%s between ? and ? ", column));
        conditionArgs.add(arg1);
        conditionArgs.add(arg2);
    }

    /**
     * not between
     * @param column
     * @param arg1
     * @param arg2
     */
    protected void appendNotBetween(String column, Object arg1, Object arg2) {
        appendOperator();
        sqlBuilder.append(String.format("%s not between ? and ? ", column));
        conditionArgs.add(arg1);
        conditionArgs.add(arg2);
    }

    /**
     * in
     *
     * @param column
     * @param args
     */
    protected void appendIn(String column, List<?> args) {
        appendOperator();
        List<String> params = new ArrayList<>();
        // One ? per element, so an empty list produces "in () ".
        for (int i = 0; i < args.size(); i++) {
            params.add("?");
        }
        sqlBuilder.append(String.format("%s in (%s) ", column, String.join(",", params)));
        conditionArgs.addAll(args);
    }

    /**
     * not in
     *
     * @param column
     * @param args
     */
    protected void appendNotIn(String column, List<?> args) {
        appendOperator();
        List<String> params = new ArrayList<>();
        // As in appendIn, the number of markers equals the list size.
        for (int i = 0; i < args.size(); i++) {
            params.add("?");
        }
        sqlBuilder.append(String.format("%s not in (%s) ", column, String.join(",", params)));
        conditionArgs.addAll(args);
    }

}

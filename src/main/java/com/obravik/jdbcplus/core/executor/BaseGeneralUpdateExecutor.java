/*
 * Runs a built insert or update wrapper against the database. Each method checks the executor, has
 * the wrapper format its SQL, and reads back the SQL text and argument list. It then hands them to
 * a new MySqlRunner made from the inherited session factory and session. A failure surfaces as a
 * RuntimeException that wraps the SQLException.
 */
package com.obravik.jdbcplus.core.executor;

import com.obravik.jdbcplus.core.jdbc.MySqlRunner;
import com.obravik.jdbcplus.core.wrapper.GeneralInsertWrapper;
import com.obravik.jdbcplus.core.wrapper.GeneralUpdateWrapper;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Package com.obravik.jdbcplus.core.executor
 **/
public class BaseGeneralUpdateExecutor extends BaseExecutor {

    private static final Logger log = LoggerFactory.getLogger(BaseGeneralUpdateExecutor.class);

    /**
     * 根据参数更新数据库
     *
     * @param generalUpdateWrapper
     * @return
     */
    protected int executeUpdate(GeneralUpdateWrapper generalUpdateWrapper) {
        int row = 0;
        checkExecutorValid();
        // The SQL and arguments are read from the wrapper only after formatSql, so both reflect
        // the formatted statement.
        generalUpdateWrapper.formatSql();
        String sql = generalUpdateWrapper.getFullSql();
        List<Object> args = generalUpdateWrapper.getArgs();
        // A new runner is built on every call, so runner settings such as generated-key support
        // never carry over between calls.
        MySqlRunner sqlRunner = new MySqlRunner(sqlSessionFactory, sqlSession);
        log.info("generalUpdateSql: " + sql);
        // A SQLException is logged and rethrown, so a failure is not taken for a statement that
        // changed no rows.
        try {
            // The argument list becomes a positional array, so its order must match the order of
            // the ? markers in the SQL.
            row = sqlRunner.update(sql, args.toArray());
        } catch (SQLException sqlException) {
            log.error(sqlException.getMessage());
            throw new RuntimeException("更新数据失败！", sqlException);
        }
        return row;
    }

    /**
     * 根据参数写入数据
     *
     * @param generalInsertWrapper
     * @param useGeneratedKeySupport
     * @return
     */
    protected int executeInsert(GeneralInsertWrapper generalInsertWrapper, boolean useGeneratedKeySupport) {
        int row = 0;
        checkExecutorValid();
        generalInsertWrapper.formatSql();
        String sql = generalInsertWrapper.getFullSql();
        List<Object> args = generalInsertWrapper.getArgs();
        MySqlRunner sqlRunner = new MySqlRunner(sqlSessionFactory, sqlSession);
        // The generated-key setting is applied to this call's runner before insert runs.
        sqlRunner.setUseGeneratedKeySupport(useGeneratedKeySupport);
        log.info("generalUpdateSql: " + sql);
        // As in executeUpdate, a failure is logged and rethrown.
        try {
            row = sqlRunner.insert(sql, args.toArray());
        } catch (SQLException sqlException) {
            log.error(sqlException.getMessage());
            throw new RuntimeException("写入数据失败！", sqlException);
        }
        return row;
    }

}

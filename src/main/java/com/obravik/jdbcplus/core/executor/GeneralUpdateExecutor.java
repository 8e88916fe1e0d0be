/*
 * Public entry point that binds a session factory, and optionally a session, into the inherited
 * fields. It then forwards update and insert calls to the executeUpdate and executeInsert methods
 * of the base class. The number each method returns comes straight from the runner.
 */
package com.obravik.jdbcplus.core.executor;

import com.obravik.jdbcplus.core.wrapper.GeneralInsertWrapper;
import com.obravik.jdbcplus.core.wrapper.GeneralUpdateWrapper;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * @Package com.obravik.jdbcplus.core.executor
 * @Desc 更新执行器
 **/
public class GeneralUpdateExecutor extends BaseGeneralUpdateExecutor {

    /**
     * Only the factory is set here; sqlSession keeps whatever value the base class gives it.
     */
    public GeneralUpdateExecutor(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    public GeneralUpdateExecutor(SqlSessionFactory sqlSessionFactory, SqlSession sqlSession) {
        this.sqlSessionFactory = sqlSessionFactory;
        this.sqlSession = sqlSession;
    }

    /**
     * 根据参数更新数据库
     *
     * @param generalUpdateWrapper
     * @return
     */
    public int update(GeneralUpdateWrapper generalUpdateWrapper) {
        return executeUpdate(generalUpdateWrapper);
    }

    /**
     * 根据参数写入数据
     *
     * @param generalInsertWrapper
     * @return
     */
    public int insert(GeneralInsertWrapper generalInsertWrapper) {
        // This overload always asks for generated-key support; use the two-argument form to turn
        // it off.
        return executeInsert(generalInsertWrapper, true);
    }

    /**
     * 根据参数写入数据
     *
     * @param generalInsertWrapper
     * @param useGeneratedKeySupport
     * @return
     */
    public int insert(GeneralInsertWrapper generalInsertWrapper, boolean useGeneratedKeySupport) {
        return executeInsert(generalInsertWrapper, useGeneratedKeySupport);
    }

}

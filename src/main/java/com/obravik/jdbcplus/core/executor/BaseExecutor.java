package com.obravik.jdbcplus.core.executor;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * @Package com.obravik.jdbcplus.core.executor
 **/
public class BaseExecutor {

    protected SqlSessionFactory sqlSessionFactory;

    /**
     * A caller's session; when set, statements run in its transaction instead of a new session.
     */
    protected SqlSession sqlSession;

    /**
     * 校验执行器
     */
    protected void checkExecutorValid() {
        if (null == sqlSessionFactory && null == sqlSession) {
            throw new RuntimeException("SqlSessionFactory和SqlSession不能同时为空！");
        }
    }

}

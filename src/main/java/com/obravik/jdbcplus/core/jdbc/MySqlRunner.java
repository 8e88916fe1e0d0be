package com.obravik.jdbcplus.core.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * @Package com.obravik.jdbcplus.core.jdbc
 * @Desc 执行参数化sql
 **/
public class MySqlRunner {

    private final SqlSessionFactory sqlSessionFactory;
    private final SqlSession sqlSession;
    private boolean useGeneratedKeySupport;

    public MySqlRunner(SqlSessionFactory sqlSessionFactory, SqlSession sqlSession) {
        this.sqlSessionFactory = sqlSessionFactory;
        this.sqlSession = sqlSession;
    }

    public void setUseGeneratedKeySupport(boolean useGeneratedKeySupport) {
        this.useGeneratedKeySupport = useGeneratedKeySupport;
    }

    /**
     * 执行更新, 返回影响行数
     *
     * @param sql
     * @param args
     * @return
     * @throws SQLException
     */
    public int update(String sql, Object... args) throws SQLException {
        return execute(sql, args, false);
    }

    /**
     * 执行写入, 开启主键返回时返回第一个生成的主键, 否则返回影响行数
     *
     * @param sql
     * @param args
     * @return
     * @throws SQLException
     */
    public int insert(String sql, Object... args) throws SQLException {
        return execute(sql, args, useGeneratedKeySupport);
    }

    /**
     * The caller's session is used as it is, and its transaction is left to the caller. Without
     * one, a session is opened with auto-commit for this statement alone and closed afterwards.
     */
    protected int execute(String sql, Object[] args, boolean returnGeneratedKey) throws SQLException {
        if (null != sqlSession) {
            return execute(sqlSession.getConnection(), sql, args, returnGeneratedKey);
        }
        try (SqlSession session = sqlSessionFactory.openSession(true)) {
            return execute(session.getConnection(), sql, args, returnGeneratedKey);
        }
    }

    protected int execute(Connection connection, String sql, Object[] args, boolean returnGeneratedKey)
            throws SQLException {
        int keys = returnGeneratedKey ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS;
        try (PreparedStatement statement = connection.prepareStatement(sql, keys)) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            int row = statement.executeUpdate();
            if (returnGeneratedKey) {
                try (ResultSet resultSet = statement.getGeneratedKeys()) {
                    if (resultSet.next()) {
                        return resultSet.getInt(1);
                    }
                }
            }
            return row;
        }
    }

}

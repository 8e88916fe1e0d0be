/*
 * Runs GeneralUpdateExecutor against an in-memory H2 database in MySQL mode through a MyBatis
 * SqlSessionFactory. Each test starts from a freshly built shop_order table holding two rows, ids
 * 1 and 2. After each executor call, the test checks the table with plain JDBC queries on their
 * own connections. The tests cover update and delete row counts, failing statements, inserts that
 * return a generated key or a row count, and sessions supplied by the caller, whose commit or
 * rollback stays with the test.
 */
package com.obravik.jdbcplus;

import com.obravik.jdbcplus.core.executor.GeneralUpdateExecutor;
import com.obravik.jdbcplus.core.wrapper.GeneralInsertWrapper;
import com.obravik.jdbcplus.core.wrapper.GeneralUpdateWrapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GeneralUpdateExecutorTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
     * so the table built in setUp is still there for the pool and for query.
     */
    private static final String URL = "jdbc:h2:mem:jdbcplus;MODE=MySQL;DB_CLOSE_DELAY=-1";

    /**
     * Rebuilt before every test over the same database.
     */
    private SqlSessionFactory factory;

    @BeforeEach
    void setUp() throws SQLException {
        // Dropping and recreating the table also resets auto_increment, so the seed rows always
        // get ids 1 and 2 and the next insert gets 3, which insert relies on.
        query("drop table if exists shop_order");
        query("create table shop_order (id int auto_increment primary key, buyer_name varchar(20), amount int, "
                + "paid boolean, archived boolean)");
        // ann has amount 30 and bob 41; paid and archived start as null.
        query("insert into shop_order (buyer_name, amount) values ('ann', 30), ('bob', 41)");
        PooledDataSource dataSource = new PooledDataSource("org.h2.Driver", URL, "sa", "");
        Environment environment = new Environment("test", new JdbcTransactionFactory(), dataSource);
        // The Configuration holds only this environment and its JDBC transaction factory.
        factory = new SqlSessionFactoryBuilder().build(new Configuration(environment));
    }

    /**
     * Runs sql on a connection of its own and returns the first column of the first row, or -1.
     */
    private static int query(String sql) throws SQLException {
        // Each call uses a fresh connection outside the pool, so it sees only what other
        // connections have committed; callerSession depends on this.
        try (Connection connection = DriverManager.getConnection(URL, "sa", "");
             Statement statement = connection.createStatement()) {
            // execute returns false for DDL and DML, which then yields -1.
            if (!statement.execute(sql)) {
                return -1;
            }
            ResultSet resultSet = statement.getResultSet();
            return resultSet.next() ? resultSet.getInt(1) : -1;
        }
    }

    @Test
    void updateAndDelete() throws SQLException {
        GeneralUpdateExecutor executor = new GeneralUpdateExecutor(factory);
        // Only bob has amount > 35, so one row changes; the null set value must be stored as SQL
        // NULL, as the check below confirms.
        assertEquals(1, executor.update(new GeneralUpdateWrapper().update(ShopOrder.class)
                .set(ShopOrder::getPaid, true).set(ShopOrder::getAmount, null).gt(ShopOrder::getAmount, 35)));
        assertEquals(1, query("select count(*) from shop_order where paid and amount is null and buyer_name = 'bob'"));

        // like wraps the value in % on both sides, so 'nn' matches only ann and one row is
        // deleted.
        assertEquals(1, executor.update(new GeneralUpdateWrapper().deleteFrom(ShopOrder.class)
                .like(ShopOrder::getBuyerName, "nn")));
        assertEquals(0, query("select count(*) from shop_order where buyer_name = 'ann'"));
    }

    @Test
    void updateErrors() {
        GeneralUpdateWrapper unknownTable = new GeneralUpdateWrapper().update("no_table").set("amount", 1).eq("id", 1);
        // The database rejects the unknown table, and the test expects the executor to surface
        // this as a RuntimeException.
        assertThrows(RuntimeException.class, () -> new GeneralUpdateExecutor(factory).update(unknownTable));

        // Neither a factory nor a session is available, the case BaseExecutor's check rejects, so
        // the call must throw.
        GeneralUpdateExecutor noTarget = new GeneralUpdateExecutor(null);
        assertThrows(RuntimeException.class, () -> noTarget.update(new GeneralUpdateWrapper()));
    }

    @Test
    void insert() throws SQLException {
        GeneralUpdateExecutor executor = new GeneralUpdateExecutor(factory);
        // Insert returns the generated key by default, so the result is the new id 3, not the row
        // count 1.
        assertEquals(3, executor.insert(new GeneralInsertWrapper().insertInto(ShopOrder.class)
                .columns(ShopOrder::getBuyerName, ShopOrder::getAmount).values("cid", 5)));
        assertEquals(5, query("select amount from shop_order where id = 3 and buyer_name = 'cid'"));

        // Passing false turns off key return, so the two-row insert gives its affected count 2,
        // leaving five rows.
        assertEquals(2, executor.insert(new GeneralInsertWrapper().insertInto("shop_order").columns("buyer_name")
                .values("dan").values("eve"), false));
        assertEquals(5, query("select count(*) from shop_order"));

        GeneralInsertWrapper duplicateKey = new GeneralInsertWrapper().insertInto("shop_order").columns("id").values(1);
        // id 1 already exists, so the primary key is violated; the unchanged count shows no row
        // was written.
        assertThrows(RuntimeException.class, () -> executor.insert(duplicateKey, false));
        assertEquals(5, query("select count(*) from shop_order"));
    }

    @Test
    void callerSession() throws SQLException {
        GeneralUpdateWrapper delete = new GeneralUpdateWrapper().deleteFrom(ShopOrder.class).eq(ShopOrder::getId, 1);
        // openSession() without an argument does not auto-commit, so the delete stays pending
        // until commit or rollback.
        try (SqlSession session = factory.openSession()) {
            assertEquals(1, new GeneralUpdateExecutor(factory, session).update(delete));
            // The force flag matters because MyBatis skips rollback on a session it does not see
            // as dirty, and a statement run on its raw connection does not mark it dirty.
            session.rollback(true);
        }
        assertEquals(2, query("select count(*) from shop_order"));

        try (SqlSession session = factory.openSession()) {
            new GeneralUpdateExecutor(factory, session).update(delete);
            // Before commit, another connection still sees both rows.
            assertEquals(2, query("select count(*) from shop_order"));
            // Forced for the same reason as the rollback above; without it the delete would not be
            // committed.
            session.commit(true);
        }
        assertEquals(1, query("select count(*) from shop_order"));
    }

}

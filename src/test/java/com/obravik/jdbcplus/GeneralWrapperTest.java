/*
 * Checks the SQL text and argument list that GeneralInsertWrapper and GeneralUpdateWrapper produce
 * from formatSql, with no database involved. Column and condition methods that take a name must
 * give exactly the same output as those taking a getter reference. Null values turn into is null
 * or is not null, conditions with blank or missing values are dropped, and nested groups are
 * bracketed. Updates and deletes without a where clause, and updates without set columns, are
 * rejected. Table and column naming follows the Configuration flag.
 */
package com.obravik.jdbcplus;

import com.obravik.jdbcplus.core.wrapper.GeneralInsertWrapper;
import com.obravik.jdbcplus.core.wrapper.GeneralUpdateWrapper;

import java.util.Arrays;
import java.util.List;

import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GeneralWrapperTest {

    @Test
    void insertSql() {
        GeneralInsertWrapper byClass = new GeneralInsertWrapper().insertInto(ShopOrder.class)
                .columns(ShopOrder::getBuyerName, ShopOrder::getAmount).values("ann", 30).values("bob", 41).formatSql();
        // The trailing space is part of the generated text and must match; each values call adds
        // one placeholder group, and args are flattened row by row.
        assertEquals("insert into shop_order (buyer_name,amount) values (?,?),(?,?) ", byClass.getFullSql());
        assertEquals(Arrays.asList("ann", 30, "bob", 41), byClass.getArgs());

        // Columns given by name, getter, varargs or list are appended in call order, and
        // values(List) supplies one whole row.
        GeneralInsertWrapper byName = new GeneralInsertWrapper().insertInto("shop_order").column("buyer_name")
                .column(ShopOrder::getAmount).columns("paid").columns(List.of("archived"))
                .values(List.of("ann", 30, true, false)).formatSql();
        assertEquals("insert into shop_order (buyer_name,amount,paid,archived) values (?,?,?,?) ", byName.getFullSql());
    }

    @Test
    void updateSql() {
        GeneralUpdateWrapper wrapper = new GeneralUpdateWrapper().update(ShopOrder.class)
                .set(ShopOrder::getPaid, null).set("amount", 5).eq(ShopOrder::getId, 7).formatSql();
        assertEquals("update shop_order set paid = ?,amount = ? where id = ? ", wrapper.getFullSql());
        assertEquals(Arrays.asList(null, 5, 7), wrapper.getArgs());
        // After initSql the earlier set values and the condition are kept: a further eq and
        // formatSql give the old three arguments followed by 8.
        wrapper.initSql();
        assertEquals(Arrays.asList(null, 5, 7, 8), wrapper.eq("amount", 8).formatSql().getArgs());

        GeneralUpdateWrapper noWhere = new GeneralUpdateWrapper().update("shop_order").set("amount", 5);
        // The messages are compared word for word, so rewording them breaks these assertions.
        assertEquals("GeneralUpdateWrapper不允许全表更新操作！", assertThrows(RuntimeException.class, noWhere::formatSql).getMessage());
        GeneralUpdateWrapper noSet = new GeneralUpdateWrapper().update("shop_order").eq("id", 7);
        assertEquals("更新字段不能为空！", assertThrows(RuntimeException.class, noSet::formatSql).getMessage());
    }

    @Test
    void deleteSql() {
        GeneralUpdateWrapper wrapper = new GeneralUpdateWrapper().deleteFrom(ShopOrder.class).eq("id", 7).formatSql();
        assertEquals("delete from shop_order where id = ? ", wrapper.getFullSql());
        assertEquals(List.of(7), wrapper.getArgs());
        // A delete with no condition is rejected like a full-table update.
        assertThrows(RuntimeException.class, new GeneralUpdateWrapper().deleteFrom("shop_order")::formatSql);
    }

    /**
     * like(" ") and notLike("") add nothing, a between with a null bound is dropped, and in or
     * notIn with no values or an empty list is dropped; eq null becomes is null and ne null
     * becomes is not null.
     */
    private static final String CONDITIONS = "delete from shop_order where id = ? and paid is null and amount <> ? "
            + "and buyer_name is not null and amount > ? and amount >= ? and amount < ? and amount <= ? "
            + "and buyer_name like concat(?, ?, ?) and buyer_name not like concat(?, ?, ?) "
            + "and amount between ? and ? and amount not between ? and ? and id in (?,?) and id in (?) "
            + "and id not in (?) and id not in (?) or archived = ? or (id = ? and id = ? ) and (id < ? or id > ? ) ";

    /**
     * Each like contributes three arguments, "%", the value and "%"; the is null and is not null
     * conditions contribute none.
     */
    private static final List<Object> CONDITION_ARGS = Arrays.asList(1, 2, 3, 4, 5, 6, "%", "a", "%", "%", "b", "%",
            1, 2, 3, 4, 1, 2, 3, 4, 5, true, 6, 7, 8, 9);

    @Test
    void conditionsByName() {
        GeneralUpdateWrapper wrapper = new GeneralUpdateWrapper().deleteFrom("shop_order")
                .eq("id", 1).eq("paid", null).ne("amount", 2).ne("buyer_name", null)
                .gt("amount", 3).ge("amount", 4).lt("amount", 5).le("amount", 6)
                .like("buyer_name", "a").notLike("buyer_name", "b").like("buyer_name", " ").notLike("buyer_name", "")
                .between("amount", 1, 2).notBetween("amount", 3, 4).between("amount", null, 1).notBetween("amount", 1, null)
                .in("id", 1, 2).in("id", List.of(3)).notIn("id", 4).notIn("id", List.of(5))
                .in("id").in("id", List.of()).notIn("id").notIn("id", List.of())
                .or().eq("archived", true)
                .or(w -> w.eq("id", 6).eq("id", 7))
                .and(w -> w.lt("id", 8).or().gt("id", 9))
                .formatSql();
        assertEquals(CONDITIONS, wrapper.getFullSql());
        assertEquals(CONDITION_ARGS, wrapper.getArgs());

        // Groups whose conditions are all dropped vanish together with their and or or, even when
        // nested, so the final eq joins with a plain and.
        GeneralUpdateWrapper emptyGroups = new GeneralUpdateWrapper().deleteFrom("shop_order").eq("id", 1)
                .and(w -> w.like("buyer_name", "")).or(w -> w.and(v -> v.in("id"))).eq("id", 2).formatSql();
        assertEquals("delete from shop_order where id = ? and id = ? ", emptyGroups.getFullSql());
        // An update whose only condition is an empty group counts as having no where clause and
        // must fail.
        GeneralUpdateWrapper onlyEmptyGroup = new GeneralUpdateWrapper().update("shop_order").set("amount", 5)
                .and(w -> w.in("id"));
        assertThrows(RuntimeException.class, onlyEmptyGroup::formatSql);
        // A group placed first gets no leading or.
        GeneralUpdateWrapper firstGroup = new GeneralUpdateWrapper().deleteFrom("shop_order")
                .or(w -> w.eq("id", 1).eq("id", 2)).formatSql();
        assertEquals("delete from shop_order where (id = ? and id = ? ) ", firstGroup.getFullSql());
    }

    @Test
    void conditionsByGetter() {
        // Same conditions through getters; isArchived maps to archived, and getId is found on
        // BaseEntity.
        GeneralUpdateWrapper wrapper = new GeneralUpdateWrapper().deleteFrom(ShopOrder.class)
                .eq(ShopOrder::getId, 1).eq(ShopOrder::getPaid, null).ne(ShopOrder::getAmount, 2).ne(ShopOrder::getBuyerName, null)
                .gt(ShopOrder::getAmount, 3).ge(ShopOrder::getAmount, 4).lt(ShopOrder::getAmount, 5).le(ShopOrder::getAmount, 6)
                .like(ShopOrder::getBuyerName, "a").notLike(ShopOrder::getBuyerName, "b")
                .like(ShopOrder::getBuyerName, " ").notLike(ShopOrder::getBuyerName, "")
                .between(ShopOrder::getAmount, 1, 2).notBetween(ShopOrder::getAmount, 3, 4)
                .between(ShopOrder::getAmount, null, 1).notBetween(ShopOrder::getAmount, 1, null)
                .in(ShopOrder::getId, 1, 2).in(ShopOrder::getId, List.of(3)).notIn(ShopOrder::getId, 4).notIn(ShopOrder::getId, List.of(5))
                .in(ShopOrder::getId).in(ShopOrder::getId, List.of()).notIn(ShopOrder::getId).notIn(ShopOrder::getId, List.of())
                .or().eq(ShopOrder::isArchived, true)
                .or(w -> w.eq(ShopOrder::getId, 6).eq(ShopOrder::getId, 7))
                .and(w -> w.lt(ShopOrder::getId, 8).or().gt(ShopOrder::getId, 9))
                .formatSql();
        assertEquals(CONDITIONS, wrapper.getFullSql());
        assertEquals(CONDITION_ARGS, wrapper.getArgs());
    }

    @Test
    void namingFromConfiguration() {
        Configuration configuration = new Configuration();
        // With the flag off, class and field names are used unchanged; the wrappers built without
        // a Configuration above produce underscored names.
        configuration.setMapUnderscoreToCamelCase(false);
        GeneralUpdateWrapper update = new GeneralUpdateWrapper(configuration).update(ShopOrder.class)
                .set(ShopOrder::getBuyerName, "ann").eq(ShopOrder::getId, 1).formatSql();
        assertEquals("update ShopOrder set buyerName = ? where id = ? ", update.getFullSql());
        GeneralInsertWrapper insert = new GeneralInsertWrapper(configuration).insertInto(ShopOrder.class)
                .column(ShopOrder::getBuyerName).values("ann").formatSql();
        assertEquals("insert into ShopOrder (buyerName) values (?) ", insert.getFullSql());
    }

}

/*
 * Turns a getter method reference or a field into the column name used in generated SQL. getField
 * reads the implementing method name from the serialized lambda, strips the accessor prefix to get
 * a property name, and looks that field up by reflection. getTableColumnByField then takes the
 * field name and converts it from camel case to underscores when the flag is on.
 */
package com.obravik.jdbcplus.utils;

import com.baomidou.mybatisplus.core.toolkit.LambdaUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.support.LambdaMeta;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;

import java.lang.reflect.Field;

import org.apache.ibatis.reflection.property.PropertyNamer;
import org.springframework.util.ReflectionUtils;

/**
 * @Package com.obravik.jdbcplus.utils
 **/
public class ColumnUtils {

    /**
     * 根据getter方法引用获取字段
     *
     * @param fn
     * @return
     */
    public static <K> Field getField(SFunction<K, ?> fn) {
        // Example: ShopOrder::getBuyerName gives the field buyerName, searched in superclasses too.
        LambdaMeta meta = LambdaUtils.extract(fn);
        // The get, is or set prefix is removed and the next letter lowercased, so isArchived gives
        // archived; a method name without one of these prefixes makes PropertyNamer throw.
        String property = PropertyNamer.methodToProperty(meta.getImplMethodName());
        // findField returns null when no field of that name exists in the class or its
        // superclasses.
        return ReflectionUtils.findField(meta.getInstantiatedClass(), property);
    }

    /**
     * 根据字段获取表字段名
     *
     * @param field
     * @param mapUnderscoreToCamelCase
     * @return
     */
    public static String getTableColumnByField(Field field, boolean mapUnderscoreToCamelCase) {
        String name = field.getName();
        // Only the field's own name is used: buyerName becomes buyer_name with the flag on and
        // stays buyerName with it off.
        return mapUnderscoreToCamelCase ? StringUtils.camelToUnderline(name) : name;
    }

}

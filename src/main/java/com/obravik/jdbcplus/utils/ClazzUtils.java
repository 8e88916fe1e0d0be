package com.obravik.jdbcplus.utils;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;

/**
 * @Package com.obravik.jdbcplus.utils
 **/
public class ClazzUtils {

    /**
     * 根据类名获取表名
     *
     * @param clazz
     * @param mapUnderscoreToCamelCase
     * @return
     */
    public static String getTableName(Class<?> clazz, boolean mapUnderscoreToCamelCase) {
        // Example: ShopOrder gives "shop_order" with the flag on and "ShopOrder" with it off.
        String name = clazz.getSimpleName();
        return mapUnderscoreToCamelCase ? StringUtils.camelToUnderline(name) : name;
    }

}

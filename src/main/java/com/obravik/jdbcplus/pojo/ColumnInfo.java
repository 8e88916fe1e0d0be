/*
 * Lombok @Data holder linking a table index, column text, bean column text, a column format and
 * the reflected Field.
 */
package com.obravik.jdbcplus.pojo;

import lombok.Data;

import java.lang.reflect.Field;

@Data
public class ColumnInfo {

    private Integer tableIndex;

    private String tableColumns;

    private String beanColumns;

    private String columnFormat;

    private Field field;

}

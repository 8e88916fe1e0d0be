/*
 * Lombok @Data table descriptor with two partial constructors, one setting index, formatting flag
 * and excluded columns, the other setting id and class.
 */
package com.obravik.jdbcplus.pojo;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
public class TableInfo {

    private Integer tableIndex;

    /**
     * Stays true under the no-arg and (tableId, tableClass) constructors; the three-argument
     * constructor overwrites it, even with null.
     */
    private Boolean formatBeanColumn = true;

    private String tableId;

    private Class<?> tableClass;

    private List<String> excludedTableColumns;

    public TableInfo(Integer tableIndex, Boolean formatBeanColumn, List<String> excluded) {
        this.tableIndex = tableIndex;
        this.formatBeanColumn = formatBeanColumn;
        this.excludedTableColumns = excluded;
    }

    public TableInfo(String tableId, Class<?> tableClass) {
        this.tableId = tableId;
        this.tableClass = tableClass;
    }

}

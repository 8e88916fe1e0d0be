/*
 * Test entity whose Lombok-generated getters, including isArchived and the inherited getId, serve
 * as method references.
 */
package com.obravik.jdbcplus;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ShopOrder extends BaseEntity {

    private String buyerName;

    private Integer amount;

    private Boolean paid;

    private boolean archived;

}

@Data
class BaseEntity {

    private Integer id;

}

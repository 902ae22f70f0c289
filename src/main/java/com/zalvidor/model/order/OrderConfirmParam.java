/*
 * Carries the three string parameters for an order-confirmation request, encoded as noted on each
 * field.
 */
package com.zalvidor.model.order;

public class OrderConfirmParam {

    public String ProductSpecIds;               // 产品ID-规格ID&有选中的产品-规格 &格式id_s_numberProductSpecIds
    public String shopingCarIds;                 // 选中购物车商品id，格式是shopping_car_id_1/shopping_car_id_2
    public String productsCounts;

}

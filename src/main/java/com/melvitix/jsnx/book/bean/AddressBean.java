package com.melvitix.jsnx.book.bean;

/**
 * 地址（GlobalState.addresses 的元素类型）
 */
public class AddressBean {
}

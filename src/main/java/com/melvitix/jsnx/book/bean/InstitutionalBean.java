package com.melvitix.jsnx.book.bean;

/**
 * 机构（GlobalState.institutions 的元素类型）
 */
public class InstitutionalBean {
}

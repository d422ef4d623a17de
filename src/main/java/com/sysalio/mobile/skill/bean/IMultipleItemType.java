/*
 * A list entry reports an integer item type so that mixed lists can tell its entries apart.
 */
package com.sysalio.mobile.skill.bean;

public interface IMultipleItemType {

    int getItemType();
}

/*
 * Shared string keys, QUERY_ID and PRODUCT_CODE, whose values equal their names.
 */
package com.fendatro.android.smartretailpos.core;

public class Constants {

    public final static String QUERY_ID = "QUERY_ID";
    public final static String PRODUCT_CODE = "PRODUCT_CODE";
}

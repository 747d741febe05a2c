/*
 * Holds app-wide state as public static fields on the Application subclass: the backend base URL,
 * the current search inputs, the active store and user, the loaded store list, and the shop
 * address and token. These values live only as long as the process.
 */
package com.fendatro.android.smartretailpos.core;

import androidx.multidex.MultiDexApplication;

import com.fendatro.android.smartretailpos.entities.Store;

import java.util.ArrayList;
import java.util.List;

public class Application extends MultiDexApplication {

    public static String BASE_URL = "";


    public static String CURRENT_PRODUCT = "";
    public static String CURRENT_WILDCARD = "";
    public static boolean SEARCH_BY_NAME;
    public static String CURRENT_NAME = "";

    /**
     * The store id and description start as a default pair that other code can overwrite.
     */
    public static long STORE_ID = 2;
    public static String STORE_DESCRIPTION = "UNICENTER";

    public static String USER_NAME = "";
    public static int USER_ID = 1;

    public static List<Store> STORES = new ArrayList<>();

    public static String MAGENTO_URL = "https://shop.example";
    /**
     * Stays null until MagentoHelper.setApplicationToken stores a token, and while it is null
     * image lookups do nothing.
     */
    public static String MAGENTO_TOKEN;

}

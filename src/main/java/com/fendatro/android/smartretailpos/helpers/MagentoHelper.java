/*
 * Calls a shop REST API on background threads. setApplicationToken fetches an admin token once and
 * stores it in Application.MAGENTO_TOKEN. getProductImageUrl needs that token and silently returns
 * if the token thread has not finished yet. The image lookup reads the product's
 * custom_attributes, builds a media URL and passes it to the listener on the worker thread, not
 * the UI thread.
 */
package com.fendatro.android.smartretailpos.helpers;

import com.fendatro.android.smartretailpos.core.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MagentoHelper {

    public interface MagentoListener {
        void onProductImageUrl(String imageUrl);
    }

    public static void setApplicationToken() {

        // A token already held skips the request, but a request still in flight is not detected,
        // so two early calls can both post.
        if (Application.MAGENTO_TOKEN != null)
            return;

        final String url = Application.MAGENTO_URL + "/rest/V1/integration/admin/token?username=USERNAME_PLACEHOLDER&password=PASSWORD_PLACEHOLDER";

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document document =
                            Jsoup.connect(url).ignoreContentType(true).post();
                    // The endpoint returns the token as a JSON string, so the body text arrives
                    // wrapped in quotes, and stripping them leaves the bare token. On any failure
                    // the token stays null.
                    Application.MAGENTO_TOKEN = document.body().text().replace("\"", "");
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    public static void getProductImageUrl(final String product, final MagentoListener listener) {

        if (Application.MAGENTO_TOKEN == null)
            return;

        if (listener == null)
            return;

        // Product codes are upper-cased before they go into the request path.
        final String url = Application.MAGENTO_URL + "/rest/V1/products/" + product.toUpperCase();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    Document document = Jsoup
                            .connect(url)
                            .header("Authorization", "Bearer " + Application.MAGENTO_TOKEN)
                            .ignoreContentType(true).get();

                    JSONObject jsonObject = new JSONObject(document.body().text());
                    JSONArray customAttributes = jsonObject.getJSONArray("custom_attributes");

                    // The image attribute's value is appended to this media base. If no attribute
                    // has attribute_code image, the listener still receives the bare base path.
                    String productImageUrl = Application.MAGENTO_URL + "/media/catalog/product";

                    for (int i = 0; i < customAttributes.length();i++) {
                        JSONObject item = (JSONObject)customAttributes.get(i);
                        if (item.has("attribute_code"))
                            if (item.get("attribute_code").equals("image")) {
                                productImageUrl += item.get("value");
                                break;
                            }
                    }

                    // This callback runs on the background thread, so any UI change must be posted
                    // back to the main thread by the listener.
                    listener.onProductImageUrl(productImageUrl);
                }
                catch (Exception ex) {
                    // Any failure, such as a network error or a response without
                    // custom_attributes, is only printed, and the listener is never called.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

}

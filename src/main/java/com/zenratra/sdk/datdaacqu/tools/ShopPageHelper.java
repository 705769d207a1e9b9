/*
 * Holds a static list of page names treated as shop pages: eight built-in names filled in lazily,
 * plus any caller-supplied names appended after them.
 */
package com.zenratra.sdk.datdaacqu.tools;

import java.util.ArrayList;
import java.util.List;

public class ShopPageHelper {

    private static List<String> shopPages;

    private static void init(){
        shopPages = new ArrayList<>(7);
        shopPages.add("shop");
        shopPages.add("new_user_gift");
        shopPages.add("activity_gift");
        shopPages.add("private_gift");
        shopPages.add("vip");
        shopPages.add("propshop");
        shopPages.add("propup");
        shopPages.add("shop_purchase");
    }

    public static void setCustomShopEventPages(String[] shopEventPages){
        if(shopEventPages == null || shopEventPages.length == 0){
            return;
        }
        // Defaults are filled first so custom names extend them rather than replace them; a second
        // call appends its names again, since duplicates are not checked.
        if(null == shopPages || shopPages.size() == 0 ){
            init();
        }
        for(String pageName : shopEventPages){
            shopPages.add(pageName);
        }
    }

    public static List<String> getShopPages(){
        if(null == shopPages || shopPages.size() == 0 ){
            init();
        }
        // Returns the shared list itself, so callers see later additions.
        return shopPages;
    }

}

package com.cyletec.gift.listner;

import com.cyletec.gift.bean.ShopProductInfo;

/**
 * Callback receiving the row position and the ShopProductInfo to exchange points for.
 */
public interface DuihuanProductListner {
    void duihuanProductListner(int position, ShopProductInfo shopProductInfo);
}

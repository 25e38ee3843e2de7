/*
 * Callback for queryPrices: the prices in the requested order, or a failure with no details.
 */
package com.game.gp.listener;

import java.util.ArrayList;

public interface OnQueryPricesListener {
    void querySuccess(ArrayList<String> responseList);

    void queryFaile();
}

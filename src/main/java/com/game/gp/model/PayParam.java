package com.game.gp.model;

import com.game.gp.utils.AppUtils;

/**
 * The fields of one pay request; checkParam tells whether all of them but ctext are filled.
 */
public class PayParam {
    public String serverId;
    public String roleid;
    public String sdkuid;
    public String product;
    public String amount;
    public String googleSku;
    public String cpOrderId;
    public String ctext;

    /**
     * False when a field that the pay needs is empty; ctext is the game's own and may be.
     */
    public boolean checkParam() {
        return !(AppUtils.isEmpty(serverId) || AppUtils.isEmpty(roleid) || AppUtils.isEmpty(sdkuid) || AppUtils.isEmpty(product)
                || AppUtils.isEmpty(amount) || AppUtils.isEmpty(googleSku) || AppUtils.isEmpty(cpOrderId));
    }
}

/*
 * Starts payment for a wash model via WeChat or Alipay.
 */
package com.lanrelor.kuaiqu.pay;

import com.lanrelor.kuaiqu.model.WashModel;

public interface PayLauncher {
    void payWechat(WashModel washModel);

    void payAlipay(WashModel washModel);
}

/*
 * Stand-in for the Tianhong pay SDK's pay screen (not served by any registry), in the package the
 * demo names: it takes the 15 "cardinfo" fields (corpId, corpName, corp key, notifyURL, userFlag,
 * userName, md5 key, orderId, price, userID, gameID, PayServer, roleId, title, BankCode), shows the
 * order and one pay button, which runs the H5 WeChat order post (H5WxPayActivity). Results go back as
 * the demo reads them: 1010 when there is no network, 1510 from CommHelper.backout, and 0 (cancelled)
 * when the player comes back from the pay page: this stand-in never learns of a payment.
 */
package com.example.tianhongpaysdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.common.util.NetworkUtil;

public class PayHome extends Activity {

    public static String backcode = "";

    private String[] cardinfo;
    private boolean paging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backcode = "";
        cardinfo = getIntent().getStringArrayExtra("cardinfo");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText(cardinfo[1] + "\n" + cardinfo[13] + "\n金额: " + cardinfo[8] + "\n订单号: " + cardinfo[7]);
        layout.addView(info);
        Button wx = new Button(this);
        wx.setId(1);
        wx.setText("微信支付");
        wx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(PayHome.this)) {
                    setResult(1010);
                    finish();
                    return;
                }
                paging = true;
                new H5WxPayActivity(cardinfo, cardinfo[7], PayHome.this).h5wx_Pay();
            }
        });
        layout.addView(wx);
        setContentView(layout);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (paging && !"fail".equals(backcode)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}

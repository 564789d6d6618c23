/*
 * Shows the result of a QR payment from the JSON string in the "data" intent extra: payee, amount,
 * time and a success or failure icon. When the extra is absent, the text views keep their layout
 * state. The back control closes the screen through ActivityStack.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.JsonUtil;

public class PayResultActivity extends BaseFragmentActivity {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.result)
    TextView result;
    @BindView(R.id.iv)
    ImageView iv;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pay_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("支付结果页");
        // PaySweepActivity passes its whole QRCodeQuery.do response here as a string.
        String data = getIntent().getStringExtra("data");
        if (data!=null){
            name.setVisibility(View.VISIBLE);
            // The string is parsed again for each field read, four times in all.
            name.setText("收款方:"+JsonUtil.getString(JsonUtil.parseObject(data),"payeeacname"));

            money.setVisibility(View.VISIBLE);
            money.setText("付款金额:"+JsonUtil.getString(JsonUtil.parseObject(data),"transamount"));

            time.setVisibility(View.VISIBLE);
            time.setText("交易时间:"+JsonUtil.getString(JsonUtil.parseObject(data),"transtime"));

            // Only state "C" shows failure. Any other value shows success.
            if (JsonUtil.getString(JsonUtil.parseObject(data),"state").equals("C")){
                result.setText("付款失败");
                iv.setImageResource(R.mipmap.fail);
            }else {
                result.setText("付款成功");
                iv.setImageResource(R.mipmap.success);
            }
        }
    }
    @OnClick(R.id.back)
    public void onViewClick(View view) {
            // Closing goes through ActivityStack instead of finish(), so the screen is also
            // removed from that stack.
            ActivityStack.finishActivity(activity);
    }

}

package org.cocos2dx.lua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvalio.base.model.UpDataModel;
import com.obratix.android.activity.PaymentActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The game's WeChat pay entry: WeChat opens <app package>.wxapi.WXPayEntryActivity with the pay
 * response. The result goes on to the SDK's cashier as the "wei_pay" broadcast (extras
 * wei_pay_result, wei_pay_result_message), then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, UpDataModel.wxappid);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent result = new Intent(PaymentActivity.WEI_PAY_RESULT_ACTION);
			result.setPackage(getPackageName());
			result.putExtra("wei_pay_result", resp.errCode);
			result.putExtra("wei_pay_result_message", resp.errStr);
			sendBroadcast(result);
		}
		finish();
	}
}

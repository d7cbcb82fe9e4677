/*
 * Takes all of its behaviour unchanged from the Umeng socialize WXCallbackActivity.
 */
package microscope.superman.com.microscopecamera.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

/*
 * Links the view fields of the bind-list screen to their layout views and releases them again. The
 * constructor looks up each view by id from the given root and assigns it to the fragment. unbind
 * nulls every field and can be called only once per instance.
 */
package com.dallatix.friday.module.setting.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallatix.friday.R;

public class BindListFragment_ViewBinding implements Unbinder {
  private BindListFragment target;

  public BindListFragment_ViewBinding(BindListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type, and
    // puts the quoted field description in the error message.
    target.commonProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_common, "field 'commonProgressBar'", ProgressBar.class);
    target.bindPhoneLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_bind_phone, "field 'bindPhoneLayout'", LinearLayout.class);
    target.bindWechatLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_bind_wechat, "field 'bindWechatLayout'", LinearLayout.class);
    target.bindQQLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_bind_qq, "field 'bindQQLayout'", LinearLayout.class);
    target.bindWeiboLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_bind_weibo, "field 'bindWeiboLayout'", LinearLayout.class);
    target.phoneNumberView = Utils.findRequiredViewAsType(source, R.id.textView_phone_number, "field 'phoneNumberView'", TextView.class);
    target.wechatNicknameView = Utils.findRequiredViewAsType(source, R.id.textView_wechat_nickname, "field 'wechatNicknameView'", TextView.class);
    target.qqNicknameView = Utils.findRequiredViewAsType(source, R.id.textView_qq_nickname, "field 'qqNicknameView'", TextView.class);
    target.weiboNicknameView = Utils.findRequiredViewAsType(source, R.id.textView_weibo_nickname, "field 'weiboNicknameView'", TextView.class);
  }

  @Override
  public void unbind() {
    BindListFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the fields are cleared, so this binding no longer refers to the
    // fragment once unbind has run.
    this.target = null;

    target.commonProgressBar = null;
    target.bindPhoneLayout = null;
    target.bindWechatLayout = null;
    target.bindQQLayout = null;
    target.bindWeiboLayout = null;
    target.phoneNumberView = null;
    target.wechatNicknameView = null;
    target.qqNicknameView = null;
    target.weiboNicknameView = null;
  }
}

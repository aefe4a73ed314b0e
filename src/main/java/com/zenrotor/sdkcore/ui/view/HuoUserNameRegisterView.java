/*
 * Shows a registration form with account and password fields, in either a one-key mode, where the
 * server supplies a generated account and password, or a manual mode with empty fields. switchUI
 * must be called after construction to pick the mode. The stored registerType later decides
 * whether a successful registration also saves a picture of the form to the gallery. On confirm,
 * the input is checked locally and then sent to ZenroTorManager.reg. Success stores the token and
 * credentials, calls the activity's callBackFinish and reports login success, while failure
 * reports a login error. Back navigation swaps this view for the activity's login view through the
 * shared ViewStackManager.
 */
package com.zenrotor.sdkcore.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkjar.util.RegExpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * description: 账号注册
 */
public class HuoUserNameRegisterView extends FrameLayout {

    /**
     * 快速注册
     */
    public final static int TYPE_FAST_REGISTER = 2;
    /**
     * 账号密码注册
     */
    public final static int TYPE_USERNAME_REGISTER = 1;


    public HuoUserNameRegisterView(@NonNull Context context) {
        this(context, null);
    }

    public HuoUserNameRegisterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the fields are bound whether the
     * view is built in code or from XML.
     */
    public HuoUserNameRegisterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_include_quick_reg, this);
        ButterKnife.bind(this);

        // 以短边为主
        int min = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        // The width follows the shorter screen side minus a 20dp margin on each side. Example: on
        // a 1080x1920 screen where dp2px(20) is 60, the width is 1080 - 120 = 960 in either
        // orientation.
        zenroTorRlLogin.getLayoutParams().width = min - SizeUtils.dp2px(20) * 2;

        // Cached for backLogin, which uses it to swap views.
        viewStackManager = ViewStackManager.getInstance();
    }

    /**
     * Mode last passed to switchUI. It is read inside the reg success callback, so it decides the
     * screenshot step. Before switchUI runs it is 0, which matches neither constant.
     */
    private int registerType;

    public void switchUI(int registerType) {
        this.registerType = registerType;
        switch (registerType) {
            case TYPE_FAST_REGISTER:
                // Through the bound listener this makes the password field show plain text, so the
                // user can read the generated password.
                cbZenroTorShowPwd.setChecked(true);

                // Only onSuccess is overridden, so the fields stay unchanged if the request fails.
                // The title below is set at once, without waiting for the reply.
                ZenroTorManager.getInstance().regOne(new BaseServerCallback<User>() {
                    @Override
                    public void onSuccess(User data, String successMsg) {
                        etAccount.setText(data.username);
                        //游标置以底尾
                        etAccount.setSelection(etAccount.getText().length());
                        etPwd.setText(data.password);
                    }
                });
                zenroTorTitleText.setText(getResources().getString(R.string.one_key_register));
                break;
            case TYPE_USERNAME_REGISTER:
                zenroTorTitleText.setText(getResources().getString(R.string.username_register));
                // Clears any values that an earlier one-key request filled in.
                etAccount.setText("");
                etPwd.setText("");
                break;
        }

    }

    @BindView(R.id.huo_sdk_title_text)
    TextView zenroTorTitleText;

    @BindView(R.id.huo_sdk_rl_login)
    LinearLayout zenroTorRlLogin;
    @BindView(R.id.tv_error_tip)
    TextView tvErrorTip;
    //输入账户密码
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.huo_sdk_cb_show_pwd)
    CheckBox cbZenroTorShowPwd;

    private ViewStackManager viewStackManager;

    /**
     * Casts whatever activity the manager holds, so this throws ClassCastException unless that
     * activity is a UserActivity.
     */
    public UserActivity getUserActivity() {
        return (UserActivity) ViewStackManager.getInstance().getActivity();
    }

    @OnClick(R.id.tv_back_login)
    void backLogin() {
        //返回登录
        viewStackManager.showView(getUserActivity().getHuoLoginView());
        viewStackManager.removeView(this);
    }

    /**
     * The checkbox state picks between the visible-password and the masked-password input type.
     * Afterwards the cursor is moved back to the end so typing continues after the existing text.
     */
    @OnCheckedChanged(R.id.huo_sdk_cb_show_pwd)
    public void pwdCheckChanged() {
        // 未勾选时隐藏密码
        etPwd.setInputType(cbZenroTorShowPwd.isChecked() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        //游标置以底尾
        etPwd.setSelection(etPwd.getText().length());
    }

    @OnClick(R.id.huo_sdk_btn_confirm)
    void clickConfirm() {
        final String account = etAccount.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // The checks run in this order and stop at the first failure, which shows a toast. An
        // account that looks like a mobile number is refused before the general account pattern is
        // tried. The plain length check comes before the simple-password and pattern checks; for
        // example, the password "12345" fails on length (5 < 6) before RegExpUtil is consulted.
        if (RegexUtils.isMobileSimple(account)) {
            ToastUtils.showShort("账号只能由字母加数字组合");
        } else if (!RegExpUtil.isMatchAccount(getAccount())) {
            ToastUtils.showShort("账号只能由6至16位英文或数字组成");
        } else if (pwd.length() < 6) {
            ToastUtils.showShort("密码由6位以上英文或数字组成");
        } else if (RegExpUtil.isSimplePassword(getPwd())) {
            ToastUtils.showShort("亲，密码太简单，请重新输入");
        } else if (!RegExpUtil.isMatchPassword(getPwd())) {
            ToastUtils.showShort("密码只能由6至16位英文或数字组成");
        } else {
            // The progress dialog is dismissed in both onSuccess and onError.
            DialogUtil.showDialog(getContext(), "登录中...");
            ZenroTorManager.getInstance().reg(new Mem(account, pwd), new BaseServerCallback<User>() {
                @Override
                public void onSuccess(User data, String successMsg) {
                    // 隐藏旋转框
                    DialogUtil.dismissDialog();
                    if (data != null) {
                        LoginControl.saveUserToken(data.user_token);//存储token
                        // 判断是否已经存在这条信息了，不存在则保存，否则先删除同名记录再保存
                        if (!UserLoginInfodao.getInstance(Utils.getApp()).findUserLoginInfoByName(getAccount())) {
                            UserLoginInfodao.getInstance(Utils.getApp()).saveUserLoginInfo(getAccount(), getPwd());//保存账号密码到本地
                        }else{
                            UserLoginInfodao.getInstance(Utils.getApp()).deleteUserLoginByName(getAccount());//清空同名的账号密码信息
                            UserLoginInfodao.getInstance(Utils.getApp()).saveUserLoginInfo(getAccount(), getPwd());//保存账号密码到本地
                        }
                        //存储商户公告
                        ZenroTorManager.getInstance().setNotice(data.notice);
                        if (registerType == TYPE_FAST_REGISTER) {
                            // Only one-key registrations capture the form container into the
                            // gallery.
                            savePicToAlbum(zenroTorRlLogin, account);
                        }
                        getUserActivity().callBackFinish();
                        // 回调登录成功
                        ZenroTorManager.getInstance().loginSuccess(data.mem_id, data.cp_user_token);
                    } else {
                        // A null user still triggers callBackFinish, but reports failure with code
                        // -1.
                        getUserActivity().callBackFinish();
                        ZenroTorManager.getInstance().loginError(-1, "登录失败");
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    DialogUtil.dismissDialog();
                    // Unlike the null-data path, callBackFinish is not called here, so the form
                    // stays up.
                    ZenroTorManager.getInstance().loginError(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * 快速注册时保存当前页面的截图到系统相册
     **/
    private void savePicToAlbum(View loginPage, String userName) {
        // The drawing cache is enabled for the capture and released at the end whatever the save
        // result.
        loginPage.setDrawingCacheEnabled(true);
        loginPage.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        loginPage.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        Bitmap bitmap = loadBitmapFromView(loginPage);
        try {
            // Any exception that escapes saveImageToGallery ends in the same failure toast as a
            // false return.
            if (saveImageToGallery(ZenroTorManager.getInstance().getContext(), bitmap)) {
                Toast.makeText(getContext(), "账号已保存到手机", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "保存到相册失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "保存到相册失败", Toast.LENGTH_SHORT).show();
        }
        loginPage.destroyDrawingCache();
    }

    /**
     * Writes the bitmap as a JPEG at quality 60 into a "zenrotor" folder under the external
     * storage root. The file is named by the current millisecond count plus ".jpg".
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File appDir = new File(absolutePath, "zenrotor");
        if (!appDir.exists()) {
            // The result of mkdir is not checked; if the folder is missing, opening the stream
            // throws and false is returned.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        boolean isSuccess = false;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException returns before the media-scan broadcast, so no scan is requested
            // after a failed open or write.
            return false;
        }
        Uri uri = Uri.fromFile(file);
        // The scan request goes out whenever the stream was written and closed without error, even
        // if compress returned false.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        if (isSuccess) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws the view at its current size, so the view must already be laid out:
     * Bitmap.createBitmap throws for a zero width or height. ARGB_8888 takes 4 bytes per pixel, so
     * a 960x600 view needs 2,304,000 bytes.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        // 利用bitmap生成画布
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 把view中的内容绘制在画布上
        Canvas canvas = new Canvas(bmp);
        // Lays the view out again at its own current bounds before drawing it.
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + h);
        v.draw(canvas);
        return bmp;
    }

    /**
     * Both getters trim, matching the values that clickConfirm validates.
     */
    private String getAccount() {
        return etAccount.getText().toString().trim();
    }

    private String getPwd() {
        return etPwd.getText().toString().trim();
    }
}

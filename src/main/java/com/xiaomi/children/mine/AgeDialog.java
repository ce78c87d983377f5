/*
 * Shows a dialog where a child's nickname, birthday and gender are entered, reset and submitted,
 * and reports the result to an OnAgeSaveListener. setChildInfo keeps the caller's object as
 * originalInfo and a field-by-field copy as editingInfo. The gender listener and the birthday
 * picker write into editingInfo, while the nickname is read from the text box and copied into
 * editingInfo only on reset and submit. onCreate binds the views, fills them from originalInfo,
 * and only then attaches the change listeners. Close, reset and submit compare the form with
 * originalInfo and may show a CustomAlertDialog before clearing, dismissing or calling
 * saveChanges.
 */
package com.xiaomi.children.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.lanmera.baseapp.base.BaseDialog;
import com.lanmera.baseutil.PrefsUtil;
import com.lanmera.baseutil.StringUtils;
import com.xiaomi.businesslib.beans.ChildrenInfo;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.view.wheel.dialog.DateTimeWheelDialogV2;
import com.xiaomi.children.R;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.DateUtils;
import com.xiaomi.library.thread.ClickThrottle;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.OrientationUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.Calendar;
import java.util.Date;

public class AgeDialog extends BaseDialog implements ItemActionListener {
    @BindView(R.id.iv_dialog_close)
    ImageView mIvDialogClose;//年龄设置弹窗 关闭
    @BindView(R.id.tv_age_title)
    TextView mTvAgeTitle;//标题
    @BindView(R.id.tv_tip_login)
    TextView mTvTipLogin;//登录提示
    /**
     * Holds the login tip. onRefresh2 shows it only while no account is logged in, and a tap on
     * the tip while logged in hides it.
     */
    @BindView(R.id.ll_tip_login)
    LinearLayout mLlTipLogin;
    @BindView(R.id.ll_age)
    LinearLayout mLlAge;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.ll_birthday)
    LinearLayout mLlBirthday;//年龄
    @BindView(R.id.rg_gender)
    RadioGroup mRgGender;//性别
    @BindView(R.id.rb_male)
    RadioButton mRbMale;//勾选_男
    @BindView(R.id.rb_female)
    RadioButton mRbFemale;//勾选_女
    @BindView(R.id.ll_sex)
    LinearLayout mLlSex;
    /**
     * Its look is switched by updateResetButton. The look does not block taps; the reset click is
     * gated by isEditingEmpty instead.
     */
    @BindView(R.id.btn_reset)
    SuperButton mBtnReset;//重置
    @BindView(R.id.btn_submit)
    SuperButton mBtnSubmit;//提交
    @BindView(R.id.et_name)
    EditText mEtName;
    /**
     * Starts as an empty ChildrenInfo, so the gender listener and the picker can write into it
     * before setChildInfo runs. setChildInfo replaces it with a copy, and this same object is
     * handed to the listener on save.
     */
    private ChildrenInfo editingInfo = new ChildrenInfo();
    /**
     * The caller's object itself, not a copy. It stays null until setChildInfo gets a non-null
     * argument, and that null changes how hasUnsavedChanges compares the form.
     */
    private ChildrenInfo originalInfo;
    /**
     * Birthday picked in this dialog instance, in milliseconds, with -1 meaning nothing has been
     * picked yet. It wins over the stored preference when the picker opens, and saveChanges writes
     * it to that preference.
     */
    private long lastPickedTime = -1;
    private OnAgeSaveListener saveListener;
    
    public AgeDialog(Context context) {
        super(context);
    }
    
    private boolean isEditingEmpty() {
        return editingInfo.dataIsEmpty();
    }
    
    private boolean isEditingIncomplete() {
        if (editingInfo == null) return true;
        return editingInfo.dataIsIncomplete();
    }
    
    /**
     * Decides whether closing should ask first. With no originalInfo, any typed name or any
     * non-empty editingInfo counts as a change. Otherwise the name is read straight from the text
     * box, because editingInfo.nickName is not kept in sync while typing. Gender is compared as a
     * value, and birthdays are compared after formatting with DATE_PATTERN, so two timestamps that
     * give the same text count as equal.
     */
    private boolean hasUnsavedChanges() {
        if (originalInfo == null) {
            return !StringUtils.isEmpty(mEtName.getText().toString()) || !isEditingEmpty();
        }
        String originBirthday = DateUtils.format2(new Date(originalInfo.birthday), DateUtils.DATE_PATTERN);
        String editingBirthday = DateUtils.format2(new Date(editingInfo.birthday), DateUtils.DATE_PATTERN);
        
        return !(mEtName.getText().toString().equals(originalInfo.nickName)) || !originBirthday.equals(editingBirthday)
            || originalInfo.gender != editingInfo.gender;
    }
    
    /**
     * Only restyles the button. Activated gives a filled shape with a 1 px stroke in the same
     * color as the text; otherwise there is no stroke and the text is white. Both styles use shape
     * type 0 and a corner radius of 21.
     */
    private void updateResetButton(boolean activated) {
        if (activated) {
            mBtnReset.setTextColor(Color.parseColor("#FFFF9B16"));
            mBtnReset.setShapeType(0)
                .setShapeCornersRadius(21.0F)
                .setShapeStrokeColor(Color.parseColor("#FFFF9B16"))
                .setShapeStrokeWidth(1)
                .setShapeSolidColor(Color.parseColor("#ffffff"))
                .setUseShape();
        } else {
            mBtnReset.setTextColor(Color.parseColor("#FFFFFF"));
            mBtnReset.setShapeType(0)
                .setShapeCornersRadius(21.0F)
                .setShapeStrokeWidth(0)
                .setShapeSolidColor(Color.parseColor("#38212121"))
                .setUseShape();
        }
    }
    
    /**
     * Asks before saving cleared info. The still_save button runs saveChanges, while the edit
     * button's callback does nothing, so the form keeps its values.
     */
    private void showClearConfirm() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext())
            .setTitle(getContext().getString(R.string.clear_child_info))
            .setMessage(getContext().getString(R.string.clear_child_subInfo))
            .setCancelText(getContext().getString(R.string.still_save))
            .setConfirmText(getContext().getString(R.string.edit))
            .setCancelable2(false)
            .setCallback(new CustomAlertDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                }
                
                @Override
                public void cancel() {
                    saveChanges();
                }
            });
        
        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Shown by submit when changed info is incomplete. The still_save button runs saveChanges
     * anyway, and the edit button leaves the form as it is.
     */
    private void showIncompleteConfirm() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext())
            .setMessage(getContext().getString(R.string.incomplete_child_subInfo))
            .setCancelText(getContext().getString(R.string.still_save))
            .setConfirmText(getContext().getString(R.string.edit))
            .setCancelable2(false)
            .setCallback(new CustomAlertDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                }
                
                @Override
                public void cancel() {
                    saveChanges();
                }
            });
        
        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Shown by close when hasUnsavedChanges is true. Cancel keeps the dialog and its edits, while
     * the still_exit button discards the edits and dismisses.
     */
    private void showExitConfirm() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext())
            .setMessage(getContext().getString(R.string.not_saved_child_subInfo))
            .setCancelText(getContext().getString(R.string.mine_birthday_dialog_cancel))
            .setConfirmText(getContext().getString(R.string.still_exit))
            .setCancelable2(false)
            .setCallback(new CustomAlertDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                    // Skips the reset when this dialog was already dismissed while the alert was
                    // up.
                    if (isShowing()) {
                        mEtName.setText("");
                        mTvBirthday.setText("");
                        mRgGender.clearCheck();
                        editingInfo.clear();
                        updateResetButton(false);
                        dismiss();
                    }
                }
                
                @Override
                public void cancel() {
                    // 取消操作，不做任何处理
                }
            });
        
        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Runs for the reset button. On confirm, the views and editingInfo are emptied, but nothing is
     * saved or reported, and originalInfo is left as it is for a later submit to compare against.
     */
    private void showClearForm() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext())
            .setTitle(getContext().getString(R.string.clear_child_info))
            .setMessage(getContext().getString(R.string.clear_child_subInfo))
            .setCancelText(getContext().getString(R.string.mine_birthday_dialog_cancel))
            .setConfirmText(getContext().getString(R.string.mine_birthday_dialog_confirm))
            .setCancelable2(false)
            .setCallback(new CustomAlertDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                    // setText and clearCheck fire the text watcher and the gender listener, which
                    // switch the reset button. The explicit updateResetButton(false) must
                    // therefore stay last to win.
                    mEtName.setText("");
                    mTvBirthday.setText("");
                    mRgGender.clearCheck();
                    editingInfo.clear();
                    updateResetButton(false);
                }
                
                @Override
                public void cancel() {
                    // 取消操作，不做任何处理
                }
            });
        
        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Does nothing when editingInfo equals originalInfo by ChildrenInfo.equals. Otherwise it first
     * stores lastPickedTime under the preference key, even when that is still -1, which the picker
     * later reads as no stored date. An empty editingInfo then goes to onInfoCleared, and anything
     * else goes to onInfoSaved. The listener receives the dialog's own editingInfo object, and the
     * dialog is not dismissed here.
     */
    private void saveChanges() {
        if (!editingInfo.equals(originalInfo)) {
            PrefsUtil.putLong(getContext(), "sp_age_dialog_last_time", lastPickedTime);
            
            if (editingInfo != null) {
                if (editingInfo.dataIsEmpty()) {
                    // 清空小孩信息
                    if (saveListener != null) {
                        saveListener.onInfoCleared(editingInfo);
                    }
                } else {
                    // 保存小孩信息
                    if (saveListener != null) {
                        saveListener.onInfoSaved(editingInfo);
                    }
                }
            }
        }
    }
    
    /**
     * Copies originalInfo into the views and does nothing while it is null. The view null checks
     * let setChildInfo call this before onCreate has bound the views; onCreate calls it again once
     * they exist. A birthday of 0 or less shows an empty field, and a gender that is neither male
     * nor female clears the selection.
     */
    @Override
    public void onPrimaryAction() {
        if (originalInfo != null) {
            if (mEtName != null) {
                mEtName.setText(originalInfo.nickName);
            }
            
            if (mRgGender != null) {
                if (originalInfo.isMale()) {
                    mRgGender.check(mRbMale.getId());
                } else if (originalInfo.isFemale()) {
                    mRgGender.check(mRbFemale.getId());
                } else {
                    mRgGender.clearCheck();
                }
            }
            
            if (mTvBirthday != null) {
                if (originalInfo.birthday > 0) {
                    String originalBirthday = DateUtils.format2(new Date(originalInfo.birthday),
                        DateUtils.DATE_PATTERN);
                    mTvBirthday.setText(originalBirthday);
                } else {
                    mTvBirthday.setText("");
                }
            }
            
            // Runs last because, once onSecondaryAction has attached its listeners, the setText
            // and check calls above turn the reset button on. Here it is set from whether
            // originalInfo holds any data.
            if (mBtnReset != null) {
                updateResetButton(!originalInfo.dataIsEmpty());
            }
        }
    }
    
    /**
     * Attaches the change listeners. onCreate calls it after onPrimaryAction so that the first
     * fill of the views does not trigger them.
     */
    @Override
    public void onSecondaryAction() {
        // mRgGender 单选
        mRgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck can report -1 here. editingInfo then keeps its gender, but the reset
                // button is still switched on.
                if (checkedId == mRbMale.getId()) {
                    editingInfo.setMale();
                } else if (checkedId == mRbFemale.getId()) {
                    editingInfo.setFemale();
                }
                updateResetButton(true);
            }
        });
        // 可输入，动态监听昵称修改
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The button follows the name box alone: emptying the name turns it off even when
                // a birthday or gender is still set, and editingInfo.nickName is left untouched.
                if (StringUtils.isEmpty(mEtName.getText().toString())) {
                    updateResetButton(false);
                } else {
                    updateResetButton(true);
                }
            }
        });
    }
    
    /**
     * 设置小孩信息，用于展示和初始化
     *
     * @param childInfo 小孩信息
     */
    public void setChildInfo(ChildrenInfo childInfo) {
        // A null argument is ignored, so the dialog keeps whatever info it already had.
        if (childInfo == null) {
            return;
        }
        
        // 保存原始数据
        this.originalInfo = childInfo;
        
        // 创建一个新的ChildInfo对象用于编辑，避免直接修改原始数据
        this.editingInfo = new ChildrenInfo();
        // 复制数据到编辑对象
        this.editingInfo.birthday = childInfo.birthday;
        this.editingInfo.nickName = childInfo.nickName;
        // The avatar has no view in this dialog and is carried through unchanged to the listener.
        this.editingInfo.avatar = childInfo.avatar;
        this.editingInfo.gender = childInfo.gender;
        
        // 更新UI显示
        onPrimaryAction();
    }
    
    /**
     * 设置保存监听器
     */
    public void setOnSaveListener(OnAgeSaveListener listener) {
        // May be left unset; saveChanges then reports nothing.
        this.saveListener = listener;
    }
    
    /**
     * Order matters here. The views are bound to the inflated root before onPrimaryAction fills
     * them, the login tip is set, and the listeners are attached last. Inflation uses the
     * inherited activityRef.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWindow();
        
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_age, null);
        ButterKnife.bind(this, rootView);
        setContentView(rootView);
        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();
    }
    
    /**
     * Returns 0 because the content is inflated and set in onCreate instead.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }
    
    @OnClick({R.id.tv_birthday, R.id.iv_dialog_close, R.id.tv_tip_login, R.id.btn_reset, R.id.btn_submit,
        R.id.rb_male, R.id.rb_female, R.id.et_name})
    public void onViewClicked(View v) {
        // Taps that ClickThrottle.isFastClick flags are dropped, so a quick double tap cannot open
        // two pickers or two alerts.
        if (ClickThrottle.isFastClick()) return;
        // rb_male, rb_female and et_name are listed for clicks but match no case, so their taps
        // end after the throttle check. Their changes are handled by the listeners from
        // onSecondaryAction.
        switch (v.getId()) {
            case R.id.tv_tip_login:
                new TrackEventBuilder().setTip("115.1.0.1.2944").setElementName("登录").track();
                if (!Account.INSTANCE.isLogin()) {
                    Account.INSTANCE.login();
                } else {
                    mLlTipLogin.setVisibility(View.GONE);
                    com.xiaomi.businesslib.utils.ToastUtils.showToast(R.string.signin_ed);
                }
                break;
            case R.id.tv_birthday:
                // 出生年月弹窗
                DateTimeWheelDialogV2 dateTimeWheelDialogV2 = new DateTimeWheelDialogV2(activityRef.get());
                dateTimeWheelDialogV2.setPickerMode(3);
                dateTimeWheelDialogV2.setTextColor(activityRef.get()
                    .getResources()
                    .getColor(android.R.color.black));
                dateTimeWheelDialogV2.setTextSize(activityRef.get().getResources().getDimension(R.dimen.dpx_16));
                dateTimeWheelDialogV2.setDividerColor(activityRef.get().getResources().getColor(R.color.color_FFEAEAEA));
                dateTimeWheelDialogV2.show();
                
                // 计算日期范围：从2000年1月1日到当前时间
                Calendar minCalendar = Calendar.getInstance();
                // Calendar.set(year, month, day) leaves the time-of-day fields at the current
                // clock time. minDate is therefore 1 January 2000 at the current time, and maxDate
                // is the current moment.
                minCalendar.set(2000, Calendar.JANUARY, 1);
                Date minDate = minCalendar.getTime();
                
                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.set(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH),
                    maxCalendar.get(Calendar.DAY_OF_MONTH));
                Date maxDate = maxCalendar.getTime();
                
                dateTimeWheelDialogV2.setDateRange(minDate, maxDate, true);
                dateTimeWheelDialogV2.setCornerRadius(ScreenUtils.dpToPx(3.0F));
                dateTimeWheelDialogV2.setTitle(activityRef.get().getString(R.string.mine_birthday_dialog_title));
                
                // 设置当前选中的日期
                long lastTime = PrefsUtil.getLong(getContext(), "sp_age_dialog_last_time", -1L);
                if (lastTime == -1) lastTime = -1;
                if (lastPickedTime != -1) lastTime = lastPickedTime;
                if (lastTime != -1L) {
                    dateTimeWheelDialogV2.setSelectedDate(new Date(lastTime));
                } else {
                    dateTimeWheelDialogV2.setSelectedDate(maxDate);
                }
                // On confirm, the picked time goes into lastPickedTime, the birthday text and
                // editingInfo.birthday. Nothing is stored until saveChanges runs.
                dateTimeWheelDialogV2.setOnConfirmListener("", (view1, selectedDate) -> {
                    lastPickedTime = selectedDate.getTime();
                    String inputText = DateUtils.format2(selectedDate, DateUtils.DATE_PATTERN);
                    mTvBirthday.setText(inputText);
                    // 更新编辑对象中的生日信息
                    editingInfo.birthday = selectedDate.getTime();
                    // 更新重置按钮状态
                    updateResetButton(true);
                    return false;
                });
                break;
            case R.id.iv_dialog_close:
                // 关闭弹窗，判断是否需要提示保存
                if (isShowing()) {
                    if (hasUnsavedChanges()) {
                        showExitConfirm();
                    } else {
                        dismiss();
                    }
                }
                // The close event is tracked whether or not the dialog was showing or an alert was
                // raised.
                new TrackEventBuilder().setTip("115.1.0.1.2944").setElementName("关闭").track();
                break;
            case R.id.btn_reset:
                new TrackEventBuilder().setTip("115.1.0.1.2944").setElementName("重置").track();
                // Syncs the name from the text box so the emptiness check sees it. With nothing to
                // clear, no alert is shown.
                editingInfo.nickName = mEtName.getText().toString();
                if (!isEditingEmpty()) {
                    showClearForm();
                }
                break;
            case R.id.btn_submit:
                new TrackEventBuilder().setTip("115.1.0.1.2944").setElementName("提交").track();
                // An unchanged form goes straight to saveChanges, which then does nothing. A
                // changed but incomplete form asks first, and a changed complete one is saved.
                editingInfo.nickName = mEtName.getText().toString();
                if (!editingInfo.equals(originalInfo) && isEditingIncomplete()) {
                    showIncompleteConfirm();
                } else {
                    saveChanges();
                }
                break;
        }
    }
    
    @Override
    public void onRefresh2() {
        if (Account.INSTANCE.isLogin()) {
            mLlTipLogin.setVisibility(View.GONE);
        } else {
            mLlTipLogin.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void show() {
        // The OrientationUtils calls wrap super.show, and their order is kept. Exposure is tracked on
        // every show.
        OrientationUtils.prepareBeforeShow(getWindow());
        super.show();
        OrientationUtils.applyFullScreen(getWindow());
        OrientationUtils.finishAfterShow(getWindow());
        new TrackEventBuilder().setTip("115.1.0.1.2751").trackExpose();
    }
    
    @Override
    public void onClick(View v) {
    
    }
    
    /**
     * 年龄设置保存监听器
     */
    public interface OnAgeSaveListener {
        /**
         * 保存小孩信息
         *
         * @param childInfo 小孩信息
         */
        void onInfoSaved(ChildrenInfo childInfo);
        
        /**
         * 清空小孩信息
         *
         * @param childInfo 小孩信息
         */
        void onInfoCleared(ChildrenInfo childInfo);
    }
}

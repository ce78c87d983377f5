/*
 * Search bar with a keyword field, clear and search buttons, and a mode change button, reporting
 * to a VisitorSearchListener. Its flow mirrors SearchTitleView, but it has no back or filter
 * button and starts no network request when constructed. The keyboard search action and the search
 * button both go through submitSearch, which picks the typed keyword or defaultKeyword, notifies
 * the listener and hides the keyboard.
 */
package com.xiaomi.children.search.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.children.R;

import kotlin.text.StringsKt;

public class VisitorSearchView extends FrameLayout {

    @BindView(R.id.btn_mode_change)
    TextView mBtnMode;
    @BindView(R.id.et_search_key_word)
    public EditText mEtKeyword;
    @BindView(R.id.vip_iv_search_delete)
    ImageView mIvDelete;
    @BindView(R.id.btn_search)
    ImageView mBtnSearch;

    private String defaultKeyword;

    /**
     * Single listener; every callback checks it for null, so events before setItemClickListener
     * are dropped.
     */
    private VisitorSearchListener listener;

    public VisitorSearchView(Context context) {
        this(context, null);
    }

    public VisitorSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisitorSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_search_visitor, this);
        // Views must be bound before setupListeners dereferences them.
        ButterKnife.bind(this);

        setupListeners();
    }

    private void submitSearch() {
        // Surrounding spaces are removed, for example "  dog " becomes "dog".
        String keyword = mEtKeyword.getText().toString().trim();
        // isBlank also catches Unicode whitespace that trim leaves behind.
        if (TextUtils.isEmpty(keyword) || StringsKt.isBlank(keyword)) {
            // When defaultKeyword is null or empty, the user only sees the toast and the listener
            // is not called.
            if (TextUtils.isEmpty(defaultKeyword)) {
                ToastUtils.showToast(R.string.search_please_input_word);
            } else {
                if (listener != null) {
                    listener.onSearch(defaultKeyword);
                }
            }
        } else {
            // The cursor is hidden after a real search and shown again when the field is tapped.
            mEtKeyword.setCursorVisible(false);
            if (listener != null) {
                listener.onSearch(keyword);
            }
        }
        // Runs in every branch, including the toast case.
        hideKeyboard();
    }

    /**
     * Public, so a host screen can dismiss the keyboard. It needs the view to be attached for a
     * valid window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private void setupListeners() {
        mEtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button is visible only while the field holds text; clearing it via
                // the delete button hides it again.
                if (!TextUtils.isEmpty(s)) {
                    mIvDelete.setVisibility(VISIBLE);
                } else {
                    mIvDelete.setVisibility(GONE);
                }
            }
        });
        mEtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    // Returning true consumes the search action; other editor actions return false
                    // and keep their default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.btn_mode_change, R.id.btn_search, R.id.vip_iv_search_delete,
            R.id.et_search_key_word})
    public void OnViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_mode_change:
                if (listener != null) {
                    // Mode change is only forwarded; this view changes nothing itself.
                    listener.onModeChange();
                }
                break;
            case R.id.btn_search:
                submitSearch();
                break;
            case R.id.vip_iv_search_delete:
                // Triggers the text watcher, which hides the delete button.
                mEtKeyword.setText("");
                break;
            case R.id.et_search_key_word:
                mEtKeyword.setCursorVisible(true);
                break;
        }
    }

    public void setInputText(String text) {
        // Null or empty text is ignored, so this cannot clear the field.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mEtKeyword.setText(text);
        // Places the cursor after the last character of the new text.
        mEtKeyword.setSelection(text.length());
    }

    public void setItemClickListener(VisitorSearchListener listener) {
        this.listener = listener;
    }

    public interface VisitorSearchListener {
        void onSearch(String keyword);

        void onModeChange();
    }
}

/*
 * Search bar that pairs a keyword field with clear, search, filter and back buttons, and reports
 * actions to one SearchTitleListener. The constructor inflates the layout, binds the views, wires
 * the listeners and fetches a hot word asynchronously. That hot word becomes the hint and the
 * fallback keyword when the field is blank. The keyboard search action and the search button both
 * go through submitSearch. The back action is reported when the back button's animation ends, not
 * on the click.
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

import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.animationview.BaseAnimImageView;
import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.search.api.SearchService;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.RetrofitManager;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.text.StringsKt;

public class SearchTitleView extends FrameLayout {

    @BindView(R.id.btn_search_back)
    PressZoomImageView mBtnBack;
    @BindView(R.id.iv_search_filter)
    ImageView mBtnFilter;
    @BindView(R.id.et_search_key_word)
    EditText mEtKeyword;
    @BindView(R.id.vip_iv_search_delete)
    ImageView mIvDelete;
    @BindView(R.id.btn_search)
    ImageView mBtnSearch;

    /**
     * Stays null until the hot word request succeeds with a non-empty first entry.
     */
    private String defaultKeyword;
    /**
     * Single listener; every callback checks it for null, so events that occur before
     * setItemClickListener are dropped.
     */
    private SearchTitleListener listener;

    public SearchTitleView(Context context) {
        this(context, null);
    }

    public SearchTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_search_title, this);
        // Binding must come before setupListeners, which dereferences the bound fields.
        ButterKnife.bind(this);

        setupListeners();
        // Each constructed instance starts its own network request here.
        loadQueryHotWords();
    }

    private void submitSearch() {
        // Surrounding spaces are removed, for example "  cat " becomes "cat".
        String keyword = mEtKeyword.getText().toString().trim();
        // isBlank also catches Unicode whitespace that trim keeps, such as an ideographic space.
        if (TextUtils.isEmpty(keyword) || StringsKt.isBlank(keyword)) {
            // Nothing typed: fall back to the hot word shown as hint
            if (TextUtils.isEmpty(defaultKeyword)) {
                ToastUtils.showToast(R.string.search_please_input_word);
            } else if (listener != null) {
                listener.onSearch(defaultKeyword);
            }
        } else {
            // Hides the cursor after a real search; tapping the field turns it back on in
            // OnViewClicked.
            mEtKeyword.setCursorVisible(false);
            if (listener != null) {
                listener.onSearch(keyword);
            }
        }
        // The keyboard is hidden in every branch, including the one that shows the toast.
        hideKeyboard();
    }

    private void onHotWordsLoaded(NetResponse<List<String>> response) {
        // A null response or an empty list leaves the current hint and fallback untouched.
        if (response == null || CollectionUtils.isEmpty(response.getData())) {
            return;
        }

        List<String> queryReminds = response.getData();
        // Only the first entry is used. An empty string there is ignored, leaving any earlier
        // fallback in place.
        String queryRemind = queryReminds.get(0);
        if (!TextUtils.isEmpty(queryRemind)) {
            defaultKeyword = queryRemind;
            mEtKeyword.setHint(defaultKeyword);
        }
    }

    /**
     * Failures are swallowed. The hint stays as laid out, and a blank search falls through to the
     * toast unless a hot word was loaded before.
     */
    private void onLoadError(Throwable throwable) {
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses this view's window token, so this only works while the view is attached.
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
                // The delete button shows only while there is text. This also fires on setText
                // calls from setInputText and the delete button.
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
                    // Returning true consumes the search action; any other action returns false
                    // and keeps its default handling.
                    return true;
                }
                return false;
            }
        });
        // Back is reported on animation end, which is why the btn_search_back click case does
        // nothing.
        mBtnBack.setOnAnimEndListener(new BaseAnimImageView.OnAnimEndListener() {

            @Override
            public void onAnimEnd() {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

    private void loadQueryHotWords() {
        // The request runs on the io scheduler, and the result is delivered on the main executor
        // so onHotWordsLoaded can touch the EditText.
        RetrofitManager.getInstance().createService(SearchService.class)
                .obtainQueryHotWord()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(MainThreadUtils.getMainExecutor()))
                .subscribe(response -> {
                    onHotWordsLoaded(response);
                }, throwable -> {
                    onLoadError(throwable);
                });
    }

    @OnClick({R.id.btn_search_back, R.id.iv_search_filter, R.id.btn_search, R.id.vip_iv_search_delete, R.id.et_search_key_word})
    public void OnViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search_back:
                break;
            case R.id.iv_search_filter:
                if (listener != null) {
                    listener.onFilter();
                }
                break;
            case R.id.btn_search:
                submitSearch();
                break;
            case R.id.vip_iv_search_delete:
                // Clearing the text triggers the watcher, which hides this delete button.
                mEtKeyword.setText("");
                break;
            case R.id.et_search_key_word:
                // Shows the cursor again after submitSearch hid it.
                mEtKeyword.setCursorVisible(true);
                break;
        }
    }

    public void hideFilter() {
        mBtnFilter.setVisibility(GONE);
    }

    public void setInputText(String text) {
        // Null or empty input returns early, so this method cannot clear the field.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mEtKeyword.setText(text);
        // Puts the cursor at the end of the new text, for example at index 3 for "cat".
        mEtKeyword.setSelection(text.length());
    }

    public void setItemClickListener(SearchTitleListener listener) {
        this.listener = listener;
    }

    public interface SearchTitleListener {
        void onBack();

        void onSearch(String keyword);

        void onFilter();
    }
}

/*
 * Shows or hides a clear icon based on an EditText's text length, and clears the text when the
 * icon is tapped. The watcher does not register itself, so it must be added to the EditText before
 * it tracks changes.
 */
package com.garvefen.sdk.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框有内容时显示清除图标，点击图标清空输入框
 */
public class ClearIconWatcher implements TextWatcher {
    private final EditText editText;
    private final View clearIcon;

    public ClearIconWatcher(EditText editText, View clearIcon) {
        this.editText = editText;
        this.clearIcon = clearIcon;
        clearIcon.setVisibility(View.INVISIBLE);
        // Setting empty text fires afterTextChanged, which hides the icon again.
        clearIcon.setOnClickListener(v -> editText.setText(""));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}

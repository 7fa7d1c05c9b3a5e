/*
 * Shows a screen with one button, inherits AppBaseActivity's theme handling and attaches a
 * ThemeToggleListener to the button.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.widget.Button;

import com.obdera.chinaacc.exam.bank.R;

public class ChangThemeActivity extends AppBaseActivity {
    private Button themeButton;

    @Override
    protected void initLayout() {
        // Sets the content view directly, so the button lookup in initViews depends on this
        // layout.
        setContentView(R.layout.activity_changtheme);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        themeButton = (Button) findViewById(R.id.btn);
    }

    @Override
    protected void initListeners() {
        // The listener receives this activity, which gives it access to the activity's methods
        // such as changTheme.
        themeButton.setOnClickListener(new ThemeToggleListener(this));
    }

    @Override
    protected void initLogic() {
    }

    @Override
    protected void cleanUp() {
    }
}
